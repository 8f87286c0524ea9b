// Stand-in for the MobileCore ad SDK. The ad service is not rebuilt here: no ad unit ever becomes
// ready, so no listener is ever called and no stickee or interstitial shows.
package com.ironsource.mobilcore;

import android.app.Activity;

public final class MobileCore {

    public enum AD_UNITS { STICKEEZ, INTERSTITIAL }

    public enum AD_UNIT_TRIGGER { DEFAULT, APP_EXIT }

    public enum LOG_TYPE { PRODUCTION }

    private MobileCore() {
    }

    public static void init(Activity activity, String appId, LOG_TYPE logType, AD_UNITS... adUnits) {
    }

    public static void setAdUnitEventListener(AdUnitEventListener adUnitEventListener) {
    }

    public static void loadAdUnit(AD_UNITS adUnit, AD_UNIT_TRIGGER trigger) {
    }

    public static void showStickee(Activity activity, AD_UNIT_TRIGGER trigger) {
    }

    public static void hideStickee() {
    }

    public static boolean isStickeeShowing() {
        return false;
    }

    public static void showInterstitial(Activity activity, AD_UNIT_TRIGGER trigger,
            CallbackResponse callbackResponse) {
    }
}
