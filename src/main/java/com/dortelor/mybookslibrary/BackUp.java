/*
 * Gates database import and export behind the storage permission on Android 6.0 and later, then
 * behind either a purchase or an earned reward. Once both gates pass, the work is delegated to
 * DatabaseImportExport. When neither a purchase nor a reward flag is set, the user is offered a
 * rewarded video. The unlocked action is recorded as 100 (import) or 200 (export) under
 * "fragmentNumber" in the "REWARD" preferences before the ad starts. The context passed in must be
 * a MainActivity for that ad call to work.
 */
package com.dortelor.mybookslibrary;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class BackUp {
    private Context context;
    /**
     * Needed for the runtime permission request, which requires an Activity rather than a plain
     * Context.
     */
    private Activity activity;


    public BackUp(Context context, Activity activity){
        this.activity = activity;
        this.context = context;
    }

    //*********** IMPORT DATA BASE DATA
    public void importDB() {
        // Below API 23 (M), storage permissions are granted at install time, so import starts at
        // once. Otherwise a missing permission triggers a request with code 11.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            importStart();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isReadWriteStorageAllowed()) {
                importStart();
            } else {
                // The request is asynchronous: import does not continue from here, and the code 11
                // tells the result handler which action to resume.
                requestStoragePermission(11);
            }
        }
    }

    public void importStart(){
        final SharedPreferences preferences = context.getSharedPreferences("PRODUCTS", Context.MODE_PRIVATE);
        boolean aBoolean = preferences.getBoolean("buy_full_product", false);
        boolean back_up = preferences.getBoolean("buy_back_up", false);

        final DatabaseImportExport dbIE = new DatabaseImportExport(context);
        // Either the full product or the back-up product allows import with no reward.
        if (aBoolean || back_up) {
            dbIE.importDB();
        } else {
            final SharedPreferences reward = context.getSharedPreferences("BACK_UP", Context.MODE_PRIVATE);
            // Without a purchase, a true "import" flag in the "BACK_UP" preferences also allows
            // import.
            if (reward.getBoolean("import", false)) {
                dbIE.importDB();
            } else {
                alertImport();
            }
        }
    }

    public void alertImport(){
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_import, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view)
                .setPositiveButton(R.string.alert_dialog_watch_ad, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The ad is shown only if MainActivity reports one already loaded.
                        // Otherwise the user gets a "not loaded" message and nothing else happens.
                        if (MainActivity.isRewardedVideoAdLoaded) {
                            // remember which action the reward unlocks
                            final SharedPreferences.Editor editor = context.getSharedPreferences("REWARD", Context.MODE_PRIVATE).edit();
                            editor.putInt("fragmentNumber",100);
                            // commit writes synchronously, so the 100 marker is stored before the
                            // ad can finish and the reward is granted.
                            editor.commit();

                            ((MainActivity)context).showRewardedVideoAd();

                        } else {
                            alert(context.getResources().getString(R.string.Rewarded_ad_not_loaded));
                        }
                    }
                })
                .setNeutralButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        builder.create().show();
    }


    //*********** EXPORT DATA BASE DATA
    public void exportDB(){
        // Same gate as importDB, but a missing permission is requested with code 22 so the result
        // handler can tell export apart from import.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            exportStart();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isReadWriteStorageAllowed()) {
                exportStart();
            } else {
                requestStoragePermission(22);
            }
        }
    }

    public void exportStart(){
        final SharedPreferences preferences = context.getSharedPreferences("PRODUCTS", Context.MODE_PRIVATE);
        boolean aBoolean = preferences.getBoolean("buy_full_product", false);
        boolean back_up = preferences.getBoolean("buy_back_up", false);

        final DatabaseImportExport dbIE = new DatabaseImportExport(context);
        // Purchase check is identical to import. Without a purchase, the separate "export" reward
        // flag in "BACK_UP" is consulted.
        if (aBoolean || back_up) {
            dbIE.exportDB();
        } else {
            final SharedPreferences reward = context.getSharedPreferences("BACK_UP", Context.MODE_PRIVATE);
            if (reward.getBoolean("export", false)) {
                dbIE.exportDB();
            } else {
                alertExport();
            }
        }
    }

    public void alertExport(){
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_export, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view)
                .setPositiveButton(R.string.alert_dialog_watch_ad, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (MainActivity.isRewardedVideoAdLoaded) {
                            // remember which action the reward unlocks
                            final SharedPreferences.Editor editor = context.getSharedPreferences("REWARD", Context.MODE_PRIVATE).edit();
                            // 200 marks export as the action this reward unlocks, as opposed to
                            // 100 for import.
                            editor.putInt("fragmentNumber",200);
                            editor.commit();

                            ((MainActivity)context).showRewardedVideoAd();

                        } else {
                            alert(context.getResources().getString(R.string.Rewarded_ad_not_loaded));
                        }
                    }
                })
                .setNeutralButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        builder.create().show();
    }



    //********** COMMON
    public boolean isReadWriteStorageAllowed() {
        //Getting the permission status
        int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both read and write must be granted for true; if either one is missing, the permission
        // is requested again.
        int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED){
            return true;
        }else{//If permission is not granted returning false
            return false;
        }
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is requested. requestCode comes back in the activity's
     * permission result callback, which uses it to resume import (11) or export (22).
     */
    public void requestStoragePermission(int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //The user has denied the permission before; no rationale is shown
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }




    // alert msg
    public void alert(String msg){
        // Plain message dialog with one OK button that just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.alert_dialog_ok, null);
        builder.create().show();
    }




}
