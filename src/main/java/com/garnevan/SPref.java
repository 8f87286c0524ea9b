package com.garnevan;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Class to store, read preferences.
 */
public class SPref {

	/**
	 * Held for the life of this object; every call reaches the default preferences through it.
	 */
	protected Context context;
	
	/**
	 * All getters and setters share the app's default preferences file, so keys must be unique
	 * across the app.
	 */
	public SPref (final Context context)
	{
		this.context = context;
	}
	
	/**
	 * Set String to a specific key
	 * 
	 * @param key
	 *            KEY. Should be a constant to define.
	 * @param value
	 *            Value of property which get/set.
	 */
	public final void setString(final String key, final String value) {
		// Each setter opens its own editor and calls commit(), which writes synchronously before
		// returning; several settings are never batched into one write.
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Set Integer to a specific key
	 * 
	 * @param key
	 *            KEY. Should be a constant to define.
	 * @param value
	 *            Value of property which get/set.
	 */
	public final void setInt(final String key, final int value) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Set Boolean to a specific key
	 * 
	 * @param key
	 *            KEY. Should be a constant to define.
	 * @param value
	 *            Value of property which get/set.
	 */
	public final void setBoolean(final String key, final boolean value) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Get String from a specific key
	 * 
	 * @param key
	 *            KEY. Should be a constant to define.
	 * @param defaultValue
	 *            Value returned when the key is not set.
	 */
	public final String getString(final String key, final String defaultValue) {
		// A key stored under a different type makes the platform getter throw ClassCastException,
		// so each key must be read with the setter type used to write it.
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * Get int from a specific key
	 * 
	 * @param key
	 *            KEY. Should be a constant to define.
	 * @param defaultValue
	 *            Value returned when the key is not set.
	 */
	public final int getInt(final String key, final int defaultValue) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return preferences.getInt(key, defaultValue);
	}

	/**
	 * Get boolean from a specific key
	 * 
	 * @param key
	 *            KEY. Should be a constant to define.
	 * @param defaultValue
	 *            Value returned when the key is not set.
	 */
	public final boolean getBoolean(final String key,
			final boolean defaultValue) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return preferences.getBoolean(key, defaultValue);
	}
}
