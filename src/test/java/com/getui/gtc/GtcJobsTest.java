/*
 * Robolectric tests for the SDK's client id, module loading, config fetching, usage reports,
 * download cap, dimension lookups, push loading and logging. Tests that need the network call
 * serve, a local HttpServer that answers every path with fixed text; stopServer shuts it down
 * after each test. Several tests reset static holders first, because those singletons outlive a
 * single test.
 */
package com.getui.gtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.util.Pair;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.file.FileLogDestination;
import com.getui.gtc.base.log.format.DetailedLogFormatter;
import com.getui.gtc.collect.DeviceInfoTask;
import com.getui.gtc.collect.UsageReportTask;
import com.getui.gtc.config.GtcIdManager;
import com.getui.gtc.core.ClientCore;
import com.getui.gtc.data.SdkConfig;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.cache.KeyValueParser;
import com.getui.gtc.dim.device.DeviceInfo;
import com.getui.gtc.dim.util.SystemUtils;
import com.getui.gtc.dyc.store.DycStore;
import com.getui.gtc.entity.ConfigGroup;
import com.getui.gtc.net.FileDownloader;
import com.getui.gtc.net.SecureFetcher;
import com.getui.gtc.push.PushHandler;
import com.getui.gtc.request.RequestHelper;
import com.getui.gtc.storage.SdkConfigHolder;
import com.getui.gtc.store.ReflectionUtil;
import com.getui.gtc.store.SdkIdCallback;
import com.getui.gtc.util.dim.DimRegistry;
import com.igexin.push.PushSdkLoader;
import com.security.app.Waits;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GtcJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    /** A config server on this machine that answers every request with the given JSON. */
    private String serve(String json) throws IOException {
        // Port 0 lets the OS pick a free port, which is read back to build the URL. The context
        // "/" matches every path, so /ps is answered too. Only one server fits in the field, so
        // each test calls serve at most once.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ps";
    }

    /**
     * Runs after every test, including those that never started a server, hence the null check.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theClientIdComesFromTheStoreAndTheStartStopsAtTheHiddenDatabaseName() throws Exception {
        // Clears every static id source and the stored local id, so initialize starts with nothing
        // known.
        GtcIdManager.clientId = null;
        GtcIdManager.generatedId = null;
        GtcIdManager.localIdSource = null;
        SdkConfig.SdkConfigHolder.get().store.localId = null;
        // With no id stored, initialize goes on to the legacy database lookup and must fail there.
        try {
            GtcIdManager.initialize();
            throw new AssertionError("the legacy database's hidden name was read");
        } catch (StringIndexOutOfBoundsException expected) {
            // Context.getDatabasePath("") fails
        }

        // Once a local id is stored, initialize takes it as the client id without failing.
        SdkConfig.SdkConfigHolder.get().store.localId = "local-1";
        GtcIdManager.initialize();
        assertEquals("local-1", GtcIdManager.clientId);
        AtomicReference<String> told = new AtomicReference<>();
        // A callback added after the id is known is called at once, so told is already set on the
        // next line.
        GtcIdManager.addCallback(new GtcIdCallback.Stub() {
            @Override
            public void onSuccess(String cid) {
                told.set(cid);
            }

            @Override
            public void onFailure(String message) {
            }
        });
        assertEquals("local-1", told.get());
    }

    @Test
    public void aNewClientIdIsBroadcastToTheAppBeforeTheModuleLoads() {
        // onSuccess broadcasts the id before loading the module. The LinkageError from the load is
        // caught so that those broadcasts can be checked.
        try {
            new SdkIdCallback(app, "module-key", 1, "app-1").onSuccess("cid-9");
        } catch (LinkageError stopped) {
            // the module load goes through the SDK controller, which the hidden database name keeps from starting
        }
        // Keeps only the SDK's intents, then expects one whose action is the app's package name
        // and one whose action is the module key.
        List<String> actions = shadowOf(app).getBroadcastIntents().stream().filter(i -> i.hasExtra(""))
                .map(Intent::getAction).collect(Collectors.toList());
        assertTrue(actions.containsAll(List.of(app.getPackageName(), "module-key")));
    }

    @Test
    public void aModuleLoadsWithItsConfigAndUnloads() throws Exception {
        // load fetches this config from psUrl and stores its data map under the module name in
        // DycStore.
        String url = serve("{\"data\":{\"interval\":\"30\"}}");
        ClientCore core = ClientCore.ClientCoreHolder.getInstance();
        core.load(new SdkInfo.Builder().moduleName("stats").psUrl(url).addStub("java.lang.String", false).build());
        assertTrue(core.isLoaded("stats"));
        assertEquals("30", DycStore.readAll(app).get("stats").get("interval"));
        core.unload("stats");
        assertFalse(core.isLoaded("stats"));

        // One stub class is absent and one is present; the module still loads, and the absent stub
        // is removed from its map.
        SdkInfo partial = new SdkInfo.Builder().moduleName("partial").addStub("no.such.Stub", false)
                .addStub("java.lang.String", false).build();
        core.load(partial);
        assertTrue("a module loads with the stub classes that are present", core.isLoaded("partial"));
        assertEquals(Set.of("java.lang.String"), partial.getStubs().keySet());
    }

    @Test
    public void aModuleConfigWithHeadersIsNotHandedOn() throws Exception {
        // A response that has headers still gives its data as the result, but the consumer is
        // never called.
        String url = serve("{\"headers\":{\"token\":\"t\"},\"data\":{\"a\":\"b\"}}");
        AtomicReference<Map<String, String>> handed = new AtomicReference<>();
        Map<String, String> result = RequestHelper.requestPsConfig(
                new SdkInfo.Builder().moduleName("m").psUrl(url).build(), handed::set);
        assertEquals("b", result.get("a"));
        assertNull(handed.get());
    }

    @Test
    public void theUsageReportKeepsItsRecordWhenTheHiddenCharsetStopsTheReport() {
        // Resets the store and the last report time, so the task treats a report as due.
        SdkConfigHolder.Holder.get().store.clear("");
        SdkConfigHolder.Holder.get().store.lastReportTime = 0;
        // run writes this app's record into the store first; the report then fails, so the record
        // stays and lastReportTime stays 0.
        new UsageReportTask().run();
        String records = SdkConfigHolder.Holder.get().store.records;
        assertTrue(records.contains(GtcIdManager.appId));
        assertEquals("the report never went out", 0, SdkConfigHolder.Holder.get().store.lastReportTime);

    }

    @Test(expected = StringIndexOutOfBoundsException.class)
    public void theDeviceInfoReportStopsAtItsHiddenFieldName() {
        new DeviceInfoTask().run();
    }

    @Test
    public void downloadsStopAtTheHiddenMethodAndTheTwelfthInAnHourIsRefused() {
        ConfigGroup.ConfigItem item = new ConfigGroup.ConfigItem();
        item.seqNo = 77;
        item.type = "http://127.0.0.1:9/file";
        File target = new File(app.getCacheDir(), "download");
        boolean refused = false;
        // Twelve tries in a row: the first eleven fail with IOException and count toward the
        // hourly cap, and the twelfth is refused with another exception type.
        for (int i = 0; i < 12; i++) {
            try {
                FileDownloader.downloadFile(item, target.getPath());
                throw new AssertionError("downloaded with a hidden method");
            } catch (IOException expected) {
                assertTrue("download " + (i + 1) + " is within the cap", i < 11);
            } catch (Exception limited) {
                assertEquals("the 12th in an hour is refused", 11, i);
                refused = true;
            }
        }
        assertTrue(refused);
        assertFalse(target.exists());
    }

    @Test
    public void anEncryptedFetchThatFailsHandsNothingOn() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        // The server's body is not valid encrypted data. The test waits 300 ms for the fetch to
        // finish, then checks that the callback received nothing.
        SecureFetcher.fetchEncrypted(serve("x"), "AAAAAAAAAAAAAAAAAAAAAA==", result::set);
        Thread.sleep(300);
        assertNull(result.get());
    }

    @Test
    public void theDimSettingsAndDimensionsGoThroughTheManager() {
        DimRegistry.Holder.getInstance();
        // MODEL comes straight from Build.MODEL, while OAID and an unknown name give null.
        assertEquals(android.os.Build.MODEL, DimManager.getInstance().get(DimRegistry.MODEL));
        assertNull("the vendor id's source is picked by a hidden maker name",
                DimManager.getInstance().get(DimRegistry.OAID));
        assertNull(DimManager.getInstance().get("unknown"));
        com.getui.gtc.dim.store.StoreTable table = new com.getui.gtc.dim.store.StoreTable();
        new com.getui.gtc.dim.store.StoreDb().addTable(table);
        // Even a new table in a new StoreDb refuses writes, so writeEntry returns false.
        assertFalse("the store's table name is hidden", table.writeEntry("k", "v"));
        DimManager.getInstance().set("group", "key", "5000");
        assertEquals("5000", DimManager.getInstance().getSetting("group", "key"));
    }

    @Test
    public void thePushSdkTakesItsLoadBundle() {
        AtomicReference<Boolean> loaded = new AtomicReference<>();
        PushHandler handler = new PushHandler(loaded::set);
        handler.pushInterface = new PushSdkLoader();
        // sendData passes the bundle on and does not wait, so Waits.await polls until the load
        // callback has fired.
        handler.sendData("app-1", "task", "ext", "path", "profile");
        Waits.await(() -> loaded.get() != null);
        assertTrue(loaded.get());
        assertEquals("the push core's app id: the bundle's keys are one hidden key, so the last value put",
                "profile", com.igexin.push.core.GlobalState.appId);
        Pair<ServiceInfo, Class> service = PushHandler.findServiceForClass(app, Service.class);
        assertNotNull(service.first);
    }

    @Test
    public void logLinesAreFormattedAndTheLogFileStaysEmpty() {
        StringBuilder written = new StringBuilder();
        ILogDestination destination = (priority, tag, msg) -> written.append(msg);
        // Priority 3 is Log.DEBUG, and the formatter's output must keep the message text.
        new DetailedLogFormatter(app, destination).log(3, "tag", "hello", null);
        assertTrue(written.toString().contains("hello"));

        FileLogDestination file = new FileLogDestination(app);
        // The file destination creates its file, which is awaited, but writes nothing to it, so
        // its length stays 0.
        file.log(3, "tag", "line");
        Waits.await(() -> file.file.exists());
        assertEquals(0, file.file.length());
    }

    @Test
    public void aConfigGroupCannotReadTokenAndItemsUnderOneHiddenKey() {
        // parse returns null both for this one-entry map and for an empty map.
        assertNull(ConfigGroup.parse(Map.of("", "{\"\":\"token\"}")));
        assertNull(ConfigGroup.parse(Map.of()));
    }

    @Test
    public void brandPairsAndSerializedValuesRoundTrip() throws Exception {
        KeyValueParser.loadPairs("Xy");
        assertTrue("the separators are hidden: each character stands alone", DeviceInfo.publicBrandMap.isEmpty());
        HashMap<String, String> value = new HashMap<>(Map.of("k", "v"));
        // toBytes followed by deserialize must give back an equal map and an equal empty list.
        assertEquals(value, SystemUtils.deserialize(SystemUtils.toBytes(value)));
        assertEquals(new ArrayList<>(), SystemUtils.deserialize(SystemUtils.toBytes(new ArrayList<>())));
        assertNull("the reflected method's name is hidden", ReflectionUtil.readStringViaReflection("java.lang.Object"));
    }
}
