/*
 * Each instance holds one ToneGenerator on the alarm stream at maximum volume. Each call plays a
 * 200 ms beep and asks VibratorUtil for a 200 ms vibration. close releases the generator, after
 * which no further beeps may be played.
 */
package com.solrira.util;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 报警提示音与震动
 */
public class BeepManager {

	private Activity activity;
	private ToneGenerator toneGenerator;

	public BeepManager(Activity activity) {
		this.activity = activity;
		toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
	}

	// 响一声并短暂震动
	public void playBeepSoundAndVibrate() {
		toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
		VibratorUtil.Vibrate(activity, 200);
	}

	public void close() {
		toneGenerator.release();
	}
}
