/*
 * Carries one promoted app as the store describes it. The constructor takes every field, and only
 * a few are read back: through plain getters, through getUrl and through isShownIn. isShownIn is
 * package-private, so ObjAppMain in the same package filters with it while other code sees only
 * the getters.
 */
package com.lornerex;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An app of the store's "appsads" list, shown on the More apps screen and in the dialogs' promo
 * slots.
 */
public class Object_AdsApps implements Serializable {

    /**
     * Fixed, so a saved object reads back as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int maxRandom;
    private boolean isPopup;
    private boolean isShortcut;
    private boolean enable;
    private boolean isIconInApp;
    private String icon;
    private String iconShortcut;
    private String packageName;
    /**
     * Returned by getUrl as the second argument that installOrOpen takes.
     */
    private String packageId;
    private String name1;
    private String name2;
    private String mes1;
    private String mes2;
    private ArrayList<String> listImg;
    /**
     * Returned as getHotLevel; nothing in this class orders by it.
     */
    private int priority;
    /**
     * Both package strings are matched with contains, a substring test, so one string can name
     * several packages: dontShowIn "com.a com.b" hides the app in com.a and in com.b.
     */
    private String dontShowIn;
    /**
     * When empty, the app may show in every package; otherwise it shows only where this string
     * contains the package name.
     */
    private String onlyShowIn;
    private boolean isBanner;
    private String bannerUrl;
    private boolean isBannerBig;
    private String bannerUrlBig;

    public Object_AdsApps(int id, int maxRandom, boolean isPopup, boolean isShortcut,
            boolean enable, boolean isIconInApp, String icon, String iconShortcut,
            String packageName, String packageId, String name1, String name2, String mes1,
            String mes2, ArrayList<String> listImg, int priority, String dontShowIn,
            String onlyShowIn, boolean isBanner, String bannerUrl, boolean isBannerBig,
            String bannerUrlBig) {
        this.id = id;
        this.maxRandom = maxRandom;
        this.isPopup = isPopup;
        this.isShortcut = isShortcut;
        this.enable = enable;
        this.isIconInApp = isIconInApp;
        this.icon = icon;
        this.iconShortcut = iconShortcut;
        this.packageName = packageName;
        this.packageId = packageId;
        this.name1 = name1;
        this.name2 = name2;
        this.mes1 = mes1;
        this.mes2 = mes2;
        this.listImg = listImg;
        this.priority = priority;
        this.dontShowIn = dontShowIn;
        this.onlyShowIn = onlyShowIn;
        this.isBanner = isBanner;
        this.bannerUrl = bannerUrl;
        this.isBannerBig = isBannerBig;
        this.bannerUrlBig = bannerUrlBig;
    }

    public final String getName() {
        return name1;
    }

    public final String getIconUrl() {
        return icon;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final int getHotLevel() {
        return priority;
    }

    /**
     * The target that InstallFuns.installOrOpen takes second: empty, another package to open, or
     * a link.
     */
    public final String getUrl() {
        return packageId;
    }

    /**
     * Whether the app is listed in the app of this package: it is enabled, the package is not in
     * dontshowin, and onlyshowin is empty or names it.
     */
    final boolean isShownIn(String appPackage) {
        // A disabled app is never shown, whatever the lists say. For example, with enable true,
        // dontShowIn "" and onlyShowIn "com.y", package com.x gives false, because "com.y" does
        // not contain "com.x". With onlyShowIn "" it gives true.
        return enable && !dontShowIn.contains(appPackage)
                && (onlyShowIn.equals("") || onlyShowIn.contains(appPackage));
    }
}
