/*
 * Applies the stored display settings to an activity. init must run before apply, because apply
 * works on the activity that init stored. applyFullscreen can be called on any activity directly.
 */
package com.garnevan;

import android.app.Activity;
import android.view.WindowManager;

public class SettingManager {

	/**
	 * Static, so it holds one activity at a time; a later init replaces it.
	 */
	private static Activity activity;

	/**
	 * Keeps the activity that apply() works on, and applies the stored fullscreen flag to it.
	 */
	public static void init(Activity activity) {
		SettingManager.activity = activity;
		applyFullscreen(activity);
	}

	/**
	 * Applies the stored settings, language and fullscreen, to the activity given to init.
	 */
	public static void apply() {
		LanguageSetting.applyLanguage(activity);
		applyFullscreen(activity);
	}

	/**
	 * Sets or clears the window's fullscreen flag from KEY_FULLSCREEN, which Dialog_Setting
	 * writes.
	 */
	public static void applyFullscreen(Activity activity) {
		// With no stored value the default is false, so the flag is cleared.
		if (new SPref(activity).getBoolean("KEY_FULLSCREEN", false)) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
