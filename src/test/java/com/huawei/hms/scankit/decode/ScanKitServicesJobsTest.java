/*
 * Runs the scan kit's background jobs against the Robolectric application: session and API-call
 * reports counted through Analytics.events, the upload of cached events by CacheSyncTask to a
 * local HttpServer, the device id from DeviceIdManager, and device facts from DeviceInfo.
 * Analytics.events and the managers outlive a single test, so event counts are compared with a
 * value read first, and the device-id manager's context is reset before each test. The upload test
 * keeps the server alive across two task runs and stops it in a finally block.
 */
package com.huawei.hms.scankit.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.huawei.hms.ml.scan.HmsScan;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scan kit's camera, statistics, upload, identity and device-info jobs, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ScanKitServicesJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void useThisTestsApp() {
        // The manager keeps the first Context it is given; under Robolectric each test has its own application.
        DeviceIdManager.getInstance().context = app;
    }

    @Test
    public void aScanSessionIsReported() {
        // getAndroidTag and updateScanResults run before the count is taken, so only the event
        // getAppVersionName adds is measured.
        ScanReporter reporter = new ScanReporter(new AppInfoBundle(app).buildBundle(), "session-key");
        reporter.getAndroidTag();
        // One plain-text QR result; the nulls fill the remaining constructor fields.
        reporter.updateScanResults(new HmsScan[] {new HmsScan("x", HmsScan.QRCODE_SCAN_TYPE, "x", HmsScan.PURE_TEXT_FORM, null, null, null, null)});
        int before = Analytics.events.size();
        reporter.getAppVersionName();
        assertEquals(before + 1, Analytics.events.size());
    }

    @Test
    public void apiCallsAreCountedAndReported() {
        // init returns the InfoProvider that report takes later, with its start time already set.
        InfoProvider started = StatsReporter.getInstance().init(app, new AppInfoBundle(app).buildBundle());
        assertNotNull("the start looked up the server once; later calls are timed", started.getStartTime());
        // startReporting and stopReporting bracket the report for the API name "scan".
        StatsReporter.getInstance().startReporting("scan");
        int before = Analytics.events.size();
        StatsReporter.getInstance().report(started);
        assertEquals("a call goes out as two events", before + 2, Analytics.events.size());
        StatsReporter.getInstance().stopReporting("scan");
    }

    @Test
    public void cachedEventsAreUploadedOnceWithTheDigestStoppedAtItsHiddenAlgorithm() throws Exception {
        AtomicReference<String> received = new AtomicReference<>();
        AtomicInteger posts = new AtomicInteger();
        // Port 0 lets the system pick a free port, which the task URLs read back from getAddress.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler counts each post and keeps the last body; a length of -1 sends the 200 with
        // no response body.
        http.createContext("/collect", exchange -> {
            posts.incrementAndGet();
            received.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.start();
        try {
            // Two events are cached, and the report below is expected to hold one of them.
            JSONArray events = new JSONArray().put(new JSONObject().put("type", "").put("time", System.currentTimeMillis()).put("content", "{}"))
                    // a type without a separator (each character splits off) names its service alone
                    .put(new JSONObject().put("type", "x").put("time", System.currentTimeMillis()).put("content", "{}"));
            // the store CacheSyncTask clears after an upload (its name is a hidden string)
            DataStore.put(app, "", ScanUtils.joinPair("app-1", ""), events.toString());
            try {
                // The task posts before it fails: the server already has the body when the
                // ExceptionInInitializerError reaches the test.
                new CacheSyncTask("app-1", "CN", "http://127.0.0.1:" + http.getAddress().getPort() + "/collect").run();
                fail("the identity refresh needs the cipher's hidden charset");
            } catch (ExceptionInInitializerError expected) {
                assertNotNull(expected);
            }
            // received holds the last posted body, parsed here as the report.
            JSONObject report = new JSONObject(received.get());
            assertEquals("Crypto.digest's algorithm is a hidden string", "", report.getString("signature"));
            assertEquals(1, report.getJSONArray("events").length());
            // A second run finds the store emptied by the first, so the post count stays at one.
            new CacheSyncTask("app-1", "CN", "http://127.0.0.1:" + http.getAddress().getPort() + "/collect").run();
            assertEquals("uploaded events are cleared", 1, posts.get());
        } finally {
            // stop(0) closes the server at once, even when an assertion above has failed.
            http.stop(0);
        }
    }

    @Test
    public void theDeviceIdIsMadeOnceAndKept() {
        // Clearing the cached id makes getDeviceId produce one instead of returning a cached
        // value.
        AppContext.setDeviceId(null);
        String id = DeviceIdManager.getInstance().getDeviceId(true);
        // 36 characters is a UUID string with its four dashes kept: 32 hex digits plus 4.
        assertEquals("a UUID: the dashes it should lose are a hidden string", 36, id.length());
        AppContext.setDeviceId(null);
        // With the cache cleared again the id is read back from storage, so it equals the first.
        assertEquals("read back from its store", id, DeviceIdManager.getInstance().getDeviceId(true));
        // Passing false gives an empty id rather than a new one.
        assertEquals("", DeviceIdManager.getInstance().getDeviceId(false));
    }

    @Test
    public void deviceFactsComeFromTheAppAndTheSystem() {
        // fromBundle combines the context with the info bundle; the package name comes from the
        // app itself.
        AppInfo info = DeviceInfo.fromBundle(app, new AppInfoBundle(app).buildBundle());
        assertEquals(app.getPackageName(), info.packageName);
        // getSettingInfo with false is expected to give the same value as getNetworkType.
        assertEquals(DeviceInfo.getNetworkType(app), DeviceInfo.getSettingInfo(app, false));
    }
}
