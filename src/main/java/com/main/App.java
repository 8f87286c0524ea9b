/*
 * Application subclass whose onCreate starts a background task that sets ClockWidget's component
 * state. On API 11 (Honeycomb) and later the widget keeps its manifest state; below that it is
 * disabled, and DONT_KILL_APP keeps the process running through the change.
 */
package com.main;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

public class App extends Application {

	private static final String TAG = App.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();

		// Disable the widget if APIs < 11
		new DisableWidgetTask().execute();
	}

	private class DisableWidgetTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(final Object... params) {
			// Disable the resizable widget on devices below API 11
			PackageManager pm = getPackageManager();
			// DEFAULT returns the component to the state declared in the manifest rather than
			// forcing it on.
			boolean resizable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
			pm.setComponentEnabledSetting(
					new ComponentName(App.this, ClockWidget.class),
					resizable ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
							: PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);

			return true;
		}

	}
}
