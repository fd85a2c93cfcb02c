/*
 * Holds one lock profile's four device settings, set once in the constructor and read through
 * getters. The fields have package access, so other classes in app_objects can still change them.
 */
package com.quanonex.pglocker.app_objects;

/**
 * A lock profile's device controls: 1 switches Bluetooth, Wi-Fi or mobile data on, 0 off; the
 * phone mode is one of Globals.NORMAL, VIBRATE and SILENT.
 */
public class ProfileInformation {
    int isBluetoothEnable;
    int isWifiEnable;
    String phoneMode;
    int isMobileDataEnable;

    /**
     * The phone mode comes third, between Wi-Fi and mobile data, so swapping the int arguments
     * still compiles.
     */
    public ProfileInformation(int isBluetoothEnable, int isWifiEnable, String phoneMode, int isMobileDataEnable) {
        this.isBluetoothEnable = isBluetoothEnable;
        this.isWifiEnable = isWifiEnable;
        this.phoneMode = phoneMode;
        this.isMobileDataEnable = isMobileDataEnable;
    }

    public int getIsBluetoothEnable() {
        return this.isBluetoothEnable;
    }

    public int getIsWifiEnable() {
        return this.isWifiEnable;
    }

    public String getPhoneMode() {
        return this.phoneMode;
    }

    public int getIsMobileDataEnable() {
        return this.isMobileDataEnable;
    }
}
