/*
 * Checks DeviceInfo and Globals against Robolectric's system-service shadows. getPhoneMode maps
 * each ringer mode to a Globals constant. setControls applies a ProfileInformation's bluetooth,
 * ringer, mobile data and wifi settings, but only once the subscribed flag is set.
 * Globals.alertDialog shows a one-button message dialog over a given activity.
 */
package com.quanonex.pglocker.app_objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.quanonex.pglocker.UpgradeToPremiumActivity;
import com.quanonex.pglocker.app_utilities.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    /**
     * JUnit makes a new instance for each test, so each test reads the audio service of its own
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = app.getSystemService(AudioManager.class);

    @Test
    public void phoneModeReadsTheRingerMode() {
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertEquals(Globals.SILENT, DeviceInfo.getPhoneMode(app));
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertEquals(Globals.VIBRATE, DeviceInfo.getPhoneMode(app));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertEquals(Globals.NORMAL, DeviceInfo.getPhoneMode(app));
    }

    @Test
    public void setControlsAppliesTheProfileForPremiumUsersOnly() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        boolean wifiBefore = wifi.isWifiEnabled();
        ProfileInformation profile = new ProfileInformation(1, wifiBefore ? 0 : 1, Globals.VIBRATE, 1);

        // Before the subscribed flag is set, nothing is applied: bluetooth and data stay off and
        // the ringer stays normal.
        DeviceInfo.setControls(app, profile);
        assertFalse(bluetooth.isEnabled());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertFalse(telephony.isDataEnabled());

        // The setGoogleWalletSubscibe flag is what lets setControls apply the profile.
        Utility.setGoogleWalletSubscibe(app, true);
        DeviceInfo.setControls(app, profile);
        assertTrue(bluetooth.isEnabled());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertTrue(telephony.isDataEnabled());
        assertEquals(wifiBefore, wifi.isWifiEnabled());

        // An all-zero SILENT profile turns each control back off.
        DeviceInfo.setControls(app, new ProfileInformation(0, 0, Globals.SILENT, 0));
        assertFalse(bluetooth.isEnabled());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertFalse(telephony.isDataEnabled());
    }

    @Test
    public void alertDialogShowsTheMessageWithAnOkButtonThatDismissesIt() {
        // Any activity that is set up serves as the dialog's owner.
        Globals.alertDialog(Robolectric.buildActivity(UpgradeToPremiumActivity.class).setup().get(), "Saved");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Saved", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals("OK", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK click dismisses through the main looper's handler, so the looper is idled before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
    }
}
