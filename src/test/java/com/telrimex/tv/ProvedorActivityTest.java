/*
 * Checks provider selection. The spinner fills from the operator after setup, and picking a
 * provider asks for confirmation. Declining returns the spinner to position 0; confirming saves
 * the provider and opens the token screen. A provider already saved skips straight to that screen
 * and finishes.
 */
package com.telrimex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProvedorActivityTest extends Operando {

	@Test
	public void provedoresDaOperadoraConfirmadoEGravadoAbreTelaDoToken() {
		operadora.lenta(1500);
		ProvedorActivity tela = Robolectric.buildActivity(ProvedorActivity.class).setup().get();
		Spinner provedores = tela.findViewById(R.id.provedor_spinner);
		// The list arrives after setup, so the test waits for all four entries.
		ate(() -> provedores.getCount() == 4);
		assertEquals("Net Vale", provedores.getAdapter().getItem(2));

		// Declined, then the same provider picked again.
		provedores.setSelection(2);
		ate(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog recusado = ShadowAlertDialog.getLatestAlertDialog();
		recusado.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Without first going back to 0, selecting 2 again would not be a change, and the spinner
		// would fire no listener.
		ate(() -> provedores.getSelectedItemPosition() == 0);
		provedores.setSelection(2);
		// Waits for a new dialog, not the declined one still held as the latest.
		ate(() -> ShadowAlertDialog.getLatestAlertDialog() != recusado);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		proximaTela(TelaInicialPosActivity.class);
		assertEquals("Net Vale", tela.LerProvedor());
	}

	@Test
	public void provedorGravadoVaiDiretoATelaDoToken() throws Exception {
		grava("config_provedor", "Conecta Sul");
		ProvedorActivity tela = Robolectric.buildActivity(ProvedorActivity.class).setup().get();
		proximaTela(TelaInicialPosActivity.class);
		assertTrue(tela.isFinishing());
	}
}
