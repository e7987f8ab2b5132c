/*
 * Handles the server's reply to a login attempt. On success it starts the rest of the client: the
 * session, pending messages, the heartbeat, daily uploads and reports, the settings sync and
 * cached feedback. process is the entry point; it acts only on an AckBean received while
 * GlobalState.loggedIn is false, so later acknowledgements change nothing but the reconnect delay.
 * A rejected login clears the stored identity and reconnects. The private helpers perform the same
 * steps as separate pieces of that path, and shared state lives in GlobalState fields that
 * BiUploadTask and FeedbackTask also use.
 */
package com.igexin.push.core.action;

import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.sdk.AssistManager;
import com.igexin.base.codec.BytesCodec;
import com.igexin.net.NetEngine;
import com.igexin.base.core.log.Logger2;
import com.igexin.base.framework.log.file.ServiceRegistry;
import com.igexin.push.cmd.ClientManager;
import com.igexin.push.cmd.ConnectStats;
import com.igexin.push.cmd.message.AckBean;
import com.igexin.push.cmd.message.Packet;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.ConnectionManager;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.action2.Action;
import com.igexin.push.core.action2.MessageDispatcher;
import com.igexin.push.core.collect.InfoCollector;
import com.igexin.push.core.storage.SettingsStore;
import com.igexin.push.core.storage.SettingsSyncTask;
import com.igexin.push.task.PollingTask;
import com.igexin.push.util.FileStore;
import com.igexin.push.xfr.ComponentRegistry;
import com.igexin.sdk.router.GTBoater;

public final class StartupTask extends Action {
   private static final String EMPTY_TEXT = "";

   /**
    * Runs the same steps, in the same order, as the success branch of process.
    */
   private void onLoginSuccess() {
      ServiceRegistry.getInstance().record(StringDecoder._se_v1("").intern() + GlobalState.clientId);
      ClientManager clientManager = ClientManager.Holder.getInstance();
      clientManager.loginTime = System.currentTimeMillis();
      // Only when tracking is on are the connection stats, the polling state and the retry count
      // reset for the new session.
      if (clientManager.tracking) {
         clientManager.stats = new ConnectStats();
         PollingTask.getInstance().reset();
         clientManager.retryCount = 0;
      }
      String currentId = GlobalState.clientId;
      Logger2.log(StringDecoder._se_v1("").intern() + GlobalState.clientId + StringDecoder._se_v1("").intern());
      Logger2.log(StringDecoder._se_v1("").intern() + GlobalState.initialized);
      // The initialized flag limits SessionManager.init to the first login seen while the flag is
      // false. start runs on every successful login.
      if (!GlobalState.initialized) {
         SessionManager.getInstance().init();
         GlobalState.initialized = true;
      }

      GlobalState.loggedIn = true;
      FileStore.saveEncodedKey();
      SessionManager.getInstance().start();
      MessageDispatcher.getInstance().resendPendingMessages();
      if (TextUtils.isEmpty(GlobalState.deviceToken)) {
         Logger2.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
         MessageDispatcher.getInstance().sendHeartbeat();
      }

      // at most one upload per day
      if (System.currentTimeMillis() - GlobalState.lastBiUploadTime - 86400000L >= 0L && PushConfig.biUploadEnabled) {
         Logger2.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
         NetEngine.getInstance().submit(new BiUploadTask(this), false, true);
      }

      long elapsed = System.currentTimeMillis() - GlobalState.lastDeviceReportTime;
      long lastReport = GlobalState.lastDeviceReportTime;
      Logger2.log(StringDecoder._se_v1("").intern() + GlobalState.lastDeviceReportTime);
      // The comparison is strict, so exactly 86,400,000 ms since the last report is not yet
      // expired. The upload gate above uses >=, so the upload does fire at exactly 24 hours.
      boolean reportExpired = elapsed - 86400000L > 0L;
      boolean infoChanged = !BytesCodec.isSame(GlobalState.currentDeviceInfo, GlobalState.savedDeviceInfo);
      boolean idChanged = !GlobalState.clientId.equals(GlobalState.lastClientId);
      Logger2.log(StringDecoder._se_v1("").intern() + reportExpired + StringDecoder._se_v1("").intern() + infoChanged + StringDecoder._se_v1("").intern() + idChanged);
      if (reportExpired || infoChanged || idChanged) {
         MessageDispatcher.getInstance().reportClientInfo();
      }

      checkDailyCollect();
      SettingsStore store = SettingsStore.getInstance();
      NetEngine.getInstance().submit(new SettingsSyncTask(store), false, true);
      // This must stay after idChanged is computed; syncing earlier would make idChanged false and
      // suppress the report for a new client id.
      if (!GlobalState.clientId.equals(GlobalState.lastClientId)) {
         GlobalState.lastClientId = GlobalState.clientId;
      }

      Message message = Message.obtain();
      message.what = CoreConstants.MSG_LOGIN_SUCCESS;
      message.obj = new Object();
      PushCore.Holder.getInstance().sendMessage(message);
      GTBoater.getInstance();
      if (AssistManager.getInstance().isAvailable()) {
         NetEngine.getInstance().submit(new FeedbackTask(this), false, true);
      }
   }

