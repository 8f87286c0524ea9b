// Stand-in for the MobileCore interstitial callback.
package com.ironsource.mobilcore;

public interface CallbackResponse {

    enum TYPE { INTERSTITIAL_CLOSE }

    void onConfirmation(MobileCore.AD_UNIT_TRIGGER trigger, TYPE type);
}
