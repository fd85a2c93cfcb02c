/*
 * Reads the ringer mode as one of the Globals mode strings and applies a lock profile's device
 * settings through MessageHandler. setControls acts only for a non-null profile when
 * Utility.isUserPremium is true, then sets Bluetooth, Wi-Fi, ringer mode and mobile data in that
 * order. Any exception ends the sequence, leaving earlier settings applied and later ones
 * unchanged.
 */
package com.quanonex.pglocker.app_objects;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.quanonex.pglocker.app_utilities.Utility;

public class DeviceInfo {
    private static final String tag = "DeviceInfo";

    /**
     * Maps the three AudioManager ringer modes to SILENT, VIBRATE or NORMAL; any other value keeps
     * the NORMAL default.
     */
    public static String getPhoneMode(Context context) {
        String phnMode = Globals.NORMAL;
        AudioManager am;
        try {
            am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int ringermode = am.getRingerMode();
            switch (ringermode) {
                case AudioManager.RINGER_MODE_SILENT:
                    phnMode = Globals.SILENT;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    phnMode = Globals.VIBRATE;
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    phnMode = Globals.NORMAL;
                    break;
            }
        } catch (Exception ex) {
            // Returns null, not NORMAL, when the audio service cannot be read, so callers must
            // handle null.
            return null;
        }
        return phnMode;
    }

    /**
     * Phone mode is compared with equals, so a profile holding "silent" in lower case matches
     * neither SILENT nor VIBRATE and is set to Normal.
     */
    public static void setControls(Context context, ProfileInformation selectedLockInfo){
        try {
            if (selectedLockInfo != null) {
                if (Utility.isUserPremium(context)) {
                    // Only the value 1 turns a setting on; any other value, including 0, turns it
                    // off.
                    if (selectedLockInfo.getIsBluetoothEnable() == 1) {
                        MessageHandler.bluetoothEnable(true);
                    } else {
                        MessageHandler.bluetoothEnable(false);
                    }
                    // The Wi-Fi step is skipped on Android 9 (API 28) and later.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        if (selectedLockInfo.getIsWifiEnable() == 1) {
                            MessageHandler.setWifi(context, true);
                        } else {
                            MessageHandler.setWifi(context, false);
                        }
                    }
                    // Any other value falls back to Normal, and a null mode throws and skips
                    // mobile data.
                    if (selectedLockInfo.getPhoneMode().equals(Globals.SILENT)) {
                        MessageHandler.phoneMode(context, Globals.SILENT);
                    } else if (selectedLockInfo.getPhoneMode().equals(Globals.VIBRATE)) {
                        MessageHandler.phoneMode(context, Globals.VIBRATE);
                    } else {
                        MessageHandler.phoneMode(context, Globals.NORMAL);
                    }
                    if (selectedLockInfo.getIsMobileDataEnable() == 1) {
                        MessageHandler.mobileDataEnable(context, true);
                    } else {
                        MessageHandler.mobileDataEnable(context, false);
                    }
                }
            }
        } catch (Exception ex){

        }
    }
}
