/*
 * Drives MobileCore ad units through static helpers that each install their own
 * AdUnitEventListener, initialise the SDK, and then either load an ad unit or wait for one. The
 * helper called last decides what a ready event does: show the stickee, show an interstitial, or
 * show an exit interstitial and then finish the activity. showStickeeDelayed keeps the last
 * activity's class name in SPref under ComonApp.keyClass. It uses that name to choose its delay
 * and to decide whether a newly shown activity needs a stickee loaded.
 */
package com.ads;

import android.app.Activity;
import android.os.Handler;

import com.data.ComonApp;
import com.garnevan.SPref;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

public class MCControl {

    /**
     * Shows the stickee as soon as MobileCore reports STICKEEZ ready, then initialises the SDK
     * with both the STICKEEZ and INTERSTITIAL units.
     */
    public static void initStickeeAds(final Activity activity) {
        MobileCore.setAdUnitEventListener(new AdUnitEventListener() {

            @Override
            public void onAdUnitEvent(MobileCore.AD_UNITS adUnitTypes, EVENT_TYPE eventType,
                                      MobileCore.AD_UNIT_TRIGGER... trigger) {
                if (adUnitTypes == MobileCore.AD_UNITS.STICKEEZ && eventType == EVENT_TYPE.AD_UNIT_READY) {
                    MobileCore.showStickee(activity, MobileCore.AD_UNIT_TRIGGER.DEFAULT);
                }
            }

        });

        MobileCore.init(activity, "MOBILECORE_APP_ID", MobileCore.LOG_TYPE.PRODUCTION,
                MobileCore.AD_UNITS.STICKEEZ, MobileCore.AD_UNITS.INTERSTITIAL);
    }

    /**
     * Show The MobileCore Stickee(stick button)
     *
     * @param activity Activity which using
     */
    public static void showStickeeDelayed(final Activity activity) {
        // Chooses the delay. It is 500 ms when the stored class equals this activity's class, or
        // when it differs but no stickee is showing. It is 2000 ms only when another activity left
        // a stickee showing, which is hidden first. With nothing stored, the default is this
        // class's own name, so a first call also takes 500 ms.
        int delay = 2000;
        // Compare with the activity class stored on the last call
        String lastClassString = new SPref(activity).getString(ComonApp.keyClass,
                activity.getClass().toString());
        if (activity.getClass().toString().equals(lastClassString)) {
            delay = 500;
        } else {
            try {
                // A NullPointerException from the stickee calls is swallowed and leaves the delay
                // at 2000 ms.
                boolean stickeeShowing = MobileCore.isStickeeShowing();
                if (stickeeShowing) {
                    MobileCore.hideStickee();
                } else {
                    delay = 500;
                }
            } catch (NullPointerException e) {
            }
        }


        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The stored class is read again when the delay fires, so another call in
                    // between can change the outcome.
                    String lastActivity = new SPref(activity).getString(
                            ComonApp.keyClass, activity.getClass().toString());
                    boolean isCurrentDisplay = lastActivity.equals(activity.getClass().toString());

                    // Loads a stickee only when the stored class belongs to another activity and
                    // none is showing; the new listener shows it for this activity once STICKEEZ
                    // reports ready.
                    if (!isCurrentDisplay && !MobileCore.isStickeeShowing()) {
                        MobileCore.setAdUnitEventListener(new AdUnitEventListener() {

                            @Override
                            public void onAdUnitEvent(MobileCore.AD_UNITS adUnitTypes, EVENT_TYPE eventType, MobileCore.AD_UNIT_TRIGGER... trigger) {
                                if (adUnitTypes == MobileCore.AD_UNITS.STICKEEZ && eventType == EVENT_TYPE.AD_UNIT_READY) {
                                    MobileCore.showStickee(activity, MobileCore.AD_UNIT_TRIGGER.DEFAULT);
                                }
                            }

                        });
                        MobileCore.loadAdUnit(MobileCore.AD_UNITS.STICKEEZ, MobileCore.AD_UNIT_TRIGGER.DEFAULT);
                    }
                    // Stores this activity's class name, so the next call from the same activity
                    // takes the 500 ms path and loads nothing.
                    new SPref(activity).setString(ComonApp.keyClass, activity.getClass().toString());
                } catch (NullPointerException e) {
                }
            }
        }, delay);
    }

    /**
     * Shows an interstitial with the DEFAULT trigger once INTERSTITIAL reports ready, initialises
     * the SDK, then requests an interstitial; the confirmation callback does nothing.
     */
    public static void initInterstitialAds(final Activity activity) {
        MobileCore.setAdUnitEventListener(new AdUnitEventListener() {

            @Override
            public void onAdUnitEvent(MobileCore.AD_UNITS adUnitType, EVENT_TYPE eventType, MobileCore.AD_UNIT_TRIGGER... trigger) {

                if (adUnitType == MobileCore.AD_UNITS.INTERSTITIAL && eventType == EVENT_TYPE.AD_UNIT_READY) {

                    MobileCore.showInterstitial(activity, MobileCore.AD_UNIT_TRIGGER.DEFAULT, new CallbackResponse() {

                        @Override
                        public void onConfirmation(MobileCore.AD_UNIT_TRIGGER arg0, TYPE arg1) {
                        }

                    });

                }

            }

        });

        MobileCore.init(activity, "MOBILECORE_APP_ID", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL,
                MobileCore.AD_UNITS.STICKEEZ);

        MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.DEFAULT);

    }

    /**
     * Same flow as initInterstitialAds but with the APP_EXIT trigger, and the activity is finished
     * inside onConfirmation. If no interstitial ever becomes ready, nothing here finishes the
     * activity.
     */
    public static void initExitInterstitialAds(final Activity activity) {

        MobileCore.setAdUnitEventListener(new AdUnitEventListener() {

            @Override
            public void onAdUnitEvent(MobileCore.AD_UNITS adUnitType, EVENT_TYPE eventType, MobileCore.AD_UNIT_TRIGGER... trigger) {

                if (adUnitType == MobileCore.AD_UNITS.INTERSTITIAL && eventType == EVENT_TYPE.AD_UNIT_READY) {

                    MobileCore.showInterstitial(activity, MobileCore.AD_UNIT_TRIGGER.APP_EXIT, new CallbackResponse() {

                        @Override
                        public void onConfirmation(MobileCore.AD_UNIT_TRIGGER arg0, TYPE arg1) {

                            activity.finish();

                        }

                    });

                }

            }

        });

        MobileCore.init(activity, "MOBILECORE_APP_ID", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL,
                MobileCore.AD_UNITS.STICKEEZ);

        MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.APP_EXIT);

    }

}
