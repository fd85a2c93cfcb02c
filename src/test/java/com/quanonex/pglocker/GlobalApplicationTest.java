/*
 * Checks the wiring that GlobalApplication sets up with Adjust. Robolectric runs the app's own
 * Application class, whose start gives Adjust the config that deliverDeferredDeeplink later needs,
 * and activity resumes and pauses are relayed to Adjust. The deeplink test plays the attribution
 * server through the stub and reads back what the app stored from the link's query.
 */
package com.quanonex.pglocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.quanonex.pglocker.app_utilities.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationTest {

    @Test
    public void appStartTellsAdjustOfEachResumeAndPause() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalApplication);
        // Any activity serves here; setup resumes it, so the session stays active until the pause.
        ActivityController<UpgradeToPremiumActivity> screen = Robolectric.buildActivity(UpgradeToPremiumActivity.class).setup();
        assertTrue(Adjust.sessionActive);
        screen.pause();
        assertFalse(Adjust.sessionActive);
    }

    @Test
    public void deferredDeeplinkMarksTheSecondRunAndKeepsItsParameters() {
        Application app = RuntimeEnvironment.getApplication();
        // The app's listener answers false, so it does not ask Adjust to open the link.
        // premiumSDK=true is read as true, and inAppPurchase=0 as false.
        assertFalse(Adjust.deliverDeferredDeeplink(
                Uri.parse("pglocker://open?endp=http://localhost:1&premiumSDK=true&inAppPurchase=0&OTPParams=otp")));
        assertTrue(Utility.isSecondTime(app));
        assertTrue(Utility.isDeeplinkUser(app));
        assertEquals("http://localhost:1", Utility.getEndp(app));
        assertEquals("otp", Utility.getOTPParams(app));
        assertTrue(Utility.getPremiumSDK(app));
        assertFalse(Utility.getInAppPurchase(app));
    }
}