   /**
    * Sends client info when any of three conditions holds: more than a day has passed since
    * lastDeviceReportTime, the current device info bytes differ from the saved ones, or clientId
    * differs from lastClientId. For example, a last report 25 hours ago gives elapsed − 86,400,000
    * = 3,600,000 > 0, so it reports even if nothing changed.
    */
   private static void checkDeviceReport() {
      long elapsed = System.currentTimeMillis() - GlobalState.lastDeviceReportTime;
      long lastReport = GlobalState.lastDeviceReportTime;
      Logger2.log(StringDecoder._se_v1("").intern() + GlobalState.lastDeviceReportTime);
      boolean reportExpired = elapsed - 86400000L > 0L;
      boolean infoChanged = !BytesCodec.isSame(GlobalState.currentDeviceInfo, GlobalState.savedDeviceInfo);
      // clientId must be non-null here, since equals is called on it.
      boolean idChanged = !GlobalState.clientId.equals(GlobalState.lastClientId);
      Logger2.log(StringDecoder._se_v1("").intern() + reportExpired + StringDecoder._se_v1("").intern() + infoChanged + StringDecoder._se_v1("").intern() + idChanged);
      if (reportExpired || infoChanged || idChanged) {
         MessageDispatcher.getInstance().reportClientInfo();
      }
   }

   /**
    * Records the failure, clears the identity through SettingsStore, then closes and reconnects
    * the connection in that order.
    */
   private static void onLoginFailed() {
      ServiceRegistry.getInstance().record(StringDecoder._se_v1("").intern() + GlobalState.clientId + StringDecoder._se_v1("").intern());
      Logger2.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
      SettingsStore.getInstance().clearIdentity();
      ConnectionManager.close();
      ConnectionManager.reconnect();
   }

   // runs the collector when the last run is more than a day old
   private static void checkDailyCollect() {
      // Any exception from the collector is swallowed so the caller's login sequence continues. If
      // lastCollectTime is 0, elapsed equals the current time, far above a day, so collect runs.
      try {
         long elapsed = System.currentTimeMillis() - GlobalState.lastCollectTime;
         long lastCollect = GlobalState.lastCollectTime;
         if (elapsed - 86400000L > 0L) {
            InfoCollector.getInstance().collect();
         }
      } catch (Exception e) {
      }
   }

   /**
    * Queues a BiUploadTask once at least 86,400,000 ms have passed since lastBiUploadTime and
    * PushConfig enables uploads. For example, 23 hours after the last stamp gives −3,600,000, so
    * nothing is queued.
    */
   private void checkBiUpload() {
      if (System.currentTimeMillis() - GlobalState.lastBiUploadTime - 86400000L >= 0L && PushConfig.biUploadEnabled) {
         Logger2.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
         NetEngine.getInstance().submit(new BiUploadTask(this), false, true);
      }
   }

   /**
    * Records the current id as the last one seen. The device-report check must run before this,
    * because it compares these two fields.
    */
   private static void syncClientId() {
      if (!GlobalState.clientId.equals(GlobalState.lastClientId)) {
         GlobalState.lastClientId = GlobalState.clientId;
      }
   }

   /**
    * Queues FeedbackTask only when the assist manager reports itself available.
    */
   private void flushCachedFeedback() {
      if (!AssistManager.getInstance().isAvailable()) {
         return;
      }
      NetEngine.getInstance().submit(new FeedbackTask(this), false, true);
   }

   /**
    * The class keeps no instance state, so there is nothing to set up.
    */
   @Override
   public final void init() {
   }

