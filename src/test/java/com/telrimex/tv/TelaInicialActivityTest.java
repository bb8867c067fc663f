/*
 * Exercises the prepaid card screen. A typed card is checked with the operator, saved as
 * "code|pre" and, if active, opens the player; an invalid or expired card is erased and sends the
 * user back to MainActivity. The channel the player starts on depends on the path: 19 after typing
 * a card, 5 for a saved one.
 */
package com.telrimex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelaInicialActivityTest extends Operando {

	TelaInicialActivity inicia() {
		TelaInicialActivity tela = Robolectric.buildActivity(TelaInicialActivity.class).setup().get();
		Button ativar = tela.findViewById(R.id.btnAtivar);
		// The test treats the button's plain color background as the sign that setup is done.
		ate(() -> ativar.getBackground() instanceof ColorDrawable);
		return tela;
	}

	String ativa(TelaInicialActivity tela, String cartao) {
		((EditText) tela.findViewById(R.id.campoCodigoCartao)).setText(cartao);
		// The click listener is attached later, so a click before then would do nothing.
		ate(() -> tela.findViewById(R.id.btnAtivar).hasOnClickListeners());
		tela.findViewById(R.id.btnAtivar).performClick();
		TextView mensagem = tela.findViewById(R.id.mensagemCodigoAtivacao1);
		ate(() -> mensagem.getText().toString().startsWith("Cartão"));
		return mensagem.getText().toString();
	}

	@Test
	public void cartaoAtivadoEGravadoAbreOPlayerNo19EVoltaAoPrePagoNaProximaAbertura() {
		operadora.ativa("44556677");
		operadora.lenta(1500);
		TelaInicialActivity tela = inicia();
		// The space the user types is not kept in the saved code.
		assertEquals("Cartão ativado! Bom divertimento.", ativa(tela, "4455 6677"));

		proximaTela(VideoViewActivity.class);
		assertEquals(19, VideoViewActivity.canalInicial);
		// Index 19 is the twentieth channel, so the player starts on "20 - Regional".
		assertEquals("20 - Regional", TelaInicialActivity.Canais[19]);
		assertEquals("44556677|pre", tela.LerCodigoAtivacao());

		// A new MainActivity reads the code saved here and routes to the prepaid screen.
		Robolectric.buildActivity(MainActivity.class).setup();
		proximaTela(TelaInicialActivity.class);
	}

	@Test
	public void cartaoInvalidoEApagadoEVoltaAoInicio() {
		TelaInicialActivity tela = inicia();
		assertEquals("Cartão inválido.", ativa(tela, "999"));
		proximaTela(MainActivity.class);
		assertEquals("", tela.LerCodigoAtivacao());
		assertTrue(tela.isFinishing());
	}

	@Test
	public void cartaoGravadoValidoAbreOPlayerNo5SenaoEApagado() throws Exception {
		operadora.ativa("1010");
		grava("config_speedbol", "1010|pre");
		inicia();
		proximaTela(VideoViewActivity.class);
		assertEquals(5, VideoViewActivity.canalInicial);

		grava("config_speedbol", "2020|pre");
		TelaInicialActivity tela = inicia();
		proximaTela(MainActivity.class);
		assertEquals("Cartão expirado.", ((TextView) tela.findViewById(R.id.mensagemCodigoAtivacao1)).getText().toString());
		assertEquals("", tela.LerCodigoAtivacao());
	}
}
