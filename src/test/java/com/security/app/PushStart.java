package com.security.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.igexin.push.core.GlobalState;
import com.igexin.sdk.PushService;
import com.security.stubs.PushServerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The push core as the app starts it: the service the start asked for runs while nothing listens yet (its first
 * connect is refused), then the push-server stand-in comes up on the port of the manifest's
 * {@code com.igexin.push.SERVER} and the core logs in to it. Once per test JVM: the core lives on, as the service does.
 */
public final class PushStart {
    private static PushServerStub server;
    /** The push service's Intent, as the app's start sent it. */
    public static Intent start;

    private PushStart() {
    }

    public static synchronized PushServerStub loggedIn() throws Exception {
        if (server == null) {
            Application app = RuntimeEnvironment.getApplication();
            do {
                start = shadowOf(app).getNextStartedService();
            } while (!PushService.class.getName().equals(start.getComponent().getClassName()));
            Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
            Waits.await(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("ConnectException")));
            String address = app.getPackageManager().getApplicationInfo(app.getPackageName(), 128).metaData
                    .getString("com.igexin.push.SERVER");
            server = new PushServerStub(Uri.parse(address).getPort());
        }
        Waits.await(() -> GlobalState.loggedIn && GlobalState.isConnected);
        return server;
    }
}
