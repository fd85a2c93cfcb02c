/*
 * Drives the fingerprint setup screen through Robolectric's fingerprint manager shadow. setUp
 * registers the AndroidKeyStore provider and gives the sensor hardware and one enrolled
 * fingerprint; each test then opens the screen, fakes scans and clicks, and checks texts, toasts,
 * results, preferences and the locked-apps table. A good scan starts an animation on the main
 * looper, so scanAndAnimate advances that looper's clock. The shadow only accepts a scan while the
 * screen is resumed and listening.
 */
package com.quanonex.pglocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonex.pglocker.app_objects.PreferenceData;
import com.quanonex.pglocker.app_utilities.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyStore;
import java.security.Security;
import java.time.Duration;

import keystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class FingerprintSetupActivityTest {
    private Application app;
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() {
        // Security providers are global to the JVM and outlive a single test, so the provider is
        // added only when none of that name is installed.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
        app = RuntimeEnvironment.getApplication();
        // Scans, enrolment and hardware presence are all driven through this shadow of the
        // application's fingerprint manager.
        sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // One enrolled fingerprint; continueShowsWhyTheScreenStays later drops this to 0 to reach
        // the enroll-from-settings toast.
        sensor.setDefaultFingerprints(1);
    }

    private FingerprintSetupActivity open(Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the screen is already
        // listening when open returns.
        return Robolectric.buildActivity(FingerprintSetupActivity.class, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * After a scan, 500 ms of looper time catches the progress text mid-animation as digits, a
     * space and a percent sign, such as "40 %". The further 1000 ms, 1500 ms in all, is expected
     * to end the animation so that the added title and image are in place.
     */
    private void scanAndAnimate(FingerprintSetupActivity screen) {
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(text(screen, R.id.text_percentage).matches("\\d+ %"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /**
     * Reads ShadowToast's latest text after the click; that is null if no toast has been shown in
     * this test.
     */
    private String continueToast(FingerprintSetupActivity screen) {
        screen.findViewById(R.id.button_continue).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void scanFromTheMainScreenSavesTheFingerprintLockAndOpensTheMainScreen() throws Exception {
        Device.signApp(app);
        Utility.setSecondTime(app, true);
        // a change-lock screen opened before, in the same process
        open(new Intent(app, FingerprintSetupActivity.class).putExtra("ChangeLock", true));
        // On a second run with a signed app, the launch screen starts the main screen from its own
        // work. nextStartedActivity waits up to 5 s for that intent, and the main screen is built
        // from it.
        Robolectric.buildActivity(LaunchScreenActivity.class).setup();
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class, Device.nextStartedActivity(app, 5000)).setup().get();
        main.findViewById(R.id.button_fingerprint).performClick();
        // Built from the intent that the main screen's button started, so any extras the main
        // screen adds reach the setup screen.
        FingerprintSetupActivity screen = open(shadowOf(main).getNextStartedActivity());
        assertEquals(app.getString(R.string.fingerprint), screen.getSupportActionBar().getTitle().toString());
        assertEquals(app.getString(R.string.fingerprint_title), text(screen, R.id.text_title));
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // A KeyStore must be loaded before keys can be read; the screen is expected to have
        // created example_key by the time it is shown.
        keyStore.load(null);
        assertNotNull(keyStore.getKey("example_key", null));
        // Kept to check by identity that the scan swaps the image's drawable.
        Drawable before = ((ImageView) screen.findViewById(R.id.image_fingerprint)).getDrawable();

        scanAndAnimate(screen);
        assertEquals(app.getString(R.string.fingerprint_added), text(screen, R.id.text_title));
        assertNotSame(before, ((ImageView) screen.findViewById(R.id.image_fingerprint)).getDrawable());
        screen.findViewById(R.id.button_continue).performClick();

        // The getString defaults are "", so a missing preference fails its equality check rather
        // than throwing. Attempts is stored as the string "3", not as an int.
        SharedPreferences prefs = app.getSharedPreferences("pglocker_prefs", 0);
        assertEquals("FingerprintPassword", prefs.getString("locker", ""));
        assertEquals("com.quanonex.pglocker", prefs.getString("LastPackage", ""));
        assertEquals(2, prefs.getInt("Type", 0));
        assertEquals("3", prefs.getString("Attempts", ""));
        assertEquals(0L, prefs.getLong("LastTime", -1));
        // Flag 0 is OPEN_READWRITE. The app itself is expected to be the first row of LockedApps,
        // with profile 1.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("pglocker.db").getPath(), null, 0);
             Cursor lock = db.rawQuery("SELECT ApplicationName, PackageName, ProfileId FROM LockedApps", null)) {
            assertTrue(lock.moveToFirst());
            assertEquals("AppLocker", lock.getString(0));
            assertEquals("com.quanonex.pglocker", lock.getString(1));
            assertEquals(1, lock.getInt(2));
        }
        // Continue both starts the main screen and finishes this one.
        assertEquals(AppMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changeLockReturnsOkAndStoresNothing() {
        // With ChangeLock, the screen answers its caller with RESULT_OK. No locker preference is
        // written, which reads back as the "" default.
        FingerprintSetupActivity screen = open(new Intent(app, FingerprintSetupActivity.class).putExtra("ChangeLock", true));
        scanAndAnimate(screen);
        screen.findViewById(R.id.button_continue).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("", PreferenceData.getStringPrefs("locker", app));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void continueShowsWhyTheScreenStays() {
        // Opened with no extras, before any scan, so continue can only explain why it stays.
        FingerprintSetupActivity screen = open(new Intent(app, FingerprintSetupActivity.class));
        assertEquals(app.getString(R.string.fingerprint_setup_msg), continueToast(screen));
        // A failed scan changes only the title; continue still shows the same setup message.
        sensor.authenticationFails();
        assertEquals(app.getString(R.string.fingerprint_not_recognized), text(screen, R.id.text_title));
        assertEquals(app.getString(R.string.fingerprint_setup_msg), continueToast(screen));

        scanAndAnimate(screen);
        // After a good scan, removing enrolments and then the hardware makes continue toast each
        // reason in turn. At 203 both fail, and the not-supported message wins.
        sensor.setDefaultFingerprints(0);
        assertEquals(app.getString(R.string.fingerprint_enroll_from_settings), continueToast(screen));
        sensor.setIsHardwareDetected(false);
        assertEquals(app.getString(R.string.fingerprint_not_support), continueToast(screen));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void leavingTheScreenStopsListeningUntilItComesBack() {
        ActivityController<FingerprintSetupActivity> screen =
                Robolectric.buildActivity(FingerprintSetupActivity.class, new Intent(app, FingerprintSetupActivity.class)).setup();
        // Pausing must end the pending authentication: with no request pending, the shadow throws
        // IllegalStateException instead of delivering a success.
        screen.pause();
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
        // Resuming listens again, so the later scan reaches the screen.
        screen.resume();
        scanAndAnimate(screen.get());
        assertEquals(app.getString(R.string.fingerprint_added), text(screen.get(), R.id.text_title));
    }

    @Test
    public void anotherProtectedPackageClosesTheMainAndLaunchScreens() {
        Device.signApp(app);
        Utility.setSecondTime(app, true);
        Utility.savePremiumSDK(app, true);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LaunchScreenActivity splash = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        // protectedpackagename names a package other than the app's own. Opening the setup screen
        // for it is expected to finish the main and launch screens that are already running.
        open(new Intent(app, FingerprintSetupActivity.class).putExtra("protectedpackagename", "com.example.mail"));
        assertTrue(main.isFinishing());
        assertTrue(splash.isFinishing());
    }
}
