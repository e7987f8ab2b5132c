/*
 * Robolectric tests for the push client's command layer. Commands are built, written into Intents,
 * and either broadcast to the app or started on CommandService. Each test then checks what the
 * client started as services, what it posted as notifications, what it left in settings and what
 * reached the callback. setUp initialises PushClient with a callback that records clicked
 * notifications, pass-through messages and sync results into delivered. It also clears the
 * services queued by that init, so each test sees only its own. Results that appear off the main
 * thread are waited for with Waits.await.
 */
package com.vivo.push.command2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.AccountCommand;
import com.vivo.push.command.CounterCommand;
import com.vivo.push.command.PingCommand;
import com.vivo.push.command.StringListCommand;
import com.vivo.push.command.TextMessage;
import com.vivo.push.config.ConfigManager;
import com.vivo.push.launch.PushLauncher;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.CommandService;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.PushConfig;
import com.vivo.push.util.StatsRecorder;

import com.security.app.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class VivoPushJobsTest {
    /** The key every hidden Bundle key of the commands comes to. */
    private static final String HIDDEN = "";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric removes each started service when it is read, so drained Intents are kept here;
     * without this list a second check would miss earlier commands.
     */
    private final List<Intent> sent = new ArrayList<>();
    /**
     * The test thread reads this list inside Waits.await while the callback appends to it, so a
     * list that can be read during writes is used.
     */
    private final List<Object> delivered = new CopyOnWriteArrayList<>();
    private SharedPreferences settings;

    /**
     * A sync result is stored as its kind followed by both lists' text; for example kind tag,
     * applied [a] and failed [a] gives tag[a][a].
     */
    private final PushMessageCallback callback = new PushMessageCallback() {
        @Override
        public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
            return false;
        }

        @Override
        public boolean isAllowNet(Context context) {
            return false;
        }

        @Override
        public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
            delivered.add(message);
        }

        @Override
        public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
            delivered.add(message);
        }

        @Override
        public void onSyncResult(Context context, String kind, int code, List<String> applied, List<String> failed,
                String requestId) {
            delivered.add(kind + applied + failed);
        }
    };

    @Before
    public void setUp() {
        settings = PushConfig.getInstance(app).getSettings();
        PushClient.getInstance().init(app, callback);
        shadowOf(app).clearStartedServices(); // the app's start queued the push core's service
    }

    /**
     * Registers the push package at version code 1400; passing false makes the package exist but
     * be disabled, which is what triggers the ping path below.
     */
    private void installPushService(boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = PackageUtils.PUSH_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PackageUtils.PUSH_PACKAGE;
        info.applicationInfo.enabled = enabled;
        info.setLongVersionCode(1400);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The commands sent on to the push service so far. */
    private List<Intent> sent() {
        // Reads until the shadow's queue is empty, appending every Intent to sent.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            sent.add(next);
        }
        return sent;
    }

    /**
     * The -1 defaults mean an Intent with a different type or no long extra cannot match a
     * non-negative code such as 6 or 1021.
     */
    private boolean sentReport(long code) {
        return sent().stream().anyMatch(i -> i.getIntExtra(PushCommand.KEY_COMMAND, -1) == 2012
                && i.getLongExtra(HIDDEN, -1) == code);
    }

    private boolean sentCommand(int type) {
        return sent().stream().anyMatch(i -> i.getIntExtra(PushCommand.KEY_COMMAND, -1) == type);
    }

    /**
     * A bare command Intent on CommandService's action; callers attach the payload as an extra
     * under HIDDEN.
     */
    private static Intent command(int type) {
        return new Intent(CommandService.ACTION).putExtra(PushCommand.KEY_COMMAND, type);
    }

    /** A command as it reaches the app's receiver (the manifest's PushReceiver, on the command action). */
    private void start(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper runs the broadcast's receiver before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commandsRoundTripThroughIntentsAndTypesPickTheirHandlers() {
        Intent intent = new Intent();
        // The default CounterCommand is written out, and a command is rebuilt from the type stored
        // under KEY_COMMAND; the payload read back gives a major of -1.
        new CounterCommand().writeToIntent(intent);
        CounterCommand back = (CounterCommand) CommandHandlers.createCommand(intent.getIntExtra(PushCommand.KEY_COMMAND, -1));
        back.readPayload(new com.vivo.push.PushPayload(null, null, intent.getExtras()));
        assertEquals(-1, back.getMajor());
        assertTrue(CommandHandlers.createHandler(back) instanceof CounterStoreCommand);
        assertTrue(CommandHandlers.createHandler(CommandHandlers.createCommand(4)) instanceof NotificationTask);
        // Type 2001 has no command class, so run on an Intent of that type returns false.
        assertNull(CommandHandlers.createCommand(2001));
        assertFalse(CommandHandlers.run(app, command(2001)));
    }

    @Test
    public void appCommandsGoToThePushServiceOnlyWhenItIsInstalled() {
        // A ping dispatched with no push package installed must start nothing.
        com.vivo.push.BaseHandler ping = CommandHandlers.dispatchHandler(new PingCommand());
        ping.context = app;
        ping.run();
        assertTrue("no push service, nothing sent", sent().isEmpty());
        installPushService(true);
        PushClient.getInstance().sendCommand(new TextMessage("hello"));
        Waits.await(() -> sentCommand(2008));
        Intent text = sent().get(0);
        assertEquals(PackageUtils.PUSH_PACKAGE, text.getPackage());
        assertEquals(app.getPackageName(), text.getStringExtra(PushCommand.KEY_PACKAGE));
        // The message text travels as the extra under HIDDEN, next to the sender's package.
        assertEquals("hello", text.getStringExtra(HIDDEN));
    }

    @Test
    public void aDisabledPushServiceGetsAPingAndTheRequestItsError() {
        installPushService(false);
        StringListCommand request = new StringListCommand(true, app.getPackageName(), new ArrayList<>());
        request.setAlias("request-1");
        PushClient.getInstance().sendCommand(request);
        // With the push package disabled, the request triggers a ping (2001), its alias gets
        // result 1004, and no 2002 command is sent.
        Waits.await(() -> sentCommand(2001));
        assertEquals(Integer.valueOf(1004), PushClient.getInstance().getResult("request-1"));
        assertFalse(sentCommand(2002));
    }

    @Test
    public void theDebugCommandTurnsDebuggingOnAndClearsADisabledPush() {
        installPushService(true);
        // Seeds the debug flag and a disabled-push flag; the 2009 command must leave debugging on
        // and the settings empty.
        settings.edit().putBoolean(PushClient.KEY_DEBUG, true)
                .putBoolean(ClientConfigManagerImpl.KEY_ENABLE_PUSH, false).commit();
        PushClient.getInstance().sendCommand(new AccountCommand(2009));
        Waits.await(() -> sentCommand(2009));
        assertTrue(Logger2.isDebug());
        assertTrue(PushConfig.getInstance(app).getSettings().getAll().isEmpty());
        // Logger2 holds its debug state in a static, so the test switches it back off before later
        // tests run.
        Logger2.setDebug(false);
    }

    @Test
    public void sendingToAnotherAppStopsAtTheHiddenAuthKey() {
        installPushService(true);
        TextMessage message = new TextMessage("x");
        PushLauncher.sendPushCommand(app, message, "com.example.absent");
        // An app that is not installed is not addressed, so the message's package stays null.
        assertNull("an unknown app is not addressed", message.getPackageName());

        PushLauncher.sendPushCommand(app, message, PackageUtils.PUSH_PACKAGE);
        assertEquals(app.getPackageName(), message.getPackageName());
        // Encrypting the auth key throws without the keystore's key: the Intent is never started.
        assertTrue(sent().isEmpty());
    }

    @Test
    public void anIncomingIntentFailsItsHiddenCheckAndIsReported() {
        installPushService(true);
        // Starts the service directly with a counter command carrying 7; waiting for report 2151
        // confirms the check failed before the counter was stored.
        Robolectric.buildService(CommandService.class, command(2016).putExtra(HIDDEN, 7)).create().startCommand(0, 1);
        Waits.await(() -> sentReport(2151));
        assertNotEquals("the check gates the command: it does not run", 7, StatsRecorder.getInstance().getInt(HIDDEN, 0));
    }

    private static String item(String title) {
        // Notification item JSON with the given title, a fixed body and skipType 1.
        return "{\"title\":\"" + title + "\",\"content\":\"body\",\"skipType\":1}";
    }

    private Notification shown() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Null when nothing is posted; otherwise the first notification the shadow manager holds.
        return all.isEmpty() ? null : all.get(0);
    }

    @Test
    public void anIncomingNotificationIsShownAndReported() {
        installPushService(true);
        // Signature checking is turned off so the notification gets as far as being posted; it is
        // reported with code 6 and acknowledged with 2013.
        settings.edit().putBoolean(PushClient.KEY_CHECK_SIGNATURE, false).commit();
        start(command(4).putExtra(HIDDEN, item("Alert")));
        Waits.await(() -> sentReport(6));
        assertEquals("Alert", shown().extras.getString(Notification.EXTRA_TITLE));
        assertTrue("the arrival is acknowledged", sentCommand(2013));
    }

    @Test
    public void aNotificationIsRefusedWhilePushIsOffOrItsSignatureFails() {
        installPushService(true);
        // With the signature check left on, the item is refused with report 1021; once push is
        // disabled as well, the refusal is reported with 1020 instead.
        start(command(4).putExtra(HIDDEN, item("Signed")));
        Waits.await(() -> sentReport(1021));
        settings.edit().putBoolean(ClientConfigManagerImpl.KEY_ENABLE_PUSH, false).commit();
        start(command(4).putExtra(HIDDEN, item("Off")));
        Waits.await(() -> sentReport(1020));
        assertNull(shown());
    }

    @Test
    public void aClickThroughTheServiceStopsAtItsSharedHiddenKey() {
        start(command(5).putExtra(HIDDEN, item("Click")));
        // The payload shares its key with the item, so it is never the app's package.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aClickOnTheAppsNotificationOpensTheAppAndTellsIt() {
        // The click handler is built directly around a notification for this app's package, which
        // skips the broadcast path used in the test above.
        InsideNotificationItem item = com.vivo.push.util.MessageConverter.toNotificationItem(item("Open"));
        ClickSkipHandler handler = new ClickSkipHandler(
                new com.vivo.push.command.NotificationMessage(app.getPackageName(), 7, item));
        handler.context = app;
        handler.setPushMessageCallback(callback);
        handler.run();
        // Polls until both the app's launch activity has been started and the callback has
        // received the message.
        Waits.await(() -> shadowOf(app).peekNextStartedActivity() != null && !delivered.isEmpty());
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("com.security.app.MainActivity", launch.getComponent().getClassName());
        assertEquals("Open", ((UPSNotificationMessage) delivered.get(0)).title);
    }

    @Test
    public void aPassThroughMessageReachesTheApp() {
        settings.edit().putBoolean(PushClient.KEY_CHECK_SIGNATURE, false).commit();
        // Command 3 carries a JSON body whose message field is handed to onTransmissionMessage.
        start(command(3).putExtra(HIDDEN, "{\"message\":\"payload\"}"));
        Waits.await(() -> !delivered.isEmpty());
        assertEquals("payload", ((UnvarnishedMessage) delivered.get(0)).getMessage());
    }

    @Test
    public void revokingWithdrawsTheShownNotification() {
        installPushService(true);
        settings.edit().putBoolean(PushClient.KEY_CHECK_SIGNATURE, false).commit();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts notification 42 so that command 20, carrying 42 as a long, has something to
        // withdraw; the withdrawal is checked right after the broadcast, and report 1031 is waited
        // for afterwards.
        manager.notify(42, new Notification.Builder(app).setSmallIcon(android.R.drawable.stat_notify_chat).build());
        start(command(20).putExtra(HIDDEN, 42L));
        assertNull(shown());
        Waits.await(() -> sentReport(1031));
    }

    @Test
    public void tagAndTopicResultsUpdateTheStoredNames() {
        // Stored topics start as a and b, and both sync results carry the single name a, so
        // deleting a leaves only b.
        settings.edit().putStringSet(PushClient.KEY_TOPICS, new HashSet<>(Arrays.asList("a", "b"))).commit();
        ArrayList<String> names = new ArrayList<>(Arrays.asList("a"));
        start(command(CommandHandlers.TAG_SYNC).putStringArrayListExtra(HIDDEN, names));
        start(command(CommandHandlers.TOPIC_SYNC).putStringArrayListExtra(HIDDEN, names));
        // Each sync result makes one callback entry, so a size of two means both commands ran.
        Waits.await(() -> delivered.size() == 2);
        // Both prefixes are hidden: every name counts as a tag, and as a topic to delete.
        assertEquals(new HashSet<>(names), settings.getStringSet(PushClient.KEY_TAGS, null));
        assertEquals(new HashSet<>(Arrays.asList("b")), settings.getStringSet(PushClient.KEY_TOPICS, null));
        assertTrue(delivered.containsAll(Arrays.asList("tag[a][a]", "delete[a][a]")));
    }

    @Test
    public void componentSwitchFindsNoComponentUnderItsHiddenAction() {
        android.content.ComponentName receiver = new android.content.ComponentName(app, "com.security.app.PushReceiver");
        start(command(12).putExtra(HIDDEN, 2));
        // Zero is PackageManager's default enabled state, meaning the receiver's setting was never
        // changed.
        assertEquals(0, app.getPackageManager().getComponentEnabledSetting(receiver));
    }

    @Test
    public void countersAreStoredAndTheResetClearsTheSettings() {
        // Command 2016 stores its value in StatsRecorder under HIDDEN; command 9 then clears the
        // settings that the debug flag was written to.
        start(command(2016).putExtra(HIDDEN, 5));
        assertEquals(5, StatsRecorder.getInstance().getInt(HIDDEN, 0));
        settings.edit().putBoolean(PushClient.KEY_DEBUG, true).commit();
        start(command(9));
        assertTrue(PushConfig.getInstance(app).getSettings().getAll().isEmpty());
    }

    @Test
    public void theKeystoreKeysStopAtTheHiddenKeystoreType() throws Exception {
        ConfigManager keys = ConfigManager.getInstance(app);
        // Without a key in the keystore, getKey, sign and getPublicKey2 all return null, and
        // verify returns false even for a freshly generated RSA pair.
        assertNull(keys.getCrypto().getKey());
        assertNull(keys.getVerifier().sign("content"));
        assertNull(keys.getVerifier().getPublicKey2());
        java.security.KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        assertFalse(keys.getVerifier().verify(new byte[] {1}, pair.getPublic(), new byte[] {2}));
    }
}
