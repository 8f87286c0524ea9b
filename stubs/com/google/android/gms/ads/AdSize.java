// Stand-in for the Google Mobile Ads banner sizes that AdsBanner picks from.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * These sizes carry no width or height, unlike the real sizes.
     */
    public static final AdSize SMART_BANNER = new AdSize();
    public static final AdSize FULL_BANNER = new AdSize();
    public static final AdSize LEADERBOARD = new AdSize();
    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
