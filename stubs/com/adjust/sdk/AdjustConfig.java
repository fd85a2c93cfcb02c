/*
 * Stand-in for the Adjust SDK's configuration (see Adjust in this folder). It keeps only the
 * deeplink listener: this stand-in sends nothing and logs nothing.
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    OnDeeplinkResponseListener onDeeplinkResponseListener;

    /**
     * Ignores all three arguments, which the SDK's config keeps.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    public void setOnDeeplinkResponseListener(OnDeeplinkResponseListener onDeeplinkResponseListener) {
        this.onDeeplinkResponseListener = onDeeplinkResponseListener;
    }
}
