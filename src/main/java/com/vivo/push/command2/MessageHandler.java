/*
 * Base for push command handlers that holds the PushMessageCallback and two shared checks.
 * verifySignature returns true at once when PushClient has signature checking turned off.
 * checkNotificationState reports whether notifications can currently be shown, as an int code.
 */
package com.vivo.push.command2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseHandler;
import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.CodecUtils;
import com.vivo.push.util.Logger2;

import java.security.PublicKey;

public abstract class MessageHandler extends BaseHandler {
    /**
     * Set through setPushMessageCallback; it stays null unless set.
     */
    protected PushMessageCallback callback;

    MessageHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    public final void setPushMessageCallback(PushMessageCallback pushMessageCallback) {
        this.callback = pushMessageCallback;
    }

    /**
     * Returns false when the key is null, the signature or message is empty, verification fails,
     * or any exception occurs. It passes the signature's bytes, in the charset named by a decoded
     * constant, and the Base64 (NO_WRAP) decoded messageStr to CodecUtils.verify. A failure is
     * also logged with the context through Logger2.logWithContext.
     */
    public final boolean verifySignature(PublicKey publicKey, String signature, String messageStr) {
        String failurePrefix = StringDecoder._se_v1("").intern();
        boolean signatureCheckEnabled = PushClient.getInstance().isSignatureCheckEnabled();
        String tag = StringDecoder._se_v1("").intern();
        if (!signatureCheckEnabled) {
            Logger2.debug(tag, StringDecoder._se_v1("").intern());
            return true;
        }
        if (publicKey == null) {
            Logger2.debug(tag, StringDecoder._se_v1("").intern());
            return false;
        } else if (TextUtils.isEmpty(signature)) {
            Logger2.debug(tag, StringDecoder._se_v1("").intern());
            return false;
        } else if (TextUtils.isEmpty(messageStr)) {
            Logger2.debug(tag, StringDecoder._se_v1("").intern());
            return false;
        } else {
            try {
                // The debug line carries only the signature's hash code, not the signature text.
                StringBuilder sb = new StringBuilder();
                sb.append(signature.hashCode());
                sb.append(StringDecoder._se_v1("").intern());
                sb.append(messageStr);
                Logger2.debug(tag, sb.toString());
                if (CodecUtils.verify(signature.getBytes(StringDecoder._se_v1("").intern()), publicKey, Base64.decode(messageStr, 2))) {
                    Logger2.debug(tag, StringDecoder._se_v1("").intern());
                    return true;
                }
                Logger2.debug(tag, failurePrefix.concat(String.valueOf(signature)));
                Logger2.logWithContext(this.context, failurePrefix.concat(String.valueOf(signature)));
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.debug(tag, StringDecoder._se_v1("").intern());
                return false;
            }
        }
    }

    /**
     * Returns 2104 when notifications are disabled for the app (API 24+). Returns 2121 when the
     * channel with the decoded id has importance 0, IMPORTANCE_NONE (API 26+). Otherwise it
     * returns 0, including below API 24 or when no NotificationManager is available. A failed
     * channel lookup is logged as a warning and also yields 0.
     */
    public final int checkNotificationState() {
        if (Build.VERSION.SDK_INT >= 24) {
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(StringDecoder._se_v1("").intern());
            if (notificationManager != null && !notificationManager.areNotificationsEnabled()) {
                return 2104;
            }
            if (Build.VERSION.SDK_INT >= 26 && notificationManager != null) {
                try {
                    NotificationChannel notificationChannel = notificationManager.getNotificationChannel(StringDecoder._se_v1("").intern());
                    if (notificationChannel != null && notificationChannel.getImportance() == 0) {
                        return 2121;
                    }
                } catch (Exception e) {
                    Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                }
            }
        }
        return 0;
    }
}
