/*
 * Checks that, once CrashHandler.start() has run, an exception left uncaught on a new thread is
 * written to a log file in CrashHandler's log directory. The same exception must then be passed to
 * the default handler that was set before start.
 */
package com.solrira.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test // an uncaught exception on a thread is written to a crash log file, then handed on
	public void uncaughtExceptionWritesLogFile() throws Exception {
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] handedOn = new Throwable[1];
		// Installed before start so that the handler the crash is passed to is this recorder; the
		// one-element array lets the lambda store what it receives.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		// External storage is reported as mounted before start, because the log is expected in the
		// storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			CrashHandler.start();
			Thread t = new Thread(() -> { throw new IllegalStateException("probe crash"); });
			t.start();
			t.join();
		} finally {
			// Restored in finally so neither the recorder nor CrashHandler stays installed for
			// later tests.
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		// All files with the log name are joined, so the check passes whichever file holds this
		// crash.
		File[] logs = new File(CrashHandler.MYLOG_PATH_SDCARD_DIR).listFiles((d, n) -> n.matches("BluetoothTemperatureMeasurement_.*\\.log"));
		String log = "";
		for (File f : logs) log += new String(Files.readAllBytes(f.toPath()), "UTF-8");
		assertTrue(log, log.contains("java.lang.IllegalStateException: probe crash") && log.contains("CrashHandlerTest"));
		assertEquals("probe crash", handedOn[0].getMessage());
	}
}
