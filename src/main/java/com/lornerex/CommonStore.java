package com.lornerex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.garnevan.InternetFuns;
import com.garnevan.JSONFuns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonStore {

    /**
     * Shared by all instances and callers for the life of the process. Once non-null, getApps
     * never reloads it, so a change of day is only seen after the process restarts.
     */
    public static ObjAppMain cachedApps;
    /**
     * Prefix for the catalogue URL and for relative image names in addImageUrl.
     */
    public static String baseUrl = "https://appstore.example/";

    /**
     * A null from loadApps leaves cachedApps null, so the next call tries to load again.
     */
    public final ObjAppMain getApps(Activity activity) {
        // Lazy load if needed
        if (cachedApps == null) {
            cachedApps = loadApps(activity);
        }

        return cachedApps;
    }

    private ObjAppMain loadApps(Activity activity) {
        List<Object_MenuApp> menuApps = new ArrayList<>();
        List<Object_AdsApps> adsApps = new ArrayList<>();

        String dir = activity.getFilesDir().toString();
        File mkFolder = new File(dir);
        // The boolean result of mkdirs is ignored; it is false when the directory already exists.
        mkFolder.mkdirs();
        File file = new File(mkFolder, "setting3.obj");
        boolean todayLoaded = false;
        ObjAppMain result = null;

        // A cached copy becomes the result even when stale; its date only decides whether a
        // download is still needed.
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                result = (ObjAppMain) in.readObject();

                Calendar c = Calendar.getInstance();
                // Builds today's date and compares day of month, month and year with the saved
                // date; all three must match to mark the cache fresh. A read or cast failure is
                // printed and leaves todayLoaded false.
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                if (calendar.getTime().getDate() == result.getSavedDate().getTime().getDate()
                        && calendar.getTime().getMonth() == result.getSavedDate().getTime().getMonth()
                        && calendar.getTime().getYear() == result.getSavedDate().getTime().getYear()) {
                    todayLoaded = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * load app connect to server
         */
        if (todayLoaded == false && InternetFuns.isNetworkAvailable(activity)) {
            // A download happens only when the cache is missing or from another day and a network
            // is available; offline, a stale cached result is returned as is.
            String url = baseUrl + "base/appat3.txt";
            JSONObject json = null;

            try {
                json = JSONFuns.getJsonFromUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A JSON error keeps result as the earlier cached copy, if any, but a null response
            // discards even that and returns null.
            if (json != null) {
                try {
                    JSONArray jsonApps = json.getJSONArray("apps");
                    JSONArray jsonAdsApps = json.getJSONArray("appsads");
                    JSONArray jsonConfig = json.getJSONArray("config");

                    menuApps = parseMenuApps(jsonApps);
                    adsApps = parseAdsApps(jsonAdsApps);
                    final boolean bannerHide = parseBannerHide(jsonConfig);
                    final String devName = parseDevName(jsonConfig);

                    // Only a fully parsed response replaces the result and overwrites the file; a
                    // failed write is printed, but the new result is still returned.
                    result = new ObjAppMain(menuApps, adsApps, bannerHide,
                            devName);

                    // Save data
                    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                        out.writeObject(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                result = null;
            }
        }

        return result;
    }

    private String storageDir = Environment.getExternalStorageDirectory().toString() +
            "/Android/data/";

    /**
     * Each config entry overwrites the value, so the last entry's bannerhide wins. An empty array
     * gives false, and an entry without the key throws JSONException, which drops the whole
     * download.
     */
    private static boolean parseBannerHide(JSONArray config) throws JSONException {
        boolean bannerHide = false;
        for (int i = 0; i < config.length(); i++) {
            JSONObject conf = config.getJSONObject(i);
            bannerHide = conf.getBoolean("bannerhide");
        }
        return bannerHide;
    }

    /**
     * Same last-entry-wins rule for devname, giving an empty string when the array is empty.
     */
    private static String parseDevName(JSONArray config) throws JSONException {
        String devname = "";
        for(int i = 0; i < config.length(); i++){
            JSONObject conf = config.getJSONObject(i);
            devname = conf.getString("devname");
        }
        return devname;
    }


    /**
     * Every key is required even for disabled entries, so one entry lacking a key fails the whole
     * parse; entries with enable false are read and then skipped.
     */
    private static List<Object_MenuApp> parseMenuApps(JSONArray apps) throws JSONException {
        List<Object_MenuApp> menuApps = new ArrayList<>();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject json = apps.getJSONObject(i);
            final String icon = json.getString("icon");
            final String name = json.getString("name");
            final String packageName = json.getString("packageName");
            final String packageNameUpdate = json.getString("packageNameUpdate");
            final boolean enable = json.getBoolean("enable");
            final String vCode = json.getString("vcode");
            final String vName = json.getString("vname");
            final String desc = json.getString("desc");

            if (enable) {
                Object_MenuApp temp = new Object_MenuApp(icon, packageName, name, enable,
                        vCode, vName, desc, packageNameUpdate);
                menuApps.add(temp);
            }
        }

        return menuApps;
    }

    /**
     * All entries are kept regardless of enable, which is passed on to Object_AdsApps; every
     * listed key, including the nested imgs object with img1 to img8, has to exist.
     */
    private static List<Object_AdsApps> parseAdsApps(JSONArray apps) throws JSONException {
        List<Object_AdsApps> adsApps = new ArrayList<>();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject json = apps.getJSONObject(i);

            final int id = json.getInt("id");
            final int maxRandom = json.getInt("maxRandom");
            final boolean isPopup = json.getBoolean("isPopup");
            final boolean isShortcut = json.getBoolean("isShortcut");
            final boolean isBanner = json.getBoolean("isBanner");
            final boolean isBannerBig = json.getBoolean("isBannerBig");
            final boolean isIconInApp = json.getBoolean("isIconInApp");
            final boolean enable = json.getBoolean("enable");
            final int priority = json.getInt("priority");
            final String icon = json.getString("icon");
            final String iconShortcut = json.getString("iconShortcut");
            final String bannerUrl = json.getString("bannerURL");
            final String bannerUrlBig = json.getString("bannerURLBig");
            final String packageName = json.getString("packageName");
            final String packageId = json.getString("packageId");
            final String name1 = json.getString("name1");
            final String name2 = json.getString("name2");
            final String mes1 = json.getString("mes1");
            final String mes2 = json.getString("mes2");
            final String onlyShowIn = json.getString("onlyshowin");
            final String dontShowIn = json.getString("dontshowin");

            String img1 = "";
            String img2 = "";
            String img3 = "";
            String img4 = "";
            String img5 = "";
            String img6 = "";
            String img7 = "";
            String img8 = "";

            /**
             * Add img to list
             */
            JSONObject imgs = json.getJSONObject("imgs");
            img1 = imgs.getString("img1");
            img2 = imgs.getString("img2");
            img3 = imgs.getString("img3");
            img4 = imgs.getString("img4");
            img5 = imgs.getString("img5");
            img6 = imgs.getString("img6");
            img7 = imgs.getString("img7");
            img8 = imgs.getString("img8");

            // Only names accepted by addImageUrl are kept, in img1 to img8 order, so the list
            // holds between zero and eight URLs.
            ArrayList<String> listImg = new ArrayList<>();
            addImageUrl(listImg, img1);
            addImageUrl(listImg, img2);
            addImageUrl(listImg, img3);
            addImageUrl(listImg, img4);
            addImageUrl(listImg, img5);
            addImageUrl(listImg, img6);
            addImageUrl(listImg, img7);
            addImageUrl(listImg, img8);


            Object_AdsApps temp = new Object_AdsApps(id, maxRandom, isPopup, isShortcut, enable,
                    isIconInApp, icon, iconShortcut, packageName, packageId,
                    name1, name2, mes1, mes2,
                    listImg, priority, dontShowIn, onlyShowIn, isBanner, bannerUrl,
                    isBannerBig, bannerUrlBig);

            adsApps.add(temp);
        }

        return adsApps;
    }

    /**
     * Accepts names containing .png or .jpg anywhere. A name that also contains http is kept as
     * is; otherwise baseUrl is prepended, e.g. "a/b.png" becomes baseUrl followed by "a/b.png".
     */
    private static void addImageUrl(List<String> listImg, String img) {
        if (img.contains(".png") || img.contains(".jpg")) {
            if (img.contains("http")) {
                listImg.add(img);
            } else {
                listImg.add(baseUrl + img);
            }
        }
    }


    /**
     * Open the store page of this app.
     * @param context activity
     */
    public static void openOwnStorePage(Activity context) {
        // The market scheme targets an installed store app; when no activity handles it,
        // ActivityNotFoundException switches to the https details page for the same package.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Open a store page of a package
     */
    public static void openStorePage(Activity act, String packageName) {
        // Same fallback as openOwnStorePage but for any package name; CheckUpdate2 passes
        // packageNameUpdate here.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            act.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            act.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
