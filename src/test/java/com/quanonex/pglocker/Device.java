/*
 * Supplies Robolectric's application with what the app's start code expects from a real phone: a
 * signature on its own package info, extra installed packages that have launcher activities, and a
 * real-time wait that pumps the main looper. Tests call signApp and addLaunchableApp during setup,
 * before building any screen. They then call nextStartedActivity to let the work that the app's
 * background threads post to the main thread run until a result shows.
 */
package com.quanonex.pglocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;

/**
 * The device's part for the start class and the tests: what an installed app has on a phone and
 * Robolectric leaves out, a few other launchable apps, and letting the app's threads run.
 */
public class Device {

    /**
     * An installed app is signed; Robolectric's package info of the app has no signatures.
     */
    public static void signApp(Application app) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102030405")};
    }

    /**
     * Installs a package under the given label and registers one launcher activity named after it,
     * so "com.example.mail" gets "com.example.mail.Main". The resolve entry is tied to a MAIN
     * intent with the LAUNCHER category and that package set, so a lookup must build its intent
     * the same way to find it.
     */
    public static void addLaunchableApp(Application app, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), resolve);
    }

    /**
     * Runs the main looper, in real time, until an activity is started, an alert shows or the time
     * is up; null unless an activity was started.
     */
    public static Intent nextStartedActivity(Application app, long millis) throws InterruptedException {
        Intent next = null;
        // The conditions are checked before each pass. The loop stops once an intent was taken,
        // when wall-clock time runs out, or when the latest dialog is a showing AlertDialog, so an
        // alert already on screen returns null at once. With millis 5000 there are at most about
        // 100 passes of 50 ms.
        for (long end = System.currentTimeMillis() + millis; next == null && System.currentTimeMillis() < end
                && !(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()); ) {
            // Sleeping first gives the app's other threads time to post work before idle runs
            // everything queued so far.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so the next call sees only
            // later starts.
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }
}
