/*
 * Holds the store's parsed lists together with the moment the object was built. Being
 * Serializable, it can be saved and read back whole, and savedDate keeps its construction value.
 * getCurrentApp picks this app's own menu entry by package name, and getAdsApps filters the
 * promoted apps through Object_AdsApps.isShownIn for this package.
 */
package com.lornerex;

import android.app.Activity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The store's list as CommonStore reads it, saved with the day it was made so that it is fetched
 * once a day.
 */
public class ObjAppMain implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Object_MenuApp> menuApps;
    private List<Object_AdsApps> adsApps;
    private boolean bannerHide;
    private String devName;
    /**
     * Set when the object is built, not when it is saved; a copy read back keeps this value, which
     * tells how old the list is.
     */
    private Calendar savedDate = Calendar.getInstance();

    public ObjAppMain(List<Object_MenuApp> menuApps, List<Object_AdsApps> adsApps,
            boolean bannerHide, String devName) {
        this.menuApps = menuApps;
        this.adsApps = adsApps;
        this.bannerHide = bannerHide;
        this.devName = devName;
    }

    public final Calendar getSavedDate() {
        return savedDate;
    }

    /**
     * The menu entry of this app's own package, or null when the list has none.
     */
    public final Object_MenuApp getCurrentApp(Activity activity) {
        // The first entry whose package equals this app's package wins; later duplicates are never
        // returned.
        for (Object_MenuApp app : menuApps) {
            if (app.getPackageName().equals(activity.getPackageName())) {
                return app;
            }
        }
        return null;
    }

    /**
     * The listed apps to show in this app.
     */
    public final List<Object_AdsApps> getAdsApps(Activity activity) {
        // A new list on each call, in stored order; the saved list itself is left unchanged.
        List<Object_AdsApps> apps = new ArrayList<>();
        for (Object_AdsApps app : adsApps) {
            if (app.isShownIn(activity.getPackageName())) {
                apps.add(app);
            }
        }
        return apps;
    }
}
