/*
 * Base of the screen tests. Each test gets a freshly started Operadora, and the static channel
 * lists that screens hand to VideoViewActivity are cleared, so no list leaks from one test into
 * the next. Helpers wait on the main looper, take the next started screen and write the app's
 * private config files.
 */
package com.telrimex.tv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import operadora.Operadora;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Starts the operator stand-in for each test, and waits as a user does while the screens work. */
abstract class Operando {

	Operadora operadora;
	Application app;

	@Before
	public void iniciaOperadora() throws Exception {
		operadora = Operadora.inicia();
		app = RuntimeEnvironment.getApplication();
		TelaInicialActivity.Canais = null;
		TelaInicialPosActivity.Canais = null;
		// Set to empty rather than null, because VideoViewActivity calls equals on it.
		TelaLoginActivity.ListaCanais.Lista = "";
	}

	@After
	public void paraOperadora() {
		operadora.para();
	}

	/** Runs the main looper until the condition holds, 20 seconds at most. */
	static void ate(BooleanSupplier condicao) {
		long limite = System.currentTimeMillis() + 20000;
		while (!condicao.getAsBoolean()) {
			if (System.currentTimeMillis() > limite) {
				throw new AssertionError("tempo esgotado");
			}
			// Runs whatever background work has posted to the main thread; the sleep lets that
			// work progress.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next screen that the app opens, which must be the expected one. */
	Intent proximaTela(Class<?> esperada) {
		Intent[] proxima = new Intent[1];
		// Each getNextStartedActivity call removes the intent it returns, so only the first screen
		// started since the last check is compared.
		ate(() -> (proxima[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(esperada.getName(), proxima[0].getComponent().getClassName());
		return proxima[0];
	}

	void grava(String arquivo, String conteudo) throws Exception {
		// Mode 0 is private and overwrites any existing file.
		try (FileOutputStream saida = app.openFileOutput(arquivo, 0)) {
			saida.write(conteudo.getBytes());
		}
	}
}
