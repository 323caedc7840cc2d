/*
 * Listens for a fingerprint only while resumed. onResume starts a new authentication and onPause
 * cancels it, so every return to the screen starts a fresh attempt. A match finishes the activity,
 * and a miss only changes the message.
 */
package com.weldenix.softlock.ui;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.weldenix.softlock.free.R;

/**
 * The app's own lock screen: it shows over the lock screen and closes on a recognised fingerprint.
 */
public class FingerprintLockScreenActivity extends Activity {
    private TextView message;
    private CancellationSignal cancellationSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window appear on top of the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.fingerprint_prompt);
        setContentView(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fingerprint API starts at Android M, so older devices close the screen at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish();
            return;
        }
        // A cancelled signal can't be reused, so each resume needs a new one.
        cancellationSignal = new CancellationSignal();
        // Passes no crypto object, no flags and a null handler, so the callbacks arrive on the
        // main thread.
        getSystemService(FingerprintManager.class).authenticate(null, cancellationSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        finish();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        message.setText(R.string.fingerprint_not_recognised);
                    }
                }, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Still null when onResume returned early on an old device.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Only a recognised fingerprint leaves this screen.
    }
}
