/*
 * Exercises MainActivity's routing on the code saved in config_speedbol as "code|kind". No code
 * opens the token screen and finishes; "pos" asks the operator; "pre" and "cre" open the prepaid
 * and credit-card screens. The tests also cover the DPAD center choice, the operator notice dialog
 * and the trial flag set by VerificaMac. Each inicia builds a new activity, while the saved file
 * carries over within a test.
 */
package com.telrimex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Operando {

	MainActivity inicia() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void semCodigoAbreTelaDoToken() {
		MainActivity tela = inicia();
		proximaTela(TelaInicialPosActivity.class);
		assertTrue(tela.isFinishing());
	}

	@Test
	public void codigoPosConsultaAOperadora() throws Exception {
		operadora.ativa("123456");
		grava("config_speedbol", "123456|pos");
		inicia();
		proximaTela(TelaInicialPosActivity.class);

		grava("config_speedbol", "654321|pos");
		MainActivity tela = inicia();
		// A code the operator does not know is erased, and the screen stays open without routing.
		ate(() -> tela.LerCodigoAtivacao().equals(""));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(tela.isFinishing());
	}

	@Test
	public void codigoPreECreAbremSuasTelasEOCentroAbrePosOuPre() throws Exception {
		grava("config_speedbol", "777|pre");
		inicia();
		proximaTela(TelaInicialActivity.class);

		grava("config_speedbol", "777|cre");
		MainActivity tela = inicia();
		proximaTela(CartaoCreditoActivity.class);

		KeyEvent centro = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		tela.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, centro);
		proximaTela(TelaInicialPosActivity.class);
		// Item is static; the finally block puts back "pos", the value the first press relied on.
		MainActivity.ItemSelecionado.Item = "pre";
		try {
			tela.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, centro);
			proximaTela(TelaInicialActivity.class);
		} finally {
			MainActivity.ItemSelecionado.Item = "pos";
		}
	}

	@Test
	public void avisoDaOperadoraMostraDialogoCujoOkSegueARota() throws Exception {
		grava("config_speedbol", "777|pre");
		MainActivity tela = inicia();
		proximaTela(TelaInicialActivity.class);

		// With no notice set, the check routes straight on.
		tela.VerificaNotificacao("777|pre");
		proximaTela(TelaInicialActivity.class);

		operadora.avisa("Manutenção hoje às 23h.");
		tela.VerificaNotificacao("777|pre");
		ate(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Manutenção hoje às 23h.", shadowOf(aviso).getMessage().toString());
		// Routing waits until OK is pressed.
		assertNull(shadowOf(app).getNextStartedActivity());
		aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		proximaTela(TelaInicialActivity.class);
	}

	@Test
	public void degustacaoPeloMacVemExpirada() throws Exception {
		MainActivity tela = inicia();
		// A private field, read by reflection. It is true right after start, and the check must
		// turn it false.
		Field statusDegustacao = MainActivity.class.getDeclaredField("statusDegustacao");
		statusDegustacao.setAccessible(true);
		assertTrue(statusDegustacao.getBoolean(tela));

		tela.VerificaMac();
		ate(() -> {
			try {
				return !statusDegustacao.getBoolean(tela);
			} catch (IllegalAccessException e) {
				// This cannot occur after setAccessible, but the lambda may not throw checked
				// exceptions.
				throw new AssertionError(e);
			}
		});
	}
}
