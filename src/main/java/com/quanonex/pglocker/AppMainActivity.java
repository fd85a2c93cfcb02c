/*
 * Builds the main screen from the names of the apps that
 * ApplicationInformation.getApplicationsList returns for the value 1, and wires a button that
 * opens FingerprintSetupActivity. A static field holds the running instance so other code can
 * reach it through getInstance. onDestroy clears that field only while it still points to this
 * activity, so a newer instance that has already stored itself stays reachable.
 */
package com.quanonex.pglocker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quanonex.pglocker.app_objects.ApplicationInformation;

import java.util.ArrayList;

/**
 * The main screen: the launchable apps that can be locked, and the way to the fingerprint lock.
 */
public class AppMainActivity extends AppCompatActivity {

    public static boolean isPatternTrue = false;

    private static AppMainActivity appMainActivity;

    /**
     * Returns null before the first onCreate and after the current instance is destroyed.
     */
    public static AppMainActivity getInstance() {
        return appMainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appMainActivity = this;
        ArrayList<String> appNames = new ArrayList<>();
        // Only the names are kept, in list order, so row i of the list shows the i-th app
        // returned.
        for (ApplicationInformation app : ApplicationInformation.getApplicationsList(this, 1)) {
            appNames.add(app.getAppName());
        }
        ListView listApps = findViewById(R.id.list_apps);
        listApps.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, appNames));
        findViewById(R.id.button_fingerprint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppMainActivity.this, FingerprintSetupActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (appMainActivity == this) {
            appMainActivity = null;
        }
        super.onDestroy();
    }
}
