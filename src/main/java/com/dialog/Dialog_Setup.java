/*
 * Confirmation dialog that shows a timed progress page. Yes calls onStart, switches the
 * ViewFlipper to child 2 and runs DownloadFileAsync, which only steps a progress bar from 1 to 100
 * with 70 ms sleeps. When the task ends, child 1 is shown and onFinished fires. No calls
 * onNegative and dismisses. cancel stops the task and calls onCancelled. Up to three promotion
 * slots and an AdsBanner are filled as in onCreate; if the banner fails,
 * MCControl.initInterstitialAds is called. show() reloads the banner and returns to the first
 * page.
 */
package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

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

public class Dialog_Setup extends Dialog {
	
	AdsBanner adsBanner;
	ReadyListener listener;
	Activity activity;
    String message;
	
	public Dialog_Setup(Activity activity) {
        super(activity,R.style.DialogTheme);
        this.activity=activity;
	}
	
	/**
	 * The listener is optional; every call to it is null-checked.
	 */
	public final void setListener(ReadyListener listener)
	{
		this.listener=listener;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setup);
        // Touching outside the dialog goes through cancel(), which stops any running task and
        // calls onCancelled.
        setCanceledOnTouchOutside(true);
        Button btnYes=(Button)findViewById(R.id.dialog_positive);
        Button btnNo=(Button)findViewById(R.id.dialog_negative);
        btnYes.setText(btnYes.getText().toString().toUpperCase(Locale.US));
        btnNo.setText(btnNo.getText().toString().toUpperCase(Locale.US));
        
        flipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
        // Child 0 is the prompt page, child 2 the progress page and child 1 the page shown after
        // the progress finishes.
        flipper.setDisplayedChild(0);
        btnYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null)
				{
					listener.onStart();
				}
				
				flipper.setDisplayedChild(2);
				ProgressBar prbLoader = (ProgressBar)findViewById(R.id.prbLoader);
				// A new task is built on every click because an AsyncTask instance can be executed
				// only once.
				downloadTask = new DownloadFileAsync(prbLoader);
				downloadTask.setStopRequested(false);
				// The argument is ignored; the loop always counts from 1 to 100.
				downloadTask.execute(new Integer[]{0});
			}
		});
        btnNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null)
					listener.onNegative();
				dismiss();
				
			}
		});
        
        adsBanner = (AdsBanner) findViewById(R.id.bannerView);
		if (CommonStore.cachedApps != null) {
			List<Object_AdsApps> list = CommonStore.cachedApps.getAdsApps(activity);
			if (list != null && list.size() > 0) {
				// Sets n to the smaller of 3 and the list size; for example, 2 cached apps give 2
				// slots.
				int n = 3;
				if (list.size() == 1) {
					n = 1;
				} else if (list.size() == 2) {
					n = 2;
				}
			
				// Positions 0 to n-1 of the result are read, so it must contain at least n
				// indexes, each below list.size().
				List<Integer> listIndex = RandomFuns.pickRandomIndexes(n,list.size());
				
			
				bindAdSlot(R.id.adsframes1,R.id.imgad1, R.id.name1,listIndex.get(0));
				if (n > 1) bindAdSlot(R.id.adsframes2,R.id.imgad2, R.id.name2,listIndex.get(1));
				if (n > 2) bindAdSlot(R.id.adsframes3,R.id.imgad3, R.id.name3,listIndex.get(2));
			} 
		}
		adsBanner.setVisibility(View.GONE);
		
		adsBanner.disableReadyCheck();
		adsBanner.setReadyListener(new AdsBanner.ReadyListener() {
			
			@Override
			public final void onAdReady() {
				
				LinearLayout adsframes =
						(LinearLayout)
						Dialog_Setup.this.findViewById(R.id.adsframes1);
					// Only the first slot's frame is hidden when the banner appears.
					adsframes.setVisibility(View.GONE);
					adsBanner.setVisibility(View.VISIBLE);
			}

			@Override
			public final void onAdFailed() {
				adsBanner.setVisibility(View.GONE);
				MCControl.initInterstitialAds(activity);	
			}
		});
		
		adsBanner.loadBanner();
    }
	
	/**
	 * Fills one slot. It makes the frame visible, swallowing the NullPointerException if the frame
	 * is missing. It then binds the cached app at index, or falls back to the gift icon, the app
	 * name and the HD photo editor package. If the cache exists but its list is empty, no text,
	 * icon or click is set.
	 */
	private void bindAdSlot(int frameId, int iconId, int nameId, int index){
		 ImageView ico = null;
		 TextView name = null;
		 LinearLayout framesApp = null;
		 boolean isElement = false;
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
		// cancel(false) does not interrupt the sleep. stopRequested ends the loop after the
		// current step, so at most about 70 ms later. Because the task is cancelled, AsyncTask
		// skips onPostExecute, and onFinished does not fire.
		if(downloadTask!=null)
		{
			downloadTask.cancel(false);
			downloadTask.setStopRequested(true);
			// Clearing the field lets a later Yes click start a new task.
			downloadTask=null;
		}
		if(listener!=null)
			listener.onCancelled();
		
		super.cancel();
	}
	
	@Override
	public void show() {
		super.show();
		if (adsBanner != null)
		adsBanner.loadBanner();
		// Whenever the dialog is shown again, it returns to the prompt page.
		if(flipper!=null)
			flipper.setDisplayedChild(0);
	}

	/**
	 * Reveals the loader text view and sets its text, but only if the current layout has that
	 * view.
	 */
	public final void showLoader() {
		TextView tvw = (TextView)findViewById(R.id.tvwLoader);
		if(tvw!=null)
		{
			tvw.setVisibility(View.VISIBLE);
			tvw.setText(2131099913);
		}
		
	}

	ViewFlipper flipper;
	
	DownloadFileAsync downloadTask;

	/**
	 * This is a raw AsyncTask, so every parameter, progress value and result is typed as Object.
	 */
	class DownloadFileAsync extends AsyncTask {
		
		ProgressBar progressBar=null;
		boolean stopRequested = false;
		
		public DownloadFileAsync(ProgressBar prbLoader)
		{
			progressBar = prbLoader;
		}
		
		public final void setStopRequested(boolean value)
		{
			stopRequested = value;
		}
		
		@Override
		protected void onPreExecute() {

		}

		// Advances the progress bar step by step until done or stopped
	    private Integer runProgressLoop() {
			// 100 steps of 70 ms take about 7 seconds. Progress is published before the stop
			// check, so the step that was running still reaches the bar.
			for(int i=1; i<=100; i++)
			{
		        try {
		            Thread.sleep(70);
	                publishProgress(new Integer[]{i});
		            
		            if(stopRequested)
		            {
		            	return null;
		            }
		            
		        } catch (InterruptedException e) {			        	
		            // An interrupt ends the loop early but still returns normally, so
		            // onPostExecute runs and fills the bar to 100.
		            e.printStackTrace();
		            break;
		         } 

			}
		    return null;
	    }

		@Override
		protected Object doInBackground(Object... unused) {
			return runProgressLoop();
		}		

		@Override
		protected void onProgressUpdate(Object... progress) {
			// The cast works because the Integer[] given to publishProgress is itself the varargs
			// array that AsyncTask passes on here.
			Integer[] index = (Integer[])progress;
			
			if(progressBar!=null )
				progressBar.setProgress(index[0]);
		}
		
		@Override
		protected void onPostExecute(Object unused) {
			if(progressBar!=null )
				progressBar.setProgress(100);
			
			// The result page appears only when no stop was requested, but onFinished is called
			// either way.
			if(!stopRequested)
				flipper.setDisplayedChild(1);
			if(listener!=null)
				listener.onFinished();
			
			// The message view is revealed only when message is neither null nor empty.
			if (message != null && !message.equals("")) {
		            TextView messageTextView = (TextView)findViewById(R.id.tvwMess);
		            if (messageTextView != null) {
		                messageTextView.setVisibility(View.VISIBLE);
		                messageTextView.setText(message);
		            }
		        } 
	
		}
		
	}
	
	/**
	 * Order of calls: onStart when Yes is tapped, onFinished when the progress ends, onNegative
	 * when No is tapped, and onCancelled when the dialog is cancelled.
	 */
	public interface ReadyListener{
		public void onStart();
		public void onNegative();
		public void onCancelled();
		public void onFinished();
    }
}