   // handles the login response; always reports the event as consumed
   @Override
   public final boolean process(Packet event) {
      // Packets that are not AckBean fall through to the final return and are still reported as
      // consumed.
      if (event instanceof AckBean) {
         // Every acknowledgement, successful or not, resets the reconnect delay to zero.
         GlobalState.reconnectDelay = 0L;
         // Acts only before login completes. loggedIn is set true below on success, so later acks
         // skip this whole block.
         if (!GlobalState.loggedIn) {
            // The registry handle is reset before either outcome is handled.
            ComponentRegistry.getInstance().getHandle().reset();
            if (((AckBean)event).success) {
               ServiceRegistry.getInstance().record(StringDecoder._se_v1("").intern() + GlobalState.clientId);
               ClientManager clientManager = ClientManager.Holder.getInstance();
               clientManager.loginTime = System.currentTimeMillis();
               // Only when tracking is on are the stats, polling state and retry count reset for
               // the new session.
               if (clientManager.tracking) {
                  clientManager.stats = new ConnectStats();
                  PollingTask.getInstance().reset();
                  clientManager.retryCount = 0;
               }
               String currentId = GlobalState.clientId;
               Logger2.log(StringDecoder._se_v1("").intern() + GlobalState.clientId + StringDecoder._se_v1("").intern());
               Logger2.log(StringDecoder._se_v1("").intern() + GlobalState.initialized);
               // Guards SessionManager.init so it runs only while initialized is false; start
               // below runs on every successful login.
               if (!GlobalState.initialized) {
                  SessionManager.getInstance().init();
                  GlobalState.initialized = true;
               }

               // loggedIn is set before the session starts and pending messages are resent.
               GlobalState.loggedIn = true;
               FileStore.saveEncodedKey();
               SessionManager.getInstance().start();
               MessageDispatcher.getInstance().resendPendingMessages();
               // When no device token is known yet, a heartbeat is sent right away.
               if (TextUtils.isEmpty(GlobalState.deviceToken)) {
                  Logger2.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
                  MessageDispatcher.getInstance().sendHeartbeat();
               }

               // The gate uses >=, so the upload is queued at exactly 86,400,000 ms after the last
               // stamp. BiUploadTask itself moves lastBiUploadTime forward when it runs.
               if (System.currentTimeMillis() - GlobalState.lastBiUploadTime - 86400000L >= 0L && PushConfig.biUploadEnabled) {
                  Logger2.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
                  NetEngine.getInstance().submit(new BiUploadTask(this), false, true);
               }

               long elapsed = System.currentTimeMillis() - GlobalState.lastDeviceReportTime;
               long lastReport = GlobalState.lastDeviceReportTime;
               Logger2.log(StringDecoder._se_v1("").intern() + GlobalState.lastDeviceReportTime);
               // The comparison is strict: exactly one day since the last report does not count as
               // expired.
               boolean reportExpired = elapsed - 86400000L > 0L;
               boolean infoChanged = !BytesCodec.isSame(GlobalState.currentDeviceInfo, GlobalState.savedDeviceInfo);
               // clientId must be non-null here, since equals is called on it.
               boolean idChanged = !GlobalState.clientId.equals(GlobalState.lastClientId);
               Logger2.log(StringDecoder._se_v1("").intern() + reportExpired + StringDecoder._se_v1("").intern() + infoChanged + StringDecoder._se_v1("").intern() + idChanged);
               if (reportExpired || infoChanged || idChanged) {
                  MessageDispatcher.getInstance().reportClientInfo();
               }

               checkDailyCollect();

               SettingsStore store = SettingsStore.getInstance();
               // A settings sync is queued on every successful login, whatever the daily gates
               // decide.
               NetEngine.getInstance().submit(new SettingsSyncTask(store), false, true);
               // This must come after idChanged is computed above; syncing first would hide a new
               // client id from the report check.
               if (!GlobalState.clientId.equals(GlobalState.lastClientId)) {
                  GlobalState.lastClientId = GlobalState.clientId;
               }

               // Message.obtain reuses a message from Android's pool. PushCore receives
               // MSG_LOGIN_SUCCESS with a fresh placeholder object.
               Message message = Message.obtain();
               message.what = CoreConstants.MSG_LOGIN_SUCCESS;
               message.obj = new Object();
               PushCore.Holder.getInstance().sendMessage(message);
               GTBoater.getInstance();
               if (AssistManager.getInstance().isAvailable()) {
                  NetEngine.getInstance().submit(new FeedbackTask(this), false, true);
               }
            } else {
               // A rejected login records the failure, clears the stored identity, then closes and
               // reconnects in that order.
               ServiceRegistry.getInstance().record(StringDecoder._se_v1("").intern() + GlobalState.clientId + StringDecoder._se_v1("").intern());
               Logger2.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
               SettingsStore.getInstance().clearIdentity();
               ConnectionManager.close();
               ConnectionManager.reconnect();
            }

            return true;
         }
      }

      return true;
   }

   /**
    * Nothing to release, since init acquires nothing.
    */
   @Override
   public final void release() {
   }

   @Override
   public final boolean isExclusive() {
      return false;
   }
}
