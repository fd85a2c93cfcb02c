/*
 * Keeps the launch flow's state and helpers: deeplink parameters, premium and subscription flags,
 * ids, device facts and a few UI actions. Nearly every getter and setter maps to a fixed key in
 * PreferenceData, so values survive restarts and an unset flag reads false. processAdjustParams
 * fills most of those keys from one deeplink, and the getters read them back later. isActiveUser
 * is the only value held just in memory.
 */
package com.quanonex.pglocker.app_utilities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.quanonex.pglocker.BuildConfig;
import com.quanonex.pglocker.R;
import com.quanonex.pglocker.app_objects.PreferenceData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.UUID;

/**
 * The launch flow's stored values and helpers. Values are kept through PreferenceData.
 */
public class Utility {
    private static final String tag = "Utility";

    /**
     * Set by the lookup's answer and the subscription check; the process forgets it on restart.
     */
    public static boolean isActiveUser = false;

    /**
     * Deeplink query parameters, each kept under its own name.
     */
    private static final String[] DEEPLINK_VALUES = {"endp", "sdkEndp", "flowName", "unlockedReferringLink",
            "bChannelId", "MSISDN", "OTPParams", "VCODEParams", "utm_medium"};
    /**
     * Flags are stored as booleans rather than strings.
     */
    private static final String[] DEEPLINK_FLAGS = {"premiumSDK", "openPageFlow", "inAppPurchase"};

    /**
     * Keeps the deeplink and its parameters for the launch flow and marks the user as a deeplink
     * user. Throws for a link without a query part of the hierarchical form.
     */
    public static void processAdjustParams(Context context, Uri deeplink) {
        // Only parameters present in the link are written, and absent ones keep what an earlier
        // deeplink stored: a link with only endp leaves a stored flowName in place.
        for (String name : DEEPLINK_VALUES) {
            String value = deeplink.getQueryParameter(name);
            if (value != null) {
                PreferenceData.setStringPrefs(name, context, value);
            }
        }
        for (String name : DEEPLINK_FLAGS) {
            String value = deeplink.getQueryParameter(name);
            if (value != null) {
                // parseBoolean ignores case, so "1", "true" and "TRUE" give true, while "yes" or
                // "0" give false.
                PreferenceData.setBooleanPrefs(name, context, value.equals("1") || Boolean.parseBoolean(value));
            }
        }
        // The whole link is kept as well as its split parameters, so getReferringLink returns it
        // as the Uri prints it.
        PreferenceData.setStringPrefs("referringLink", context, deeplink.toString());
        // Nothing in this class sets deeplinkUser back to false, so after one link isDeeplinkUser
        // stays true.
        PreferenceData.setBooleanPrefs("deeplinkUser", context, true);
    }

    public static void setSecondTime(Context context, boolean value) {
        PreferenceData.setBooleanPrefs("secondTime", context, value);
    }

    /**
     * Reads false until setSecondTime stores true.
     */
    public static boolean isSecondTime(Context context) {
        return PreferenceData.getBooleanPrefs("secondTime", context);
    }

    public static boolean isDeeplinkUser(Context context) {
        return PreferenceData.getBooleanPrefs("deeplinkUser", context);
    }

