/*
 * Follows the app screen by screen. Each intent is built and set up, then the main looper is idled
 * in 50 ms steps, with a real 50 ms sleep between steps, until the app starts another screen or 8
 * seconds pass. The screen built last is the one reported: its visible text, the latest dialog if
 * it is still showing, and the latest popup are printed before the Operadora is stopped.
 */
package com.telrimex.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import operadora.Operadora;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start, with Robolectric as its host (kept out of the test run, see README): it launches the manifest's
 * launcher activity, or the one named by -Datividade, with the operator stand-in as the JVM's HTTP proxy, opens each
 * screen that the app opens until the screens settle, and prints the one that the user ends on.
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

	@Test
	public void inicia() throws Exception {
		Operadora operadora = Operadora.inicia();
		Application app = RuntimeEnvironment.getApplication();
		String atividade = System.getProperty("atividade", "");
		// An empty property selects the launcher intent; otherwise the named class is resolved in
		// this app's package.
		Intent proxima = atividade.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, atividade);
		Activity tela = null;
		while (proxima != null) {
			// The intent must name a component, and asSubclass rejects classes that are not
			// activities.
			tela = Robolectric.buildActivity(Class.forName(proxima.getComponent().getClassName()).asSubclass(Activity.class), proxima).setup().get();
			proxima = null;
			// The real sleeps let background threads run while the looper handles what they post.
			for (long fim = System.currentTimeMillis() + 8000; proxima == null && System.currentTimeMillis() < fim; Thread.sleep(50)) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				proxima = shadowOf(app).getNextStartedActivity();
			}
		}
		System.out.println("\n== Tela: " + tela.getClass().getName());
		imprime(tela.getWindow().getDecorView());
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		if (dialogo != null && dialogo.isShowing()) {
			System.out.println("  [diálogo] " + shadowOf(dialogo).getTitle() + ": " + shadowOf(dialogo).getMessage());
		}
		PopupWindow dica = shadowOf(app).getLatestPopupWindow();
		if (dica != null && dica.isShowing()) {
			imprime(dica.getContentView());
		}
		operadora.para();
	}

	static void imprime(View vista) {
		// A hidden view hides its whole subtree, so nothing under it is printed.
		if (vista.getVisibility() != View.VISIBLE) {
			return;
		}
		if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
			System.out.println("  " + ((TextView) vista).getText());
		}
		// Depth-first in child order, so the printed lines follow the layout tree.
		if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				imprime(((ViewGroup) vista).getChildAt(i));
			}
		}
	}
}
