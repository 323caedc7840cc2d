/*
 * Locks the screen through DevicePolicyManager when this app's device admin receiver is active,
 * and otherwise hands the request to TransparentActivity. initAdmin must run before isAdminActive
 * can return true, because the manager and the admin component stay null until then. releaseAdmin
 * sets both back to null. lockDevice shows FingerprintLockScreenActivity instead of locking when
 * the fingerprint preference is on, and in both cases calls AppUtils.incrementAndNotify.
 */
package unnamed;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.weldenix.softlock.deviceadmin.LockDeviceAdminReceiver;
import com.weldenix.softlock.free.R;
import com.weldenix.softlock.ui.FingerprintLockScreenActivity;
import com.weldenix.softlock.ui.TransparentActivity;

public final class DeviceLockManager {

    public DevicePolicyManager devicePolicyManager;
    public ComponentName adminComponent;

    public Context context;

    public DeviceLockManager(Context context) {
        this.context = context;
    }

    public final void initAdmin(){
        // This acts only while the manager is null, so repeated calls do nothing until
        // releaseAdmin clears the fields.
        if(devicePolicyManager == null) {
            /*initialize DevicePolicyManager*/
            devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            /*device admin receiver component*/
            adminComponent = new ComponentName(context, LockDeviceAdminReceiver.class);
        }
    }

    public final void lockScreen(String launchedFrom){
        if (isAdminActive()) {
            AnalyticsHelper
                    .getInstance(context)
                    .logEvent(
                            context.getString(R.string.ga_ec_lock),
                            context.getString(R.string.ga_ea_quick_lock),
                            launchedFrom);
            lockDevice();
        } else {
            // Without an active admin, TransparentActivity handles the request. NEW_TASK lets the
            // context start it even when it is not an activity.
            Intent shortcutLock = new Intent(context, TransparentActivity.class);
            shortcutLock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The same launchedFrom label that the analytics event would carry is passed on under
            // the "launchedFrom" key.
            shortcutLock.putExtra("launchedFrom", launchedFrom);
            context.startActivity(shortcutLock);
        }
    }

    public final boolean isAdminActive(){
        return devicePolicyManager != null && devicePolicyManager.isAdminActive(adminComponent);
    }

    public final void releaseAdmin(){
        devicePolicyManager = null;
        adminComponent = null;
    }

    public final void lockDevice(){
        if(AppUtils.getBoolPref(context, "fingerprintLock", false)) {
            /*fingerprint is enabled, show own lock activity*/
            context.startActivity(new Intent(context, FingerprintLockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // This needs initAdmin to have set devicePolicyManager. lockScreen reaches this line
            // only after isAdminActive has confirmed it.
            devicePolicyManager.lockNow();
        }
        AppUtils.incrementAndNotify(context, true);
    }
}
