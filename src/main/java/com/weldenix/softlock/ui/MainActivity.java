/*
 * Binds each tagged settings checkbox to the boolean preference its tag names, the sensitivity
 * radio group to an index preference, and the plain buttons to actions. A preference change
 * immediately starts or stops the shake, bubble or notification feature it affects. A status line
 * with lock count, wake count and premium state is redrawn on resume and whenever a registered
 * local broadcast arrives.
 */
package com.weldenix.softlock.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldenix.softlock.LockApplication;
import com.weldenix.softlock.bubble.BubbleService;
import com.weldenix.softlock.free.R;
import com.weldenix.softlock.shake.ShakeDetectorService;

import unnamed.AnalyticsHelper;
import unnamed.AppUtils;
import unnamed.BannerAds;
import unnamed.FullVersionDialog;
import unnamed.LocalBroadcastHelper;
import unnamed.NotificationHelper;
import unnamed.RateLaterListener;
import unnamed.RateNowListener;
import unnamed.RewardAdActivity;
import unnamed.ShareHelper;
import unnamed.WidgetInstructionDialog;

/**
 * The main screen: the settings, each checkbox storing the key in its tag, and the app's actions.
 */
public class MainActivity extends RewardAdActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Created as a field so the same instance is registered in onCreate and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshStatus();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // These inherited labels are filled before any click can reach attemptLock.
        screenLabel = getString(R.string.ga_sv_main);
        lockAction = getString(R.string.ga_ea_quick_lock);
        ViewGroup settings = findViewById(R.id.settings);
        // Only direct children of the settings group are wired; views nested deeper get no
        // listener.
        for (int i = 0; i < settings.getChildCount(); i++) {
            View child = settings.getChildAt(i);
            // CheckBox is a Button, so a checkbox without a tag falls to the next branch and is
            // handled in onClick, as the adminCheck case there expects.
            if (child instanceof CheckBox && child.getTag() != null) {
                String key = (String) child.getTag();
                // Only these two keys default to on, so a fresh install shows analytics and
                // maximum priority checked and every other box unchecked. The saved state is
                // applied before the listener is attached, so loading it doesn't write it back.
                boolean onByDefault = key.equals("analytics") || key.equals("notificationPriorityMax");
                ((CheckBox) child).setChecked(AppUtils.getBoolPref(this, key, onByDefault));
                ((CheckBox) child).setOnCheckedChangeListener(this);
            } else if (child instanceof Button) {
                child.setOnClickListener(this);
            }
        }
        // The stored index picks the child button, and the default 1 is the second one; as above,
        // the listener is attached afterwards so the restore isn't saved again.
        RadioGroup sensitivity = findViewById(R.id.sensitivityGroup);
        ((RadioButton) sensitivity.getChildAt(AppUtils.getIntPref(this, "sensitivity", 1))).setChecked(true);
        sensitivity.setOnCheckedChangeListener(this);

        BannerAds.showBanner(this, getString(R.string.banner_ad_unit_id));
        loadRewardAd();
        AppUtils.startShakeServiceIfEnabled(this);
        AnalyticsHelper.getInstance(this).trackScreen(getString(R.string.ga_sv_main));

        // "premiumChanged" comes from RTimeOutReceiver; any of the listed actions only redraws the
        // status.
        IntentFilter filter = new IntentFilter("countChanged");
        filter.addAction("premiumChanged");
        filter.addAction("FIS/GF50EiZOB6QuPpP8is/91RZOsI3YWCBktZgedr1sIibmiLMSOsTDATl0C3TC");
        filter.addCategory("FIS/GF50EiZOB6QuPpP8is/91RZOsI3YWCBktZgedr0Wj23Sci2r8dg7OJKMFWVr");
        LocalBroadcastHelper.getInstance(this).registerReceiver(statusReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up changes made while the screen was away, such as admin granted on the system
        // screen.
        refreshStatus();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    private void refreshStatus() {
        // Updates the inherited adminActive first so the box shows the current state; setChecked
        // fires no click listener, so syncing the box never starts an admin request.
        refreshAdminState();
        ((CheckBox) findViewById(R.id.adminCheck)).setChecked(adminActive);
        // With lockCount 1, wakeCount 0 and no trial, the status reads "Locks: 1, wakes: 0,
        // premium: off".
        boolean premium = ((LockApplication) getApplication()).b();
        ((TextView) findViewById(R.id.statusText)).setText(getString(R.string.status,
                AppUtils.getIntPref(this, "lockCount", 0), AppUtils.getIntPref(this, "wakeCount", 0),
                getString(premium ? R.string.premium_on : R.string.premium_off)));
    }

    /**
     * Starting is left to AppUtils, which starts the service only when enabled; the service is
     * stopped here only when isLockEnabled is false. With shake-to-wake still on, turning off
     * shake-to-lock stops nothing.
     */
    private void updateShakeService() {
        AppUtils.startShakeServiceIfEnabled(this);
        if (!AppUtils.isLockEnabled(this)) {
            stopService(new Intent(this, ShakeDetectorService.class));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Saved first, under the tag's key, because the branches below read the saved preferences.
        // For example, toggling maximum priority rebuilds the notification only while
        // "lockNotification" is stored as true.
        AppUtils.putBoolPref(this, (String) button.getTag(), isChecked);
        switch (button.getId()) {
            case R.id.lockNotificationCheck:
            case R.id.priorityMaxCheck:
            case R.id.defaultStyleCheck:
                if (AppUtils.getBoolPref(this, "lockNotification", false)) {
                    NotificationHelper.showLockNotification(this);
                } else {
                    NotificationHelper.cancelLockNotification(this);
                }
                break;
            case R.id.floatingButtonCheck:
                if (!isChecked) {
                    stopService(new Intent(this, BubbleService.class));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                    // From Android M an overlay needs the user's permission. The settings page for
                    // this package opens and the switch goes back off; setChecked(false) re-enters
                    // this method with isChecked false and takes the stop branch.
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())));
                    AppUtils.putBoolPref(this, "floatingButton", false);
                    button.setChecked(false);
                } else {
                    // With permission granted, or before M, the bubble starts right away.
                    AppUtils.startBubbleService(this);
                }
                break;
            case R.id.shakeToLockCheck:
            case R.id.shakeToWakeCheck:
            case R.id.keepAwakeCheck:
            case R.id.batterySaverCheck:
                updateShakeService();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stores the position of the checked button, not its id, for example 0 for the first
        // button; this matches the restore in onCreate.
        AppUtils.putIntPref(this, "sensitivity", group.indexOfChild(group.findViewById(checkedId)));
        updateShakeService();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adminCheck:
                // The box's state after the tap decides: checked asks the system for admin, and
                // unchecked drops it and redraws so the box and the status match the real admin
                // state.
                if (((CheckBox) v).isChecked()) {
                    requestDeviceAdmin();
                } else {
                    disableDeviceAdmin();
                    refreshStatus();
                }
                break;
            case R.id.lockNowBtn:
                attemptLock();
                break;
            case R.id.fullVersionBtn:
                new FullVersionDialog().show(getFragmentManager(), FullVersionDialog.class.getSimpleName());
                break;
            case R.id.rewardBtn:
                showRewardPopup();
                break;
            case R.id.rateBtn:
                AppUtils.showConfirmDialog(this, getString(R.string.rate_app), getString(R.string.rate_message),
                        getString(R.string.rate_now), getString(R.string.later),
                        new RateNowListener(this), new RateLaterListener(this), true);
                break;
            case R.id.shareTwitterBtn:
                ShareHelper.shareOnTwitter(this, getString(R.string.share_text));
                break;
            case R.id.shareFacebookBtn:
                ShareHelper.shareOnFacebook(this, getString(R.string.share_text));
                break;
            case R.id.widgetBtn:
                new WidgetInstructionDialog().show(getFragmentManager(), WidgetInstructionDialog.class.getSimpleName());
                break;
            default:
                break;
        }
    }
}
