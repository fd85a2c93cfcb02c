/*
 * Sets up the app process: it installs multidex, keeps static references to the application, and
 * starts Adjust attribution in production mode with verbose logging. Deeplinks that Adjust
 * receives are marked and passed to Utility instead of being opened. One lifecycle callback
 * forwards every activity's resume and pause to Adjust.
 */
package com.quanonex.pglocker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.quanonex.pglocker.app_utilities.Utility;

public class GlobalApplication extends MultiDexApplication{

    private static GlobalApplication mInstance;
    /**
     * Set in onCreate and used by the deeplink listener, which has no context of its own.
     */
    private static Context mContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here so that secondary dex files are available before onCreate runs any code
        // that may live in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        mInstance = this;
        mContext = this;
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        config.setLogLevel(LogLevel.VERBOSE);
        config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri deeplink) {
                Log.e("GlobalApplication", "deeplink: "+deeplink.toString());
                Utility.setSecondTime(mContext,true);
                Utility.processAdjustParams(mContext, deeplink);
                return false;
            }
        } );
        Adjust.onCreate(config);
        Log.e("GlobalApplication", "after onCreate");
        // Adjust needs onResume and onPause for session tracking, and registering once here covers
        // every activity.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    private static final class AdjustLifecycleCallbacks implements
            Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(final Activity activity, final Bundle savedBundle) {
            Log.e("GlobalApplication", "onActivityCreated");
        }

        @Override
        public void onActivityStarted(final Activity activity) {
            Log.e("GlobalApplication", "onActivityStarted");
        }

        @Override
        public void onActivityResumed(final Activity activity) {
            Adjust.onResume();
            Log.e("GlobalApplication", "onActivityResumed");
        }

        @Override
        public void onActivityPaused(final Activity activity) {
            Log.e("GlobalApplication", "onActivityPaused");
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(final Activity activity) {
            Log.e("GlobalApplication", "onActivityStopped");
        }

        @Override public void onActivitySaveInstanceState(final Activity activity,
                                                          final Bundle bundle) {
            Log.e("GlobalApplication", "onActivitySaveInstanceState");
        }

        @Override public void onActivityDestroyed(final Activity activity) {
            Log.e("GlobalApplication", "onActivityDestroyed");
        }
    }
}