    /**
     * Applies the locale of the "language" setting, when one is set.
     */
    public static void setLanguage(Context context) {
        String language = PreferenceData.getStringPrefs("language", context);
        if (!language.equals("")) {
            Locale locale = new Locale(language);
            // Sets both the JVM default and this context's resource configuration, so later string
            // lookups through these resources use the new language, for example "de" for German.
            Locale.setDefault(locale);
            Configuration config = context.getResources().getConfiguration();
            config.setLocale(locale);
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }

    public static void setAdvertisingID(Context context, String id) {
        PreferenceData.setStringPrefs("gpsAdid", context, id);
    }

    public static String getAdvertisingID(Context context) {
        return PreferenceData.getStringPrefs("gpsAdid", context);
    }

    /**
     * Reads the Google advertising id where the device's Play services give it; "" where it can't
     * be read. Blocks, so it runs off the main thread.
     */
    public static String generateAdvertisingId(Context context) {
        try {
            // The class is looked up by reflection, so the app builds and runs without Play
            // services on its class path. A missing class or method, or a failure inside the call,
            // lands in the catch.
            Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                    .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            String id = (String) info.getClass().getMethod("getId").invoke(info);
            // A null id is turned into "" as well, so callers need only compare with the empty
            // string.
            return id == null ? "" : id;
        } catch (Exception e) {
            Logcat.e(tag, "generateAdvertisingId: " + e.toString());
            return "";
        }
    }

    /**
     * Turns the screen on and shows the activity over the keyguard.
     */
    public static void riseAndShine(Activity activity) {
        // The three flags are OR-ed together so one addFlags call sets all of them.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * Also written by processAdjustParams when the deeplink carries premiumSDK.
     */
    public static boolean getPremiumSDK(Context context) {
        return PreferenceData.getBooleanPrefs("premiumSDK", context);
    }

    public static void savePremiumSDK(Context context, boolean value) {
        PreferenceData.setBooleanPrefs("premiumSDK", context, value);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null; both that and a network that is not yet connected count as
        // offline.
        return info != null && info.isConnected();
    }

    public static String getEndp(Context context) {
        return PreferenceData.getStringPrefs("endp", context);
    }

    public static String getSDKEndp(Context context) {
        return PreferenceData.getStringPrefs("sdkEndp", context);
    }

    /**
     * Tells the user that the app needs a connection; OK finishes the activity.
     */
    public static void alertForFinish(final Activity activity) {
        // Not cancelable, so back and outside touches don't dismiss the dialog; OK is the only way
        // out and always finishes the activity.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.no_connection)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * Either the stored subscription flag or the in-memory isActiveUser makes the user premium.
     * Only the flag survives a restart, so right after one the answer rests on it alone.
     */
    public static boolean isUserPremium(Context context) {
        return isGoogleWalletSubscribed(context) || isActiveUser;
    }

    public static boolean getInAppPurchase(Context context) {
        return PreferenceData.getBooleanPrefs("inAppPurchase", context);
    }

    public static boolean isOpenPageFlow(Context context) {
        return PreferenceData.getBooleanPrefs("openPageFlow", context);
    }

    public static void saveIsOpenPageFlow(Context context, boolean value) {
        PreferenceData.setBooleanPrefs("openPageFlow", context, value);
    }

    /**
     * Opens the SDK endpoint in the browser and finishes the activity.
     */
    public static void OpenInExternalBrowser(Activity activity) {
        // finish runs right after startActivity, so returning from the browser does not come back
        // to this activity.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getSDKEndp(activity))));
        activity.finish();
    }

    public static boolean isGoogleWalletSubscribed(Context context) {
        return PreferenceData.getBooleanPrefs("googleWalletSubscribed", context);
    }

    /**
     * Writes the same key that isGoogleWalletSubscribed reads.
     */
    public static void setGoogleWalletSubscibe(Context context, boolean value) {
        PreferenceData.setBooleanPrefs("googleWalletSubscribed", context, value);
    }

    public static String getFlowName(Context context) {
        return PreferenceData.getStringPrefs("flowName", context);
    }

    public static String getReferringLink(Context context) {
        return PreferenceData.getStringPrefs("referringLink", context);
    }

    public static String getUnlockedReferringLink(Context context) {
        return PreferenceData.getStringPrefs("unlockedReferringLink", context);
    }

    public static String getBillingChannelId(Context context) {
        return PreferenceData.getStringPrefs("bChannelId", context);
    }

    public static String getSubscribePhoneNumber(Context context) {
        return PreferenceData.getStringPrefs("MSISDN", context);
    }

    public static String getOTPParams(Context context) {
        return PreferenceData.getStringPrefs("OTPParams", context);
    }

    public static String getVCodeParams(Context context) {
        return PreferenceData.getStringPrefs("VCODEParams", context);
    }

    public static String getUTMMedium(Context context) {
        return PreferenceData.getStringPrefs("utm_medium", context);
    }

    public static String getPassword(Context context) {
        return PreferenceData.getStringPrefs("password", context);
    }

    public static String getDeviceID(Context context) {
        // Read from Settings.Secure on every call and never stored, unlike getIdInstall.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * An id made at the first call and kept for the life of the install.
     */
    public static String getIdInstall(Context context) {
        // The first call stores a random UUID and later calls read it back, so the id changes only
        // when the app's data is cleared.
        String id = PreferenceData.getStringPrefs("idInstall", context);
        if (id.equals("")) {
            id = UUID.randomUUID().toString();
            PreferenceData.setStringPrefs("idInstall", context, id);
        }
        return id;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The version code fixed in BuildConfig when the app was built.
     */
    public static int getAppVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getTypeOfBuild() {
        return Build.TYPE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Stored under clientAdditionalParams.
     */
    public static void setLookupParams(Context context, String params) {
        PreferenceData.setStringPrefs("clientAdditionalParams", context, params);
    }

    /**
     * Each show flag has its own key; this class only writes them and never reads them back.
     */
    public static void setIsShowUnsub(Context context, boolean value) {
        PreferenceData.setBooleanPrefs("Uns", context, value);
    }

    public static void setIsShowMyAccount(Context context, boolean value) {
        PreferenceData.setBooleanPrefs("MAD", context, value);
    }

    public static void setIsShowFAQ(Context context, boolean value) {
        PreferenceData.setBooleanPrefs("showFAQ", context, value);
    }

    /**
     * The value rounded to that many decimals, without trailing zeros: 42.6 to 0 places is "43".
     */
    public static String round(float value, int places) {
        // Float.toString hands BigDecimal the float's short decimal form: 2.675f becomes "2.675"
        // and rounds HALF_UP to "2.68" at two places, where the float's binary value would give
        // 2.67. stripTrailingZeros turns 1.50 into 1.5, and toPlainString prints 100 rather than
        // 1E+2. NaN and infinity make BigDecimal throw.
        return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
