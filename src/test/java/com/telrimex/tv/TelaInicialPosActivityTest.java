/*
 * Covers the token screen. With no saved code, it fetches a token, shows it, saves it as
 * "token|pos" and keeps checking until the operator activates it. It then shows a starting status,
 * and only after that opens the player on channel 2. A screen destroyed first must never open the
 * player, and a saved active code with a notice shows a dialog whose continue button takes the
 * same path.
 */
package com.telrimex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import operadora.Operadora;

@RunWith(RobolectricTestRunner.class)
public class TelaInicialPosActivityTest extends Operando {

	@Test
	public void tokenNovoAtivadoAbreOPlayerNoCanal2() throws Exception {
		operadora.lenta(1500);
		TelaInicialPosActivity tela = Robolectric.buildActivity(TelaInicialPosActivity.class).setup().get();
		TextView token = tela.findViewById(R.id.mensagemCodigoAtivacao3);
		// The token arrives after setup, so the test waits for it.
		ate(() -> token.getText().length() > 0);

		assertEquals("Token:", ((TextView) tela.findViewById(R.id.mensagemCodigoAtivacao2)).getText().toString());
		assertEquals(token.getText() + "|pos", tela.LerCodigoAtivacao());
		TextView dica = (TextView) shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("Fale conosco para ativar! " + Operadora.CONTATO, dica.getText().toString());

		// Activated only after the token is shown, so the screen must notice the activation by
		// itself.
		operadora.ativa(token.getText().toString());
		iniciando(tela);
		assertEquals(2, VideoViewActivity.canalInicial);
		assertEquals(22, TelaInicialPosActivity.Canais.length);
	}

	// The screen stays live and shows that it is starting, then opens the player.
	void iniciando(TelaInicialPosActivity tela) {
		TextView status = tela.findViewById(R.id.status);
		ate(() -> status.getText().toString().equals("Iniciando o Avançar TV..."));
		// The status appears before the player is started, with a gap between them.
		assertNull(shadowOf(app).getNextStartedActivity());
		proximaTela(VideoViewActivity.class);
	}

	@Test
	public void telaFechadaAntesDaAtivacaoNaoAbreOPlayer() throws Exception {
		ActivityController<TelaInicialPosActivity> controle = Robolectric.buildActivity(TelaInicialPosActivity.class).setup();
		TextView token = controle.get().findViewById(R.id.mensagemCodigoAtivacao3);
		ate(() -> token.getText().length() > 0);
		// Full teardown before activation.
		controle.pause().stop().destroy();
		operadora.ativa(token.getText().toString());
		// A real wait gives any pending check time to run; idle then delivers what that check
		// posted.
		Thread.sleep(5000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void codigoAtivoComAvisoMostraContinuarQueAbreOPlayer() throws Exception {
		operadora.ativa("482913");
		operadora.avisa("Novos canais no ar!");
		grava("config_speedbol", "482913|pos");
		TelaInicialPosActivity tela = Robolectric.buildActivity(TelaInicialPosActivity.class).setup().get();

		// The notice dialog takes the place of going straight to the player.
		ate(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Novos canais no ar!", shadowOf(aviso).getMessage().toString());
		Button continuar = aviso.getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Continuar >>", continuar.getText().toString());
		continuar.performClick();
		iniciando(tela);
		assertEquals(2, VideoViewActivity.canalInicial);
	}
}
