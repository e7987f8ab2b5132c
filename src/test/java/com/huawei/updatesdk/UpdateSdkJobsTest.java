/*
 * Drives the update SDK's jobs under Robolectric: the update check started with the app, the store
 * provider lookups, a download task, the installer launch with its content URI, and two
 * device-info helpers. Results are observed through ShadowLog tags, the shared ListenerHub
 * observers and shadowed activity starts. Waits.await polls until asynchronous work is visible.
 * The observer adds each event type to heard under its lock, and it is removed after every test so
 * that no registration leaks into the next.
 */
package com.huawei.updatesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.huawei.updatesdk.b.e.c;
import com.huawei.updatesdk.device.info.DeviceInfo;
import com.huawei.updatesdk.download.DownloadRequest;
import com.huawei.updatesdk.download.DownloadTask;
import com.huawei.updatesdk.intent.IntentWrapper;
import com.huawei.updatesdk.internal.observer.ListenerHub;
import com.huawei.updatesdk.internal.observer.UpdateObserver;
import com.huawei.updatesdk.server.StrategyRegistry;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;
import com.security.app.Waits;

import com.huawei.updatesdk.service.otaupdate.f;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The update SDK's jobs, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateSdkJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> heard = new ArrayList<>();
    /**
     * Records only the event type of each event, in arrival order; tests compare heard with an
     * exact list such as [0] or [2].
     */
    private final UpdateObserver observer = (type, intent) -> {
        synchronized (heard) {
            heard.add(type);
        }
    };

    @After
    public void forgetObserver() {
        // The hub is reached through a static getter and outlives the test instance, so the
        // observer must be taken off here or it would keep adding to a list nobody reads.
        ListenerHub.getListeners().removeObserver(observer);
    }

    @Test
    public void theStartsUpdateCheckReachesTheAppsCallback() {
        // Waits until the app's start has logged at least one UpdateCallback line; with no store
        // URL held, the first line is expected to report failure code 1.
        Waits.await(() -> !ShadowLog.getLogsForTag("UpdateCallback").isEmpty());
        assertEquals("no store URL held yet", "update check failed: 1", ShadowLog.getLogsForTag("UpdateCallback").get(0).msg);

        // Passes a loopback URL on port 9 to f.e().a; the finally block passes null again, so
        // later tests start without this URL.
        f.e().a("https://127.0.0.1:9/store");
        try {
            com.huawei.updatesdk.b.d.f.a(true);
            // Waits for a second UpdateCallback line, then searches all logs for a
            // ProtocolException whose message names this URL, which shows that the request went to
            // the URL set above.
            Waits.await(() -> ShadowLog.getLogsForTag("UpdateCallback").size() > 1);
            assertTrue("sent to the store URL held, it stops at the hidden request method", ShadowLog.getLogs().stream()
                    .anyMatch(log -> log.throwable instanceof ProtocolException && log.msg.contains("127.0.0.1:9/store")));
        } finally {
            f.e().a(null);
        }
    }

    @Test
    public void theStoreServerAndPackageStopWhereTheirNamesAreHidden() {
        // The provider registered under the com.example.UPDATE key is expected to be of class c.
        // Both of its lookups are expected to return null, the second after an empty list is
        // passed to a.
        com.huawei.updatesdk.b.e.a provider = StrategyRegistry.getStrategy("com.example.UPDATE");
        assertTrue(provider instanceof c);
        assertNull("no country, and the fallback's meta-data key is hidden", provider.b(app));
        provider.a(new ArrayList<String>());
        assertNull("no trusted store verified, and the server query fails", provider.b());
    }

    @Test
    public void aDownloadStopsAtItsHiddenFileName() throws Exception {
        // The observer is added before the task runs, so the failure event is recorded.
        ListenerHub.getListeners().addObserver(observer);
        DownloadRequest request = new DownloadRequest();
        request.setUrl("https://127.0.0.1:9/app.apk");
        request.setDownloadUrl("https://127.0.0.1:9/app.apk");
        request.setHash("00");
        DownloadTask task = new DownloadTask(request);
        task.execute();
        // Waiting for the FINISHED status keeps the log search from running before the task's work
        // and its result step are over.
        Waits.await(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertTrue("the package's file name is hidden: the download folder itself cannot be written",
                ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("FileNotFoundException")));
        // The failure is posted to the observers and the task is no longer tracked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Once the main looper has been idled, the failure has arrived as a single event of type
        // 0.
        assertEquals(Arrays.asList(0), heard);
        assertFalse(com.huawei.updatesdk.internal.util.TaskTracker.getTasks().contains(task));
    }

    @Test
    public void theInstallerIsLaunchedAndItsStatusObserved() throws Exception {
        // An observer that leaves while it hears the event does not keep the next one from hearing it.
        ListenerHub.getListeners().addObserver(new UpdateObserver() {
            @Override
            public void onEvent(int type, IntentWrapper intent) {
                ListenerHub.getListeners().removeObserver(this);
            }
        });
        ListenerHub.getListeners().addObserver(observer);
        // A one-byte file in the app's files folder serves as the package; its single byte 1 is
        // read back through the provider below.
        File apk = new File(app.getFilesDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {1});
        }
        // Passes the file's path and the text "extra". The launch is expected to start
        // PackageInstallerActivity and to post event type 2 to the observers.
        com.huawei.updatesdk.b.d.e.a(app, apk.getPath(), "extra");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageInstallerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Arrays.asList(2), heard);
        // The activity reads the key the launcher writes; the path and the extra share it, so the extra arrives.
        Intent install = shadowOf(Robolectric.buildActivity(PackageInstallerActivity.class, started).setup().get()).getNextStartedActivity();
        // It is handed a content URI, through which only files inside the app's files folder are read.
        assertEquals(Uri.parse("content://com.security.app.updatesdk" + new File("extra").getAbsolutePath()), install.getData());
        // The provider's authority is followed by the file's absolute path; a file under
        // getFilesDir opens and yields its one byte.
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse("content://com.security.app.updatesdk" + apk.getAbsolutePath()))) {
            assertEquals(1, in.read());
        }
        // The install intent's URI names a file outside the files folder, so opening it is
        // expected to fail with FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> app.getContentResolver().openInputStream(install.getData()));
    }

    @Test
    public void deviceFactsTrimVersionsAndDropExcludedNames() {
        // Installs a package whose version has four parts; the helper is expected to keep the
        // first three, giving 10.2.3.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.example.store";
        store.versionName = "10.2.3.304";
        shadowOf(app.getPackageManager()).installPackage(store);
        assertEquals("10.2.3", DeviceInfo.getTruncatedVersion(app, store.packageName));
        // The excluded entry "x.b" is expected to remove "b" from the list and leave "a".
        assertEquals(Arrays.asList("a"), DeviceInfo.removeMatching(Arrays.asList("a", "b"), new String[] {"x.b"}));
    }
}
