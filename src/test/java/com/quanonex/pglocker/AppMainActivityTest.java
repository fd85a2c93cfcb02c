/*
 * Robolectric checks of the main screen and of app lookup by package, each run after
 * Device.addLaunchableApp registers Mail. The first seeds InstalledApps with an app that is not
 * installed, opens AppMainActivity, then checks that the list shows only Mail and that the stored
 * table holds just Mail with an icon. The second checks getAppInfoByPackageName for a known and an
 * unknown package.
 */
package com.quanonex.pglocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quanonex.pglocker.app_objects.ApplicationInformation;
import com.quanonex.pglocker.databases.DatabaseFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppMainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.addLaunchableApp(app, "com.example.mail", "Mail");
    }

    @Test
    public void mainScreenListsTheLaunchableAppsButItselfAndStoresThem() {
        // openDB must come first, because saveApps writes through the handle it sets.
        DatabaseFunctions.openDB(app);
        // A row for a package not on the device; it must be gone after the screen loads, showing
        // that the table is rebuilt rather than added to.
        DatabaseFunctions.saveApps("Gone", "com.example.gone", null);
        ListAdapter apps = ((ListView) Robolectric.buildActivity(AppMainActivity.class).setup().get()
                .findViewById(R.id.list_apps)).getAdapter();
        // A count of 1 means the app under test does not appear beside Mail.
        assertEquals(1, apps.getCount());
        assertEquals("Mail", apps.getItem(0));
        // Opens the file by path with its own connection, apart from DatabaseFunctions' handle;
        // try-with-resources closes both the cursor and that connection.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("pglocker.db").getPath(), null, 0);
             Cursor stored = db.rawQuery("SELECT ApplicationName, PackageName, Icon FROM InstalledApps", null)) {
            assertEquals(1, stored.getCount());
            assertTrue(stored.moveToFirst());
            assertEquals("Mail", stored.getString(0));
            assertEquals("com.example.mail", stored.getString(1));
            // A non-null Icon shows the Drawable was turned into bytes.
            assertFalse(stored.isNull(2));
        }
    }

    @Test
    public void appInfoByPackageNameGivesLabelAndPackageOrNull() {
        ApplicationInformation mail = ApplicationInformation.getAppInfoByPackageName(app, "com.example.mail");
        assertEquals("Mail", mail.getAppName());
        assertEquals("com.example.mail", mail.getPackageName());
        // An unknown package gives null rather than throwing.
        assertNull(ApplicationInformation.getAppInfoByPackageName(app, "com.example.absent"));
    }
}
