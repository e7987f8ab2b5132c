/*
 * Shows, cancels and withdraws the app's push notifications, using the message id cast to int as
 * the notification id. notify builds and posts one notification, cancelNotify clears all of them,
 * and repealNotifyById removes the first shown notification whose id matches.
 */
package com.vivo.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.vivo.push.model.InsideNotificationItem;

/** Posts, withdraws and clears the push notifications; a notification's id is its message id. */
public final class NotifyAdapterUtil {
    public static final String CHANNEL_ID = "push";

    private NotifyAdapterUtil() {
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static boolean notify(Context context, InsideNotificationItem item, long msgId, Bitmap icon, Bitmap picture) {
        NotificationManager manager = manager(context);
        if (manager == null) {
            return false;
        }
        Notification.Builder builder;
        // From API 26 a notification needs a channel, so the channel is created on every post.
        // Creating an existing channel again leaves the user's settings for it unchanged.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(item.title)
                .setContentText(item.content).setAutoCancel(true);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        if (picture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
        // The long id is narrowed to int, so ids that differ only above the low 32 bits share one
        // slot. For example, 4294967297 and 1 both become 1, and the later post replaces the
        // earlier one.
        manager.notify((int) msgId, builder.build());
        return true;
    }

    public static void cancelNotify(Context context) {
        NotificationManager manager = manager(context);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public static boolean repealNotifyById(Context context, long id) {
        NotificationManager manager = manager(context);
        if (manager == null) {
            return false;
        }
        // The same int narrowing as in notify is used for the match. Passing the tag back also
        // cancels a notification that was posted with a tag.
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (shown.getId() == (int) id) {
                manager.cancel(shown.getTag(), shown.getId());
                return true;
            }
        }
        return false;
    }
}
