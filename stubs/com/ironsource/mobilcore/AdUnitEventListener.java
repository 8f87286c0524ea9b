// Stand-in for the MobileCore ad unit listener.
package com.ironsource.mobilcore;

public abstract class AdUnitEventListener {

    public enum EVENT_TYPE { AD_UNIT_READY }

    public abstract void onAdUnitEvent(MobileCore.AD_UNITS adUnit, EVENT_TYPE eventType,
            MobileCore.AD_UNIT_TRIGGER... trigger);
}
