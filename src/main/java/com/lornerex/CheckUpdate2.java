/*
 * Runs an update check for the current app. doInBackground fetches the app list through
 * CommonStore.getApps, which is either cached or downloaded. onPostExecute then looks up this
 * app's entry and may show a dialog whose button opens the store page of packageNameUpdate. A
 * prompt appears in two cases: the entry names a different package to move to, or it names this
 * package with a vcode greater than the installed versionCode. The task is queued with medium
 * queue and thread priority and the supplied cancel timer.
 */
package com.lornerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.atc.libapp.R;

import net.sjava.advancedasynctask.AdvancedAsyncTask;
import net.sjava.advancedasynctask.AdvancedAsyncTaskCancelTimer;
import net.sjava.advancedasynctask.QueuePriority;
import net.sjava.advancedasynctask.ThreadPriority;

public class CheckUpdate2 extends AdvancedAsyncTask<String, Void, ObjAppMain> {


    Activity activity;
    public CheckUpdate2(Activity activity, AdvancedAsyncTaskCancelTimer cancelTimer ) {
        super(QueuePriority.MEDIUM, ThreadPriority.MEDIUM, cancelTimer);
        this.activity = activity;
    }

    @Override
    protected final ObjAppMain doInBackground(String... params) {
        // May read the cached file and download the list; returns null when neither source yields
        // data.
        return new CommonStore().getApps(activity);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected final void onPostExecute(ObjAppMain appMain) {
        try {
            if (appMain != null) {

                final Object_MenuApp menuApp = appMain.getCurrentApp(activity);
                if (menuApp != null) {

                    // Installed versionCode, compared below with the server's vcode string.
                    int code = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;

                    String vCode = menuApp.getVCode();
                    String updatePackage = menuApp.getPackageNameUpdate();

                    // A null packageNameUpdate or the value "no" means no update is offered.
                    if (updatePackage != null && !updatePackage.equals("no") ) {
                        // A different package name means the dialog is shown regardless of version
                        // codes.
                        if (!updatePackage.equals(activity.getPackageName())) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                            alertDialog.setTitle(R.string.Update);
                            alertDialog.setMessage(R.string.updatemes);
                            alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                            alertDialog.setPositiveButton(
                                    R.string.updategp, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                    CommonStore.openStorePage(activity, menuApp.getPackageNameUpdate());
                                }

                            });
                            alertDialog.show();
                        } else {
                            // The same-package case compares numbers. With installed 12, a vcode
                            // of "13" shows the dialog, while "12" or "11" does not. A non-numeric
                            // vcode throws NumberFormatException, which is caught below, and
                            // nothing is shown.
                            if (vCode != null && !vCode.equals("")) {
                                if (code < Integer.valueOf(vCode)) {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                                    alertDialog.setTitle(R.string.Update);
                                    alertDialog.setMessage(R.string.updatemes);
                                    alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                                    alertDialog.setPositiveButton(
                                            R.string.updategp, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {

                                            CommonStore.openStorePage(activity, menuApp.getPackageNameUpdate());
                                        }

                                    });
                                    alertDialog.show();
                                }
                            }

                        }
                    }

                }
            }
        } catch (NullPointerException e) {

            // Each failure is only printed, so a failed check never interrupts the activity.
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        } catch (NumberFormatException e) {

            e.printStackTrace();
        }
    }
}
