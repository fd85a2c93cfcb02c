package com.quanonex.pglocker;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.quanonex.pglocker.app_objects.Globals;
import com.quanonex.pglocker.app_objects.PreferenceData;
import com.quanonex.pglocker.app_utilities.HttpPostClient;
import com.quanonex.pglocker.app_utilities.Logcat;
import com.quanonex.pglocker.app_utilities.Utility;
import com.quanonex.pglocker.databases.DatabaseFunctions;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchScreenActivity extends AppCompatActivity {

    public static final String tag = "LaunchScreenActivity";

    String mLanguage = "";

    private TextView mTextVersionName;

    boolean navCalled = false;

    private SmsRetrieverClient smsRetrieverClient;

    public static LaunchScreenActivity launchScreenActivity;
    ScheduledExecutorService scheduleTaskExecutor;
    int second = 0;

    public boolean showNative = true;

    IInAppBillingService mService;

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logcat.e("Upgrade", "onServiceConnected: ");
            mService = IInAppBillingService.Stub.asInterface(service);
            try {
                Bundle ownedItems = mService.getPurchases(3,
                        getPackageName(), "subs", null);

                ArrayList<String> purchaseDataList = ownedItems
                        .getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                if (purchaseDataList != null && purchaseDataList.size() > 0) {
                    if (!Utility.isGoogleWalletSubscribed(LaunchScreenActivity.this)) {
                        Utility.setGoogleWalletSubscibe(LaunchScreenActivity.this, true);
                        Utility.isActiveUser = true;
                        Utility.saveIsOpenPageFlow(LaunchScreenActivity.this, false);
                    }
                } else {
                    Utility.setGoogleWalletSubscibe(LaunchScreenActivity.this, false);
                }
            } catch (Exception e) {
                Logcat.e(tag, "onServiceConnected error while query subscription");
            }

        }
    };

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Utility.setLanguage(this);
            setContentView(R.layout.activity_splashscreen);
            launchScreenActivity = this;

            Adjust.getGoogleAdId(this, new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String id) {
                    Log.e("ActivityHome", "googleAdId: " + id);
                    Utility.setAdvertisingID(LaunchScreenActivity.this, id);
                }
            });

            Utility.riseAndShine(launchScreenActivity);

            mLanguage = PreferenceData.getStringPrefs("language", this);

            mTextVersionName = findViewById(R.id.text_version_name);

            mTextVersionName.setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

            AppMainActivity.isPatternTrue = false;
            callGoogleService();

            try {
                Uri deepLink = this.getIntent().getData();
                if (deepLink != null) {
                    Log.e(tag, "onCreate deep_link: " + deepLink.toString());

                    try {

                        Utility.processAdjustParams(this, deepLink);
                        showNative = false;
                        navigateToNext();
                    } catch (Exception e) {
                        performApp();

                    }

                } else {
                    Log.e("onCreate Else", "Yes");
                    performApp();

                }
            } catch (Exception e) {
                Log.e(tag, "onCreate deep_link error " + e.toString());
                performApp();
            }

            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }

        } catch (Exception e) {

        }
    }

    public void performApp() {
        if (!Utility.isSecondTime(this) && !Utility.getPremiumSDK(this)) {
            Log.e("Perform If", "Yes");
            scheduleTaskExecutor = Executors.newScheduledThreadPool(5);
            // The launch goes on from the main thread.
            final Runnable goOn = new Runnable() {
                public void run() {
                    navigateToNext();
                }
            };
            // Waits up to 10 seconds for deep link data before moving on
            scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    second = second + 1;
                    Log.e(tag, "scheduleAtFixedRate: " + second);
                    if (Utility.isDeeplinkUser(LaunchScreenActivity.this)) {
                        try {
                            scheduleTaskExecutor.shutdown();
                        } catch (Exception e) {

                        }
                        showNative = false;
                        runOnUiThread(goOn);
                    } else {
                        if (second >= 10) {
                            try {
                                scheduleTaskExecutor.shutdown();
                            } catch (Exception e) {

                            }
                            if (!Utility.isSecondTime(LaunchScreenActivity.this)) {
                                Utility.setSecondTime(LaunchScreenActivity.this, true);
                            }
                            runOnUiThread(goOn);
                        }
                    }
                }
            }, 0, 1, TimeUnit.SECONDS);
        } else {
            Log.e("Perform Else", "Yes");
            if (Utility.isDeeplinkUser(LaunchScreenActivity.this)) {
                showNative = false;
            }
            navigateToNext();
        }
    }

    public static LaunchScreenActivity getInstance() {
        return launchScreenActivity;
    }

    private void navigateToNext() {
        try {

            if (Utility.getAdvertisingID(this) != null && !Utility.getAdvertisingID(this).equals("")) {
                navigateToHome();
            } else {
                new AsyncTask<Context, Void, String>() {
                    @Override
                    protected String doInBackground(Context... params) {
                        Context context = params[0];
                        String advertisingId = Utility.generateAdvertisingId(context);
                        Logcat.e("info", "GoogleAdId read " + advertisingId);
                        Utility.setAdvertisingID(context, advertisingId);
                        return advertisingId;
                    }

                    @Override
                    protected void onPostExecute(String id) {
                        Logcat.e("gpsadid", "id->" + id);
                        Utility.setAdvertisingID(LaunchScreenActivity.this, id);
                        navigateToHome();

                    }
                }.execute(LaunchScreenActivity.this);
            }
        } catch (Exception ex) {
            Logcat.e(tag, "startHomeActivity error: " + ex.toString());
        }
    }

    private void navigateNext() {
        Logcat.e(tag, "navigateNext: " + navCalled);
        DatabaseFunctions.openDB(this);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(Globals.MY_APP_PACKAGE_NAME, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }

        startAppActivity();
    }

    public void callGoogleService() {
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void navigateToHome() {
        Logcat.e(tag, "navigateToHome");
        if (PreferenceData.getBooleanPrefs("lookupcalls", this)) {
            PreferenceData.setBooleanPrefs("lookupcalls", this, false);
            Logcat.e(tag, "navigateToHome KEY_IS_LOOKUP_CALL");
            navigateNext();
        } else if (PreferenceData.getBooleanPrefs("Lang_Chng", this)) {
            Logcat.e(tag, "navigateToHome KEY_ISLANGAUGECHANGED");
            PreferenceData.setBooleanPrefs("Lang_Chng", this, false);
            navigateNext();
        } else if (Utility.getPremiumSDK(this)) {
            if (Utility.isOnline(this) && !Utility.getEndp(this).equals("")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new CallLookup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new CallLookup().execute();
                }
            } else {
                Utility.alertForFinish(this);
            }
        } else {
            Logcat.e(tag, "premium :" + Utility.isUserPremium(this));
            Logcat.e(tag, "InAppPurchase :" + Utility.getInAppPurchase(this));
            Logcat.e(tag, "isOpenPageFlow :" + Utility.isOpenPageFlow(this));
            if (Utility.isOpenPageFlow(this) && !Utility.isUserPremium(this)) {
                if (!Utility.getSDKEndp(this).equals("")) {
                    Utility.OpenInExternalBrowser(this);
                } else {
                    navigateNext();
                }
            } else if (Utility.getInAppPurchase(this) && !Utility.isUserPremium(this)) {
                Intent intent = new Intent(this, UpgradeToPremiumActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
            } else {
                Logcat.e(tag, "navigateToHome else");
                navigateNext();
            }
        }
    }

    private void startAppActivity() {
        Logcat.e(tag, "startAppActivity");
        try {
            if (Utility.getInAppPurchase(this) && !Utility.isUserPremium(this)) {
                Intent intent = new Intent(this, UpgradeToPremiumActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
            } else {
                Logcat.e(tag, "startAppActivity else");
                startActivity(new Intent(this, AppMainActivity.class));
                finish();
            }
        } catch (Exception ex) {
            Logcat.e(tag, "startAppActivity error: " + ex.toString());
        }
    }

    @Override
    protected void onDestroy() {
        if (PreferenceData.getBooleanPrefs("hide_icon", this)) {
            try {
                ComponentName p = new ComponentName(Globals.MY_APP_PACKAGE_NAME, "com.quanonex.pglocker.LaunchScreenActivity");
                this.getPackageManager().setComponentEnabledSetting(p, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            } catch (Exception e) {
                Logcat.e(tag, "Hide App Icon Error : " + e.toString());
            }
        }

        try {
            unbindService(mServiceConn);
        } catch (Exception e) {
            Logcat.e(tag, "unbindService error : " + e.toString());
        }
        if (launchScreenActivity == this) {
            launchScreenActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    public class CallLookup extends AsyncTask<String, Integer, JSONObject> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            Logcat.e(tag, "onPreExecute");
            pd = new ProgressDialog(LaunchScreenActivity.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            Logcat.e(tag, "doInBackground");
            JSONObject postData = new JSONObject();
            String url = "";
            try {
                url = Utility.getEndp(LaunchScreenActivity.this) + "/API/InAppWAP/Lookup/default.aspx?flowName=" + Utility.getFlowName(LaunchScreenActivity.this);
                postData.put("referringLink", URLDecoder.decode(Utility.getReferringLink(LaunchScreenActivity.this), "UTF-8"));
                postData.put("unlockedReferringLink", URLDecoder.decode(Utility.getUnlockedReferringLink(LaunchScreenActivity.this), "UTF-8"));
                postData.put("bChannelId", Utility.getBillingChannelId(LaunchScreenActivity.this));
                postData.put("MSISDN", Utility.getSubscribePhoneNumber(LaunchScreenActivity.this));
                postData.put("deviceId", Utility.getDeviceID(LaunchScreenActivity.this));
                postData.put("installId", Utility.getIdInstall(LaunchScreenActivity.this));
                postData.put("OTPParams", Utility.getOTPParams(LaunchScreenActivity.this));
                postData.put("VCODEParams", Utility.getVCodeParams(LaunchScreenActivity.this));
                postData.put("lang", Locale.getDefault().getLanguage());
                postData.put("packageName", Utility.getPackageName(LaunchScreenActivity.this));
                postData.put("osVersion", Utility.getOsVersion());
                postData.put("appVersionCode", Utility.getAppVersionCode());
                postData.put("typeOfBuild", Utility.getTypeOfBuild());
                postData.put("model", Utility.getModel());
                postData.put("gpsAdid", Utility.getAdvertisingID(LaunchScreenActivity.this));
                postData.put("pin", Utility.getPassword(LaunchScreenActivity.this));
                postData.put("platformId", "1");

                postData.put("utm_source", "Adjust");
                postData.put("utm_medium", Utility.getUTMMedium(LaunchScreenActivity.this));
                postData.put("utm_campaign", "External");

                postData.put("supportedSDKs", "1");
                postData.put("supportedDeeplinks", "1");
                Logcat.e(tag, "url :" + url);
                // Log a copy without the pin
                JSONObject loggedData = new JSONObject(postData.toString());
                loggedData.remove("pin");
                Logcat.e(tag, "LookupJson: " + loggedData.toString());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return HttpPostClient.sendHttpPost(url, postData);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Logcat.e(tag, "onPostExecute");
            try {
                Logcat.e(tag, "UpdateLogin result: " + result);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (result != null) {

                    readJsonObjectForLookup(result);

                } else {
                    Utility.alertForFinish(LaunchScreenActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

    }

    private void readJsonObjectForLookup(JSONObject lookupJson) {
        if (lookupJson != null) {
            try {
                if (lookupJson.has("Error") && !lookupJson.isNull("Error")) {
                    int errorCode = lookupJson.getInt("Error");
                    if (errorCode == 0) {
                        if (lookupJson.has("clientAdditionalParams") && !lookupJson.isNull("clientAdditionalParams")) {
                            Utility.setLookupParams(this, lookupJson.getString("clientAdditionalParams"));
                        }
                        try {
                            if (lookupJson.has("Uns") && !lookupJson.isNull("Uns")) {
                                Utility.setIsShowUnsub(this, lookupJson.getBoolean("Uns"));
                            }
                        } catch (Exception e) {
                        }
                        try {
                            if (lookupJson.has("MAD") && !lookupJson.isNull("MAD")) {
                                Utility.setIsShowMyAccount(this, lookupJson.getBoolean("MAD"));
                            }
                        } catch (Exception e) {
                        }
                        try {
                            if (lookupJson.has("showFAQ") && !lookupJson.isNull("showFAQ")) {
                                Utility.setIsShowFAQ(this, lookupJson.getBoolean("showFAQ"));
                            }
                        } catch (Exception e) {
                        }
                        if (lookupJson.has("Status") && !lookupJson.isNull("Status")) {
                            JSONObject statusJson = lookupJson.getJSONObject("Status");
                            if (statusJson.has("value") && !statusJson.isNull("value")) {
                                int statusValue = statusJson.getInt("value");
                                if (statusValue == 0) {
                                    Utility.savePremiumSDK(this, true);
                                    Utility.isActiveUser = true;
                                    navigateNext();
                                } else if (statusValue == 1) {
                                    Utility.savePremiumSDK(this, true);
                                    Utility.isActiveUser = false;
                                    navigateNext();
                                } else if (statusValue == 2 || statusValue == 3) {
                                    Utility.savePremiumSDK(this, false);
                                    Utility.isActiveUser = false;
                                    //Get SDK Endpoint and open browser
                                    if (!Utility.getSDKEndp(this).equals("")) {
                                        Utility.OpenInExternalBrowser(this);
                                    } else {
                                        navigateNext();
                                    }
                                } else {
                                    Utility.savePremiumSDK(this, true);
                                    Utility.isActiveUser = true;
                                    navigateNext();
                                }
                            } else {
                                navigateNext();
                            }
                        } else {
                            navigateNext();
                        }
                    } else {
                        Utility.savePremiumSDK(this, true);
                        Utility.isActiveUser = true;
                        navigateNext();
                    }
                } else {
                    Utility.savePremiumSDK(this, true);
                    Utility.isActiveUser = true;
                    navigateNext();
                }
            } catch (JSONException e) {
                Utility.alertForFinish(this);
            }
        }
    }
}
