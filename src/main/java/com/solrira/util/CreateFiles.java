/*
 * Keeps a single text log in a BLEtemperature folder on external storage. createText makes the
 * folder and file and records the file for getFilePatch, print appends one reading per call, and
 * deleteFile removes every .txt or .TXT file in that folder.
 */
package com.solrira.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class CreateFiles {
	private final static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BLEtemperature";
	private static String filenameTemp = SDPATH + "/星河数据分享.txt";
	/**
	 * Set only by createText; getFilePatch returns null until createText has run.
	 */
	private static File textFile;

	public static void createText() throws IOException {
		File path = new File(SDPATH);
		if (!path.exists()) {

			try {
				// Failures here are swallowed, so createText can return without the folder or file
				// existing.
				path.mkdirs();
			} catch (Exception e) {

			}
		}
		textFile = new File(filenameTemp);
		if (!textFile.exists()) {

			try {
				textFile.createNewFile();
			} catch (Exception e) {
			}
		}
	}

	//判断文件是否存在，如果不存在则新建文件夹
	public static boolean isFolderExists() {
		File file = new File(filenameTemp);
		boolean blnRet = true;
		if (!file.exists()) {
			// True if the parent already is a directory or mkdirs creates it; an existing file
			// short-circuits to true.
			blnRet = file.getParentFile().isDirectory() || file.getParentFile().mkdirs();
		}
		return blnRet;
	}

	//写入数据
	public static void print(String str, String temp) {
		FileWriter fw = null;
		BufferedWriter bw = null;
		try {
			// Opened in append mode, so earlier lines are kept. Example: print("09:00", "36.8")
			// adds "09:00    36.8℃".
			fw = new FileWriter(filenameTemp, true);
			bw = new BufferedWriter(fw);

			String myreadline = str + "    " + temp + "℃"; // 想写入文件的内容

			bw.write(myreadline);
			bw.write("\r\n");
			bw.newLine(); // 换行
			bw.flush(); // 把缓存区内容压入文件
			bw.close(); // 最后记得关闭文件
			fw.close();

		} catch (IOException e) {
			e.printStackTrace();
			try {
				if (bw != null) {
					bw.close();
				}
				if (fw != null) {
					fw.close();
				}
			} catch (IOException e1) {

			}
		}
	}

	// 删除文件

	public static void deleteFile() {
		try {
			String path_ble = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/BLEtemperature";
			File f_ble = new File(path_ble);

			// Only direct children of the folder are checked; subfolders are not searched.
			File[] fl_ble = f_ble.listFiles();
			if (f_ble.exists()) {
				for (int i = 0; i < fl_ble.length; i++) {
					if (fl_ble[i].toString().endsWith(".txt")
							|| fl_ble[i].toString().endsWith(".TXT")) {
						fl_ble[i].delete();
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static File getFilePatch() {
		return textFile;
	}
}
