/*
 * Handles a push action that cancels an earlier task. parseAction turns a JSON object into a
 * CancelTaskBean, prepareExecuteAction lets it run at once, and executeAction does the cancelling.
 * executeAction looks the task id up in the local database and uses the stored value to find the
 * running PushTaskBean in GlobalState.pushTasks. It then stops that task, deletes its row, removes
 * its notification and drops a matching activity cache entry. When no single notification was
 * removed and the bean asks for it, every notification is cleared, with an extra reflective call
 * on supported devices of certain brands.
 */
package com.igexin.push.core.action.handler;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.log.Logger2;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.action2.MessageDispatcher;
import com.igexin.push.core.bean.CancelTaskBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public class CancelTaskAction implements PushMessageInterface {

    /**
     * Prefix for every log line from this class: a fixed tag followed by the fully qualified class
     * name.
     */
    private static final String logTag = StringDecoder._se_v1("").intern() + CancelTaskAction.class.getName();

    /**
     * Deletes the rows of a fixed table whose one key column equals the given value, logging the
     * value first. Any Throwable, such as a database error, is logged and swallowed, so the caller
     * never sees a failure.
     */
    private static void deleteMessageRecord(String str) {
        try {
            Logger2.log(logTag + StringDecoder._se_v1("").intern() + str);
            PushCore.Holder.getInstance().dbHelper.delete(StringDecoder._se_v1("").intern(), new String[]{StringDecoder._se_v1("").intern()}, new String[]{str});
        } catch (Throwable th) {
            Logger2.log(logTag + StringDecoder._se_v1("").intern() + th.toString());
        }
    }

    /**
     * Returns true on every normal exit; failures inside are caught and only change whether a
     * notification was removed. cancelTask records that result: it is 1 only after a notification
     * id stored for this task was cancelled, and 0 on every other path. Its value decides whether
     * the cancel-all branch runs.
     */
    @Override
    public boolean executeAction(PushTaskBean paramPushTaskBean, BaseActionBean paramBaseActionBean) {
        String str1;
        boolean bool = true;
        String keyColumn = StringDecoder._se_v1("").intern();
        String tableName = StringDecoder._se_v1("").intern();
        CancelTaskBean localCancelTaskBean = (CancelTaskBean) paramBaseActionBean;
        String str4 = localCancelTaskBean.taskId;
        Context context = GlobalState.appContext;
        // The same string is used both as the system service name here and as the type the task's
        // earlier action must match further down.
        String type = StringDecoder._se_v1("").intern();
        NotificationManager localNotificationManager = (NotificationManager) context.getSystemService(type);
        int cancelTask = 0;
        // A null or empty task id skips the database lookup entirely and leaves cancelTask at 0.
        if (!TextUtils.isEmpty(str4)) {
            Cursor localCursor4 = null;
            try {
                // Queries the table for rows whose key column equals the task id; only the first
                // row is read.
                localCursor4 = PushCore.Holder.getInstance().dbHelper.query(tableName, new String[]{keyColumn}, new String[]{str4}, StringDecoder._se_v1("").intern());
                if (localCursor4 != null) {
                    if (localCursor4.moveToFirst()) {
                        String storedValue = localCursor4.getString(localCursor4.getColumnIndex(StringDecoder._se_v1("").intern()));
                        MessageDispatcher.getInstance();
                        // The task id and the stored column value together form the task's key in
                        // GlobalState.pushTasks. With no matching row the key is empty, and
                        // nothing is stopped.
                        str1 = MessageDispatcher.concatKeys(str4, storedValue);
                    } else {
                        str1 = "";
                    }
                    if (str1.equals("")) {
                        cancelTask = 0;
                    } else {
                        PushTaskBean localPushTaskBean = GlobalState.pushTasks.get(str1);
                        if (localPushTaskBean == null) {
                            cancelTask = 0;
                        } else {
                            // Flags the in-memory task as stopped before its database row is
                            // deleted. A failed delete is only logged and does not undo the stop.
                            localPushTaskBean.setStop(true);
                            try {
                                Logger2.log(logTag + StringDecoder._se_v1("").intern() + str4);
                                PushCore.Holder.getInstance().dbHelper.delete(tableName, new String[]{keyColumn}, new String[]{str4});
                            } catch (Throwable localThrowable2) {
                                Logger2.log(logTag + StringDecoder._se_v1("").intern() + localThrowable2.toString());
                            }
                            // The task's per-action id is turned into a string; if it equals a
                            // fixed value, no notification is looked up.
                            String str6 = String.valueOf(localPushTaskBean.getPerActionid());
                            if (!str6.equals(StringDecoder._se_v1("").intern())) {
                                BaseActionBean localBaseActionBean = localPushTaskBean.getBaseAction(str6);
                                // The notification is cancelled only when that action's type
                                // equals the string used above as the service name, and only if an
                                // id was recorded for this task in GlobalState.notificationIds.
                                // The id is removed after the cancel, so a repeated cancel finds
                                // nothing.
                                if (!localBaseActionBean.getType().equals(type)) {
                                    cancelTask = 0;
                                } else {
                                    if (GlobalState.notificationIds.containsKey(str4)) {
                                        localNotificationManager.cancel(GlobalState.notificationIds.get(str4).intValue());
                                        GlobalState.notificationIds.remove(str4);
                                        cancelTask = 1;
                                    } else {
                                        cancelTask = 0;
                                    }
                                }
                            } else {
                                cancelTask = 0;
                            }
                            try {
                                // Looks up the activity cache entry under a fixed key and removes
                                // it only when it belongs to this task id. Any error here is
                                // ignored, so it cannot change cancelTask.
                                com.igexin.push.core.cache.CacheEntry localCacheEntry = com.igexin.push.core.cache.ActivityCache.getInstance().getEntry(Long.valueOf(11111111L));
                                if ((localCacheEntry != null) && (localCacheEntry.getTaskId().equals(str4))) {
                                    com.igexin.push.core.cache.ActivityCache localActivityCache = com.igexin.push.core.cache.ActivityCache.getInstance();
                                    if (localCacheEntry != null) {
                                        localActivityCache.removeEntry(localCacheEntry);
                                    }
                                }
                            } catch (Throwable localThrowable3) {
                            }
                        }
                    }
                } else {
                    cancelTask = 0;
                }
            } catch (Throwable localThrowable1) {
                // Any failure during lookup, stop or cancel counts as nothing cancelled, so the
                // cancel-all branch can still run.
                cancelTask = 0;
            } finally {
                // The cursor is closed on every path, including after an exception.
                if (localCursor4 != null) {
                    localCursor4.close();
                }
            }
        } else {
            cancelTask = 0;
        }
        try {
            // No single notification was cancelled: clear all of them when requested
            if ((cancelTask == 0) && (localCancelTaskBean.cancelAll)) {
                Logger2.log(logTag + StringDecoder._se_v1("").intern());
                localNotificationManager.cancelAll();
                // The extra step needs an assist push manager that exists and reports support. For
                // two specific brand codes it loads a class by name and reflectively invokes its
                // static one-argument Context method named by str13.
                com.igexin.assist.sdk.AssistManager localA = com.igexin.assist.sdk.AssistManager.getInstance();
                Context localContext = GlobalState.appContext;
                if ((localA.pushManager != null) && (localA.pushManager.isSupport())) {
                    boolean firstBrand = localA.pushManager.getBrandCode().equals(StringDecoder._se_v1("").intern());
                    String str12 = StringDecoder._se_v1("").intern();
                    String str13 = StringDecoder._se_v1("").intern();
                    // Both brand branches call the same method name. Reflection failures are
                    // logged with the str12 prefix and do not stop the action.
                    if (firstBrand) {
                        try {
                            Class localClass7 = Class.forName(StringDecoder._se_v1("").intern());
                            Class[] arrayOfClass7 = new Class[]{Context.class};
                            localClass7.getDeclaredMethod(str13, arrayOfClass7).invoke(null, new Object[]{localContext});
                        } catch (Throwable localThrowable4) {
                            Logger2.log(str12 + localThrowable4.toString());
                        }
                        try {
                            Logger2.log(StringDecoder._se_v1("").intern());
                        } catch (Throwable localThrowable5) {
                        }
                    } else {
                        if (localA.pushManager.getBrandCode().equals(StringDecoder._se_v1("").intern())) {
                            try {
                                Class localClass5 = Class.forName(StringDecoder._se_v1("").intern());
                                Class[] arrayOfClass5 = new Class[]{Context.class};
                                localClass5.getDeclaredMethod(str13, arrayOfClass5).invoke(null, new Object[]{localContext});
                            } catch (Throwable th) {
                                Logger2.log(str12 + th.toString());
                            }
                            Logger2.log(StringDecoder._se_v1("").intern());
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // An empty doActionId skips this hand-off. Otherwise the task id and message id are passed
        // with it to MessageDispatcher.verifyPair.
        if (!paramBaseActionBean.getDoActionId().equals("")) {
            MessageDispatcher.getInstance();
            MessageDispatcher.verifyPair(paramPushTaskBean.getTaskId(), paramPushTaskBean.getMessageId(), paramBaseActionBean.getDoActionId());
        }
        return bool;
    }

    /**
     * Builds a CancelTaskBean only when the JSON has all three keys: do-action id, action id and
     * task id. Otherwise, or if reading a value throws, it returns null. The cancel-all flag comes
     * from optBoolean, so a missing or non-boolean value gives false.
     */
    @Override
    public BaseActionBean parseAction(JSONObject paramJSONObject) {
        String taskIdKey = StringDecoder._se_v1("").intern();
        String actionIdKey = StringDecoder._se_v1("").intern();
        String doActionIdKey = StringDecoder._se_v1("").intern();
        try {
            if ((paramJSONObject.has(doActionIdKey)) && (paramJSONObject.has(actionIdKey)) && (paramJSONObject.has(taskIdKey))) {
                CancelTaskBean localCancelTaskBean = new CancelTaskBean();
                // The type is fixed here rather than read from the JSON.
                localCancelTaskBean.setType(StringDecoder._se_v1("").intern());
                localCancelTaskBean.setActionId(paramJSONObject.getString(actionIdKey));
                localCancelTaskBean.setDoActionId(paramJSONObject.getString(doActionIdKey));
                localCancelTaskBean.taskId = paramJSONObject.getString(taskIdKey);
                localCancelTaskBean.cancelAll = paramJSONObject.optBoolean(StringDecoder._se_v1("").intern());
                return localCancelTaskBean;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * No preparation is needed, so the action is always reported ready.
     */
    @Override
    public PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean paramPushTaskBean, BaseActionBean paramBaseActionBean) {
        return PushMessageInterface.ActionPrepareState.success;
    }
}
