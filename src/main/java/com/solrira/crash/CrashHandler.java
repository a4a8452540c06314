/*
 * Installs a process-wide uncaught-exception handler. It logs the throwable, writes its stack
 * trace to a timestamped file in a logs folder on external storage, and then passes the exception
 * to the handler that was the default when the instance was constructed, so the normal crash
 * behaviour still follows. start() builds the instance before installing it, which is why the
 * previous handler is captured rather than the new one.
 */
package com.solrira.crash;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash报告处理类.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "BluetoothTemperatureMeasurement";

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public CrashHandler() {
	        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static void start() {
		// 创建实例
		CrashHandler crashHandler = new CrashHandler();
		// 设置为默认捕获Thread的onUncaughtException（）
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// Logging and file writing share one try block, so a failure in either is logged and
			// never stops the delegation below.
			Log.e(TAG, ex.getMessage(), ex);

			// Save to log file
			File file = CrashHandler.createCreashLogFile();
			if (file != null && file.exists()) writeLog(file, ex);

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		// Runs after the file is written, so the previous handler finishes the crash only once the
		// log has been saved.
		mDefaultHandler.uncaughtException(thread, ex);
	}

	private void postException(String e) {

	}

	private void writeLog(File file, Throwable ex) {
		PrintStream printOut = null;
		FileOutputStream fileOut = null;
		Log.i(TAG, "log file path = " + file.getAbsolutePath());
		try {
			// The file has just been created by createCreashLogFile, so opening it without append
			// starts from an empty file.
			fileOut = new FileOutputStream(file);
			printOut = new PrintStream(fileOut);
			ex.printStackTrace(printOut);
		} catch (Exception excp) {
			excp.printStackTrace();
		} finally {
			// The PrintStream is closed before the underlying FileOutputStream; closing the stream
			// a second time has no further effect.
			this.closeQuietly(printOut);
			this.closeQuietly(fileOut);
		}
	}

	private void closeQuietly(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (Exception excp) {
				Log.e(TAG, excp.getMessage(), excp);
			}
		}
	}
	
	/**
	 * Evaluated once, when the class is loaded.
	 */
	public static String MYLOG_PATH_SDCARD_DIR = android.os.Environment.getExternalStorageDirectory().getPath() + "/BluetoothTemperatureMeasurement/logs";

	public static File createCreashLogFile() throws IOException {
		File resultFile = null;
		// Returns null when external storage is not mounted; uncaughtException checks for null
		// before writing.
		if (!isExternalStorageAvaliable()) return resultFile;
		File dir = getDirectory();
		resultFile = new File(dir, createCrashLogFileName());
		// Names have one-second resolution, so a second crash in the same second deletes and
		// replaces the earlier file.
		if (resultFile.exists()) {
			boolean isSuc = resultFile.delete();
			if (!isSuc) return null;
		}
		boolean isSuc = resultFile.createNewFile();
		if (!isSuc) resultFile = null;
		return resultFile;
	}


	public static boolean isExternalStorageAvaliable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	private static String createCrashLogFileName() {
		Date timeNow = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HHmmss",
				Locale.getDefault());
		String timeString = format.format(timeNow);
		return "BluetoothTemperatureMeasurement_" + timeString + ".log";
	}

	private static File getDirectory() {
		File dir = new File(MYLOG_PATH_SDCARD_DIR);
		if (!dir.exists()) {
			// The result of mkdirs is ignored; if the directory cannot be made, createNewFile
			// throws IOException, which the catch in uncaughtException handles.
			dir.mkdirs();
		}
		return dir;
	}
}
