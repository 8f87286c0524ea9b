/*
 * Shows a dialog whose title is the app name and whose message is "v" plus the installed version
 * name, for example "v1.0"; the OK button only closes it. It fills the same message layout that
 * Dialog_UpdateApp uses.
 */
package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.atc.libapp.R;

public class Dialog_AboutUs extends Dialog {
	
	/**
	 * Kept so onCreate can reach the package manager and the package name.
	 */
	Activity activity;
	
	public Dialog_AboutUs(Activity activity) {
        super(activity,R.style.DialogTheme);
        this.activity=activity;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        ((TextView)findViewById(R.id.tvwTitle)).setText(R.string.app_name);
        // If the lookup throws NameNotFoundException, the message keeps the text the layout gave
        // it.
        try {
			((TextView)findViewById(R.id.tvwMessage)).setText("v" + activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
        ((Button)findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
    }
}
