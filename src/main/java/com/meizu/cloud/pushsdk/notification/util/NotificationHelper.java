/*
 * Wraps NotificationManager and keeps an in-memory registry from a tag to the ids of notifications
 * shown under it, so that one tag's notifications can be cancelled together. recordNotification
 * adds ids, while cancelNotification and forgetNotificationId remove single ids.
 * cancelNotificationsByTag cancels and empties a tag's set. removeNotification maps a message id
 * to its notification id through AppInfoUtils and drops it from the registry and from that store.
 * Reflected Notification fields, looked up once in the static block, back the delete-intent and
 * flag setters. Ringtone titles are resolved to Uris through a lazily built cache.
 */
package com.meizu.cloud.pushsdk.notification.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.util.AppInfoUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationHelper {

    /**
     * These fields are assigned only in the static block and stay null if a lookup fails. The
     * setters then return without doing anything.
     */
    private static Field innerNotificationField;
    private static Field flagField;
    private static Field deleteIntentField;
    /**
     * The lock serializes removeNotification only. The other registry methods do not take it.
     */
    private static final Object lock = new Object();

    /**
     * 通过反射设置PendingIntent，当消息通知被清除时发送相应的broadcast
     */
    public static void setDeleteIntent(Notification notification, PendingIntent pendingIntent) {
        if (deleteIntentField != null) {
            try {
                deleteIntentField.set(notification, pendingIntent);
            } catch (IllegalAccessException e) {
                String errorMessage = StringDecoder._se_v1("").intern() + e.getMessage();
                DebugLogger.e(StringDecoder._se_v1("").intern(), errorMessage);
            }
        }
    }

    /**
     * 通过反射设置Notification内部对象的flag字段
     */
    public static void setNotificationFlag(Notification notification, boolean needSetFlag) {
        if (innerNotificationField == null || flagField == null) {
            return;
        }
        try {
            Object innerNotification = innerNotificationField.get(notification);
            // The boolean is written into the reflected field as 1 or 0.
            int flag = needSetFlag ? 1 : 0;
            flagField.set(innerNotification, flag);
        } catch (IllegalAccessException e) {
            String errorMessage = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), errorMessage);
        }
    }

    static {
        // The lookups run in order, so an exception on an early one leaves every later field null
        // as well.
        try {
            //Notification内部对象及其flag字段
            innerNotificationField = Notification.class.getDeclaredField(StringDecoder._se_v1("").intern());
            flagField = Class.forName(StringDecoder._se_v1("").intern()).getDeclaredField(StringDecoder._se_v1("").intern());
            flagField.setAccessible(true);
            //Notification的deleteIntent字段
            deleteIntentField = Notification.class.getDeclaredField(StringDecoder._se_v1("").intern());
            deleteIntentField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            String errorMessage = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), errorMessage);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps each tag to the ids of that tag's notifications. Each id is kept as a decimal string
     * made by String.valueOf, so Integer.parseInt can turn it back into the same int.
     */
    private static final Map<String, Set<String>> notificationIdsByTag = new ConcurrentHashMap<String, Set<String>>();

    /**
     * 根据tag，id清除消息通知
     */
    public static void cancelNotificationsByTag(Context context, String pushBoosTag) {
        // Returns without cancelling if the service is unavailable, the tag is empty, or nothing
        // was recorded for the tag.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern());
        if (notificationManager == null || TextUtils.isEmpty(pushBoosTag)) {
            return;
        }
        Set<String> notificationIds = notificationIdsByTag.get(pushBoosTag);
        if (notificationIds == null) {
            return;
        }
        for (String id : notificationIds) {
            String debugMessage = StringDecoder._se_v1("").intern() + id + StringDecoder._se_v1("").intern();
            DebugLogger.i(StringDecoder._se_v1("").intern(), debugMessage);
            notificationManager.cancel(Integer.parseInt(id));
        }
        // The set is emptied but kept in the map, so later recordNotification calls reuse it.
        notificationIds.clear();
    }

    /**
     * 清除所有消息通知
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern());
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * 清除指定id的消息通知并移除其记录
     */
    public static void cancelNotification(Context context, String pushBoosTag, int pushBossId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern());
        if (notificationManager != null) {
            // The cancel runs whatever the tag is. The registry entry is removed only if the tag
            // has a set.
            String debugMessage = StringDecoder._se_v1("").intern() + pushBossId;
            DebugLogger.i(StringDecoder._se_v1("").intern(), debugMessage);
            notificationManager.cancel(pushBossId);
            Set<String> notificationIds = notificationIdsByTag.get(pushBoosTag);
            if (notificationIds != null) {
                notificationIds.remove(String.valueOf(pushBossId));
            }
        }
    }

    public static boolean removeNotification(Context context, String pushBoosTag, String pushMsgId) {
        synchronized (lock) {
            if (TextUtils.isEmpty(pushMsgId)) {
                return false;
            }
            // The registry entry is dropped before the stored mapping is removed. The return value
            // reports only the store removal.
            int pushBossId = AppInfoUtils.getNotificationIdByMessageId(context, pushBoosTag, pushMsgId);
            String debugMessage = StringDecoder._se_v1("").intern() + pushMsgId + StringDecoder._se_v1("").intern() + pushBossId;
            DebugLogger.e(StringDecoder._se_v1("").intern(), debugMessage);
            forgetNotificationId(context, pushBoosTag, pushBossId);
            return AppInfoUtils.removeNotificationIdByMessageId(context, pushBoosTag, pushMsgId);
        }
    }

    /**
     * 获取对应name的ringtoneUri，name是手机里面自带的铃声名称
     */
    public static Uri getRingtoneUri(Context context, String ringtoneName) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(ringtoneName)) {
            return null;
        }
        // If no default notification ringtone is configured, this returns null before any cache is
        // built.
        if (RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION)
                == null) {
            return null;
        }
        // loadRingtoneCache is synchronized and checks the cache again, so concurrent first
        // callers build it only once.
        if (ringtoneUriCache == null) {
            loadRingtoneCache(context);
        }
        // A null cache after loading, from a null cursor or an exception before the map is
        // created, makes the next call try to load again. An empty map is kept and always gives
        // null.
        if (ringtoneUriCache == null || ringtoneUriCache.size() == 0) {
            return null;
        }
        // Titles are stored in lowercase, so the lookup ignores case: "Bell" and "bell" find the
        // same entry. When titles repeat, the last row read wins.
        return ringtoneUriCache.get(ringtoneName.toLowerCase());
    }

    private static Map<String, Uri> ringtoneUriCache;

    private synchronized static void loadRingtoneCache(Context context) {
        if (ringtoneUriCache != null) {
            //已经建立了缓存表
            return;
        }
        Cursor cursor = null;
        try {
            RingtoneManager ringtoneManager = new RingtoneManager(context);
            ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
            cursor = ringtoneManager.getCursor();
            if (cursor == null) {
                return;
            }
            // The map is created before the loop, so an exception partway through leaves a partly
            // filled cache in place.
            ringtoneUriCache = new HashMap<String, Uri>(cursor.getCount());
            for (boolean hasNext = cursor.moveToFirst(); hasNext; hasNext = cursor.moveToNext()) {
                String ringtoneName = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                String sstype = cursor.getString(RingtoneManager.URI_COLUMN_INDEX); // 获取铃声所在的uri
                // 获取uri的ID号码
                long ringtoneId = cursor.getLong(RingtoneManager.ID_COLUMN_INDEX);
                // 获取铃声的路径
                Uri uri = ContentUris.withAppendedId(Uri.parse(sstype), ringtoneId);
                if (!TextUtils.isEmpty(ringtoneName) && uri != null) {
                    ringtoneUriCache.put(ringtoneName.toLowerCase(), uri);
                }
            }
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        } finally {
            // The cursor is closed on every path, including the early return and the exception
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void recordNotification(Context context, String pushBoosTag, int pushBossId) {
        Set<String> notificationIds = notificationIdsByTag.get(pushBoosTag);
        String debugMessage = StringDecoder._se_v1("").intern() + pushBossId;
        DebugLogger.i(StringDecoder._se_v1("").intern(), debugMessage);
        // The first id for a tag creates its set. Adding an id that is already present changes
        // nothing.
        if (notificationIds == null) {
            notificationIds = new HashSet<String>();
            notificationIds.add(String.valueOf(pushBossId));
            notificationIdsByTag.put(pushBoosTag, notificationIds);
        } else {
            notificationIds.add(String.valueOf(pushBossId));
        }
    }

    /**
     * Updates only the registry and does not cancel the shown notification. An unknown tag is
     * ignored.
     */
    public static void forgetNotificationId(Context context, String pushBoosTag, int pushBossId) {
        Set<String> notificationIds = notificationIdsByTag.get(pushBoosTag);
        if (notificationIds == null) {
            return;
        }
        notificationIds.remove(String.valueOf(pushBossId));
        String debugMessage = StringDecoder._se_v1("").intern() + pushBossId;
        DebugLogger.i(StringDecoder._se_v1("").intern(), debugMessage);
    }

}
