/*
 * Runs the launch screen under Robolectric and checks which screen it starts next. launch puts an
 * optional deeplink in the intent. launchLookup first starts LookupServer with a fixed answer on a
 * free port and points the deeplink's endp at it. The screen's network and timing work posts back
 * to the main looper, so the tests wait through Device.nextStartedActivity. setUp signs the app
 * and clears the static isActiveUser; tearDown stops the last server.
 */
package com.quanonex.pglocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.android.vending.billing.IInAppBillingService;
import com.quanonex.pglocker.app_objects.PreferenceData;
import com.quanonex.pglocker.app_utilities.Utility;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import lookupserver.LookupServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchScreenActivityTest {
    private Application app;
    private HttpServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.signApp(app);
        // isActiveUser is a static that the lookup sets, so without this reset it would carry over
        // from an earlier test in the same process.
        Utility.isActiveUser = false;
    }

    @After
    public void tearDown() {
        // Null in tests that never start a server.
        if (server != null) {
            server.stop(0);
        }
    }

    private ActivityController<LaunchScreenActivity> launch(String deeplink) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (deeplink != null) {
            intent.setData(Uri.parse(deeplink));
        }
        return Robolectric.buildActivity(LaunchScreenActivity.class, intent).setup();
    }

    /**
     * Starts a lookup server with the answer and launches with a premium-SDK deeplink to it.
     */
    private LaunchScreenActivity launchLookup(String answer, String params) throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        server = LookupServer.start(0, answer);
        // params is appended as it stands, so it must begin with "&".
        return launch("pglocker://open?premiumSDK=1&endp=http://127.0.0.1:" + server.getAddress().getPort() + params).get();
    }

    private static String screen(Intent next) {
        // A screen in the app's package is named by its short class name, such as
        // ".AppMainActivity". An intent with no component, as when an offer address is opened, is
        // named by its data instead.
        return next.getComponent() == null ? next.getData().toString() : next.getComponent().getShortClassName();
    }

    @Test
    public void deeplinkLaunchPostsTheLookupAndStatus0OpensTheMainScreen() throws Exception {
        // The stored language is expected to appear in the posted body as lang.
        PreferenceData.setStringPrefs("language", app, "fr");
        LaunchScreenActivity splash = launchLookup("{\"Error\":0,\"Uns\":true,\"Status\":{\"value\":0}}",
                "&MSISDN=555&bChannelId=7&utm_medium=sms&unlockedReferringLink=a%2520b");
        assertEquals("V1.0", ((TextView) splash.findViewById(R.id.text_version_name)).getText().toString());
        assertEquals(".AppMainActivity", screen(Device.nextStartedActivity(app, 5000)));
        assertTrue(splash.isFinishing());
        assertTrue(Utility.isActiveUser);
        assertTrue(PreferenceData.getBooleanPrefs("Uns", app));
        // LookupServer.lastPost holds the body of the last request it got.
        JSONObject posted = new JSONObject(LookupServer.lastPost);
        assertEquals("fr", posted.getString("lang"));
        assertEquals("555", posted.getString("MSISDN"));
        assertEquals("7", posted.getString("bChannelId"));
        assertEquals("sms", posted.getString("utm_medium"));
        assertEquals("a b", posted.getString("unlockedReferringLink"));
        // referringLink carries the whole deeplink as launched, so only its fixed start is
        // compared.
        assertTrue(posted.getString("referringLink").startsWith("pglocker://open?premiumSDK=1&endp=http://127.0.0.1:"));
    }

    @Test
    public void lookupAnswersChooseTheNextScreen() throws Exception {
        // Each row holds the lookup answer, the expected next screen and the expected
        // isActiveUser. Status 2 opens the sdkEndp offer; status 1, a missing Status or a missing
        // value go to the main screen. A non-zero Error also goes there but marks the user active.
        String[][] cases = {
                {"{\"Error\":0,\"Status\":{\"value\":2}}", "http://127.0.0.1:1/offer", "false"},
                {"{\"Error\":0,\"Status\":{\"value\":1}}", ".AppMainActivity", "false"},
                {"{\"Error\":5}", ".AppMainActivity", "true"},
                {"{\"Error\":0}", ".AppMainActivity", "false"},
                {"{\"Error\":0,\"Status\":{}}", ".AppMainActivity", "false"},
        };
        for (String[] lookup : cases) {
            // Reset for each row, because every launch may set the static.
            Utility.isActiveUser = false;
            launchLookup(lookup[0], "&sdkEndp=http://127.0.0.1:1/offer");
            // The answer is the assertion message, so a failure names its row.
            assertEquals(lookup[0], lookup[1], screen(Device.nextStartedActivity(app, 5000)));
            assertEquals(lookup[0], Boolean.parseBoolean(lookup[2]), Utility.isActiveUser);
            // Stopped here so the next row starts its own server; tearDown stops only the last one
            // again.
            server.stop(0);
        }
    }

    @Test
    public void premiumSdkFlowWithoutEndpointOrLookupShowsTheFinishAlert() throws Exception {
        String[] deeplinks = {"pglocker://open?premiumSDK=1&endp=", "pglocker://open?premiumSDK=1&endp=http://127.0.0.1:1",
                "pglocker://open?premiumSDK=1&endp=http://127.0.0.1:1"};
        for (int i = 0; i < deeplinks.length; i++) {
            LaunchScreenActivity splash = launch(deeplinks[i]).get();
            // nextStartedActivity returns early once the alert shows, so each run does not wait
            // the full 5 s.
            assertNull(Device.nextStartedActivity(app, 5000));
            AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.no_connection),
                    ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A dialog button click is delivered through the main looper's handler, so the looper
            // is idled before the screen is checked for finishing.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(splash.isFinishing());
            // then an endpoint that refuses the lookup, then the same offline
            if (i == 1) {
                shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            }
        }
    }

    @Test
    public void secondRunGoesOnByTheStoredFlags() throws Exception {
        // A second run with no flags stored goes straight to the main screen, and the database
        // file is expected to exist after this launch.
        Utility.setSecondTime(app, true);
        launch(null);
        assertEquals(".AppMainActivity", screen(Device.nextStartedActivity(app, 5000)));
        assertTrue(app.getDatabasePath("pglocker.db").exists());

        PreferenceData.setBooleanPrefs("inAppPurchase", app, true);
        launch(null);
        // With inAppPurchase stored, a second run goes to the upgrade screen with from set to 1.
        Intent upgrade = Device.nextStartedActivity(app, 5000);
        assertEquals(".UpgradeToPremiumActivity", screen(upgrade));
        assertEquals(1, upgrade.getIntExtra("from", 0));
        ViewGroup content = Robolectric.buildActivity(UpgradeToPremiumActivity.class, upgrade).setup().get()
                .findViewById(android.R.id.content);
        assertEquals(app.getString(R.string.upgrade_to_premium), ((TextView) content.getChildAt(0)).getText().toString());
        // Each flag is cleared after its case so that it does not steer the next launch.
        PreferenceData.setBooleanPrefs("inAppPurchase", app, false);

        PreferenceData.setBooleanPrefs("openPageFlow", app, true);
        // With openPageFlow, the stored sdkEndp address is opened instead of a screen.
        PreferenceData.setStringPrefs("sdkEndp", app, "http://127.0.0.1:1/offer");
        launch(null);
        assertEquals("http://127.0.0.1:1/offer", screen(Device.nextStartedActivity(app, 5000)));
        PreferenceData.setBooleanPrefs("openPageFlow", app, false);

        PreferenceData.setBooleanPrefs("premiumSDK", app, true);
        PreferenceData.setBooleanPrefs("lookupcalls", app, true);
        // premiumSDK together with lookupcalls still ends on the main screen, and lookupcalls is
        // cleared on the way.
        launch(null);
        assertEquals(".AppMainActivity", screen(Device.nextStartedActivity(app, 5000)));
        assertFalse(PreferenceData.getBooleanPrefs("lookupcalls", app));
    }

    @Test
    public void firstRunWithoutDeeplinkWaitsThenGoesOn() throws Exception {
        launch(null);
        // A first run with no deeplink starts nothing in the first 3 s. The main screen then comes
        // within 10 s more, about 13 s in all, and the run is marked as the second time.
        assertNull(Device.nextStartedActivity(app, 3000));
        assertEquals(".AppMainActivity", screen(Device.nextStartedActivity(app, 10000)));
        assertTrue(Utility.isSecondTime(app));
    }

    @Test
    public void firstRunGoesOnFromTheMainThreadWhenADeeplinkArrivesDuringTheWait() throws Exception {
        launch(null);
        // the advertising id and a deferred deeplink, as Adjust hands them on a device
        Utility.setAdvertisingID(app, "38400000-8cf0-11bd-b23e-10b96e40000d");
        // This deeplink has an empty endp, so going on must end in the no-connection alert, which
        // can only appear once the main looper runs it.
        Adjust.deliverDeferredDeeplink(Uri.parse("pglocker://open?premiumSDK=1&endp="));
        assertNull(Device.nextStartedActivity(app, 3000));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void subscriptionCheckMakesSubscribersPremiumAndClearsTheFlagForOthers() {
        // Without a registered billing service, the stored subscribed flag is expected to be
        // cleared.
        Utility.setSecondTime(app, true);
        Utility.setGoogleWalletSubscibe(app, true);
        launch(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Utility.isGoogleWalletSubscribed(app));

        // A test Stub that owns the premium product. asInterface hands a local Stub back as it is,
        // so its getPurchases is what the screen reads.
        IInAppBillingService.Stub subscribed = new IInAppBillingService.Stub() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle owned = new Bundle();
                owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Arrays.asList("{\"productId\":\"premium\"}")));
                return owned;
            }
        };
        // From now on, binding with the billing action and the store's package connects to the
        // subscribed Stub.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), subscribed);
        // A premium buyer is expected to leave the open-page flow, so this flag should end up
        // false.
        Utility.saveIsOpenPageFlow(app, true);
        launch(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Utility.isUserPremium(app));
        assertFalse(Utility.isOpenPageFlow(app));
    }

    @Test
    public void hiddenIconDisablesTheLauncherWhenTheLaunchScreenCloses() {
        Utility.setSecondTime(app, true);
        PreferenceData.setBooleanPrefs("hide_icon", app, true);
        // destroy runs the screen's teardown, where the hide_icon preference is expected to
        // disable the launcher component.
        launch(null).destroy();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, LaunchScreenActivity.class)));
    }
}
