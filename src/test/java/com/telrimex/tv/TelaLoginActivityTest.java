/*
 * Tests login by CPF, which is saved as both user and password in config_usuario_senha_maxima_. An
 * unknown CPF gets a dialog and opens nothing. An active one opens the player on channel 2 and
 * leaves the raw list that the player reads. A saved CPF logs in by itself, or is erased if no
 * longer valid, while an unreachable server keeps it and reports no connection.
 */
package com.telrimex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TelaLoginActivityTest extends Operando {

	TelaLoginActivity entra(String cpf, boolean lembrar) {
		TelaLoginActivity tela = Robolectric.buildActivity(TelaLoginActivity.class).setup().get();
		((EditText) tela.findViewById(R.id.campo_cpf)).setText(cpf);
		((CheckBox) tela.findViewById(R.id.check_salvar_senha)).setChecked(lembrar);
		tela.findViewById(R.id.btn_login).performClick();
		return tela;
	}

	@Test
	public void cpfDesconhecidoEInvalido() {
		entra("11122233344", true);
		assertEquals("CPF inválido!", mensagem());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	String mensagem() {
		ate(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void cpfAtivoAbreOPlayerNo2ELembradoEntraSozinho() {
		operadora.ativa("12345678909");
		operadora.lenta(2500);
		TelaLoginActivity tela = entra("12345678909", true);
		// Nothing has been started at the moment of the click.
		assertNull(shadowOf(app).getNextStartedActivity());
		proximaTela(VideoViewActivity.class);
		assertEquals(2, VideoViewActivity.canalInicial);
		assertEquals("12345678909|12345678909", tela.LerUsuarioSenha());

		// The player reads the login's raw list by the screens' rule.
		VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
		// canalInicial 2 is the third entry, hence "03 - Esportes".
		assertEquals("03 - Esportes", ((TextView) player.findViewById(R.id.nomeCanal)).getText().toString());

		TelaLoginActivity outra = Robolectric.buildActivity(TelaLoginActivity.class).setup().get();
		proximaTela(VideoViewActivity.class);
		assertTrue(outra.isFinishing());
	}

	@Test
	public void cpfLembradoQueNaoValeMaisEEsquecido() throws Exception {
		grava("config_usuario_senha_maxima_", "12345678909|12345678909");
		TelaLoginActivity tela = Robolectric.buildActivity(TelaLoginActivity.class).setup().get();
		// The erasing happens in the background, so wait until reading it back gives nothing.
		ate(() -> tela.LerUsuarioSenha().equals(""));
		assertEquals("", ((EditText) tela.findViewById(R.id.campo_cpf)).getText().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void servidorForaDoArNaoEsqueceOCpfNemODizInvalido() throws Exception {
		grava("config_usuario_senha_maxima_", "12345678909|12345678909");
		// Stopped before the screen opens, so its first request finds no server.
		operadora.para();
		TelaLoginActivity tela = Robolectric.buildActivity(TelaLoginActivity.class).setup().get();
		assertEquals("Sem conexão com o servidor!", mensagem());
		// A failed connection keeps the saved CPF and fills the field with it.
		assertEquals("12345678909|12345678909", tela.LerUsuarioSenha());
		assertEquals("12345678909", ((EditText) tela.findViewById(R.id.campo_cpf)).getText().toString());

		// Clears the first dialog so that mensagem waits for the one this click brings.
		ShadowAlertDialog.reset();
		tela.findViewById(R.id.btn_login).performClick();
		assertEquals("Sem conexão com o servidor!", mensagem());
	}
}
