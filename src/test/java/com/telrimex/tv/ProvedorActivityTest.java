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
		ProvedorActivity tela = Robolectric.buildActivity(ProvedorActivity.class).setup().get();
		Spinner provedores = tela.findViewById(R.id.provedor_spinner);
		ate(() -> provedores.getAdapter().getCount() == 3);
		assertEquals("Net Vale", provedores.getAdapter().getItem(1));

		provedores.setSelection(1);
		ate(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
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
