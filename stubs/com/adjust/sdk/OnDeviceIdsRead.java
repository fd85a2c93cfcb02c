/*
 * Stand-in for the Adjust SDK's advertising-id listener (see Adjust in this folder).
 */
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
