/*
 * Drives a full launch: registers a key store provider, signs the app, adds two launchable apps
 * through Device, resolves the app's launcher activity and starts it, with a deeplink as data when
 * the deeplink property is set. It then waits for the next started activity and prints a showing
 * alert, a note that nothing started, an implicit intent's action and data, or the next screen's
 * text. print walks the view tree depth first.
 */
package com.quanonex.pglocker;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Security;

import keystore.AndroidKeyStoreProvider;

/**
 * Starts the app under Robolectric as a user would and prints what its screens show. Not part of
 * the default test run: `mvn -q test -Dtest=AppStart [-Ddeeplink=URI]` (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Registered before any activity is built, so the app's key store calls during start-up
        // find a provider.
        Security.addProvider(new AndroidKeyStoreProvider());
        Application app = RuntimeEnvironment.getApplication();
        Device.signApp(app);
        // The device's part: a few launchable apps besides this one.
        Device.addLaunchableApp(app, "com.example.mail", "Mail");
        Device.addLaunchableApp(app, "com.example.gallery", "Gallery");

        // Asks the package manager for this package's launcher activity instead of naming a class,
        // so the run follows whatever the manifest marks as launcher.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        // setClassName makes the intent explicit for the resolved activity.
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        String deeplink = System.getProperty("deeplink", "");
        // An empty property means a plain launch with no data.
        if (!deeplink.isEmpty()) {
            launch.setData(Uri.parse(deeplink));
        }
        // asSubclass checks that the resolved class is an Activity before it is built.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        System.out.println("== " + launcher.activityInfo.name + " shows:");
        print(splash.getWindow().getDecorView());

        // Lets the app run until the launch screen goes on: the first run waits up to 10 s.
        Intent next = Device.nextStartedActivity(app, 15000);
        // The alert is checked before the next activity: a showing support AlertDialog, such as
        // the no-connection alert, ends the run once printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing()) {
            System.out.println("== alert shows:");
            print(dialog.getWindow().getDecorView());
            return;
        }
        if (next == null) {
            System.out.println("== the launch screen did not go on");
        } else if (next.getComponent() == null) {
            System.out.println("== " + next.getAction() + " opens " + next.getData());
        } else {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("== " + next.getComponent().getClassName() + " shows:");
            print(screen.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Adapter views print their items through the adapter rather than their child views, so
        // rows that are not laid out still appear.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println("  - " + list.getAdapter().getItem(i));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
