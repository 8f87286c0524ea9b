/*
 * Wraps a Mobile Ads AdView in a FrameLayout configured from XML attributes. When inflated with
 * attributes and a network is available, initBanner builds a hidden, centered AdView whose size
 * comes from the modeads integer and whose unit id comes from a string resource. The caller then
 * calls loadBanner to request an ad; the AdListener reveals the view and reports onAdReady when
 * one arrives, or onAdFailed when loading fails. loadBanner also schedules a 7-second check that
 * reports onAdFailed if the view is still not visible, unless disableReadyCheck was called first.
 * Set the ReadyListener before loadBanner, because the delayed check is only scheduled when a
 * listener is present.
 */
package com.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.atc.libapp.R;
import com.garnevan.InternetFuns;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 *AdsBanner componnet.
 */
public class AdsBanner extends FrameLayout {
    private Context context;
    /**
     * 1: SMART_BANNER, 2: FULL_BANNER, 3: LEADERBOARD, 4: BANNER, 5: MEDIUM_RECTANGLE
     */

    private int adMode = 1;
    /**
     * Resource id of the string holding the ad unit id; initBanner replaces it with the appId
     * attribute when one is given.
     */
    private int adUnitResId = R.string.admod1;
    ReadyListener readyListener;
    /**
     * Cleared by disableReadyCheck. It is read both when loadBanner schedules the timeout and
     * again when the timeout fires, so disabling in between still suppresses the late onAdFailed.
     */
    boolean readyCheckEnabled = true;

    /**
     * Built from code without attributes, initBanner never runs, so adView stays null and
     * loadBanner does nothing.
     */
    public AdsBanner(Context context) {
        super(context);
        this.context = context;
    }

    public AdsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initBanner(context, attrs);
    }

    public AdsBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initBanner(context, attrs);
    }
    /**
     * You can set a listener to get noti that this banner was received ads successfully or not.
     *
     * @param readyListener AdSpace listener.
     */
    public final void setReadyListener(final ReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    /**
     * Init Banner instance
     */
    private void initBanner(Context context, AttributeSet attrs) {
        try {
            // Reads modeads (default 1) and appId (default the built-in unit string) before
            // recycling the TypedArray; any exception anywhere in this setup is printed and leaves
            // adView null.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Banner);
            /**
             * 1: SMART_BANNER, 2: FULL_BANNER, 3: LEADERBOARD, 4: BANNER, 5: MEDIUM_RECTANGLE
             */
            adMode = a.getInteger(R.styleable.Banner_modeads, 1);
            adUnitResId = a.getResourceId(R.styleable.Banner_appId, R.string.admod1);
            a.recycle();

            // Without a network no AdView is created at all, so a later loadBanner neither
            // requests an ad nor schedules the ready check, and the listener is never called.
            if (InternetFuns.isNetworkAvailable(context)) {
                // Maps adMode to a size: 2 gives FULL_BANNER, 3 LEADERBOARD, 4 BANNER, 5
                // MEDIUM_RECTANGLE; 1 or any other value, e.g. 7, keeps SMART_BANNER.
                AdSize adSize = AdSize.SMART_BANNER;
                if (adMode == 2) {
                    adSize = AdSize.FULL_BANNER;
                } else if (adMode == 3) {
                    adSize = AdSize.LEADERBOARD;
                } else if (adMode == 4) {
                    adSize = AdSize.BANNER;
                } else if (adMode == 5) {
                    adSize = AdSize.MEDIUM_RECTANGLE;
                }

                adView = new AdView(context);
                adView.setAdUnitId(getResources().getString(adUnitResId));
                adView.setAdSize(adSize);

                FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                adParams.gravity = Gravity.CENTER;

                adView.setLayoutParams(adParams);
                // Starts GONE so an empty slot takes no space; onAdLoaded makes it visible, and
                // the delayed check in loadBanner treats a still-GONE view as failure.
                adView.setVisibility(View.GONE);
                addView(adView);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Making the view visible here is what the 7-second check in loadBanner
                        // looks at to decide the ad succeeded.
                        if (adView.getVisibility() != View.VISIBLE)
                            adView.setVisibility(View.VISIBLE);
                        if (readyListener != null) {
                            readyListener.onAdReady();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // A failure is only reported and the view stays GONE; with the ready check
                        // still enabled, the listener can receive onAdFailed a second time when
                        // the timeout fires.
                        if (readyListener != null) {
                            readyListener.onAdFailed();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load the ads and show this banner.
     */
    public final void loadBanner() {
        // A fresh AdRequest is built on every call, so calling again requests another ad into the
        // same view.
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }

        // Set a delay listener to check if this AdsBanner was loaded on screen successfully or not.
        if (adView != null && readyListener != null && readyCheckEnabled) {
            // The no-argument Handler binds to the calling thread's Looper, so loadBanner has to
            // run on a thread that has one, such as the main thread.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Every condition is checked again at fire time: an ad loaded at 3 s leaves
                    // the view VISIBLE and nothing happens, while no ad by 7000 ms triggers
                    // onAdFailed.
                    if (readyCheckEnabled && adView != null && adView.getVisibility() != View.VISIBLE
                            && readyListener != null) {
                        readyListener.onAdFailed();
                    }
                }
            }, 7000);
        }
    }

    /**
     * Disable ready listener callback
     */
    public final void disableReadyCheck() {
        readyCheckEnabled = false;
    }

    /**
     * Null until initBanner succeeds with a network available; every use checks for null first.
     */
    AdView adView;

    /**
     * A listener to get noti when calling setReadyListener()
     */
    public interface ReadyListener {
        /**
         * Called when this AdSpace get ads(display to screen successfully)
         */
        void onAdReady();

        /**
         * Called when this AdSpace not received ads and not shown on screen.
         */
        void onAdFailed();
    }

}
