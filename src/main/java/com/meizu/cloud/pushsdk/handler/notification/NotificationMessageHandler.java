/*
 * Turns incoming push intents that carry notification messages into shown, scheduled or retried
 * notifications. isMatchedIntent decides whether an intent belongs here, and parseMessageV3 turns
 * it into a MessageV3. The Object hooks that BasePushHandler calls each cast that message and
 * delegate to a typed method here. getDisplayState picks a state code from the message's settings.
 * createNotification picks a builder from the message's style codes, and showNotification displays
 * it. The context and handler held by BasePushHandler are the only shared state, read through
 * getContext() and getHandler().
 */
package com.meizu.cloud.pushsdk.handler.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.PushClient;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.retry.PendingIntentRetryer;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.NotificationBase;
import com.meizu.cloud.pushsdk.notification.NotificationContent;
import com.meizu.cloud.pushsdk.notification.PurePictureNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.system.AndroidPicNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.system.AndroidStandardNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.system.AndroidTextNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.system.VideoNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.flyme.PicNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.flyme.StandardNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.flyme.TextNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.model.BrightRemindSetting;
import com.meizu.cloud.pushsdk.notification.model.styleenum.BaseStyleModel;
import com.meizu.cloud.pushsdk.notification.model.styleenum.InnerStyleLayout;
import com.meizu.cloud.pushsdk.util.AppInfoUtils;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.ReportUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMessageHandler extends BasePushHandler {

    /**
     * The context and handler go to BasePushHandler, and every method here reaches them later
     * through getContext() and getHandler().
     */
    public NotificationMessageHandler(Context context, MessageHandler handler) {
        super(context, handler);
    }

    @Override
    public int getProcessorType() {
        return 4;
    }

    /**
     * This and the hooks below only cast the Object to MessageV3 and delegate, so a message of any
     * other type fails with ClassCastException.
     */
    @Override
    protected NotificationContent buildNotification(Object message) {
        return createNotification((MessageV3) message);
    }

    @Override
    protected void showNotification(Object message, NotificationContent content) {
        showNotification((MessageV3) message, content);
    }

    @Override
    protected boolean shouldProcess(Object message) {
        return isUriPackageAvailable((MessageV3) message);
    }

    @Override
    protected int getMessageType(Object message) {
        return getDisplayState((MessageV3) message);
    }

    @Override
    protected void onPreProcess(Object message) {
        reportDisplay((MessageV3) message);
    }

    @Override
    protected void onPostProcess(Object message) {
        reportClick((MessageV3) message);
    }

    /**
     * A click here leads to scheduleNotification, which sets an alarm for the message's start show
     * time, not to a report.
     */
    @Override
    protected void onMessageClicked(Object message) {
        scheduleNotification((MessageV3) message);
    }

    /**
     * A dismissal leads to sendToNotificationService, which queues the message with the pending
     * intent retryer.
     */
    @Override
    protected void onMessageDismissed(Object message) {
        sendToNotificationService((MessageV3) message);
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return parseMessageV3(intent);
    }

    @Override
    protected boolean checkMessage(Object message, String targetPackageName) {
        return isValidMessage((MessageV3) message, targetPackageName);
    }

    /**
     * A null builder means nothing is shown and nothing is dispatched. dispatchMessage runs only
     * after show() returns, so the handler hears about a message only once it has been displayed.
     */
    protected void showNotification(MessageV3 message, NotificationContent notificationBuilder) {
        if (notificationBuilder != null) {
            notificationBuilder.show(message);
            dispatchMessage(message);
        }
    }

    /**
     * An empty or missing uri package name counts as available. Otherwise the result is whether
     * that package is installed.
     */
    protected boolean isUriPackageAvailable(MessageV3 mMessageV3) {
        boolean b = true;
        String pkgName = mMessageV3.getUriPackageName();
        if (!TextUtils.isEmpty(pkgName)) {
            b = MzSystemUtils.isPackageInstalled(getContext(), pkgName);
        }
        return b;
    }

    /**
     * The first matching branch wins and later settings are ignored. For example, a message with
     * bright remind on, received while the screen is not interactive, gets 4 even if it also has
     * ad or time settings. A message matching no branch gets 0.
     */
    protected int getDisplayState(MessageV3 mMessageV3) {
        int displayState = 0;
        BrightRemindSetting brightRemindSetting = mMessageV3.getBrightRemindSetting();
        if (brightRemindSetting != null && mMessageV3.getBrightRemindSetting().getIsBrightRemind() && !MzSystemUtils.isInteractive(getContext())) {
            displayState = 4;
        } else if (mMessageV3.getAdvertisementOption() != null && !TextUtils.isEmpty(mMessageV3.getAdvertisementOption().getAdInstallPackage())) {
            long installTime = AppInfoUtils.getInstallTime(getContext(), mMessageV3.getAdvertisementOption().getAdPackage());
            String installTimeMessage = StringDecoder._se_v1("").intern() + installTime;
            DebugLogger.i(StringDecoder._se_v1("").intern(), installTimeMessage);
            // The window is 14 * 24 * 3600 * 1000L = 1,209,600,000 ms, or 14 days. The int product
            // 1,209,600 is widened by the trailing L before the last multiply. An install time of
            // 0 is excluded, and an install older than the window leaves the state at 0 with no ad
            // report.
            if (installTime != 0 && installTime + 14 * 24 * 3600 * 1000L > System.currentTimeMillis()) {
                displayState = 5;
                ReportUtil.reportAdInstalled(getContext(), mMessageV3.getAdvertisementOption().getAdInstallPackage(), mMessageV3.getDeviceId(),
                        mMessageV3.getTaskId(), mMessageV3.getSeqId(), mMessageV3.getPushTimestamp());
            }
        } else if (mMessageV3.getTimeDisplaySetting() != null && mMessageV3.getTimeDisplaySetting().isTimeDisplay()) {
            // Start and end times are millisecond strings parsed with Long.valueOf. With start
            // 1000, end 2000 and now 1500, the first test fails and the second passes, giving 2
            // (inside the window). Now 2500 gives 1 (ended), and now 500 gives 3 (not yet
            // started). Each case reports its own code: 2200, 2201 or 2202.
            if (System.currentTimeMillis() > Long.valueOf(mMessageV3.getTimeDisplaySetting().getEndShowTime())) {
                displayState = 1;
                ReportUtil.reportTimeDisplay(getContext(), StringDecoder._se_v1("").intern(), 2200, mMessageV3.getTaskId(), mMessageV3.getDeviceId());
            } else if (System.currentTimeMillis() > Long.valueOf(mMessageV3.getTimeDisplaySetting().getStartShowTime())) {
                displayState = 2;
                ReportUtil.reportTimeDisplay(getContext(), StringDecoder._se_v1("").intern(), 2201, mMessageV3.getTaskId(), mMessageV3.getDeviceId());
            } else {
                displayState = 3;
                ReportUtil.reportTimeDisplay(getContext(), StringDecoder._se_v1("").intern(), 2202, mMessageV3.getTaskId(), mMessageV3.getDeviceId());
            }
        }
        return displayState;
    }

    /**
     * Display and click reports carry the same identifiers, plus the message's delayed report
     * millis for the reporter to use.
     */
    protected void reportDisplay(MessageV3 mMessageV3) {
        ReportUtil.reportDisplay(getContext(), mMessageV3.getUploadDataPackageName(), mMessageV3.getDeviceId(),
                mMessageV3.getTaskId(), mMessageV3.getSeqId(), mMessageV3.getPushTimestamp(), mMessageV3.getDelayedReportMillis());
    }

    protected void reportClick(MessageV3 mMessageV3) {
        ReportUtil.reportClick(getContext(), mMessageV3.getUploadDataPackageName(), mMessageV3.getDeviceId(),
                mMessageV3.getTaskId(), mMessageV3.getSeqId(), mMessageV3.getPushTimestamp(), mMessageV3.getDelayedReportMillis());
    }

    /**
     * The intent targets NotificationService in the message's package. Its data uri ends with the
     * current time, so intents built at different moments do not compare equal. Without that,
     * PendingIntent.getService with the same request code 0 could hand back an earlier intent that
     * carries an older message.
     */
    protected void scheduleNotification(MessageV3 mMessageV3) {
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(StringDecoder._se_v1("").intern());
        Intent intent = new Intent(getContext(), NotificationService.class);
        intent.setPackage(mMessageV3.getPackageName());
        intent.addCategory(mMessageV3.getPackageName());
        intent.setData(Uri.parse(StringDecoder._se_v1("").intern() + System.currentTimeMillis()));
        intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        intent.setAction(StringDecoder._se_v1("").intern());
        intent.putExtra(StringDecoder._se_v1("").intern(), mMessageV3);
        intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // MinSdkChecker decides the flag: FLAG_IMMUTABLE where it reports support, FLAG_ONE_SHOT
        // otherwise.
        int flags = MinSdkChecker.isSupportSetDrawableSmallIcon() ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
        PendingIntent pendingIntent = PendingIntent.getService(getContext(), 0, intent, flags);
        // The alarm targets the start show time. diff converts that wall-clock time into an offset
        // from now, which is then added to elapsedRealtime(). For example, a start 60,000 ms ahead
        // gives diff 60000, logged as 60 seconds, and an alarm at elapsedRealtime() + 60000.
        String timeString = mMessageV3.getTimeDisplaySetting().getStartShowTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern());
        String time = null;
        // The formatted time is used only in the log line, and stays null when the start time is
        // empty.
        if (!TextUtils.isEmpty(timeString)) {
            Date date = new Date(java.lang.Long.valueOf(timeString).longValue());
            time = simpleDateFormat.format(date);
        }

        long diff = Long.valueOf(timeString) - System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern()).append(diff / 1000).append(StringDecoder._se_v1("").intern()).append(time);
        String scheduleTag = StringDecoder._se_v1("").intern();
        DebugLogger.i(scheduleTag, sb.toString());
        // From API 19, set() may be deferred by the system, so setExact is used there to fire on
        // time. If no AlarmManager is returned, nothing is scheduled.
        if (null != alarmManager && Build.VERSION.SDK_INT >= 19) {
            DebugLogger.i(scheduleTag, StringDecoder._se_v1("").intern());
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + diff, pendingIntent);
        } else if (null != alarmManager) {
            DebugLogger.i(scheduleTag, StringDecoder._se_v1("").intern());
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + diff, pendingIntent);
        }
    }

    /**
     * hand the message for {@link NotificationService} to the pending intent retryer
     */
    protected void sendToNotificationService(MessageV3 mMessageV3) {
        // Builds the same NotificationService intent as scheduleNotification, but hands it to the
        // retryer keyed by the upload data package instead of wrapping it in a PendingIntent. If
        // PushClient has no retryer, the message is dropped without a log.
        Intent intent = new Intent(getContext(), NotificationService.class);
        intent.setPackage(mMessageV3.getPackageName());
        intent.addCategory(mMessageV3.getPackageName());
        intent.setData(Uri.parse(StringDecoder._se_v1("").intern() + System.currentTimeMillis()));
        intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        intent.setAction(StringDecoder._se_v1("").intern());
        intent.putExtra(StringDecoder._se_v1("").intern(), mMessageV3);
        intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        PendingIntentRetryer pendingIntentRetryer = PushClient.getInstance(getContext()).getPendingIntentRetryer();
        if (null != pendingIntentRetryer) {
            pendingIntentRetryer.addPendingIntent(intent, mMessageV3.getUploadDataPackageName());
        }
    }

    /**
     * create NotificationContent from {@link MessageV3}
     * @return NotificationContent for the message's style, the default notification if no style matches
     */
    protected NotificationContent createNotification(MessageV3 mMessageV3) {
        // The handler customises the shared PushNotificationBuilder before a style is chosen, so
        // whichever builder class is picked below sees those settings.
        PushNotificationBuilder mPushNotificationBuilder = new PushNotificationBuilder(getContext());
        mPushNotificationBuilder.setClickPackageName(getSelfDefineContent(mMessageV3));
        getHandler().updateNotificationBuilder(mPushNotificationBuilder);
        NotificationBase notification = null;
        String tag = StringDecoder._se_v1("").intern();
        // The base style picks the family and the inner style picks the layout. FLYME and ANDROID
        // use separate standard, text and picture builders, but both use VideoNotificationBuilder
        // for video. PURE_PICTURE ignores the inner style. A null style, an unknown base code or
        // an unknown inner code leaves notification null, which falls through to
        // DefaultNotification.
        if (mMessageV3.getNotificationStyle() != null) {
            int baseNum = mMessageV3.getNotificationStyle().getBaseStyle();
            if (BaseStyleModel.FLYME.getCode() == baseNum) {
                int expandableNum = mMessageV3.getNotificationStyle().getInnerStyle();
                if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == expandableNum) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    notification = new StandardNotificationBuilder(getContext(), mPushNotificationBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == expandableNum) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    notification = new TextNotificationBuilder(getContext(), mPushNotificationBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == expandableNum) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    notification = new PicNotificationBuilder(getContext(), mPushNotificationBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == expandableNum) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    notification = new VideoNotificationBuilder(getContext(), mPushNotificationBuilder);
                }
            } else if (BaseStyleModel.PURE_PICTURE.getCode() == baseNum) {
                notification = new PurePictureNotification(getContext(), mPushNotificationBuilder);
                DebugLogger.i(tag, StringDecoder._se_v1("").intern());
            } else if (BaseStyleModel.ANDROID.getCode() == baseNum) {
                int expandableNum = mMessageV3.getNotificationStyle().getInnerStyle();
                if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == expandableNum) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    notification = new AndroidStandardNotificationBuilder(getContext(), mPushNotificationBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == expandableNum) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    notification = new AndroidTextNotificationBuilder(getContext(), mPushNotificationBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == expandableNum) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    notification = new AndroidPicNotificationBuilder(getContext(), mPushNotificationBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == expandableNum) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    notification = new VideoNotificationBuilder(getContext(), mPushNotificationBuilder);
                }
            }
        }

        if (notification == null) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern());
            notification = new DefaultNotification(getContext(), mPushNotificationBuilder);
        }

        return notification;
    }

    /**
     * check whether required to handle the intent
     */
    @Override
    public boolean isMatchedIntent(Intent intent) {
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.i(tag, StringDecoder._se_v1("").intern());
        // applyPushSwitch with 0 and the target package runs first, and a false result rejects the
        // intent before its action or payload are read.
        String targetPackage = getTargetPackage(intent);
        if (!applyPushSwitch(0, targetPackage))
            return false;
        String action = intent.getAction();
        // The first accepting path needs both a specific action and a specific payload value.
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String isNotification = getPayload(intent);
            if (StringDecoder._se_v1("").intern().equals(isNotification)) {
                return true;
            }
        }

        // The second path applies only when the payload is empty. The intent is accepted if its
        // packages extra is non-empty and isPackageMatch accepts it.
        String message = getPayload(intent);
        if (TextUtils.isEmpty(message)) {
            String packages = intent.getStringExtra(StringDecoder._se_v1("").intern());

            if (!TextUtils.isEmpty(packages) && isPackageMatch(packages)) {
                DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                return true;
            }
        }

        return false;
    }

    /**
     * Validity is whatever shouldHandleMessage in the base class decides for this message and
     * target package.
     */
    protected boolean isValidMessage(MessageV3 mMessageV3, String targetPackage) {
        return shouldHandleMessage(mMessageV3, targetPackage);
    }

    private String getSelfDefineContent(MessageV3 mMessageV3) {
        String selfDefineContent = null;
        // The self-defined content string is parsed as JSON and one key is read.
        // JSONObject.getString throws JSONException when that key is missing or the text is not
        // JSON, and both cases are logged and return null. A null result leaves the click package
        // name unset on the builder.
        String mPushMessageString = MzPushMessage.fromMessageV3(mMessageV3).getSelfDefineContentString();
        if (!TextUtils.isEmpty(mPushMessageString)) {
            try {
                JSONObject jsonObject = new JSONObject(mPushMessageString);
                selfDefineContent = jsonObject.getString(StringDecoder._se_v1("").intern());
            } catch (JSONException e) {
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        return selfDefineContent;
    }

    protected MessageV3 parseMessageV3(Intent intent) {
        // The payload value chooses which of two extra keys holds the extra string. The rest of
        // the fields come straight from intent helpers, with this app's own package name as the
        // first argument.
        String s = getPayload(intent);
        String extra = intent.getStringExtra(StringDecoder._se_v1("").intern().equals(s) ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
        return MessageV3.parse(getContext().getPackageName(), getTargetPackage(intent),
                getTaskId2(intent), getAppId(intent),
                getMessageContent(intent), getMessageSerial(intent), extra, getFlag(intent), getTimestamp(intent));
    }
}
