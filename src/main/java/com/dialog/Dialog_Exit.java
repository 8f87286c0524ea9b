/*
 * Shows an exit confirmation whose Yes button finishes the owning activity and whose No button
 * only closes the dialog. In onCreate it fills up to three promotion slots from
 * CommonStore.cachedApps through bindAdSlot, then hides the AdsBanner and starts loading it. If a
 * banner arrives, the first slot's frame is hidden and the banner takes its place. If loading
 * fails, the banner stays hidden and MCControl.initExitInterstitialAds is called. show() asks the
 * banner to load again every time the dialog is shown.
 */
package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.AdsBanner;
import com.ads.MCControl;
import com.lornerex.CommonStore;
import com.lornerex.InstallFuns;
import com.lornerex.Object_AdsApps;
import com.atc.libapp.R;
import com.data.ComonApp;
import com.garnevan.RandomFuns;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class Dialog_Exit extends Dialog {
	
	Activity activity;
	AdsBanner adsBanner;
	
	public Dialog_Exit(Activity activity) {
        super(activity,R.style.DialogTheme);
        this.activity=activity;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        Button btnYes=(Button)findViewById(R.id.dialog_positive);
        Button btnNo=(Button)findViewById(R.id.dialog_negative);
        // Upper-casing with Locale.US keeps the labels the same on every device, whatever its
        // locale; Turkish, for example, upper-cases i differently.
        btnYes.setText(btnYes.getText().toString().toUpperCase(Locale.US));
        btnNo.setText(btnNo.getText().toString().toUpperCase(Locale.US));
        btnYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Yes ends the activity behind the dialog, not just the dialog itself.
				activity.finish();
				
			}
		});
        btnNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
        adsBanner = (AdsBanner) findViewById(R.id.bannerView);
		if (CommonStore.cachedApps != null) {
			List<Object_AdsApps> list = CommonStore.cachedApps.getAdsApps(activity);
			if (list != null && list.size() > 0) {
				// Sets n to the smaller of 3 and the list size. With 5 apps, 3 slots are filled;
				// with 2 apps, 2 slots; with 1 app, 1 slot.
				int n = 3;
				if (list.size() == 1) {
					n = 1;
				} else if (list.size() == 2) {
					n = 2;
				}
			
				// The result is read at positions 0 to n-1, so it must hold at least n indexes,
				// each below list.size().
				List<Integer> listIndex = RandomFuns.pickRandomIndexes(n,list.size());
				
			
				bindAdSlot(R.id.adsframes1,R.id.imgad1, R.id.name1,listIndex.get(0));
				if (n > 1) bindAdSlot(R.id.adsframes2,R.id.imgad2, R.id.name2,listIndex.get(1));
				if (n > 2) bindAdSlot(R.id.adsframes3,R.id.imgad3, R.id.name3,listIndex.get(2));
			} 
		}
		// The banner starts hidden, so the app slots are what the user sees until an ad really
		// loads.
		adsBanner.setVisibility(View.GONE);
		
		adsBanner.disableReadyCheck();
		adsBanner.setReadyListener(new AdsBanner.ReadyListener() {
			
			@Override
			public final void onAdReady() {
				
				// Only the first slot's frame gives way to the banner; slots 2 and 3 stay visible.
				LinearLayout adsframes =
						(LinearLayout)
						Dialog_Exit.this.findViewById(R.id.adsframes1);
					adsframes.setVisibility(View.GONE);
					adsBanner.setVisibility(View.VISIBLE);
			}

			@Override
			public final void onAdFailed() {
				adsBanner.setVisibility(View.GONE);
				MCControl.initExitInterstitialAds(activity);
					
			}
		});
		
		// On the first show, super.show() runs onCreate, so adsBanner is already set when show()
		// checks it, and loadBanner is called from both places.
		adsBanner.loadBanner();
    }
	
	/**
	 * Fills one promotion slot. It finds the icon, name and frame views by id and makes the frame
	 * visible. If the frame is missing, the NullPointerException is caught and the slot is left
	 * untouched. With a cached list it shows the app at index and opens that app on click. Without
	 * a cache it shows the gift icon, the app name and a link to the HD photo editor package. If
	 * the cache exists but its list is null or empty, only the visibility change happens.
	 */
	private void bindAdSlot(int frameId, int iconId, int nameId, int index){
		 ImageView ico = null;
		 TextView name = null;
		 LinearLayout framesApp = null;
		 boolean isElement = false;
		 // Only framesApp.setVisibility can throw here, because findViewById returns null for a
		 // missing id and casting null does not fail.
		 try {
			ico = (ImageView)findViewById(iconId);			
			name = (TextView)findViewById(nameId);
			framesApp = (LinearLayout)findViewById(frameId);
			framesApp.setVisibility(View.VISIBLE);
			isElement = true;
	    	} catch (NullPointerException ex) {
	    		isElement = false;
	    	}
		if (isElement) {
        	if (CommonStore.cachedApps != null) {
			List<Object_AdsApps> list = CommonStore.cachedApps.getAdsApps(activity);
			if (list != null && list.size() > 0) {
				// The list is fetched again rather than passed in, so index must also be valid for
				// this second fetch; a null entry falls through to the fallback branch.
				final Object_AdsApps app =list.get(index);
       		 	if (app != null){
       		 		if (ico != null) {
	                   	 Picasso
				   		.with(activity)
				   		.load(app.getIconUrl())		   		
				   		.placeholder(R.drawable.progress_animation)
				   		.into(ico);
                   	 }
	                 if (name != null)
	                   	name.setText(app.getName());
	                 if (framesApp != null)
	                 framesApp.setOnClickListener(new View.OnClickListener() {
	
	 					@Override
	 					public void onClick(View v) {
	 						 InstallFuns inst = new InstallFuns(activity);
	    		       		inst.installOrOpen(app.getPackageName(), app.getUrl());
	 					}
	 				});
            	}
       		 	else {
       		 		if (ico != null) {
	                  	 ico.setImageResource(R.drawable.ico_gift);
	                 }
	                 if (name != null)
	                	 name.setText(ComonApp.getAppName());
	                 if (framesApp!= null)
	                 framesApp.setOnClickListener(new View.OnClickListener() {
	
	 					@Override
	 					public void onClick(View v) {
	 						 InstallFuns inst = new InstallFuns(activity);
	    		       		// Both arguments are the package name, whereas the cached branch
	    		       		// passes a package name and a separate URL.
	    		       		inst.installOrOpen(ComonApp.getHdPhotoEditorPackage(), ComonApp.getHdPhotoEditorPackage());
	 					}
	 				});
       		 	}
            } 
            } else {
            	if (ico != null) {
                 	 ico.setImageResource(R.drawable.ico_gift);
                }
                if (name != null)
                	name.setText(ComonApp.getAppName());
                if (framesApp != null)
                framesApp.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						 InstallFuns inst = new InstallFuns(activity);
     		       		inst.installOrOpen(ComonApp.getHdPhotoEditorPackage(), ComonApp.getHdPhotoEditorPackage());
					}
				});
            }
        }
	}
	
	
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	@Override
	public void cancel() {
		 super.cancel();
	}
	
	/**
	 * Each time the dialog is shown again, it asks the banner to reload.
	 */
	@Override
	public void show() {
		super.show();
		if (adsBanner != null)
		adsBanner.loadBanner();
	}

	
}
