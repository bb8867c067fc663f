/*
 * Runs the channel player against fixed three-channel lists. It must start on canalInicial, wrap
 * around at both ends with the channel keys and D-pad down, and open with no lists while loading
 * no video.
 */
package com.telrimex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest extends Operando {

	@Test
	public void comecaNoCanalInicialETrocaNosDoisSentidos() {
		TelaInicialPosActivity.Canais = new String[] {"Um", "Dois", "Três"};
		TelaInicialPosActivity.UrlCanais = new String[] {"http://tv/1", "http://tv/2", "http://tv/3"};
		// Index 2 is the last of the three channels, so the player opens on Três and its URL.
		VideoViewActivity.canalInicial = 2;
		VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
		TextView nome = player.findViewById(R.id.nomeCanal);
		VideoView video = player.findViewById(R.id.videoView);
		assertEquals("Três", nome.getText().toString());
		assertEquals("http://tv/3", shadowOf(video).getVideoURIString());

		// Moving up from the last index wraps to index 0, Um.
		player.onKeyDown(KeyEvent.KEYCODE_CHANNEL_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
		assertEquals("Um", nome.getText().toString());
		// D-pad down counts as a channel down, so from Um it wraps to Três, and the CHANNEL_DOWN
		// that follows moves to Dois.
		player.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		player.onKeyDown(KeyEvent.KEYCODE_CHANNEL_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN));
		assertEquals("Dois", nome.getText().toString());
		assertEquals("http://tv/2", shadowOf(video).getVideoURIString());
	}

	@Test
	public void semListaAbreENaoTocaNada() {
		VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
		assertNull(shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
	}
}
