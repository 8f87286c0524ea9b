/*
 * Static helpers over java.io.File and Environment that report whether external storage is mounted
 * or a path exists, and rename a file, each returning a boolean.
 */
package com.garnevan;

import android.os.Environment;

import java.io.File;

public class FileManager {

	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		boolean rtn = false;
		// Read-only storage reports a different state, so it yields false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			rtn = true;
		} else {
			rtn = false;
		}

		return rtn;
	}
	
	public static boolean fileExists (String filePath){
		File file = new File(filePath);
		return file.exists();
	}
	
	public static boolean renameFile (String from, String to){
		File src = new File(from);
		File dst = new File(to);
		
		return src.renameTo(dst);
	}
}
