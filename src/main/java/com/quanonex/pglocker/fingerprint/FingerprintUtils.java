/*
 * Tells whether the device has fingerprint hardware and whether any fingerprint is enrolled,
 * fetching FingerprintManager from the context on each call. A null service makes both answer
 * false rather than throw.
 */
package com.quanonex.pglocker.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintUtils {

    private static FingerprintManager manager(Context context) {
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public static boolean isFingerPrintAvailable(Context context) {
        return manager(context) != null && manager(context).isHardwareDetected();
    }

    public static boolean hasFingerprintEnrolled(Context context) {
        return manager(context) != null && manager(context).hasEnrolledFingerprints();
    }
}
