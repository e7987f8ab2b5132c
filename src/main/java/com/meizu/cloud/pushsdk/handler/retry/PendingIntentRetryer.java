/*
 * Queues service intents and replays them all when a particular broadcast arrives. The constructor
 * switches to the application context and registers the receiver straight away. addPendingIntent
 * keeps at most one queued intent per upload package name. The receiver's action check triggers
 * sendPendingIntents, which drains the list and hands each intent to the shared
 * SingleThreadExecutor. Each intent is started as a service after a one-second pause, and every
 * intent except the last first has its message's sound, lights and vibration switched off.
 */
package com.meizu.cloud.pushsdk.handler.retry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hae80890c;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.executor.SingleThreadExecutor;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PendingIntentRetryer {

    private Context context;
    private BroadcastReceiver receiver;
    /**
     * Null until the first addPendingIntent call creates it, and emptied again by each
     * sendPendingIntents run.
     */
    private List<Intent> pendingIntents;

    public PendingIntentRetryer(Context context) {
        this.context = context.getApplicationContext();
        registerActionReceiver();
    }

    private void sendPendingIntents() {
        if(pendingIntents == null || pendingIntents.size() == 0)
            return;
        int i = 0;
        // j is read once before the loop, so with three queued intents, indexes 0 and 1 are
        // silenced and index 2 is not; the for-update then schedules each intent only after it has
        // been removed.
        int j = pendingIntents.size();
        Intent intent;
        // Only the last pending intent keeps its sound, lights and vibration
        for(Iterator<Intent> it = pendingIntents.iterator(); it.hasNext(); startServiceDelayed(intent)) {
            intent = it.next();
            if(i != j - 1)
                disableNotifyAlerts(intent);
            it.remove();
            i++;
        }
    }

    /**
     * Every send is its own task with its own one-second sleep, so a replay never starts a service
     * in the same instant as the broadcast.
     */
    private void startServiceDelayed(final Intent intent) {
        SingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String tag = Hae80890c._se_v1("").intern();
                try {
                    Thread.sleep(1000L);
                    DebugLogger.d(tag, Hae80890c._se_v1("").intern() + intent);
                    context.startService(intent);
                } catch(Exception exception) {
                    DebugLogger.e(tag, Hae80890c._se_v1("").intern() + exception.getMessage());
                }
            }
        });
    }

    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The filter's action and the test inside onReceive both compare against strings from
        // Hae80890c; any other broadcast is ignored.
        String action = Hae80890c._se_v1("").intern();
        intentFilter.addAction(action);
        if(receiver == null)
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if(Hae80890c._se_v1("").intern().equalsIgnoreCase(action))
                        sendPendingIntents();
                }
            };
        context.registerReceiver(receiver, intentFilter);
    }

    private void disableNotifyAlerts(Intent intent) {
        // Intents with no message extra are sent unchanged, keeping whatever alerts they already
        // carry.
        MessageV3 messageV3 = (MessageV3) intent.getParcelableExtra(Hae80890c._se_v1("").intern());
        if(messageV3 == null)
            return;
        AdvanceSetting advanceSetting = messageV3.getAdvanceSetting();
        AdvanceSettingEx advanceSettingEx = messageV3.getAdvanceSettingEx();
        // Both settings objects must be present; if either is null, the message keeps all of its
        // alerts.
        if(advanceSetting != null && advanceSettingEx != null) {
            advanceSettingEx.setSoundTitle(null);
            advanceSetting.getNotifyType().setSound(false);
            advanceSetting.getNotifyType().setLights(false);
            advanceSetting.getNotifyType().setVibrate(false);
        }
    }

    public void addPendingIntent(Intent intent, String packageName) {
        if(intent == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        // A pending intent already queued for the same package is replaced
        if(pendingIntents != null) {
            // The match on the message's upload package name ignores case, and intents whose extra
            // or package name is missing are never replaced. The loop breaks right after remove,
            // so the iterator is never advanced over the changed list.
            Iterator<Intent> it = pendingIntents.iterator();
            do {
                if(!it.hasNext())
                    break;
                Intent pendingIntent = it.next();
                MessageV3 messageV3 = (MessageV3) pendingIntent.getParcelableExtra(Hae80890c._se_v1("").intern());
                if(messageV3 == null || messageV3.getUploadDataPackageName() == null || !packageName.equalsIgnoreCase(messageV3.getUploadDataPackageName()))
                    continue;
                pendingIntents.remove(pendingIntent);
                break;
            } while(true);
        } else {
            pendingIntents = new ArrayList<Intent>();
        }
        // The new intent always goes to the end, so it is the one sent last and the one that keeps
        // its alerts.
        pendingIntents.add(intent);
        DebugLogger.d(Hae80890c._se_v1("").intern(), Hae80890c._se_v1("").intern() + pendingIntents);
    }
}
