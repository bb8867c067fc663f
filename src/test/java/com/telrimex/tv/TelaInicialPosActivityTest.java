package com.telrimex.tv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import operadora.Operadora;

@RunWith(RobolectricTestRunner.class)
public class TelaInicialPosActivityTest extends Operando {

	@Test
	public void tokenNovoAtivadoAbreOPlayerNoCanal2() throws Exception {
		TelaInicialPosActivity tela = Robolectric.buildActivity(TelaInicialPosActivity.class).setup().get();
		TextView token = tela.findViewById(R.id.mensagemCodigoAtivacao3);
		ate(() -> token.getText().length() > 0);

		assertEquals("Token:", ((TextView) tela.findViewById(R.id.mensagemCodigoAtivacao2)).getText().toString());
		assertEquals(token.getText() + "|pos", tela.LerCodigoAtivacao());
		TextView dica = (TextView) shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("Fale conosco para ativar! " + Operadora.CONTATO, dica.getText().toString());

		operadora.ativa(token.getText().toString());
		proximaTela(VideoViewActivity.class);
		assertEquals(2, VideoViewActivity.canalInicial);
		assertEquals(22, TelaInicialPosActivity.Canais.length);
	}

	@Test
	public void codigoAtivoComAvisoMostraContinuarQueAbreOPlayer() throws Exception {
		operadora.ativa("482913");
		operadora.avisa("Novos canais no ar!");
		grava("config_speedbol", "482913|pos");
		Robolectric.buildActivity(TelaInicialPosActivity.class).setup();

		ate(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Novos canais no ar!", shadowOf(aviso).getMessage().toString());
		Button continuar = aviso.getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Continuar >>", continuar.getText().toString());
		continuar.performClick();
		proximaTela(VideoViewActivity.class);
		assertEquals(2, VideoViewActivity.canalInicial);
	}
}
