/*
 * Builds the app's notifications: the persistent quick-lock notification, the bubble toggle
 * notification and the foreground-service notification. The quick-lock notification is posted here
 * under a fixed ID, while the other two are returned for the caller to post. On Android O and
 * later, each builder first creates its channel ("fBubble", "nLock" or "Generic") with sound off.
 * Each tap target is a PendingIntent aimed at BubbleService, TransparentActivity or MainActivity.
 * Each one has its own request code, so they do not overwrite one another.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.weldenix.softlock.bubble.BubbleService;
import com.weldenix.softlock.free.R;
import com.weldenix.softlock.ui.MainActivity;
import com.weldenix.softlock.ui.TransparentActivity;

public final class NotificationHelper {
    /**
     * showLockNotification and cancelLockNotification share this ID, so cancel removes exactly
     * what show posted, and posting again replaces the earlier notification.
     */
    private final static int NOTIFICATION_LOCK_ID = 1000;
    public final static int NOTIFICATION_BUBBLE_ID = 1001;

    public static Notification buildBubbleNotification(Context c, boolean lock){
        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "fBubble";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, c.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.NotificationBuilder nBuilder = new NotificationCompat.NotificationBuilder(c, "fBubble")
                .setSmallIcon(R.drawable.lock_notification_icon)
                .setContentTitle(c.getResources().getString(R.string.app_name))
                .setContentText(c.getResources().getString(lock ? R.string.notification_hide_fb : R.string.notification_show_fb));
        // Priority only takes effect below O, where channels do not exist. On O and later, the
        // channel's LOW importance applies.
        nBuilder.priority = Notification.PRIORITY_MIN;
        nBuilder.addFlag(Notification.FLAG_ONGOING_EVENT);
        Intent i = new Intent(c, BubbleService.class);
        // The same lock flag chooses both the text and the hideBubble extra, so the label and what
        // the tap sends to BubbleService always match.
        i.putExtra("hideBubble", lock);
        // FLAG_UPDATE_CURRENT with request code 15 makes a rebuild overwrite the extras of the
        // existing PendingIntent, so the tap carries the latest hideBubble value.
        PendingIntent pi = PendingIntent.getService(c, 15, i, PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.contentIntent = pi;
        nBuilder.color = Color.WHITE;
        return nBuilder.build();
    }

    public static void showLockNotification(Context c){
        // Get the notification manager
        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "nLock";
            // "notificationPriorityMax" (default true) selects HIGH importance here on O and
            // later. Below O it selects PRIORITY_MAX, so both paths follow the same setting.
            int importance = AppUtils.getBoolPref(c, "notificationPriorityMax", true) ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, c.getResources().getString(R.string.app_name), importance);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.NotificationBuilder nBuilder = new NotificationCompat.NotificationBuilder(c, "nLock")
                .setSmallIcon(R.drawable.lock_notification_icon)
                .setContentTitle(c.getResources().getString(R.string.app_name))
                .setContentText(c.getResources().getString(R.string.notification_message));
        nBuilder.priority = AppUtils.getBoolPref(c, "notificationPriorityMax", true) ? Notification.PRIORITY_MAX : Notification.PRIORITY_MIN;
        nBuilder.addFlag(Notification.FLAG_ONGOING_EVENT);

        Intent startActivityIntent = new Intent(c, TransparentActivity.class);
        // "launchedFrom" is the same key that DeviceLockManager.lockScreen puts on its
        // TransparentActivity intent.
        startActivityIntent.putExtra("launchedFrom", AnalyticsHelper.buildNotificationTag(c));
        startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 5 keeps this PendingIntent apart from the bubble (15), main (4) and
        // foreground (16) ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(c, 5, startActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.contentIntent = pendingIntent;
        nBuilder.color = Color.WHITE;

        RemoteViews contentView =  new RemoteViews(c.getPackageName(), R.layout.custom_notification);
        // From HONEYCOMB on, the "notificationDefaultStyle" preference (default false) decides the
        // look. When true, a standard "launch app" action is added. Otherwise the custom layout is
        // used, and its info button opens MainActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            if(AppUtils.getBoolPref(c, "notificationDefaultStyle", false)) {
                String auaActionText = c.getString(R.string.launch_app);
                PendingIntent auaPendingIntent = createMainPendingIntent(c);
                NotificationCompat.NotificationAction action = new NotificationCompat.NotificationAction(auaActionText, auaPendingIntent);
                nBuilder.actions.add(action);
            } else {
                /*use custom notification layout for Honeycomb and above*/
                PendingIntent mainIntent = createMainPendingIntent(c);
                contentView.setOnClickPendingIntent(R.id.infoBtn, mainIntent);
                nBuilder.notification.contentView = contentView;
            }
        }
        Notification notification = nBuilder.build();
        // The built notification is left unchanged when the default style is chosen or the API
        // level is HONEYCOMB or higher. Only below HONEYCOMB with the custom style is the layout
        // attached after build, with white title and text and the info button hidden.
        if((AppUtils.getBoolPref(c, "notificationDefaultStyle", false)) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
        } else {
            notification.contentView = contentView;
            contentView.setTextColor(R.id.title, 0xffffffff);
            contentView.setTextColor(R.id.text, 0xffffffff);
            contentView.setViewVisibility(R.id.infoBtn, View.INVISIBLE);
        }
        notificationManager.notify(NOTIFICATION_LOCK_ID, notification);
    }

    public static void cancelLockNotification(Context c){
        ((NotificationManager) c.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_LOCK_ID);
    }

    public static Notification buildForegroundNotification(Context c){
        String title = c.getString(R.string.app_name);
        //subject of notification
        String privacyMsg = c.getString(R.string.foreground_service_notification_title);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) c.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "Generic";
            // The foreground-service notification uses a MIN-importance channel. Below O, the
            // PRIORITY_MIN set just after plays that role.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, c.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
            notificationChannel.setSound(null, null);
            nm.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.NotificationBuilder alertNotificationBuilder = new NotificationCompat.NotificationBuilder(c, "Generic")
                .setSmallIcon(R.drawable.lock_notification_icon)
                .setContentTitle(title)
                .setContentText(privacyMsg);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            alertNotificationBuilder.priority = Notification.PRIORITY_MIN;
        }
        alertNotificationBuilder.addFlag(Notification.FLAG_ONGOING_EVENT);

        // Request code 16 and an intent without extras. Tapping simply opens MainActivity.
        PendingIntent alertPendingIntent = PendingIntent.getActivity(c, 16, new Intent(c, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        alertNotificationBuilder.contentIntent = alertPendingIntent;
        alertNotificationBuilder.color = Color.WHITE;
        return alertNotificationBuilder.build();

    }

    /**
     * Builds the MainActivity tap target shared by the action button and the info button.
     * SINGLE_TOP reuses MainActivity if it is already on top, and EXTRA_LAUNCH_FROM marks this
     * kind of launch. With flags 0 and request code 4, later calls get back the existing
     * PendingIntent.
     */
    private static PendingIntent createMainPendingIntent(Context context) {
        Intent i = new Intent(context, MainActivity.class);

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("EXTRA_LAUNCH_FROM", true);

        PendingIntent pi = PendingIntent.getActivity(context, 4, i, 0);
        return pi;
    }
}
