/*
 * Settings dialog with a fullscreen checkbox and a set of language buttons. The checkbox saves
 * KEY_FULLSCREEN through SPref and calls SettingManager.applyFullscreen at once. Each language
 * button changes the default Locale and the activity's resource configuration, saves the language,
 * relabels the visible texts and sets the changed flag. When the dialog closes through dismiss or
 * cancel, that flag makes it call ReadyListener.onSettingsChanged. A fullscreen toggle alone does
 * not set the flag.
 */
package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.atc.libapp.R;
import com.data.ComonApp;
import com.garnevan.SPref;
import com.garnevan.SettingManager;

import java.util.Locale;

public class Dialog_Setting extends Dialog {
	
	Activity activity;
	ReadyListener listener;
	SPref prefs;
	boolean changed=false;
	
	public Dialog_Setting(Activity activity,ReadyListener listener) {
        super(activity,R.style.DialogTheme);
        this.activity=activity;
		this.listener=listener;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting);
        
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // A dim amount of 0.9 darkens the screen behind the dialog to 90 percent.
        params.dimAmount = 0.9f;
        getWindow().setAttributes(params);
        
        setCanceledOnTouchOutside(true);
        
        prefs = new SPref(activity);
        Button btnOk = (Button)findViewById(R.id.btnOk);
        
        // close dialog
        btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        
        // fullscreen
        boolean fullscreen = prefs.getBoolean("KEY_FULLSCREEN", false);
        CheckBox cb1 = (CheckBox)findViewById(R.id.cb1);
        // The saved state is applied before the listener is attached, so setting it does not
        // trigger a save or a fullscreen change.
        cb1.setChecked(fullscreen);
        
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.setBoolean("KEY_FULLSCREEN", isChecked);
				SettingManager.applyFullscreen(activity);
			}
		});
        
        bindLanguageButton(R.id.btnEN, "en");
        bindLanguageButton(R.id.btnVI, "vi");
        bindLanguageButton(R.id.btnFR, "fr");
        // The btnIN button sends the code hi, not in.
        bindLanguageButton(R.id.btnIN, "hi");
        bindLanguageButton(R.id.btnIT, "it");
        bindLanguageButton(R.id.btnRU, "ru");
        bindLanguageButton(R.id.btnJA, "ja");
        bindLanguageButton(R.id.btnKO, "ko");  
        bindLanguageButton(R.id.btnPT, "pt");
        bindLanguageButton(R.id.btnDE, "de");
    }
	
	
	@Override
	public void dismiss() {
		// The callback fires only after at least one language button was tapped and only when a
		// listener was supplied.
		if(changed && listener!=null)
			listener.onSettingsChanged();
		super.dismiss();
	}
	@Override
	public void cancel() {
		if(changed && listener!=null)
			listener.onSettingsChanged();
		 super.cancel();
	}
	
	
	
	private void bindLanguageButton(int id, final String languageCode){
		Button button = (Button)findViewById(id);
        button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Locale locale;
				 // Portuguese is forced to the BR region; every other code builds a Locale with no
				 // country.
				 if (languageCode.equals("pt")) {
					locale = new Locale("pt", "BR");
				 }
				 else
				  locale = new Locale(languageCode);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				
				// The new Configuration holds only the chosen locale. Updating the activity's
				// Resources makes later getString calls return the new language's strings.
				activity.getResources().updateConfiguration(config, null);
				
				SPref pref=new SPref(activity);
				
				// Only the language part is saved, so a choice of pt with region BR is stored as
				// "pt".
				pref.setString(ComonApp.keyLanguage, Locale.getDefault().getLanguage());

				// Views already on screen keep their old text, so these three labels are reloaded
				// from the updated resources. If one view is missing, the exception stops the
				// remaining updates and is ignored.
				try {
					((TextView)findViewById(R.id.General)).setText(R.string.General);
					((TextView)findViewById(R.id.Language)).setText(R.string.Language);
					((CheckBox)findViewById(R.id.cb1)).setText(R.string.Fullscreen);
				} catch (NullPointerException ex) {
					
				}
					    
					    
				changed=true;
			}
		});
	}

	public interface ReadyListener{
		public void onSettingsChanged();
    }
}
