/*
 * Exercises the route lookup library from the test's Application: a URL lookup with no bundled
 * routes, a GetRequestTask against a local URL that gives no answer, the retry-after record and
 * answer expiry around CacheStore, GrsQueryHandler's country query, and ReportHelper's analytics
 * event. RecordCache entries are keyed by the base info's parameter key, which is why the same
 * getGrsParasKey call reads them back. The analytics event list lives on a singleton, so the
 * report test finds its event by index after a count taken first, and waits because the event
 * arrives later than the call.
 */
package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;

import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.cache.CacheStore;
import com.huawei.hms.framework.network.grs.config.LocalConfigManager;
import com.huawei.hms.framework.network.grs.query.GetRequestTask;
import com.huawei.hms.framework.network.grs.query.GrsQueryHandler;
import com.huawei.hms.framework.network.grs.query.GrsResponse;
import com.huawei.hms.framework.network.grs.query.ReportHelper;
import com.huawei.hms.framework.network.grs.query.model.GrsRequest;
import com.huawei.hms.framework.network.grs.util.RecordCache;
import com.security.app.Waits;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** Route lookups, server queries, the country and the query reports, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class GrsJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aUrlLookupFindsNoBundledRoutesUnderTheHiddenConfigName() {
        // No route for "scan" under "ROOT" is found, so the lookup returns null rather than a
        // default URL.
        assertNull(GrsApi.synGetGrsUrl("scan", "ROOT"));
        LocalConfigManager local = LocalConfigManager.getInstance(app.getPackageName(), null);
        assertFalse("the app's route config was looked for and not read", local.getParser().c());
    }

    @Test
    public void aRequestTaskHandsItsResponseToTheCallbackAndStopsAtTheHiddenMethod() {
        // The callback is a method reference that keeps whatever response the task delivers.
        AtomicReference<GrsResponse> heard = new AtomicReference<>();
        // The assertions below expect this loopback URL to fail: an exception is recorded and isOk
        // is false.
        GrsResponse response = new GetRequestTask("https://127.0.0.1:9/grs", 2, heard::set, app, "scan",
                new GrsBaseInfo()).call();
        // The task returns the same object it hands to the callback, so a caller may use either.
        assertSame(response, heard.get());
        assertNotNull(response.getException());
        // The request URL is kept as the response's token, the same form the report test sets by
        // hand.
        assertEquals("https://127.0.0.1:9/grs", response.getToken());
        assertFalse(response.isOk());
    }

    @Test
    public void aQueryWaitsOutTheServersRetryAfterAndKeepsAnAnswerUntilItsOwnExpiry() {
        GrsBaseInfo info = new GrsBaseInfo();
        // Setting a country makes the parameter key, and so the RecordCache entry, specific to
        // this info.
        info.setSerCountry("DE");
        // A 503 whose retry-after (under its hidden header name) is 60 s, recorded as GrsRequestManager does.
        GrsResponse unavailable = new GrsResponse(503, Collections.singletonMap("", Collections.singletonList("60")), new byte[0], 0);
        // The record holds the 60 s cache age and the elapsed-realtime stamp t; it asks to skip
        // until the clock passes t + 60 s, and advancing by 61 s crosses that.
        RecordCache.put(info.getGrsParasKey(false, true, app), new RecordCache.CacheRecord(unavailable.getCacheAge(), SystemClock.elapsedRealtime()));
        GrsRequest request = new GrsRequest(info, app);
        request.setServiceName("scan");
        CacheStore store = new CacheStore(app);
        // While the record is in its wait the controller's query returns null.
        assertNull(store.getRequestController().query(request, "scan", store.getQueryOptions()));
        assertTrue(RecordCache.getRecord(info.getGrsParasKey(false, true, app)).shouldSkip());
        // ShadowSystemClock moves elapsedRealtime forward, the clock the record was stamped with.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        assertFalse(RecordCache.getRecord(info.getGrsParasKey(false, true, app)).shouldSkip());

        // An answer is kept until its own expiry (a day, without an expiry header), not the request's time.
        GrsResponse answer = new GrsResponse(200, Collections.singletonMap("Server", Collections.singletonList("grs")), "{}".getBytes(), 0);
        // save writes the expiry into the store's preferences under the parameter key plus
        // EXPIRE_SUFFIX, as a string of epoch milliseconds.
        store.save(info, answer, app, request);
        long expiry = Long.parseLong(store.getPreferences().getString(info.getGrsParasKey(false, true, app) + CacheStore.EXPIRE_SUFFIX, "0"));
        // A day from now is expected; comparing against 23 hours leaves an hour of slack for the
        // time the test takes.
        assertTrue(expiry > System.currentTimeMillis() + 23 * 3600_000L);
    }

    @Test
    public void theDeviceCountryIsQueriedWhenNoneIsCached() {
        // A fresh CacheStore holds no country and the query gets no server answer, so
        // fetchValue(true) gives an empty country.
        String country = new GrsQueryHandler(app, new CacheStore(app), new GrsBaseInfo()).fetchValue(true);
        assertEquals("no cached endpoint and no route server answer (its address is hidden)", "", country);
    }

    @Test
    public void eachQueryIsReportedWithItsError() {
        // A failed response built from a ConnectException with 12 as its time; the token gives it
        // a URL to report under.
        GrsResponse failed = new GrsResponse(new java.net.ConnectException("refused"), 12L);
        failed.setToken("https://127.0.0.1:9/grs");
        // The event list persists across tests, so the new event is found at the index equal to
        // this count.
        int before = HianalyticsHelper.getInstance().events.size();
        // The report is made off the calling thread, so the test polls until the list grows.
        ReportHelper.report(new ArrayList<>(Collections.singletonList(failed)), 34L, new JSONArray(), app);
        Waits.await(() -> HianalyticsHelper.getInstance().events.size() > before);
        assertEquals("the fields share one hidden key: the response's time is put last", "12",
                HianalyticsHelper.getInstance().events.get(before).get(""));
    }
}
