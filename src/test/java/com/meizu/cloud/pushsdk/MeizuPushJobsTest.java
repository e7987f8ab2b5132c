/*
 * Robolectric tests that drive the push SDK's intent handlers, platform requests, notification
 * retry, file and zip helpers, logging and thread pools inside the test application. Before each
 * test a fresh RecordingMessageHandler is set on the PushClient singleton, so every handler
 * callback shows up as a string in recorder.calls. push() builds the Intent the handler tests feed
 * in, and broadcasts() filters the shadow application's sent broadcasts by action. Work that
 * finishes off the test thread, such as status reports, retries and executor tasks, is awaited
 * with Waits.await or a CountDownLatch before asserting.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.meizu.cloud.pushsdk.executor.CachedThreadExecutor;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.executor.PriorityThreadExecutor;
import com.meizu.cloud.pushsdk.executor.SingleThreadExecutor;
import com.meizu.cloud.pushsdk.handler.action.MessageReceiveHandler;
import com.meizu.cloud.pushsdk.handler.action.NotificationCancelHandler;
import com.meizu.cloud.pushsdk.handler.action.StatusReportHandler;
import com.meizu.cloud.pushsdk.handler.notification.MessageClickHandler;
import com.meizu.cloud.pushsdk.handler.notification.PushIdHandler;
import com.meizu.cloud.pushsdk.handler.notification.SwitchHandler;
import com.meizu.cloud.pushsdk.handler.payload.PushMessageData;
import com.meizu.cloud.pushsdk.handler.retry.ReportMessageHandler;
import com.meizu.cloud.pushsdk.http.HttpClient;
import com.meizu.cloud.pushsdk.network.http.ApiResponse;
import com.meizu.cloud.pushsdk.notification.util.FileUtils;
import com.meizu.cloud.pushsdk.notification.util.ZipExtractor;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.request.PlatformPushManager;
import com.meizu.cloud.pushsdk.platform.request.PushRequests;
import com.meizu.cloud.pushsdk.reflect.ClassSource;
import com.meizu.cloud.pushsdk.util.AppInfoUtils;
import com.meizu.cloud.pushsdk.util.DeviceIdProvider;
import com.meizu.cloud.pushsdk.util.FeatureFlags;
import com.meizu.cloud.pushsdk.util.LogWriters;
import com.meizu.cloud.pushsdk.util.ReportUtil;

import com.security.app.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MeizuPushJobsTest {
    /** The action and extra key every hidden name of the handlers comes to. */
    private static final String HIDDEN = "";

    /**
     * The application Robolectric built for this test; every handler, manager and shadow check
     * below uses it as its Context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test method, so each test starts with an empty list of
     * recorded calls.
     */
    private final RecordingMessageHandler recorder = new RecordingMessageHandler();

    @Before
    public void setUp() {
        // Replaces whatever handler an earlier test left on the PushClient singleton, so callbacks
        // reach this test's recorder.
        PushClient.getInstance(app).setMessageHandler(recorder);
        shadowOf(app).clearStartedServices(); // the app's start queued the push core's service
    }

    /**
     * The HIDDEN action, with the payload string under the HIDDEN extra key.
     */
    private static Intent push(String payload) {
        return new Intent(HIDDEN).putExtra(HIDDEN, payload);
    }

    /**
     * Reads the shadow's whole broadcast list anew on each call, so a polling lambda also sees
     * broadcasts sent after the test began; equals is called on the given action, so an Intent
     * with a null action is simply skipped.
     */
    private List<Intent> broadcasts(String action) {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction()))
                .collect(Collectors.toList());
    }

    @Test
    public void aPushIntentGoesToTheFirstHandlerThatTakesIt() {
        assertEquals("no handler takes an Intent without the push action", 0,
                PushHandlers.dispatch(app, new Intent("other")));
        // Creates and starts NotificationService once on the push Intent, as the system would,
        // before dispatch is called directly.
        Robolectric.buildService(NotificationService.class, push(HIDDEN)).create().startCommand(0, 1);
        // The click handler fails on the shared key and the notification handler finds no token:
        // the pass-through handler takes the Intent as a message Intent.
        assertEquals(8, PushHandlers.dispatch(app, push(HIDDEN)));
        // onMessageIntent records "intent:" plus the Intent's action, so the first recorded call
        // comes from the pass-through handler.
        assertEquals("intent:", recorder.calls.get(0));
    }

    @Test
    public void handlersWhoseMessageSharesThePayloadKeyFailOrDecline() {
        Intent intent = push(HIDDEN);
        // Each of these handlers must throw a RuntimeException; the AssertionError raised when one
        // returns is an Error, so the catch below does not swallow it and the test fails.
        for (com.meizu.cloud.pushsdk.handler.IntentHandler handler : new com.meizu.cloud.pushsdk.handler.IntentHandler[] {
                new MessageClickHandler(app, recorder), new ReportMessageHandler(app, recorder),
                new MessageReceiveHandler(app, recorder)}) {
            try {
                handler.handleIntent(intent);
                throw new AssertionError(handler.getProcessorType() + " read a message from the payload");
            } catch (RuntimeException expected) {
                // the message extra is the payload's string: no message, or the wrong type
            }
        }
        assertFalse("the cancel type is never the hidden one", new NotificationCancelHandler(app, recorder).handleIntent(intent));
        // None of the four handlers reached a MessageHandler callback.
        assertTrue(recorder.calls.isEmpty());
        // The push type the cancel handler reads stays with a message passed on in a parcel.
        Parcel parcel = Parcel.obtain();
        // The payload nests the value 3 one object deep; after the parcel round trip,
        // getControl().getPushType() must still return 3.
        PushMessageData.parse("{\"\":{\"\":3}}").writeToParcel(parcel, 0);
        // Rewinds the parcel: writing leaves the position at the end, and reading from there would
        // find no data.
        parcel.setDataPosition(0);
        assertEquals(3, PushMessageData.CREATOR.createFromParcel(parcel).getControl().getPushType());
        // Returns the parcel to the shared pool; it must not be used after this.
        parcel.recycle();
    }

    @Test
    public void aPushIdAndASwitchResultAreStoredAndHandedOn() {
        // PushIdHandler stores the payload as this package's push id and reports it through
        // onPushId.
        assertTrue(new PushIdHandler(app, recorder).handleIntent(push("push-1")));
        assertEquals("push-1", AppInfoUtils.getPushId(app, app.getPackageName()));
        // SwitchHandler accepts "v2", empties the stored push id and reports a switch result of
        // true.
        assertTrue(new SwitchHandler(app, recorder).handleIntent(push("v2")));
        assertEquals("", AppInfoUtils.getPushId(app, app.getPackageName()));
        // Comparing the exact list also checks the order and that no other callback fired.
        assertEquals(List.of("pushId:push-1", "switch:true"), recorder.calls);
    }

    @Test
    public void aStatusIsRecordedAndReportedByItsCode() {
        assertTrue(new StatusReportHandler(app, recorder).handleIntent(push(HIDDEN)));
        List<Intent> reports = broadcasts(ReportUtil.ACTION_REPORT);
        assertEquals(1, reports.size());
        // The event name joins "status" to the status code, here 0.
        assertEquals("status0", reports.get(0).getStringExtra(ReportUtil.EXTRA_EVENT));
    }

    @Test
    public void theStartRegistersAndReportsItsMissingIdAndKey() {
        // The register status comes from the application's start rather than from this test, so it
        // is awaited instead of triggered.
        Waits.await(() -> !broadcasts(PlatformMessageSender.ACTION_STATUS).isEmpty());
        Intent status = broadcasts(PlatformMessageSender.ACTION_STATUS).get(0);
        assertEquals("register", status.getStringExtra(PlatformMessageSender.EXTRA_TYPE));
        assertEquals(app.getPackageName(), status.getPackage());
        // With an id and key, the app's own push id is checked (and, with no device id, dropped).
        AppInfoUtils.setPushId(app, "pid-1", app.getPackageName());
        PlatformPushManager.getInstance(app).register("id", "key");
        // register works in the background; the test passes once the stored push id has been
        // emptied.
        Waits.await(() -> AppInfoUtils.getPushId(app, app.getPackageName()).isEmpty());
    }

    @Test
    public void settingAnAliasReportsTheUnreachableServer() {
        // The alias request cannot reach a server, so its result arrives as a status broadcast of
        // type "alias".
        PlatformPushManager.getInstance(app).subAlias("id", "key", "push-1", "alias-1", 0);
        Waits.await(() -> broadcasts(PlatformMessageSender.ACTION_STATUS).stream()
                .anyMatch(i -> "alias".equals(i.getStringExtra(PlatformMessageSender.EXTRA_TYPE))));
        Intent status = broadcasts(PlatformMessageSender.ACTION_STATUS).stream()
                .filter(i -> "alias".equals(i.getStringExtra(PlatformMessageSender.EXTRA_TYPE))).findFirst().get();
        // The failure is reported as the string "-1", not as an int extra.
        assertEquals("-1", status.getStringExtra(PlatformMessageSender.EXTRA_CODE));
    }

    @Test
    public void clearingNotificationsStopsAtTheHiddenServiceName() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts notification 5 with a small icon, which Android requires before a notification may
        // be posted.
        manager.notify(5, new Notification.Builder(app).setSmallIcon(android.R.drawable.stat_notify_chat).build());
        CountDownLatch ran = new CountDownLatch(1);
        PlatformPushManager.getInstance(app).clearNotificationByIds(app.getPackageName(), new int[] {5});
        // A task on the single-thread executor, then the short sleep below, gives the asynchronous
        // clear time to run before the count is read.
        SingleThreadExecutor.getInstance().execute(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        Thread.sleep(200);
        // Notification 5 is still posted after the clear request.
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void serverRequestsFailOnTheHiddenAddresses() {
        PushRequests requests = new PushRequests(app);
        // The register request returns a failed ApiResponse synchronously, with error code -1.
        ApiResponse<?> response = requests.buildRegisterRequest("id", "secret", "push");
        assertFalse(response.isSuccess());
        assertEquals(-1, response.getError().getErrorCode());
        assertFalse(requests.buildQueryRequest("id", "secret", "push").isSuccess());
    }

    @Test(expected = NumberFormatException.class)
    public void theEncryptedHttpClientStopsAtItsHiddenKeyVersion() {
        // A POST with a null URL and the body "{}"; the test passes only if NumberFormatException
        // escapes request.
        HttpClient.getInstance(app).request("POST", null, "{}");
    }

    @Test
    public void queuedIntentsStartOnTheRetryBroadcast() {
        // Two messages queued: all but the last go again without sound, lights, vibration or ringtone.
        String body = "{\"advance\":{\"sound\":true},\"advanceEx\":{\"soundTitle\":\"ring\"}}";
        // Both messages share a body with sound on and a sound title; they differ only in the two
        // string arguments after the package.
        MessageV3 earlier = MessageV3.parse(app.getPackageName(), "a", "t1", "d", body, null, null, false, 0);
        MessageV3 later = MessageV3.parse(app.getPackageName(), "b", "t2", "d", body, null, null, false, 0);
        // Nothing starts on queuing; the Intents wait under the keys "a" and "b" until the retry
        // broadcast.
        PushClient.getInstance(app).getPendingIntentRetryer().addPendingIntent(
                new Intent(app, NotificationService.class).putExtra(HIDDEN, earlier), "a");
        PushClient.getInstance(app).getPendingIntentRetryer().addPendingIntent(
                new Intent(app, NotificationService.class).putExtra(HIDDEN, later), "b");
        app.sendBroadcast(new Intent(HIDDEN));
        // Each queued Intent starts NotificationService, so the wait ends once both have started.
        Waits.await(() -> shadowOf(app).getAllStartedServices().size() == 2);
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // These checks read the very MessageV3 objects put into the Intents: the earlier one lost
        // its sound and sound title, while the last kept them.
        assertFalse(earlier.getAdvanceSetting().getNotifyType().isSound());
        assertNull(earlier.getAdvanceSettingEx().getSoundTitle());
        assertTrue(later.getAdvanceSetting().getNotifyType().isSound());
    }

    @Test
    public void unzippingStopsAtTheHiddenEntryCheckAndDropsTheArchive() throws Exception {
        // A one-entry archive: x.txt holding a single byte.
        File zip = new File(app.getCacheDir(), "a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("x.txt"));
            out.write(1);
        }
        File target = new File(app.getCacheDir(), "out");
        assertFalse(new ZipExtractor(zip.getPath(), target.getPath()).isExtracted());
        // A failed extraction also deletes the archive file.
        assertFalse(zip.exists());
    }

    @Test
    public void aFileNameWithoutItsTimeStampCountsAsOld() throws Exception {
        File dir = new File(app.getCacheDir(), "logs");
        dir.mkdirs();
        new File(dir, "a").createNewFile();
        // File "a" has no time stamp in its name, so against the threshold "100" it is listed as
        // old, giving one entry.
        assertEquals(1, FileUtils.listFilesOlderThan(dir.getPath(), "100").length);
    }

    @Test
    public void reflectionCallsStaticMethodsAndTheDeviceIdStopsAtHiddenNames() {
        // ClassSource finds Integer.parseInt(String) by reflection and calls it without an
        // instance; result holds the boxed 42.
        assertEquals(Integer.valueOf(42), ClassSource.forName("java.lang.Integer")
                .getMethod("parseInt", new Class<?>[] {String.class}).invokeStatic("42").result);
        assertNull(DeviceIdProvider.getDeviceId(app));
        assertFalse(FeatureFlags.isPushAllowed().success);
    }

    @Test
    public void theLogIsWrittenToItsFolder() throws Exception {
        File dir = new File(app.getCacheDir(), "pushlog");
        // The shared log writer must point at the folder before anything is flushed into it.
        LogWriters.get().setLogDir(dir.getPath());
        LogWriters.get().flush(false); // what earlier tests queued, so that the line does not fill a batch that flushes on its own
        LogWriters.get().info("MeizuTest", "line one");
        // Writes the queued line out; without this flush the line could still be in memory when
        // the file is read.
        LogWriters.get().flush(false);
        String log = new String(Files.readAllBytes(new File(dir, "pushsdk.log").toPath()));
        // Each line is written as the tag, a space, then the message.
        assertTrue(log.contains("MeizuTest line one"));
    }

    @Test
    public void theThreadPoolsRunTheirTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(3);
        // A one-element array lets the lambda hand the priority back, since locals a lambda
        // captures must be effectively final.
        int[] priority = new int[1];
        CachedThreadExecutor.getInstance().execute(done::countDown);
        SingleThreadExecutor.getInstance().execute(done::countDown);
        PriorityThreadExecutor.getInstance().execute(() -> {
            priority[0] = Thread.currentThread().getPriority();
            done.countDown();
        });
        // await returns false if five seconds pass first, which fails the test.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // 10 is Thread.MAX_PRIORITY, so the priority executor's threads run at the highest Java
        // priority.
        assertEquals(10, priority[0]);
    }
}
