/*
 * Checks AppUtils and ShakeDetector helpers against system state faked through Robolectric
 * shadows: the running services, the installed packages, the write-settings permission and the
 * accelerometer.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.weldenix.softlock.bubble.BubbleService;
import com.weldenix.softlock.shake.ShakeDetectorService;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void helpersAnswerFromTheSystem() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ShakeDetectorService.class);
        // Only ShakeDetectorService is in the running list, so BubbleService reads as not running.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        assertTrue(AppUtils.isServiceRunning(app, ShakeDetectorService.class));
        assertFalse(AppUtils.isServiceRunning(app, BubbleService.class));

        // Reads false until the package is installed into the shadow package manager.
        assertFalse(AppUtils.isPackageInstalled("com.twitter.android", app));
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(app.getPackageManager()).installPackage(twitter);
        assertTrue(AppUtils.isPackageInstalled("com.twitter.android", app));

        // True in this environment without any setup.
        assertTrue(AppUtils.canWriteSettings(app));

        // The shadow sensor manager starts with no accelerometer, and adding one flips the answer.
        assertFalse(ShakeDetector.isSensorAvailable(app));
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        assertTrue(ShakeDetector.isSensorAvailable(app));
        // A null context gives false rather than an exception.
        assertFalse(ShakeDetector.isSensorAvailable(null));
    }
}
