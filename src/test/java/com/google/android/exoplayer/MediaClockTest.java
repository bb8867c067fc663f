/*
 * Pins MediaClock's timing on Robolectric's simulated system clock, which advanceBy moves without
 * any real waiting. While stopped the clock holds its value; while running it adds the elapsed
 * time in microseconds.
 */
package com.google.android.exoplayer;

import static org.junit.Assert.assertEquals;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class MediaClockTest {

	@Test
	public void contaEmMicrossegundosEParaCongelado() {
		MediaClock relogio = new MediaClock();
		relogio.setTimeUs(1000);
		ShadowSystemClock.advanceBy(Duration.ofMillis(7));
		assertEquals(1000, relogio.getTimeUs());

		relogio.start();
		ShadowSystemClock.advanceBy(Duration.ofMillis(5));
		// 1000 µs set before start, plus 5 ms running: 1000 + 5000 = 6000.
		assertEquals(6000, relogio.getTimeUs());
		relogio.stop();
		ShadowSystemClock.advanceBy(Duration.ofMillis(5));
		assertEquals(6000, relogio.getTimeUs());

		relogio.setTimeUs(20000);
		relogio.start();
		ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		// setTimeUs rebases the clock: 20000 + 1 ms = 21000.
		assertEquals(21000, relogio.getTimeUs());
	}
}
