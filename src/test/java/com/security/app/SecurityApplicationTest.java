/*
 * Checks one start of the app from its manifest: the Application is SecurityApplication, resource
 * ids from the scan and library packages resolve to their names in the merged resources, and the
 * push core logs in through PushStart.loggedIn before its connect address and client id are
 * printed.
 */
package com.security.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.GlobalState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityApplicationTest {
    @Test
    public void appStartsFromTheManifestWithItsResourcesAndThePushCoreLogsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SecurityApplication);
        assertEquals("scankit_decode", app.getResources().getResourceEntryName(com.huawei.hms.scankit.R.id.scankit_decode));
        assertEquals("scankit_quit", app.getResources().getResourceEntryName(R.id.scankit_quit));
        assertEquals("fast_out_slow_in",
                app.getResources().getResourceEntryName(com.chavesgu.scan.R.interpolator.fast_out_slow_in));
        // Waits until the push core is logged in and connected; later calls in the same JVM reuse
        // the server started the first time.
        PushStart.loggedIn();
        System.out.println("push core logged in at " + SDKUrlConfig.getConnectAddress() + ", client id " + GlobalState.clientId);
    }
}
