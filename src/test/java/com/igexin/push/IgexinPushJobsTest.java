/*
 * Runs the push core end to end under Robolectric against PushServerStub on this machine. The
 * first test to run starts the app once through PushStart, and every test then waits for a
 * logged-in, connected core. Frames the client sends are queued in server.received and read by
 * next, which skips unwanted frames until a ten-second deadline; upstream selects command 25
 * frames whose UTF-8 body contains a given text. Packets from the server are sent with
 * server.send, and their effects are read from GlobalState, PushConfig and the stores. Because the
 * core and the server outlive each test, tests that change shared settings put them back in
 * finally blocks.
 */
package com.igexin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.igexin.base.codec.BytesCodec;
import com.igexin.base.core.scheduler.api.TaskCallback;
import com.igexin.net.NetEngine;
import com.igexin.net.socket.client.SwitchType;
import com.igexin.push.config.PushConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.MessageSender;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.action2.MessageDispatcher;
import com.igexin.push.core.bean.PushMessage;
import com.igexin.push.core.storage.MessageStore;
import com.igexin.push.core.storage.ParamCache;
import com.igexin.push.e.a.e;
import com.igexin.push.http.TaskData;
import com.igexin.push.util.DeviceInfo;
import com.igexin.push.xfr.ComponentHandle;
import com.igexin.push.xfr.ComponentRegistry;
import com.igexin.push.xfr.TransferInfo;
import com.igexin.scheduler.PushTask;
import com.igexin.sdk.PushService;
import com.security.app.PushStart;
import com.security.app.Waits;
import com.security.stubs.PushServerStub;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The push core's jobs, run from the app's start against the push server's stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class IgexinPushJobsTest {
    /** One server and one started core for the class: the core, like the service, lives on between tests. */
    private static PushServerStub server;
    /**
     * The intent the service was started with, kept so that the push-enabled test can replay it,
     * with and without its extras.
     */
    private static Intent start;

    @Before
    public void startFromTheApp() throws Exception {
        // server is static and is set only by startOnce, so the start runs once per test class;
        // later tests only wait for the connected, logged-in state.
        if (server == null) {
            startOnce();
        }
        Waits.await(() -> GlobalState.loggedIn && GlobalState.isConnected);
    }

    private static void startOnce() throws Exception {
        // The first connect is refused; the registration packet then still comes before the login ack.
        server = PushStart.loggedIn();
        start = PushStart.start;
        PushServerStub.Frame login = next(f -> f.command == PushServerStub.LOGIN);
        // The first eight bytes of the body are read as a long in ByteBuffer's default big-endian
        // order.
        assertEquals("a first login has no login time yet", 0L, ByteBuffer.wrap(login.body).getLong());
    }

    /**
     * Polls with whatever time is left until a ten-second deadline and discards the frames the
     * predicate rejects, so they are lost to later calls. When poll returns null at the timeout,
     * the loop ends and the assertion fails. For example, once 9.8 seconds have passed, the next
     * poll waits at most 200 ms.
     */
    private static PushServerStub.Frame next(Predicate<PushServerStub.Frame> wanted) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        PushServerStub.Frame frame;
        do {
            frame = server.received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        } while (frame != null && !wanted.test(frame));
        assertNotNull("no such frame", frame);
        return frame;
    }

    private static Predicate<PushServerStub.Frame> upstream(String text) {
        // The match is on a substring of the UTF-8 body, so a JSON body can be found by one of its
        // keys or values.
        return f -> f.command == 25 && new String(f.body, StandardCharsets.UTF_8).contains(text);
    }

    @Test
    public void registersLogsInAndReconnectsWithItsLoginTime() throws Exception {
        // The client id is expected to equal BytesCodec.derive applied to the login time written
        // in decimal.
        assertEquals(BytesCodec.derive(String.valueOf(GlobalState.loginTime)), GlobalState.clientId);
        assertTrue(GlobalState.isConnected);
        long loginTime = GlobalState.loginTime;
        // Clearing the queue first makes next find the LOGIN sent after this disconnect, not an
        // earlier one.
        server.received.clear();
        server.disconnect();
        PushServerStub.Frame again = next(f -> f.command == PushServerStub.LOGIN);
        assertEquals("the client logs in again with its login time", loginTime, ByteBuffer.wrap(again.body).getLong());
    }

    @Test
    public void afterADropTheNextServerOfTheRankingIsTriedOnceAndTheLiveOneLoggedInAgain() throws Exception {
        // Binding to port 0 picks a free port, and closing it at once leaves a local port with no
        // listener.
        ServerSocket probe = new ServerSocket(0);
        int closedPort = probe.getLocalPort();
        probe.close();
        // The package's meta-data Bundle is edited in place through the shadow. The old server
        // list and the registry's static instance are saved first, so the finally block can
        // restore both.
        Bundle metaData = Shadows.shadowOf(GlobalState.context.getPackageManager())
                .getInternalMutablePackageInfo(GlobalState.context.getPackageName()).applicationInfo.metaData;
        String servers = metaData.getString(SDKUrlConfig.SERVER_KEY);
        Field registry = ComponentRegistry.class.getDeclaredField("instance");
        registry.setAccessible(true);
        Object started = registry.get(null);
        try {
            // The setting names a closed port first and the stand-in second; a new list ranks the two by a probe.
            metaData.putString(SDKUrlConfig.SERVER_KEY, "tcp://127.0.0.1:" + closedPort + "," + server.address());
            // The static instance is set to null so that getInstance does not return the saved
            // registry; the saved one is set back at the end.
            registry.set(null, null);
            ComponentRegistry.getInstance().refresh();
            // Waits until the connect address is the live server and the second entry of the
            // sorted list has the UNREACHABLE cost, that is, the closed port is ranked after the
            // live one.
            Waits.await(() -> server.address().equals(SDKUrlConfig.getConnectAddress())
                    && ComponentRegistry.getInstance().getHandle().sortedList.get(1).getCost() == TransferInfo.UNREACHABLE);
            long loginTime = GlobalState.loginTime;
            server.received.clear();
            // The core's thread waits while a socket's RECONNECT is queued without its TASK_FINISHED, so that
            // both come to it after the socket's tasks all ended, as they may on any device.
            Handler core = PushCore.Holder.getInstance().handler;
            AtomicBoolean holding = new AtomicBoolean(true);
            // Sleeps 1 ms at a time while a RECONNECT message is queued without a TASK_FINISHED,
            // for at most 500 ms per pass, then reposts itself while holding is true, so the core
            // thread keeps returning to this check. The message codes checked are the SwitchType
            // constants minus one.
            core.post(new Runnable() {
                @Override
                public void run() {
                    // The 500 ms cap bounds each pass, so the core thread is not held forever if
                    // TASK_FINISHED never arrives.
                    long end = System.currentTimeMillis() + 500;
                    do {
                        SystemClock.sleep(1);
                    } while (core.hasMessages(SwitchType.RECONNECT - 1) && !core.hasMessages(SwitchType.TASK_FINISHED - 1)
                            && System.currentTimeMillis() < end);
                    if (holding.get()) {
                        core.post(this);
                    }
                }
            });
            server.disconnect();
            try {
                PushServerStub.Frame again = next(f -> f.command == PushServerStub.LOGIN);
                // The login after the drop must carry the same login time as the one before it.
                assertEquals(loginTime, ByteBuffer.wrap(again.body).getLong());
            } finally {
                // Stopping the reposts in finally frees the core thread for later tests even when
                // the assertion fails.
                holding.set(false);
            }
            // After the drop, the connect address is expected to be the live server again.
            assertEquals(server.address(), SDKUrlConfig.getConnectAddress());
        } finally {
            metaData.putString(SDKUrlConfig.SERVER_KEY, servers);
            registry.set(null, started);
        }
    }

    @Test
    public void theLoginAckStartsTheHousekeeping() throws Exception {
        // These values are expected to be set once the login ack has been handled; a reportCount
        // above zero means at least one report has run.
        assertEquals(GlobalState.clientId, GlobalState.lastClientId);
        assertTrue(GlobalState.reportCount > 0);
        assertNotNull(GlobalState.currentDeviceInfo);
    }

    @Test
    public void sendsAnUpstreamMessage() throws Exception {
        // The send is expected to return 0. Its frame is then found by its text, and the JSON cid
        // must equal the client id.
        assertEquals(0, MessageSender.send("hello server", "serial-1", false, false));
        PushServerStub.Frame frame = next(upstream("hello server"));
        JSONObject json = new JSONObject(new String(frame.body, StandardCharsets.UTF_8));
        assertEquals(GlobalState.clientId, json.getString("cid"));
    }

    @Test
    public void dispatchesServerPacketsToTheirActions() throws Exception {
        // Each packet is a command byte followed by a UTF-8 JSON body; each wait polls until the
        // core has applied the packet.
        server.send((byte) 20, "{\"heartbeatInterval\":321}".getBytes(StandardCharsets.UTF_8));
        Waits.await(() -> PushConfig.heartbeatInterval == 321);
        server.send((byte) 26, "{\"\":\"\"}".getBytes(StandardCharsets.UTF_8));
        Waits.await(() -> "".equals(GlobalState.alias));
        // A config without its delay tasks still sets the location.
        server.send((byte) 26, "{\"\":\"here\"}".getBytes(StandardCharsets.UTF_8));
        Waits.await(() -> "here".equals(GlobalState.location));
    }

    @Test
    public void runsThePushedMessagesActions() throws Exception {
        // The JSON names task t1, message m1 and one action chain. concatKeys of the two ids is
        // the key the core records it under, and one action is expected there.
        String message = "{\"taskid\":\"t1\",\"messageid\":\"m1\",\"action_chains\":[{\"\":\"https://example.org\"}]}";
        server.send((byte) 37, message.getBytes(StandardCharsets.UTF_8));
        Waits.await(() -> GlobalState.pushTasks.containsKey(MessageDispatcher.concatKeys("t1", "m1")));
        assertEquals(1, GlobalState.pushTasks.get(MessageDispatcher.concatKeys("t1", "m1")).actions.size());
        // The same message again does not run again; the next one, in order after it, does.
        Object first = GlobalState.pushTasks.get(MessageDispatcher.concatKeys("t1", "m1"));
        server.send((byte) 37, message.getBytes(StandardCharsets.UTF_8));
        server.send((byte) 37, message.replace("m1", "m2").getBytes(StandardCharsets.UTF_8));
        Waits.await(() -> GlobalState.pushTasks.containsKey(MessageDispatcher.concatKeys("t1", "m2")));
        // assertSame shows that the stored m1 entry was not replaced by the repeat. Waiting for m2
        // first makes sure the repeat, which was sent before it, has already been handled.
        assertSame(first, GlobalState.pushTasks.get(MessageDispatcher.concatKeys("t1", "m1")));
    }

    @Test
    public void theStartIntentTurnsPushOnAndAPlainOneOff() {
        assertTrue(GlobalState.pushEnabled);
        // replaceExtras with an empty Bundle keeps the intent's action and component but drops its
        // extras. Starting the service with that intent turns push off, and the original intent
        // turns it back on. Start ids 2 and 3 mark two separate start commands.
        Robolectric.buildService(PushService.class, new Intent(start).replaceExtras(new Bundle())).create().startCommand(0, 2);
        assertFalse(GlobalState.pushEnabled);
        Robolectric.buildService(PushService.class, start).create().startCommand(0, 3);
        assertTrue(GlobalState.pushEnabled);
    }

    @Test
    public void resendsWhatWaitsAndReports() throws Exception {
        // The message is stamped a minute in the past, so it counts as waiting. After the resend,
        // its stored time is expected to be later than that stamp.
        long old = System.currentTimeMillis() - 60000L;
        PushMessage waiting = new PushMessage(old, "{\"waiting\":1}", (byte) 3, old);
        MessageStore.getInstance().add(waiting);
        MessageDispatcher.resendPendingMessages();
        next(upstream("waiting"));
        assertTrue(MessageStore.getInstance().findById(old).time > old);
        // The report is found by its feature name in a command 25 frame.
        MessageDispatcher.sendStatusReport("feature-x");
        next(upstream("feature-x"));
    }

    @Test
    public void httpTransfersStopAtTheHiddenMethodAndTellTheirTask() throws Exception {
        // A local HTTP server on a free port answers /config with status 200 and an empty JSON
        // object.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/config", exchange -> {
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Object> outcome = new AtomicReference<>();
        // Either callback counts the latch down, so the wait ends on success or on failure;
        // outcome holds the body as a String or holds the exception.
        TaskData data = new TaskData("http://127.0.0.1:" + http.getAddress().getPort() + "/config") {
            @Override
            public void onResponse(byte[] body) {
                outcome.set(new String(body, StandardCharsets.UTF_8));
                done.countDown();
            }

            @Override
            public void onFailure(Exception exception) {
                outcome.set(exception);
                done.countDown();
            }

            @Override
            public int getActionId() {
                return 0;
            }
        };
        // Submits the task data wrapped in e, with the two flags false and true.
        NetEngine.getInstance().submit(new e(data), false, true);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        http.stop(0);
        // A String outcome would mean onResponse ran; the test expects an Exception even though
        // the server answers.
        assertTrue("a reachable server still fails: the request method is hidden", outcome.get() instanceof Exception);
    }

    @Test
    public void paramCacheKeepsFreshEntriesUntilCleared() throws Exception {
        // The entry's value is the current time, so it is fresh. getValidEntries is expected to
        // include it until touch is called, and to return null afterwards.
        ParamCache cache = new ParamCache(GlobalState.appContext);
        cache.putEntry("task-1", new JSONObject().put("", String.valueOf(System.currentTimeMillis())));
        assertTrue(cache.getValidEntries().has("task-1"));
        cache.touch();
        assertNull(cache.getValidEntries());
    }

    @Test
    public void deviceInfoListsThePackagesThroughDimManager() {
        boolean found = false;
        // Looks for the app's own package name among the listed packages; |= keeps found true once
        // it has been set.
        for (android.content.pm.PackageInfo info : DeviceInfo.getPackageList()) {
            found |= GlobalState.context.getPackageName().equals(info.packageName);
        }
        assertTrue(found);
    }

    @Test
    public void theEngineRunsSubmittedTasks() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        // The method reference is cast to TaskCallback so that submit takes it as a callback; the
        // latch shows it ran within five seconds.
        NetEngine.getInstance().submit((TaskCallback) ran::countDown, false, true);
        assertTrue(ran.await(5, TimeUnit.SECONDS));

        // A repeating worker task that is not done waits for its next time; it does not run again at once.
        AtomicInteger runs = new AtomicInteger();
        // Each run counts itself and then sets a one-hour delay. With repeatable set and a 1 ms
        // first delay, the task runs once soon after being added, and the 300 ms sleep leaves room
        // for an immediate rerun to show in the count.
        PushTask repeating = new PushTask() {
            @Override
            public boolean isAsync() {
                return true;
            }

            @Override
            public void execute() {
                super.execute();
                runs.incrementAndGet();
                setDelay(1, TimeUnit.HOURS);
            }
        };
        repeating.repeatable = true;
        repeating.setDelay(1, TimeUnit.MILLISECONDS);
        PushTask.sScheduler.add(repeating, false);
        Waits.await(() -> runs.get() > 0);
        Thread.sleep(300);
        // Cancelling by the anonymous class removes the task from the shared scheduler, so it does
        // not run during later tests.
        PushTask.sScheduler.taskQueue.cancel(repeating.getClass());
        assertEquals(1, runs.get());
    }

    @Test
    public void theServerListRotatesAfterAFailureAndResetsOnLogin() {
        // The connect address is first checked to be the live server. stop is then expected to
        // raise retryCount from 0 to 1, and reset to bring it back to 0 with the state ACTIVE.
        assertEquals(server.address(), SDKUrlConfig.getConnectAddress());
        ComponentHandle handle = ComponentRegistry.getInstance().getHandle();
        handle.stop();
        assertEquals(1, handle.retryCount);
        handle.reset();
        assertEquals(0, handle.retryCount);
        assertEquals(ComponentHandle.TransferState.ACTIVE, handle.state);
    }
}
