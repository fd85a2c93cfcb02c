/*
 * Shows the upgrade layout and holds no logic or state of its own.
 */
package com.quanonex.pglocker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The upgrade screen that the launch flow opens for in-app purchase users who are not premium.
 */
public class UpgradeToPremiumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_to_premium);
    }
}
