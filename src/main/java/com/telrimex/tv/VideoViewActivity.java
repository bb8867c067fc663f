/*
 * Takes its channel list from static fields that other screens fill, in order of priority. Canais
 * and UrlCanais are parallel arrays indexed by channel, and canalAtual is the index now playing;
 * every change of channel goes through MudaCanal.
 */
package com.telrimex.tv;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * The player: plays the channel list that the opening screen loaded, from canalInicial on; DPAD up/down
 * and CHANNEL_UP/DOWN move to the next and previous channel.
 */
public class VideoViewActivity extends Activity {

	/**
	 * Static, so the opening screen sets it before starting this one; it is never reset here and
	 * carries over to the next opening.
	 */
	public static int canalInicial = 0;

	String[] Canais;
	String[] UrlCanais;
	int canalAtual;
	VideoView videoView;
	TextView nomeCanal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoview);

		videoView = (VideoView) findViewById(R.id.videoView);
		nomeCanal = (TextView) findViewById(R.id.nomeCanal);

		// TelaLoginActivity leaves the raw M3U text; the other screens leave their lists parsed.
		if (!TelaLoginActivity.ListaCanais.Lista.equals("")) {
			LerLista(TelaLoginActivity.ListaCanais.Lista);
		} else if (TelaInicialPosActivity.Canais != null) {
			Canais = TelaInicialPosActivity.Canais;
			UrlCanais = TelaInicialPosActivity.UrlCanais;
		} else {
			Canais = TelaInicialActivity.Canais;
			UrlCanais = TelaInicialActivity.UrlCanais;
		}

		// With no channels nothing plays, and the keys fall through to the default handling.
		if (Canais != null && Canais.length > 0) {
			MudaCanal(canalInicial);
		}
	}

	// The same rule as the screens' GetCanal: entries split on '#', the first two skipped, name after ',' and URL from "http".
	private void LerLista(String lista) {
		String[] linhas = lista.split("#");
		// Math.max keeps the size at zero when the text has fewer than two '#' separators.
		Canais = new String[Math.max(linhas.length - 2, 0)];
		UrlCanais = new String[Canais.length];
		for (int i = 2; i < linhas.length; i++) {
			String[] partes = linhas[i].split("http");
			Canais[i - 2] = partes[0].substring(partes[0].indexOf(',') + 1);
			UrlCanais[i - 2] = "http" + partes[1];
		}
	}

	public void MudaCanal(int canal) {
		// Wraps both ways: with 22 channels, -1 becomes 21 and 22 becomes 0. Values below minus
		// the length would stay negative.
		canalAtual = (canal + Canais.length) % Canais.length;
		nomeCanal.setText(Canais[canalAtual]);
		videoView.setVideoURI(Uri.parse(UrlCanais[canalAtual]));
		videoView.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Canais != null && Canais.length > 0) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_CHANNEL_UP) {
				// Returning true consumes the key so focus does not also move.
				MudaCanal(canalAtual + 1);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN) {
				MudaCanal(canalAtual - 1);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
