/*
 * Counts shakes from accelerometer events and reports the running count to listener. Events within
 * shakeInterval ms of the last counted shake are dropped, and a strong reading counts as a shake.
 * A gap of more than 1000 ms restarts the count at 1.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
    public interface ShakeCallback{
        void onShake(int shakeCount);
    }

    private int shakeCount;
    private long lastEventTime;
    public ShakeCallback listener;
    /**
     * Compared with the squared magnitude x*x+y*y+z*z, so 950 corresponds to about 30.8 m/s²;
     * gravity alone gives roughly 96.
     */
    public int accelerationThreshold = 950;
    public int shakeInterval = 500;

    public static boolean isSensorAvailable(Context context) {
        if (context != null) {
            SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            return manager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0;
        }
        return false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTimestamp = System.currentTimeMillis();
        // Example with the defaults: shakes at t, t+600 and t+1200 ms give counts 1, 2 and 3, and
        // a reading at t+1300 is dropped. One at t+2500 resets the count to 1 because it is more
        // than 1000 ms after t+1200. lastEventTime starts at 0, so the first reading always passes
        // this check.
        if (lastEventTime + shakeInterval > currentTimestamp) {
            return;
        }
        if (listener != null) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            double acceleration = (x * x + y * y + z * z);
            boolean isAccelerating = acceleration > accelerationThreshold;
            if (isAccelerating) {
                if (lastEventTime + 1000L < currentTimestamp) {
                    shakeCount = 0;
                }
                lastEventTime = currentTimestamp;
                shakeCount++;
                listener.onShake(shakeCount);
            }
        }
    }
}
