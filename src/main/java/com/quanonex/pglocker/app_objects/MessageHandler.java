/*
 * Switches device controls on demand: Bluetooth, Wi-Fi, ringer mode and mobile data, each through
 * its own system service. The methods are static and share no state, so any of them can be called
 * alone and in any order.
 */
package com.quanonex.pglocker.app_objects;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Switches the device controls that a lock profile sets.
 */
public class MessageHandler {

    public static void bluetoothEnable(boolean enable) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter gives null on a device without Bluetooth, and then the call does
        // nothing.
        if (adapter != null) {
            if (enable) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        }
    }

    public static void setWifi(Context context, boolean enable) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(enable);
    }

    public static void phoneMode(Context context, String mode) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Any mode other than SILENT or VIBRATE, null included, sets the normal ringer, because
        // the constant is the receiver of equals.
        if (Globals.SILENT.equals(mode)) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else if (Globals.VIBRATE.equals(mode)) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
    }

    public static void mobileDataEnable(Context context, boolean enable) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.setDataEnabled(enable);
    }
}
