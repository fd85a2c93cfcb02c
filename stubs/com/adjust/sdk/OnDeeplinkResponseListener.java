/*
 * Stand-in for the Adjust SDK's deferred-deeplink listener (see Adjust in this folder).
 */
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
