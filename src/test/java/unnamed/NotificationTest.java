/*
 * Checks, under Robolectric, the notifications the app posts and what tapping them does: the lock
 * notification in its custom and default styles, and the floating button's service with its
 * foreground notification. Each test reads what was posted back through the shadows of the
 * notification manager, the service and the window manager. It turns a notification's
 * PendingIntent into its saved Intent to see where a tap would go. The floating-button test is one
 * long sequence whose steps depend on the state left by the ones before, so its order matters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.weldenix.softlock.bubble.BubbleService;
import com.weldenix.softlock.free.R;
import com.weldenix.softlock.ui.MainActivity;
import com.weldenix.softlock.ui.TransparentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Runs first, so singletons held in static fields from an earlier test are dropped before
        // this test's code builds new ones.
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
    }

    /**
     * The saved Intent is the one the PendingIntent was built from; its component tells which
     * activity or service a tap would start, without sending anything.
     */
    private static Intent target(PendingIntent pendingIntent) {
        return shadowOf(pendingIntent).getSavedIntent();
    }

    @Test
    public void lockNotificationInCustomStyleLocksOnTap() {
        NotificationHelper.showLockNotification(app);
        // 1000 is the id the lock notification is posted under; with any other id this gives null
        // and the next line fails with a NullPointerException.
        Notification notification = shadowOf(notifications).getNotification(1000);
        // Masking limits the check to the ongoing bit, whatever other flags are set.
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(Notification.PRIORITY_MAX, notification.priority);
        // Priority governs platforms without channels and channel importance the later ones, so
        // both are checked; the channel is looked up by its id.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("nLock").getImportance());
        assertEquals(R.layout.custom_notification, notification.contentView.getLayoutId());
        // The custom style has no action buttons, so a tap on the body is the only way in.
        assertNull(notification.actions);
        Intent tap = target(notification.contentIntent);
        assertEquals(TransparentActivity.class.getName(), tap.getComponent().getClassName());
        // The extra is compared with a tag built fresh by the helper for the same context, so both
        // sides must derive it the same way.
        assertEquals(AnalyticsHelper.buildNotificationTag(app), tap.getStringExtra("launchedFrom"));
    }

    @Test
    public void lockNotificationInDefaultStyleOffersTheApp() {
        // Both preferences are written before the notification is built; the default style
        // together with max priority switched off gives minimum priority and exactly one action.
        AppUtils.putBoolPref(app, "notificationDefaultStyle", true);
        AppUtils.putBoolPref(app, "notificationPriorityMax", false);
        NotificationHelper.showLockNotification(app);
        Notification notification = shadowOf(notifications).getNotification(1000);
        assertEquals(Notification.PRIORITY_MIN, notification.priority);
        assertEquals(1, notification.actions.length);
        assertEquals(app.getString(R.string.launch_app), notification.actions[0].title);
        // Here the action, not the body, opens the main screen.
        assertEquals(MainActivity.class.getName(), target(notification.actions[0].actionIntent).getComponent().getClassName());
    }

    @Test
    public void floatingButtonShowsHidesAndLocks() {
        // setup() runs the activity through create, start and resume, so its views can be clicked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View box = activity.findViewById(R.id.floatingButtonCheck);
        // Without overlay permission the first click only sends the user to the system overlay
        // settings and leaves the preference off.
        box.performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(AppUtils.getBoolPref(app, "floatingButton", false));

        // With permission granted, the same click starts the service instead.
        ShadowSettings.setCanDrawOverlays(true);
        box.performClick();
        // Robolectric only records the start, so the service is then built from that recorded
        // intent and started by hand.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BubbleService.class.getName(), start.getComponent().getClassName());
        // Flags 0 and start id 1; the later direct calls use ids 2 and 3.
        ServiceController<BubbleService> controller = Robolectric.buildService(BubbleService.class, start).create().startCommand(0, 1);
        BubbleService service = controller.get();
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        int windowCount = windows.getViews().size();
        // The last window added is taken as the bubble; the count is kept so the end can check
        // that destroying the service removes exactly one window.
        View bubble = windows.getViews().get(windowCount - 1);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        Notification shown = shadowOf(service).getLastForegroundNotification();
        // 1001 is the floating button's foreground id, apart from the lock notification's 1000.
        assertEquals(1001, shadowOf(service).getLastForegroundNotificationId());

        // Handing the tap's saved intent straight to onStartCommand plays the tap: it hides the
        // bubble and reposts a notification offering to show it, whose own intent brings the
        // bubble back.
        service.onStartCommand(target(shown.contentIntent), 0, 2);
        assertEquals(View.GONE, bubble.getVisibility());
        Notification hidden = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.notification_show_fb), shadowOf(hidden).getContentText());
        service.onStartCommand(target(hidden.contentIntent), 0, 3);
        assertEquals(View.VISIBLE, bubble.getVisibility());

        // The admin is made active only now, just before the bubble is clicked to lock.
        TestSupport.activateAdmin();
        bubble.performClick();
        assertTrue(TestSupport.locked());

        // A further click on the box turns the button off and stops the service; the stop is only
        // recorded, so the controller destroys the service to check its window goes.
        box.performClick();
        assertEquals(BubbleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        assertEquals(windowCount - 1, windows.getViews().size());
    }
}
