/*
 * Plays one fixed vibration pattern, fetching the system Vibrator once and reusing it.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.valletro.aphrodite.common.utils.AppContextProvider;

public final class VibratorUtils {

  private static Vibrator vibrator = null;
  public static void vibrate() {
    // Waveform timings in ms: no wait, 200 on, 300 off, 200 on; repeat index -1 plays it once.
    long[] pattern = {0, 200, 300, 200};
    if (vibrator == null) {
      vibrator = (Vibrator) AppContextProvider.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    Vibrator activeVibrator = vibrator;
    // Devices without vibration hardware do nothing.
    if (vibrator != null && !vibrator.hasVibrator()) {
      activeVibrator = null;
    }

    if (activeVibrator != null) {
      if (Build.VERSION.SDK_INT > 26) {
        VibrationEffect effect = VibrationEffect.createWaveform(pattern, -1);
        activeVibrator.vibrate(effect);
      } else activeVibrator.vibrate(pattern, -1);
    }
  }
}
