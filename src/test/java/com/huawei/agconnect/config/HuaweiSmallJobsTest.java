/*
 * Runs under Robolectric against the test's Application and checks a handful of small library
 * pieces by their results: the services config read by slash-separated path, the scan kit's config
 * bundle, the overloads of j.a, a package check built with ServiceVerifyKit, two module lookups
 * and a module class loader. Tests that need installed packages put them into the shadow
 * PackageManager themselves, so each one starts from the packages it declares. The dynamic-module
 * test relies on the initializer already holding this Application before any test code runs.
 */
package com.huawei.agconnect.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.agconnect.config.a.j;
import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.hms.feature.dynamic.DynamicModule;
import com.huawei.hms.feature.dynamic.DynamicModuleInitializer;
import com.huawei.hms.feature.dynamic.a.a;
import com.huawei.hms.feature.dynamic.a.c;
import com.huawei.hms.feature.dynamic.a.e;
import com.huawei.hms.scankit.decode.ConfigBundleProvider;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The Huawei config reader, route helpers, trusted-package check and dynamic modules, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiSmallJobsTest {
    /**
     * Robolectric gives each test a fresh Application, so the config, packages and context every
     * test reads come from this one instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readsTheAppsConfigFileByPath() {
        // fromContext reads the config bundled with the app; a missing key and a path that ends on
        // an object node rather than a leaf both give null.
        AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(app);
        assertEquals("com.security.app", config.getString("/client/package_name"));
        assertNull(config.getString("client/missing"));
        assertNull("a branch is not a value", config.getString("client"));
        // The scan kit's bundle is compared with the app's own package name, the value the
        // assertion expects when the path lookup finds nothing.
        Bundle bundle = ConfigBundleProvider.getConfigBundle(app);
        assertEquals("the scan kit's hidden path finds nothing: the package name stands in",
                app.getPackageName(), bundle.getString(""));
    }

    @Test
    public void routesByRegionOrUrlAndCopiesStreams() throws Exception {
        // A null second argument gives UNKNOWN even when a region is given.
        assertEquals(AGCRoutePolicy.UNKNOWN, j.a("CN", (String) null));
        // With a null region the result depends on the URL argument alone.
        assertEquals("the url markers are hidden: any url matches the first", AGCRoutePolicy.CHINA,
                j.a((String) null, "https://example.org"));
        // The stream overload reads the input in the named charset; the single UTF-8 byte comes
        // back as a one-character string.
        assertEquals("x", j.a(new ByteArrayInputStream("x".getBytes(StandardCharsets.UTF_8)), "UTF-8"));
        // Both leading slashes are stripped, leaving the relative path "client/id".
        assertEquals("client/id", j.a("//client/id"));
    }

    @Test
    public void theTrustedPackageCheckStopsAtTheHiddenDigest() {
        // The intent's action is the one the installed activity's filter is registered for, so the
        // intent resolves to the store package.
        Intent intent = new Intent("com.example.UPDATE");
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.example.store";
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.packageName = provider.packageName;
        provider.applicationInfo.metaData = new Bundle();
        // One three-byte signature is enough for the package to carry a signing certificate the
        // check can examine.
        provider.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        shadowOf(app.getPackageManager()).installPackage(provider);
        ComponentName activity = new ComponentName(provider.packageName, "com.example.store.Update");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, new IntentFilter(intent.getAction()));
        // The builder takes the context, the intent to resolve as an activity, and a legacy entry
        // pairing the package name with "AB"; the assertion below expects no package name back.
        String chosen = new ServiceVerifyKit.Builder().setContext(app)
                .setTargetComponent(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY)
                .addLegacyInfo(provider.packageName, "AB").genVerifiedPackageName();
        assertNull(chosen);
        // An ERROR log whose message is the package name shows the package was resolved and then
        // rejected, rather than never found by the intent query.
        assertTrue("the provider was found and dropped at its digest", ShadowLog.getLogs().stream()
                .anyMatch(log -> log.type == android.util.Log.ERROR && provider.packageName.equals(log.msg)));
    }

    @Test
    public void versionPoliciesPickTheRemoteModuleOrFail() throws Exception {
        // assertSame shows the initializer was handed this same Application before the test body
        // ran.
        assertSame(app, DynamicModuleInitializer.getContext());
        try {
            // With no REMOTE_PACKAGE installed the lookup throws LoadingException, and its message
            // names that package.
            new c().getModuleInfo(app, "scan");
            fail("no HMS Core, no module");
        } catch (DynamicModule.LoadingException expected) {
            assertTrue(expected.getMessage().contains(DynamicModule.REMOTE_PACKAGE));
        }
        // Installing the remote package with metadata "scan" set to 3 and a source dir lets the
        // same call succeed; the bundle then carries version 3 and that path.
        PackageInfo core = new PackageInfo();
        core.packageName = DynamicModule.REMOTE_PACKAGE;
        core.applicationInfo = new ApplicationInfo();
        core.applicationInfo.packageName = core.packageName;
        core.applicationInfo.sourceDir = "/data/app/hms.apk";
        core.applicationInfo.metaData = new Bundle();
        core.applicationInfo.metaData.putInt("scan", 3);
        shadowOf(app.getPackageManager()).installPackage(core);
        Bundle chosen = new c().getModuleInfo(app, "scan");
        assertEquals(3, chosen.getInt(DynamicModule.KEY_VERSION));
        assertEquals("/data/app/hms.apk", chosen.getString(DynamicModule.KEY_PATH));
        // Given the same installed package, e returns an empty bundle where c returned version 3.
        assertTrue("the version key is hidden: both read 0, so nothing is picked",
                new e().getModuleInfo(app, "scan").isEmpty());
    }

    @Test
    public void moduleClassesGoToTheParentWhileThePrefixesAreHidden() throws Exception {
        // The loader is built over the test's own class loader; getting back the identical Class
        // object shows the lookup went to that parent rather than defining the class again.
        a loader = new a("/data/app/hms.apk", getClass().getClassLoader());
        assertSame(HuaweiSmallJobsTest.class, loader.loadClass(HuaweiSmallJobsTest.class.getName()));
    }
}
