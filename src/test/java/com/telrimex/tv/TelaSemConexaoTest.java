/*
 * With no active network, each screen that checks connectivity must move on to TelaSemConexao as
 * it is created, and TelaSemConexao must then come up fully.
 */
package com.telrimex.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelaSemConexaoTest extends Operando {

	@Test
	public void semRedeCadaTelaQueVerificaAbreSemConexao() {
		// A null active network in the shadow makes ConnectivityManager report no connection to
		// every screen built after this line.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (Class<? extends Activity> tela : java.util.Arrays.asList(MainActivity.class, FormaPagamentoActivity.class,
				TelaInicialActivity.class, TelaInicialPosActivity.class)) {
			// A screen that finishes in onCreate goes no further in its lifecycle.
			Robolectric.buildActivity(tela).create();
			proximaTela(TelaSemConexao.class);
		}
		// setup runs the whole lifecycle, so this checks that the no-connection screen does not
		// itself leave while offline.
		Robolectric.buildActivity(TelaSemConexao.class).setup();
	}
}
