/*
 * Builds and posts one notification for a push message. show creates the channel where the
 * platform needs one. It sets the icon, title, text and click target from the shared
 * PushNotificationBuilder, then the message's alert flags and ringtone. Next it calls applyStyle,
 * the hook that subclasses override. Last it posts under an id and tag taken from the message's
 * notification JSON and records that id.
 */
package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;
import com.meizu.cloud.pushsdk.notification.model.NotificationModel;
import com.meizu.cloud.pushsdk.notification.util.NotificationHelper;

/** Posts a message's notification; each style adds its own look in {@link #applyStyle}. */
public abstract class NotificationBase implements NotificationContent {
    /**
     * The same string serves as the channel's id and its visible name, and the channel is created
     * again on each show.
     */
    public static final String CHANNEL_ID = "mz_push";

    protected final Context context;
    protected final PushNotificationBuilder pushNotificationBuilder;

    public NotificationBase(Context context, PushNotificationBuilder pushNotificationBuilder) {
        this.context = context;
        this.pushNotificationBuilder = pushNotificationBuilder;
    }

    /**
     * Does nothing here, so a subclass that leaves it alone posts plain title and text.
     */
    protected void applyStyle(Notification.Builder builder, MessageV3 message) {
    }

    @Override
    public void show(MessageV3 message) {
        // Without the notification service nothing can be posted, so the message is dropped with
        // no error.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        // From API 26 a notification must name a channel, so the channel is created before the
        // builder that refers to it.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(pushNotificationBuilder.getSmallIcon()).setContentTitle(message.getTitle())
                .setContentText(message.getContent()).setAutoCancel(true);
        // If the package has no launchable activity, the notification still posts but does nothing
        // when tapped.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(pushNotificationBuilder.getClickPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        AdvanceSetting advance = message.getAdvanceSetting();
        if (advance != null) {
            AdvanceSetting.NotifyType type = advance.getNotifyType();
            // Each flag stays on unless the message's JSON turned it off; for example sound true,
            // lights false and vibrate true give DEFAULT_SOUND | DEFAULT_VIBRATE.
            builder.setDefaults((type.isSound() ? Notification.DEFAULT_SOUND : 0)
                    | (type.isLights() ? Notification.DEFAULT_LIGHTS : 0)
                    | (type.isVibrate() ? Notification.DEFAULT_VIBRATE : 0));
        }
        AdvanceSettingEx advanceEx = message.getAdvanceSettingEx();
        // Only a message that names a ringtone title gets a sound set, using the Uri that
        // NotificationHelper looks up for that title.
        if (advanceEx != null && advanceEx.getSoundTitle() != null) {
            builder.setSound(NotificationHelper.getRingtoneUri(context, advanceEx.getSoundTitle()));
        }
        // Runs after every common setting, so a style can replace any of them before build.
        applyStyle(builder, message);
        NotificationModel model = NotificationModel.from(message);
        // With no notifyId in the JSON, the id is the hash of the task id's text, so a repeat of
        // the same task replaces its earlier notification.
        int id = model != null ? model.getNotifyId() : String.valueOf(message.getTaskId()).hashCode();
        manager.notify(model == null ? null : model.getNotifyTag(), id, builder.build());
        // The id is recorded against the message's upload package name only after notify has been
        // called.
        NotificationHelper.recordNotification(context, message.getUploadDataPackageName(), id);
    }
}
