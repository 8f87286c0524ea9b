/*
 * Opens store or web pages for a package and checks whether packages are installed, stripping
 * every "-focus" from names first. installOrOpen uses the Activity given to the constructor.
 * isPackageInstalled performs the same check as isInstalled but takes the Activity as a parameter.
 */
package com.lornerex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class InstallFuns {

    private Activity activity;

    public InstallFuns(Activity activity) {

        this.activity = activity;
    }

    public final void installOrOpen(String packageName, String updatePackage) {

        activity.getPackageManager();

        // Removes every "-focus" occurrence, not only a trailing one; null arguments throw
        // NullPointerException here, before the try.
        packageName = packageName.replace("-focus", "");
        updatePackage = updatePackage.replace("-focus", "");

        try {

            Intent intent;

            // Chooses the target. An empty updatePackage opens the market page for packageName,
            // and any other non-URL value opens the market page for updatePackage, e.g. "com.x.y"
            // gives details?id=com.x.y. A value containing http is replaced below by a direct view
            // of that URL.
            if (updatePackage.equals("") || updatePackage.contains("http")) {

                intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id="
                        + packageName));

            } else {

                intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id="
                        + updatePackage));

            }

            if (!updatePackage.equals("") && updatePackage.contains("http")) {

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updatePackage));

            }

            // If no activity can handle the intent, the exception is swallowed and the call does
            // nothing.
            activity.startActivity(intent);

        } catch (ActivityNotFoundException e) {
        }

    }

    public static boolean isPackageInstalled(Activity activity, String packagename) {

        packagename = packagename.replace("-focus", "");
        boolean b = true;

        PackageManager packageManager = activity.getPackageManager();

        try {
            // Presence depends only on whether getPackageInfo finds the package; the returned info
            // is discarded.
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            b = false;
        }

        return b;

    }

    public final boolean isInstalled(String packageName) {

        packageName = packageName.replace("-focus", "");
        boolean b = true;

        PackageManager packageManager = activity.getPackageManager();

        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            b = false;
        }

        return b;

    }

}
