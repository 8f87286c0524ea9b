/*
 * Shows the update prompt in the shared message layout and relabels its one button. A tap on the
 * button opens this app's own store page through CommonStore and then closes the dialog.
 */
package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.atc.libapp.R;
import com.lornerex.CommonStore;

public class Dialog_UpdateApp extends Dialog {
	
	/**
	 * CommonStore.openOwnStorePage takes an Activity, so the activity is kept rather than the
	 * dialog's context.
	 */
	Activity activity;
	
	public Dialog_UpdateApp(Activity activity) {
        super(activity,R.style.DialogTheme);
        this.activity=activity;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        ((TextView)findViewById(R.id.tvwTitle)).setText(R.string.Update);
        ((TextView)findViewById(R.id.tvwMessage)).setText(R.string.updatemes);
        Button btnOk=(Button)findViewById(R.id.btnOk);
        // It is the same button that only closes the About dialog; here it gets the store label
        // and the store action.
        btnOk.setText(R.string.updategp);
        btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonStore.openOwnStorePage(activity);
				dismiss();
			}
		});
    }
}
