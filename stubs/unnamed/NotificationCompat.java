package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's notification compat builder: the members that
 * NotificationHelper uses, built into a real {@link Notification} by {@link Notification.Builder}.
 */
public final class NotificationCompat {

    public static final class NotificationAction {
        final CharSequence title;
        final PendingIntent actionIntent;

        public NotificationAction(CharSequence title, PendingIntent actionIntent) {
            this.title = title;
            this.actionIntent = actionIntent;
        }
    }

    public static final class NotificationBuilder {
        private final Context context;
        private final String channelId;
        private int smallIcon;
        private CharSequence contentTitle;
        private CharSequence contentText;
        private int flags;
        public int priority;
        public int color;
        public PendingIntent contentIntent;
        public final List<NotificationAction> actions = new ArrayList<>();
        /** Holds what is set straight on the notification, such as its custom content view. */
        public final Notification notification = new Notification();

        public NotificationBuilder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
        }

        public NotificationBuilder setSmallIcon(int icon) {
            smallIcon = icon;
            return this;
        }

        public NotificationBuilder setContentTitle(CharSequence title) {
            contentTitle = title;
            return this;
        }

        public NotificationBuilder setContentText(CharSequence text) {
            contentText = text;
            return this;
        }

        public void addFlag(int flag) {
            flags |= flag;
        }

        public Notification build() {
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
            builder.setSmallIcon(smallIcon)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setPriority(priority)
                    .setColor(color)
                    .setContentIntent(contentIntent);
            for (NotificationAction action : actions) {
                // Actions always get icon 0 here.
                builder.addAction(new Notification.Action.Builder(0, action.title, action.actionIntent).build());
            }
            if (notification.contentView != null) {
                builder.setContent(notification.contentView);
            }
            Notification result = builder.build();
            result.flags |= flags;
            return result;
        }
    }
}
