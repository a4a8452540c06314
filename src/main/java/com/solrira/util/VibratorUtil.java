/*
 * Static wrappers over the system Vibrator service, looked up from the given Activity on each
 * call: a single timed buzz, a pattern that plays once or loops, and cancellation of whatever
 * vibration is running.
 */
package com.solrira.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibratorUtil {

    // pattern 震动的时间(前一个是静止的时间，后一个是震动的时间）, isRepeat 为false时不重复，为true时从pattern的下标1开始重复

    public static void Vibrate(final Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    public static void Vibrate(final Activity activity, long[] pattern, boolean isRepeat) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }

    public static void Cancel(final Activity activity) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.cancel();
    }
}
