package com.garnevan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.atc.libapp.R;

/**
 * Class to send feedback mail.
 */
public class SendMail {
	/**
	 * Send feedback mail to support
	 * 
	 * @param activity Activity in which event happened.
	 */
	public static void sendFeedbackMail(Activity activity) {
		Intent intent = new Intent();

		// Targets the Gmail compose screen by explicit class name; if it is missing, startActivity
		// throws and the catch below offers the other mail apps instead.
		intent.setClassName("com.google.android.gm",
				"com.google.android.gm.ComposeActivityGmail");
		intent.setData(Uri.parse("mailto:feedback@mail.example"));
		String title;
		try {
			// Subject reads "<Feedback>: <app_name> v<versionName>"; if the package lookup fails,
			// the version part is dropped.
			title = activity.getString(R.string.app_name)
					+ " v"
					+ activity.getPackageManager().getPackageInfo(
							activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			title = activity.getString(R.string.app_name);
		}

		intent.putExtra(Intent.EXTRA_SUBJECT, activity
				.getString(R.string.Feedback) + ": " + title);
		intent.putExtra(Intent.EXTRA_TEXT, "");

		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The chooser lists the apps that take a mailto address, or says that none can.
			intent.setComponent(null);
			intent.setAction(Intent.ACTION_SENDTO);
			activity.startActivity(Intent.createChooser(intent,
					activity.getString(R.string.Feedback)));
		}
	}
}
