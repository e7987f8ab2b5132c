package com.igexin.push.core.feedback;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.GlobalState;
import com.igexin.push.core.IntentDispatcher;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

public class PushIntentHandler {

    private static final String emptyString = "";

    private static volatile PushIntentHandler instance;

    /**
     * Double-checked locking on the volatile field ensures at most one instance is created.
     */
    public static PushIntentHandler getInstance() {

        if (instance == null) {
            synchronized (PushIntentHandler.class) {
                if (instance == null) {
                    instance = new PushIntentHandler();
                }
            }
        }
        return instance;
    }

    public static void handleFeedbackIntent(Intent intent) {
        String pkg = intent.getStringExtra(StringDecoder.decode("").intern());
        String tokenKey = StringDecoder.decode("").intern();
        String token = intent.getStringExtra(tokenKey);
        // If either extra is missing or does not match, the intent is dropped and nothing else
        // happens.
        if (pkg != null && token != null && pkg.equals(GlobalState.appContext.getPackageName()) && token.equals(GlobalState.verifyToken)) {
            // The token is replaced before dispatch, so the dispatched intent carries replyToken
            // rather than verifyToken.
            intent.putExtra(tokenKey, GlobalState.replyToken);
            IntentDispatcher.getInstance().dispatch(intent);
            PushTaskBean taskBean = new PushTaskBean();
            taskBean.setAppid(intent.getStringExtra(StringDecoder.decode("").intern()));
            taskBean.setMessageId(intent.getStringExtra(StringDecoder.decode("").intern()));
            taskBean.setTaskId(intent.getStringExtra(StringDecoder.decode("").intern()));
            taskBean.setId(intent.getStringExtra(StringDecoder.decode("").intern()));

            String intentIdKey = StringDecoder.decode("").intern();
            intent.getStringExtra(intentIdKey);
            String stridKey = StringDecoder.decode("").intern();
            intent.getStringExtra(stridKey);

            try {
                // Example: an extra of "3" gives 30013 for both the bean and the reported id. A
                // missing or non-numeric value throws and is caught, so no feedback is sent even
                // though the intent was already dispatched.
                int actionid = Integer.valueOf(intent.getStringExtra(StringDecoder.decode("").intern()));
                taskBean.setCurrentActionid(actionid + 30010);

                String actionId;
                // The boolean extra picks which of the two ids is appended to the prefix to form
                // the reported action string.
                if (intent.getBooleanExtra(StringDecoder.decode("").intern(), false)) {
                    actionId = new StringBuilder().append(StringDecoder.decode("").intern()).append(intent.getStringExtra(intentIdKey)).toString();
                } else {
                    actionId = new StringBuilder().append(StringDecoder.decode("").intern()).append(intent.getStringExtra(stridKey)).toString();
                }

                FeedbackImpl.getInstance().feedbackMessageAction(taskBean, String.valueOf(actionid + 30010), actionId);
            } catch (Exception e) {
                // ignore
            }
        }
    }

}
