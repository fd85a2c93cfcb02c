/*
 * Holds one installed app's name, package, icon, profile id, database id and lock flags, and
 * builds such records from the platform package manager. getApplicationsList first calls
 * DatabaseFunctions.removeAllApp, then walks the installed packages, keeps those with a launch
 * intent other than this app itself, returns them and passes each to DatabaseFunctions.saveApps.
 * getAppInfoByPackageName looks up a single package by name. Both static methods catch their own
 * exceptions and log or ignore them, so callers get a partial list or null rather than a thrown
 * error.
 */
package com.quanonex.pglocker.app_objects;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.quanonex.pglocker.app_utilities.Logcat;
import com.quanonex.pglocker.databases.DatabaseFunctions;

import java.util.ArrayList;
import java.util.List;

public class ApplicationInformation {
    private static final String tag = "ApplicationInformation";
    String packageName;
    String appName;
    Drawable icon;
    int profileId;
    int id;
    /**
     * Holds SHOWED_LOCK (0) or DID_NOT_SHOW_LOCK (1) when set; a new object starts at 0, which
     * already reads as SHOWED_LOCK.
     */
    int showedLock;

    /**
     * String labels for the id, package name, app name, profile id and showedLock fields; nothing
     * in this class reads them.
     */
    public static String _id = "Id";
    public static String _packageName = "PackageName";
    public static String _appName = "ApplicationName";
    public static String _profileId = "ProfileId";
    public static final int SHOWED_LOCK = 0;
    public static final int DID_NOT_SHOW_LOCK = 1;
    public static String _showedLock = "showedLock";
    /**
     * Defaults to false until setSecure is called; no constructor sets it.
     */
    private boolean isSecure;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * The only constructor that sets id; every other one leaves it at 0.
     */
    public ApplicationInformation(int id, String appName, String packageName,int profileId) {
        this.id = id;
        this.appName = appName;
        this.packageName = packageName;
        this.profileId = profileId;
    }

    public String getAppName() {
        return this.appName;
    }

    public int getProfileId() {
        return this.profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSecure() {
        return this.isSecure;
    }

    public void setSecure(boolean isSecure) {
        this.isSecure = isSecure;
    }

    /**
     * Returns the raw int flag, not a boolean, so callers compare it with SHOWED_LOCK or
     * DID_NOT_SHOW_LOCK.
     */
    public int isShowedLock() {
        return this.showedLock;
    }

    public void setShowedLock(int showedLock) {
        this.showedLock = showedLock;
    }

    /**
     * Leaves id and profileId at 0 and icon null.
     */
    public ApplicationInformation(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public ApplicationInformation(String appName, String packageName, Drawable icon,int profileId) {
        this.appName = appName;
        this.packageName = packageName;
        this.icon = icon;
        this.profileId = profileId;
    }

    public ApplicationInformation(String appName, String packageName,int profileId) {
        this.appName = appName;
        this.packageName = packageName;
        this.profileId = profileId;
    }


    /**
     * Builds the launchable-app list for the given profile id, which is copied into every returned
     * record.
     */
    public static ArrayList<ApplicationInformation> getApplicationsList(Context context, int profileId) {

        try {
             // A failure here is ignored and listing continues.
             DatabaseFunctions.removeAllApp();
        } catch (Exception ex) {
        }
        // Flags 0 requests basic package info only, which is enough for the label and icon reads
        // below.
        List<PackageInfo> appList = context.getPackageManager().getInstalledPackages(0);
        ArrayList<ApplicationInformation> appInformation = new ArrayList<>();
        try {
            for (PackageInfo pi : appList) {
                try {
                    // If a package is gone by now this throws, and the inner catch logs it and
                    // moves on to the next package.
                    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(pi.packageName, 0);
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(ai.packageName);
                    // Packages without a launch intent, such as most background services, are
                    // skipped entirely and never saved.
                    if (launchIntent != null) {

                        String appName = pi.applicationInfo.loadLabel(
                                context.getPackageManager()).toString();
                        String packageName = pi.applicationInfo.packageName;

                        // this app itself is never listed
                        if(Globals.MY_APP_PACKAGE_NAME.equals(packageName)) {
                            continue;
                        }
                        Drawable icon = null;

                        try {
                            icon = pi.applicationInfo
                                    .loadIcon(context.getPackageManager());
                            // The record is added only after the icon loads, so an app whose icon
                            // throws is missing from the returned list.
                            appInformation.add(new ApplicationInformation(appName, packageName, icon,profileId));
                        } catch(Exception ex){

                        }
                        // the app is saved even when its icon could not be loaded
                        try {
                            DatabaseFunctions.saveApps(appName, packageName, icon);
                        } catch(Exception ex){

                        }
                    }
                } catch (Exception ex) {
                    Logcat.e(tag, "getApplicationList For Error : " + ex.toString());
                }
            }
        } catch (Exception ex) {
            Logcat.e(tag, "getApplicationList Error : " + ex.toString());

        }
        return appInformation;
    }

    public static ApplicationInformation getAppInfoByPackageName(Context context, String mPackage) {
        ApplicationInformation appInformation = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(mPackage, 0);
            } catch (Exception e) {
            }
            if (packageInfo == null) {
                return null;
            }
            String packageName = packageInfo.packageName;
            String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
            // The result carries no icon, and its id and profileId stay 0.
            appInformation = new ApplicationInformation(appName, packageName);
        } catch (Exception e) {
            Logcat.e("ApplicationInformation", "getSystemApp Error" + e.toString());
        }
        return appInformation;
    }
}
