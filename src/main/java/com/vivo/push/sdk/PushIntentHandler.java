/*
 * Holds one shared queue handler that takes push intents and checks them before delivering.
 * sendIntent wraps each intent in a Message, and handleMessage runs checkIntent on it. A positive
 * code is sent to PushClient as an ExtrasMessage. A zero result means a receiver class is cached,
 * and that class is built and called by reflection. The fields appKey and receiverClass are shared
 * across calls: setAppKey decides whether the payload and signature checks run, and
 * resetReceiverClass forces a new receiver lookup.
 */
package com.vivo.push.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.MessageHandler;
import com.vivo.push.PushClient;
import com.vivo.push.command.ExtrasMessage;
import com.vivo.push.config.ConfigManager;
import com.vivo.push.util.AesDecryptor;
import com.vivo.push.util.AppInfoUtil;
import com.vivo.push.util.ContextDelegate;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.PackageUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class PushIntentHandler extends MessageHandler {
    /**
     * Holds the message types that, with an enabled package on a device failing isVivoDevice, make
     * checkIntent return 2153.
     */
    private static final List<Integer> allowedTypes = Arrays.asList(3);
    private static PushIntentHandler instance = null;
    /**
     * While this is empty or lacks the marker substring, checkIntent skips the payload and
     * signature checks.
     */
    private String appKey = "";
    /**
     * Stays null until findReceiver finds a match, then is reused for every later intent until
     * resetReceiverClass clears it.
     */
    private String receiverClass;

    private PushIntentHandler() {
    }

    /**
     * Builds the instance on first use, holding the class lock so that concurrent callers share
     * one object.
     */
    public static synchronized PushIntentHandler getInstance() {
        PushIntentHandler pushIntentHandler;
        synchronized (PushIntentHandler.class) {
            if (instance == null) {
                instance = new PushIntentHandler();
            }
            pushIntentHandler = instance;
        }
        return pushIntentHandler;
    }

    /**
     * Returns the class name of the first broadcast receiver in package str that matches action
     * str2. It returns null when either argument is empty, when no PackageManager is available,
     * when nothing matches, or when the query throws.
     */
    private static String findReceiver(Context context, String str, String str2) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            Intent intent = new Intent(str2);
            intent.setPackage(str);
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    return null;
                }
                List<ResolveInfo> queryBroadcastReceivers = packageManager.queryBroadcastReceivers(intent, 64);
                if (queryBroadcastReceivers != null && queryBroadcastReceivers.size() > 0) {
                    return queryBroadcastReceivers.get(0).activityInfo.name;
                }
            } catch (Exception e) {
                Logger2.e(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
            }
            return null;
        }
        return null;
    }

    /**
     * Passes only if the string extra decrypts to one fixed expected value. A missing extra, a
     * decryption exception or any other plaintext returns false.
     */
    private boolean verifyPayload(Intent intent) {
        String decrypt;
        String stringExtra = intent.getStringExtra(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(stringExtra)) {
            try {
                decrypt = AesDecryptor.getInstance(this.context).decrypt(stringExtra);
            } catch (Exception e) {
                Logger2.e(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
                return false;
            }
            if (!StringDecoder._se_v1("").intern().equals(decrypt)) {
                // String.valueOf keeps the log line valid when decrypt returned null.
                Logger2.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern().concat(String.valueOf(decrypt)));
                return false;
            }
        } else {
            Logger2.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        return true;
    }

    /**
     * Passes without checking below API 18, or when the app's meta-data value differs from the
     * expected one. Otherwise it needs both extras to be non-empty, and it checks the first extra,
     * Base64-decoded with NO_WRAP, as a signature over verifyKey's bytes.
     */
    private boolean verifySignature(Intent intent) {
        boolean verify = false;
        if (Build.VERSION.SDK_INT < 18) {
            return true;
        }
        Context context = this.context;
        // The same key names the meta-data entry and is the signed content.
        String verifyKey = StringDecoder._se_v1("").intern();
        String metaData = AppInfoUtil.getMetaData(context, verifyKey);
        Logger2.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern().concat(String.valueOf(metaData)));
        if (!TextUtils.equals(metaData, StringDecoder._se_v1("").intern())) {
            return true;
        }
        String stringExtra = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String stringExtra2 = intent.getStringExtra(StringDecoder._se_v1("").intern());
        if (TextUtils.isEmpty(stringExtra) || TextUtils.isEmpty(stringExtra2)) {
            Logger2.e(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(stringExtra).append(StringDecoder._se_v1("").intern()).toString());
            return false;
        }
        try {
            // If this throws, verify stays false and the method returns false.
            verify = ConfigManager.getInstance(this.context).getVerifier().verify(verifyKey.getBytes(StringDecoder._se_v1("").intern()), AppInfoUtil.getVerifyKey(this.context), Base64.decode(stringExtra, 2));
        } catch (Exception e) {
            Logger2.e(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
        if (verify) {
            Logger2.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return true;
        }
        Logger2.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        return false;
    }

    /**
     * Returns 0 to deliver the intent and a positive code to reject it: 2151 for failed checks,
     * 2153 for a blocked type, and 2152 when no receiver exists.
     */
    private int checkIntent(Intent intent) {
        boolean z;
        // The payload and signature checks apply only when appKey contains the marker. Both must
        // pass, and verifyPayload runs first.
        if (!TextUtils.isEmpty(this.appKey) && this.appKey.contains(StringDecoder._se_v1("").intern())) {
            if (intent != null && verifyPayload(intent) && verifySignature(intent)) {
                z = true;
            } else {
                z = false;
            }
            if (!z) {
                Logger2.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return 2151;
            }
        }
        String packageName = this.context.getPackageName();
        try {
            String stringExtra = intent.getStringExtra(StringDecoder._se_v1("").intern());
            // A fixed string extra must match exactly, or the intent is rejected whatever its
            // type.
            if (TextUtils.isEmpty(stringExtra) || !stringExtra.equals(StringDecoder._se_v1("").intern())) {
                Logger2.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern().concat(String.valueOf(stringExtra)));
                return 2151;
            }
            int firstType = intent.getIntExtra(StringDecoder._se_v1("").intern(), -1);
            // Falls back to the second extra when the first is missing or negative.
            int type = firstType < 0 ? intent.getIntExtra(StringDecoder._se_v1("").intern(), -1) : firstType;
            // For example, firstType -1 with a second extra of 3 gives type 3. That type is
            // rejected only if the package is enabled and isVivoDevice returns false.
            if (allowedTypes.contains(type) && PackageUtils.isPackageEnabled(this.context, packageName) && !PackageUtils.isVivoDevice(this.context)) {
                Logger2.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return 2153;
            } else {
                String action = intent.getAction();
                // The assignment inside the condition stores the lookup result, so later intents
                // skip the PackageManager query.
                if (!TextUtils.isEmpty(this.receiverClass) || (!TextUtils.isEmpty(this.receiverClass = findReceiver(this.context, packageName, action)))) {
                    return 0;
                }
                Logger2.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern().concat(String.valueOf(action)) + StringDecoder._se_v1("").intern() + packageName);
                // When no receiver exists, the intent is rebroadcast only within this app's
                // package and reported as 2152.
                intent.setPackage(packageName);
                this.context.sendBroadcast(intent);
                return 2152;
            }
        } catch (Exception e) {
            // Any exception here yields 0, so handleMessage goes on to the reflective delivery.
            Logger2.e(StringDecoder._se_v1("").intern(), e);
            return 0;
        }
    }

    /**
     * Queues the intent for handleMessage. A null intent or an unset context is only logged.
     */
    public final void sendIntent(Intent intent) {
        if (intent != null && this.context != null) {
            Message obtain = Message.obtain();
            obtain.obj = intent;
            sendMessage(obtain);
            return;
        }
        Logger2.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + intent + StringDecoder._se_v1("").intern() + this.context);
    }

    public final void setAppKey(String str) {
        this.appKey = str;
    }

    /**
     * Clears the cached receiver so the next checkIntent repeats the lookup.
     */
    public final void resetReceiverClass() {
        this.receiverClass = null;
    }

    @Override // com.vivo.push.MessageHandler
    public final void handleMessage(Message message) {
        Intent intent = (Intent) message.obj;
        if (intent == null || this.context == null) {
            Logger2.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern().concat(String.valueOf(intent)) + StringDecoder._se_v1("").intern() + this.context);
            return;
        }
        String packageName = this.context.getPackageName();
        int checkIntent = checkIntent(intent);
        if (checkIntent > 0) {
            // This constant is the default when the bundle has no long under that key, and also
            // when there is no bundle.
            long j = 404000044642424832L;
            ExtrasMessage extrasMessage = new ExtrasMessage(checkIntent);
            HashMap<String, String> hashMap = new HashMap<>();
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    j = extras.getLong(StringDecoder._se_v1("").intern(), 404000044642424832L);
                }
                hashMap.put(StringDecoder._se_v1("").intern(), String.valueOf(j));
            }
            // The push id is added only when it is non-empty. The long entry above is always
            // present.
            String pushId = AppInfoUtil.getPushId(this.context, packageName);
            if (!TextUtils.isEmpty(pushId)) {
                hashMap.put(StringDecoder._se_v1("").intern(), pushId);
            }
            extrasMessage.setExtras(hashMap);
            PushClient.getInstance().sendCommand(extrasMessage);
            return;
        }
        try {
            // Delivery needs a public no-argument constructor and a public method taking (Context,
            // Intent). The intent is made explicit to this package's receiver class before the
            // call, and any reflection failure is only logged as a warning.
            Class<?> cls = Class.forName(this.receiverClass);
            Object newInstance = cls.getConstructor(new Class[0]).newInstance(new Object[0]);
            Method method = cls.getMethod(StringDecoder._se_v1("").intern(), Context.class, Intent.class);
            intent.setClassName(packageName, this.receiverClass);
            method.invoke(newInstance, ContextDelegate.getContext(this.context).getApplicationContext(), intent);
        } catch (Exception e) {
            Logger2.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }
}
