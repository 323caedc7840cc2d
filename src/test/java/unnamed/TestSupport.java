package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.weldenix.softlock.deviceadmin.LockDeviceAdminReceiver;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** What the tests share. */
final class TestSupport {

    /** Robolectric makes a new application for each test: the app's singletons start anew with it. */
    static void reset() throws Exception {
        // The private static sInstance of each class is set to null by reflection; a class without
        // that field makes setUp throw.
        for (Class<?> type : new Class<?>[] {AnalyticsHelper.class, TrackerManager.class, AnalyticsService.class, LocalBroadcastHelper.class}) {
            Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        InterstitialAd.requested.clear();
    }

    static List<Map<String, String>> hits() {
        // Only hits sent to the APP tracker.
        return TrackerManager.getInstance().getTracker(TrackerManager.TrackerTarget.APP).hits;
    }

    static Map<String, String> lastHit() {
        // Throws IndexOutOfBoundsException when no hit has been sent yet.
        return hits().get(hits().size() - 1);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void activateAdmin() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, LockDeviceAdminReceiver.class));
    }

    static boolean locked() {
        return RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class).isKeyguardLocked();
    }

    static void startPremium() {
        // A trial begun one second ago, doubled into the stored form that PremiumTest halves when
        // reading it back.
        AppUtils.putStringPref(RuntimeEnvironment.getApplication(), "trialStart",
                String.valueOf((System.currentTimeMillis() - 1000) * 2));
    }
}
