/*
 * Only shows the tela_sem_conexao layout: it handles no input, retries nothing and returns no
 * result to the screen that opened it.
 */
package com.telrimex.tv;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tells the user that there is no connection; the screens that check the network open it.
 */
public class TelaSemConexao extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tela_sem_conexao);
	}
}
