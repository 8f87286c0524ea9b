/*
 * Fetches a file on a new thread into a directory, naming it after the URL's last path segment.
 * Back on the UI thread, it asks the system to open that file as an Android package. The worker
 * thread owns the file and the streams; only the install intent runs on the UI thread.
 */
package com.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DownloadControl {

	/**
	 * Downloads the file at url into dirPath off the main thread, then hands it to the package
	 * installer; a failed download hands nothing on.
	 */
	public final void startDownload(final Activity activity, final String url, final String dirPath,
			String className) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// For example, a URL ending in /dl/app.apk with dirPath /x is saved as /x/app.apk.
				final File file = new File(dirPath, Uri.parse(url).getLastPathSegment());
				try {
					// Creates any missing directories; the result is not checked, so a directory
					// that already exists is fine.
					file.getParentFile().mkdirs();
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
					// Any read or write error ends the thread here, so no install is offered for a
					// partial file.
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// When no app can open the package, the exception is dropped and nothing
						// happens.
						try {
							activity.startActivity(intent);
						} catch (ActivityNotFoundException e) {
						}
					}
				});
			}
		}).start();
	}
}
