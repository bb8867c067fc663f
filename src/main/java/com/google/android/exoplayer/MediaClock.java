/*
 * Tracks a media position in microseconds that advances with elapsed real time while started and
 * stays frozen otherwise.
 */
package com.google.android.exoplayer;

import android.os.SystemClock;

/**
 * A simple clock based on {@link SystemClock#elapsedRealtime()}.
 */
class MediaClock {

  private long deltaUs;
  private long timeUs;
  private boolean started;

  public void start() {
    if (!started) {
      started = true;
      // Storing now minus position makes getTimeUs return position plus time since start, e.g. 5 s
      // at start reads 6 s one second later.
      deltaUs = elapsedRealtimeMinus(timeUs);
    }
  }

  public void stop() {
    if (started) {
      timeUs = elapsedRealtimeMinus(deltaUs);
      started = false;
    }
  }

  public void setTimeUs(long timeUs) {
    this.timeUs = timeUs;
    deltaUs = elapsedRealtimeMinus(timeUs);
  }

  public long getTimeUs() {
    return started ? elapsedRealtimeMinus(deltaUs) : timeUs;
  }

  private long elapsedRealtimeMinus(long toSubtractUs) {
    return SystemClock.elapsedRealtime() * 1000 - toSubtractUs;
  }

}
