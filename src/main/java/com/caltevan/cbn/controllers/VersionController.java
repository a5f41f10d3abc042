package com.caltevan.cbn.controllers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * Functions:
 * <b>getCurrentVersion</b><br>Returns the current version of this app
 * <b>isNewerVersion</b><br> Is the new version passed in more recent than the current one
 */
public class VersionController {
    /**
     * Returns null when the package "com.caltevan.cbn" cannot be found; the error is only logged.
     */
    public static final String getCurrentVersion(Context context)
    {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo("com.caltevan.cbn", 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Version Controller", e.getMessage());
        }
        return versionName;
    }


    /**
     * Always false for a null context.
     */
    public static final boolean isNewerVersion(Context context, String latestVersion)
    {
        if(context == null){
            return false;
        }else{
            String currentVersion = getCurrentVersion(context);
            return compareVersions(latestVersion, currentVersion);
        }
    }

    /**
     * True only when latestVersion is strictly newer. An empty latest is never newer; an empty
     * current counts as older than any non-empty latest.
     */
    public static final boolean compareVersions(String latestVersion, String currentVersion) {
        if(TextUtils.isEmpty(latestVersion)){
            return false;
        }else if(TextUtils.isEmpty(currentVersion)){
            return true;
        }else{

            String[] currentVersionArray = currentVersion.split("\\.");
            String[] latestVersionArray = latestVersion.split("\\.");
            for(int i = 0; i < currentVersionArray.length; i++){
                // latest has fewer parts with an equal prefix, so it is not newer: "1.2" against
                // "1.2.0" gives false.
                if(latestVersionArray.length <= i){
                    return false;
                }
                int result;
                // Numeric parts are compared as numbers so that e.g. 10 is newer than 9
                try {
                    // Parts that are not numbers, or exceed int range, throw NumberFormatException
                    // and fall back to string order, where "1b" is newer than "1a".
                    result = Integer.valueOf(currentVersionArray[i]).compareTo(Integer.valueOf(latestVersionArray[i]));
                } catch (NumberFormatException e) {
                    result = currentVersionArray[i].compareTo(latestVersionArray[i]);
                }
                if(result < 0) {
                    return true;
                } else if(result > 0){
                    return false;
                }
            }
            // All shared parts equal: newer only if latest has extra parts, e.g. "1.2.1" against
            // "1.2" is true, while "1.2" against "1.2" is false.
            return !(latestVersionArray.length <= currentVersionArray.length);
        }
    }
}
