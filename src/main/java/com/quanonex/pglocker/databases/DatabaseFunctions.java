/*
 * Stores app lists in one SQLite file through a single static handle that openDB sets and every
 * other method writes through. InstalledApps keeps each app's name, package and icon as PNG bytes,
 * and LockedApps keeps name, package and a profile id. A call made before openDB fails with a
 * NullPointerException on the null handle.
 */
package com.quanonex.pglocker.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.quanonex.pglocker.app_objects.ApplicationInformation;

import java.io.ByteArrayOutputStream;

/**
 * The app's SQLite database: the installed apps and the locked apps. openDB must run before the
 * other calls; the launch screen opens it.
 */
public class DatabaseFunctions {
    private static final String DB_NAME = "pglocker.db";
    private static final String TABLE_APPS = "InstalledApps";
    private static final String TABLE_LOCKED_APPS = "LockedApps";
    private static final String ICON = "Icon";

    private static SQLiteDatabase db;

    /**
     * Opens the database, closing the one opened before.
     */
    public static void openDB(Context context) {
        // Closing the earlier handle keeps a repeat call from leaving a second connection open.
        if (db != null) {
            db.close();
        }
        // The application context keeps the helper from holding an activity. With version 1,
        // onCreate runs only when the file is new, and onUpgrade is never reached while the
        // version stays 1.
        db = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                // Column names come from ApplicationInformation, so renaming one there changes the
                // schema of new files only, not of a file created earlier.
                database.execSQL("CREATE TABLE " + TABLE_APPS + " (" + ApplicationInformation._id
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ApplicationInformation._appName + " TEXT, "
                        + ApplicationInformation._packageName + " TEXT, " + ICON + " BLOB)");
                database.execSQL("CREATE TABLE " + TABLE_LOCKED_APPS + " (" + ApplicationInformation._id
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ApplicationInformation._appName + " TEXT, "
                        + ApplicationInformation._packageName + " TEXT, " + ApplicationInformation._profileId + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static void removeAllApp() {
        // Clears InstalledApps and leaves LockedApps alone. The table has no unique key on the
        // package, so without this saveApps would add duplicate rows.
        db.delete(TABLE_APPS, null, null);
    }

    public static void saveApps(String appName, String packageName, Drawable icon) {
        ContentValues values = new ContentValues();
        values.put(ApplicationInformation._appName, appName);
        values.put(ApplicationInformation._packageName, packageName);
        if (icon != null) {
            // Draws any Drawable into a new bitmap at its intrinsic size. A colour drawable
            // reports -1, and max(..., 1) keeps the bitmap at least 1 x 1, since createBitmap
            // throws for zero or negative sizes.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1),
                    Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            values.put(ICON, png.toByteArray());
        }
        // insert reports a failure by returning -1 rather than throwing, and this method returns
        // nothing either way.
        db.insert(TABLE_APPS, null, values);
    }

    /**
     * Each call adds a new row, so a package locked twice has two rows.
     */
    public static void saveDefaultLock(String appName, String packageName, int profileId) {
        ContentValues values = new ContentValues();
        values.put(ApplicationInformation._appName, appName);
        values.put(ApplicationInformation._packageName, packageName);
        values.put(ApplicationInformation._profileId, profileId);
        db.insert(TABLE_LOCKED_APPS, null, values);
    }
}
