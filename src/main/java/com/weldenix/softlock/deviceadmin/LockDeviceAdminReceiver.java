/*
 * Reacts to the app's device-admin rights being granted or revoked. Each change shows a short
 * toast built from string resources and logs an analytics event. Revocation also sends a local
 * broadcast so other parts of the app can react.
 */
package com.weldenix.softlock.deviceadmin;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.weldenix.softlock.free.R;

import unnamed.AnalyticsHelper;
import unnamed.LocalBroadcastHelper;

public class LockDeviceAdminReceiver extends DeviceAdminReceiver {

    /**
     * Prefixes the message with the admin-status string, which is formatted with the app name;
     * both strings are resolved on every call.
     */
    private static void showToast(Context context, String msg) {
        String status = context.getString(R.string.app_device_admin, context.getString(R.string.app_name));
        Toast.makeText(context, status + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when the user is about to disable administration of the application.
     */
    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The returned text is what the system shows in its confirmation dialog before admin
        // rights are removed; the app name fills two placeholders.
        return context.getString(R.string.disable_admin_warning,
                context.getString(R.string.app_name), context.getString(R.string.app_name));
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        showToast(context,
                context.getString(R.string.lock_admin_disabled_msg, context.getString(R.string.app_name)));
        AnalyticsHelper.getInstance(context).logEvent(
                context.getString(R.string.ga_ec_device_admin),
                context.getString(R.string.ga_ea_device_admin_disabled),
                context.getString(R.string.ga_el_da_disabled_default)
        );
        // Notify local receivers
        Intent adminDisabledIntent = new Intent();
        // A local receiver gets this intent only if its filter matches both this action and the
        // category below.
        adminDisabledIntent.setAction("FIS/GF50EiZOB6QuPpP8is/91RZOsI3YWCBktZgedr1sIibmiLMSOsTDATl0C3TC");
        adminDisabledIntent.addCategory("FIS/GF50EiZOB6QuPpP8is/91RZOsI3YWCBktZgedr0Wj23Sci2r8dg7OJKMFWVr");
        // Sent last, after the toast and the analytics event, so listeners run once the disable
        // has already been recorded.
        LocalBroadcastHelper.getInstance(context).sendBroadcast(adminDisabledIntent);
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        showToast(context,
                context.getString(R.string.lock_admin_enabled_msg, context.getString(R.string.app_name)));
        // Uses the same event category as onDisabled and differs only in action and label, so
        // enable and disable events share one category.
        AnalyticsHelper.getInstance(context).logEvent(
                context.getString(R.string.ga_ec_device_admin),
                context.getString(R.string.ga_ea_device_admin_enabled),
                context.getString(R.string.ga_el_da_enabled_default)
                );
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The abort happens before the base class dispatches the intent, so onDisableRequested
        // still runs and supplies the warning text.
        if (DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLE_REQUESTED.equals(intent.getAction())) {
            abortBroadcast();
        }
        super.onReceive(context, intent);
    }
}
