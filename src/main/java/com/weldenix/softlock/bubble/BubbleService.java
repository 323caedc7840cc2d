/*
 * Keeps a tappable lock icon in an overlay window for as long as the service lives. onCreate
 * builds the view once and adds it, each start command shows or hides it and refreshes the
 * foreground notification, and onDestroy takes it away. A tap builds a DeviceLockManager, calls
 * initAdmin and then locks, passing the floating-button label.
 */
package com.weldenix.softlock.bubble;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.weldenix.softlock.free.R;

import unnamed.DeviceLockManager;
import unnamed.NotificationHelper;

/**
 * Shows the floating lock button over other apps; its notification hides or shows the button.
 */
public class BubbleService extends Service {
    /**
     * Kept from onCreate so that onDestroy removes the view through the same manager that added
     * it.
     */
    private WindowManager windowManager;
    private ImageView bubble;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bubble = new ImageView(this);
        bubble.setImageResource(R.drawable.lock_notification_icon);
        bubble.setContentDescription(getString(R.string.lock_now));
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new manager on every tap; initAdmin runs before lockScreen so the lock has its
                // admin set up.
                DeviceLockManager lockManager = new DeviceLockManager(getApplicationContext());
                lockManager.initAdmin();
                lockManager.lockScreen(getString(R.string.ga_el_floating_button));
            }
        });
        // From Android O an overlay must use TYPE_APPLICATION_OVERLAY, and earlier versions take
        // TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Anchors the icon at the top start corner, which is the top left in left-to-right
        // layouts.
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(bubble, params);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, and that case counts as show.
        boolean hide = intent != null && intent.getBooleanExtra("hideBubble", false);
        bubble.setVisibility(hide ? View.GONE : View.VISIBLE);
        // The notification is built with the new visibility, which is true when the icon is shown.
        startForeground(NotificationHelper.NOTIFICATION_BUBBLE_ID, NotificationHelper.buildBubbleNotification(this, !hide));
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Without this the overlay view would outlive the service.
        windowManager.removeView(bubble);
        super.onDestroy();
    }
}
