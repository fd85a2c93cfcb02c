/*
 * Holds app-wide constants and some mutable static fields shared across the process: package and
 * broadcast names, request and source codes, fragment tags, phone-mode strings, locale codes,
 * server endpoint strings and an OK-only dialog helper. The mutable statics live only as long as
 * the process and return to their initial values when it restarts.
 */
package com.quanonex.pglocker.app_objects;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.quanonex.pglocker.R;

public class Globals {
    private static final String tag = "Globals";

    /**
     * Senders and receivers of this broadcast must use this exact string for the action to match.
     */
    public static final String RESTRICTED_APP_STARTED_BROADCAST = "com.quanonex.pglocker.app_lockbroadcasts.RESTRICTED_APP_STARTED";
    /**
     * ApplicationInformation.getApplicationsList compares package names against this value to
     * leave this app out of its list.
     */
    public static final String MY_APP_PACKAGE_NAME = "com.quanonex.pglocker";
    /**
     * MANAGE_OVERLAY, PROFILE and FROM_SPLASH are all 1, so codes are only distinct inside their
     * own group and must not be compared across groups.
     */
    public static final int MANAGE_OVERLAY = 1;
    public static final int PROFILE = 1;
    public static final int DEVICE_ADMIN = 3;
    public static final String version = "2";

    /**
     * Process-wide mutable state that any class can read or change.
     */
    public static int SelectedDrawerItemPosition = 0;
    public static boolean RECREATE = false;
    public static int Attempt = 0;

    /**
     * REMOTE_ACCESS, FROM_SPLASH and ACCESSIBILITY form a separate code group valued 0, 1 and 2.
     */
    public static final int REMOTE_ACCESS = 0;
    public static final String RemoteAccess = "RemoteAccess";
    public static final int FROM_SPLASH = 1;
    public static final int ACCESSIBILITY = 2;
    public static final String ShakeActivity = "ShakeActivity";
    public static String ActionBarTitle = "Phone Guard Locker";
    public static String LastSSID = "";
    public static final String FragmentLocationLock = "FragmentLocationLock";
    public static final String FragmentTimeLock = "FragmentTimeLock";

    /**
     * The phone modes of a lock profile.
     */
    public static final String NORMAL = "Normal";
    public static final String VIBRATE = "Vibrate";
    public static final String SILENT = "Silent";

    /**
     * Needs a context that can host a window, such as an Activity, because it shows the dialog
     * immediately.
     */
    public static void alertDialog(Context context, String message){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message);

        // The listener does nothing, so tapping OK only dismisses the dialog.
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogBox, int id) {
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Both arrays hold 19 entries; adding to one without the other leaves their lengths unequal.
     */
    public static final String[] AllChatAppPackageName = {"com.whatsapp", "com.liquable.nemo", "com.facebook.orca", "com.bsb.hike", "com.google.android.talk",
            "com.maaii.maaii", "com.bbm", "com.rounds.android", "com.snapchat.android", "com.skype.raider", "com.viber.voip",
            "jp.naver.line.android", "com.nimbuzz", "com.tencent.mm", "com.sec.chaton", "com.rebelvox.voxer",
            "org.telegram.messenger", "com.google.android.apps.messaging", "com.yahoo.mobile.client.android.im"};

    public static final String[] AllChatAppName = {"WhatsApp", "Cubie ", "MessengerFacebook", "HikeMessenger", "Hangouts",
            "Maaii Free Calls and Messages", "BBM", "Rounds Video Chat Call and Text", "Snapchat", "Skype", "Viber",
            "LINE Free Calls & Messages", "Nimbuzz Messenger and Free Calls", "WeChat", "ChatON",
            "Voxer Walkie Talkie Messenger", "Telegram","Messenger","Yahoo Messenger"};
    /**
     * Two-letter ISO 639-1 language codes.
     */
    public static final String LOCALE_ENGLISH = "en";
    public static final String LOCALE_ARABIC = "ar";
    public static final String LOCALE_GREEK = "el";
    public static final String LOCALE_FRENCH = "fr";
    public static final String LOCALE_SPANISH = "es";
    public static final String LOCALE_PORTUGUESE = "pt";
    public static final String LOCALE_IRISH = "ga";
    public static final String LOCALE_ITALIAN = "it";
    public static final String LOCALE_SWEDISH = "sv";
    public static final String LOCALE_DUTCH = "nl";
    public static final String LOCALE_RUSSIAN = "ru";
    public static final String LOCALE_NORWEGIAN = "no";
    public static final String LOCALE_DANISH = "da";

    public static final String REMOTE_ACT = "1";
    public static final String REMOTE_DISS = "2";

    /**
     * Same value as the platformId=1 parameter written into the endpoint strings below.
     */
    public static final String PLATFORMID = "1";
    public static final String TERMS_OF_USE = "http://links.example/terms";
    public static final String PRIVACY_POLICY = "https://links.example/privacy";
    public static final String PROTECTED_PACKAGE_NAME = "protectedpackagename";
    public static final String PROFILE_ID = "profileId";

    /**
     * Each endpoint below is a full literal rather than being built from this prefix, so changing
     * the host means editing every string.
     */
    public static final String SERVER_PATH = "https://api.example/phoneguard/Apis/";
    public static final String SIGNIN_SIGNUP = "https://api.example/phoneguard/Apis/Login?apisource=0&packageid=com.quanonex.pglocker&platformId=1";
    /**
     * Endpoints ending in '&' expect further query parameters to be appended; the others end
     * without one.
     */
    public static final String CHECK_USER_API = "https://api.example/phoneguard/Apis/CheckUser?apisource=0&packageid=com.quanonex.pglocker&platformId=1&";
    public static final String GET_FAQ = "https://api.example/phoneguard/Apis/FAQ?apisource=0&packageid=com.quanonex.pglocker&platformId=1&";
    public static final String FORGET_PASSWORD_URL = "https://api.example/phoneguard/Apis/ForgetPassword?apisource=0&packageid=com.quanonex.pglocker&platformId=1";
    public static final String API_SELFIE_PHOTO = "https://api.example/phoneguard/Apis/selfiephoto";
    public static final String API_APP_LIST = "https://api.example/phoneguard/Apis/AppsLogs";
    public static final String API_CONTACT_BACKUP = "https://api.example/phoneguard/Apis/ContactsLogs";
    public static final String API_GPS_INFO = "https://api.example/phoneguard/Apis/GpsLogs";
    public static final String PHONE_VERIFICATION = "https://api.example/phoneguard/Apis/InAppPhoneNumberVerification?apisource=0&packageid=com.quanonex.pglocker&platformId=1&";
    public static final String UPDATE_PASSWORD = "https://api.example/phoneguard/Apis/UpdatePassword?apisource=0&packageid=com.quanonex.pglocker&platformId=1";
    public static final String API_DEACTIVATE = "https://api.example/phoneguard/Apis/deactivate?apisource=0&packageid=com.quanonex.pglocker&platformId=1";
    public static final String RESTORE_PASSWORD_URL = "https://api.example/phoneguard/Apis/restorepincode?apisource=0&packageid=com.quanonex.pglocker&platformId=1";

}
