/*
 * Fills the inherited lock fields from the "launchedFrom" extra and the quick-lock action, and
 * sets finishOnDismiss so a dismissed admin prompt closes it. It then calls attemptLock straight
 * from onCreate.
 */
package com.weldenix.softlock.ui;

import android.os.Bundle;

import com.weldenix.softlock.free.R;

import unnamed.DeviceAdminActivity;

/**
 * Locks the device without a screen of its own, asking for device admin first where it is missing.
 */
public class TransparentActivity extends DeviceAdminActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenLabel = getIntent().getStringExtra("launchedFrom");
        lockAction = getString(R.string.ga_ea_quick_lock);
        finishOnDismiss = true;
        attemptLock();
    }
}
