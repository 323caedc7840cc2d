/*
 * Base activity that locks the device through DeviceLockManager and asks for device admin rights
 * first when they are missing. attemptLock either locks and finishes right away, or requests admin
 * directly if the hint was accepted before, or shows ActivationHintDialog and reacts to its
 * handler messages. The system admin screen returns through onActivityResult with request code 1,
 * where a successful grant that followed a request completes the lock. adminActive is refreshed in
 * onCreate, in onResume and after that result.
 */
package unnamed;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.weldenix.softlock.free.R;

public class DeviceAdminActivity extends Activity {
    protected boolean adminActive;
    private DeviceLockManager adminManager;
    public DeviceAdminActivity linkedActivity;
    /**
     * True only while a grant request started by attemptLock is pending; onActivityResult clears
     * it on every result.
     */
    boolean adminRequested = false;
    /**
     * When true, declining the hint dialog also closes the activity.
     */
    protected boolean finishOnDismiss = false;
    /**
     * Sent as the analytics label for admin and lock events and passed on to the hint dialog.
     */
    protected String screenLabel = "";
    protected String lockAction = "";

    public final void refreshAdminState() {
        adminActive = adminManager.isAdminActive();
    }
    /**
     * Logs the event before removing admin rights; does nothing when admin is not active.
     */
    public final void disableDeviceAdmin() {
        if (adminManager.isAdminActive()) {
            AnalyticsHelper.getInstance(adminManager.context).logEvent(adminManager.context.getString(R.string.ga_ec_device_admin),
                    adminManager.context.getString(R.string.ga_ea_device_admin_disabled), screenLabel);
            adminManager.devicePolicyManager.removeActiveAdmin(adminManager.adminComponent);
        }
    }
    protected final void requestDeviceAdmin() {
        AnalyticsHelper.getInstance(this).logEvent(getString(R.string.ga_ec_device_admin),
                getString(R.string.ga_ea_device_admin_enabled), screenLabel);
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminManager.adminComponent);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.enable_admin_explanation, getString(R.string.app_name)));
        // Request code 1 routes the outcome to onActivityResult.
        startActivityForResult(intent, 1);
    }
    protected final void attemptLock() {
        if (adminActive) {
            AnalyticsHelper.getInstance(this).logEvent(getString(R.string.ga_ec_lock), lockAction, screenLabel);
            adminManager.lockDevice();
            finish();
        } else {
            // Once the hint has been accepted, later attempts skip it and go straight to the
            // system request.
            boolean adminRequestedBefore = AppUtils.getBoolPref(this, "adminHintAccepted", false);
            if (adminRequestedBefore) {
                adminRequested = true;
                requestDeviceAdmin();
            } else {
                final ActivationHintDialog hintDialog = new ActivationHintDialog();
                // Bound to the current thread's looper so that the dialog's messages are handled
                // on this thread; 1234 means accepted and 1235 means dismissed without accepting.
                hintDialog.handler = new Handler(Looper.myLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1234) {
                            adminRequested = true;
                            AppUtils.putBoolPref(DeviceAdminActivity.this, "adminHintAccepted", true);
                            requestDeviceAdmin();
                        } else if (msg.what == 1235 && finishOnDismiss) {
                            finish();
                        }
                    }
                };
                Bundle fragmentArgs = new Bundle();
                fragmentArgs.putString("WTvLwuTm/4lL1ZG+IUydwQ==", screenLabel);
                hintDialog.setArguments(fragmentArgs);
                hintDialog.show(getFragmentManager(), hintDialog.getClass().getSimpleName());
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                refreshAdminState();
                if (adminRequested) {
                    adminManager.lockDevice();
                    finish();
                }
            }
            // On a refusal adminActive keeps its earlier value, so the toast appears whenever
            // admin is still inactive after the result.
            if (!adminActive) {
                Toast.makeText(this, getString(R.string.no_device_admin_message, getString(R.string.app_name)), Toast.LENGTH_LONG).show();
            }
        }
        // Reset for every request code so that a stale request never triggers a lock on a later
        // result.
        adminRequested = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adminManager = new DeviceLockManager(getBaseContext());
        adminManager.initAdmin();
        refreshAdminState();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAdminState();
    }
}
