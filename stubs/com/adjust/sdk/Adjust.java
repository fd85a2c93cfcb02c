/*
 * Stand-in for the Adjust attribution SDK, which the registries here don't serve. It keeps the
 * config, tracks whether an activity is in the foreground, reads no advertising id, and hands a
 * deferred deeplink to the kept listener the way the attribution server's answer would.
 */
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;

public class Adjust {
    private static AdjustConfig config;

    /**
     * True between an activity's onResume and its onPause, as the SDK's session tracking sees it.
     */
    public static boolean sessionActive;

    /**
     * Only keeps the config; the SDK's onCreate also starts session tracking.
     */
    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        sessionActive = true;
    }

    public static void onPause() {
        sessionActive = false;
    }

    /**
     * No advertising id can be read on this host: the listener hears null.
     */
    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdsRead) {
        onDeviceIdsRead.onGoogleAdIdRead(null);
    }

    /**
     * What the attribution server's deferred deeplink does: the listener of the config given to
     * onCreate gets the link. Returns the listener's answer: true would ask the SDK to open it.
     */
    public static boolean deliverDeferredDeeplink(Uri deeplink) {
        return config.onDeeplinkResponseListener.launchReceivedDeeplink(deeplink);
    }
}
