/*
 * Reads the stored language code and puts it into the default locale and into the activity's
 * resource configuration, so resources looked up afterwards come in that language.
 */
package com.garnevan;

import android.app.Activity;
import android.content.res.Configuration;

import com.data.ComonApp;

import java.util.Locale;

public class LanguageSetting {

	/**
	 * Applies the language that Dialog_Setting stored to the activity's resources, as the dialog
	 * applies a pick; with none stored the device language stays.
	 */
	public static void applyLanguage(Activity activity) {
		String language = new SPref(activity).getString(ComonApp.keyLanguage, "");
		// The empty default stands for no choice made, and the device language is left alone.
		if (language.equals("")) {
			return;
		}
		Locale locale = new Locale(language);
		// Locale.setDefault is process-wide, so it also changes date and number formatting
		// elsewhere in the app.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		activity.getResources().updateConfiguration(config, null);
	}
}
