/*
 * Checks two response caches against the local HTTP server the base class starts: CacheHandeler,
 * which answers through a DataHolder callback, and Cache.getXmlFromUrl2, which returns the body
 * directly. Time moves by idling Robolectric's main looper clock forward, so a stored row either
 * stays inside or ages past the minutes passed in. requestsTo counts hits on a path, which tells a
 * cached answer apart from a fresh fetch. The tests also cover falling back to a stored row when
 * the server answers 404 or is gone, and the row limit each cache table keeps.
 */
package com.live.cricket.box.streams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.s3.live.cricket.database.DBCache;
import com.s3.live.cricket.helper.Cache;
import com.s3.live.cricket.webservices.CacheHandeler;
import com.s3.live.cricket.webservices.DBCache1;
import com.s3.live.cricket.webservices.DataHolder;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The response caches: CacheHandeler (DBCache1) and Cache.getXmlFromUrl2 (DBCache) on the stand-in server. */
public class CacheTest extends BackendTestBase {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Collects every callback object in arrival order; handler reads the entry at the size it saw
     * before its call, so each call picks out its own answer as the list grows.
     */
    private final List<JSONObject> got = new ArrayList<>();

    private static void later(int minutes) {
        // Moves the looper clock ahead and runs whatever falls due; the age checks in these tests
        // rely on the caches seeing this shifted time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    /** Asks CacheHandeler for url with the given minutes and waits for its answer. */
    private String handler(String path, int minutes) throws Exception {
        DataHolder dh = new DataHolder(obj -> got.add(obj));
        dh.setUrl(BACKEND + path);
        dh.setTime(minutes);
        // The size is taken before getData, so waitFor waits for exactly one new answer; a null
        // answer, given when there is neither a stored row nor server data, comes back from
        // handler as null.
        final int n = got.size();
        new CacheHandeler(dh, ctx).getData();
        waitFor(() -> got.size() > n);
        JSONObject o = got.get(n);
        return o == null ? null : o.optString("v");
    }

    private void drop(String path) {
        new File(folder.getRoot(), path).delete();
    }

    @Test
    public void handlerServesFreshRowsAndCallsTheServerForStaleOnes() throws Exception {
        serve("list", "{\"v\":\"one\"}");
        assertEquals("one", handler("list", 15));
        serve("list", "{\"v\":\"two\"}");
        later(14);
        assertEquals("one", handler("list", 15));
        assertEquals(1, requestsTo("list"));
        later(2);
        assertEquals("two", handler("list", 15));
        assertEquals(2, requestsTo("list"));
        DBCache1 db = new DBCache1(ctx).open();
        assertEquals(1, db.getRecordsByUrl(BACKEND + "list").getCount());
    }

    @Test
    public void handlerFallsBackToAnyStoredRowWhenTheServerFails() throws Exception {
        serve("list", "{\"v\":\"old\"}");
        assertEquals("old", handler("list", 1));
        drop("list");
        later(60 * 24);
        assertEquals("old", handler("list", 1));
        assertEquals(2, requestsTo("list"));
        assertNull(handler("never", 1));
    }

    @Test
    public void getXmlFromUrl2CachesLikeTheHandler() throws Exception {
        Cache cache = new Cache();
        String url = BACKEND + "page";
        serve("page", "one");
        // Same shape with 5 minutes: at minute 4 the row is served from storage, and at minute 6
        // it is fetched again.
        assertEquals("one", cache.getXmlFromUrl2(url, ctx, 5));
        serve("page", "two");
        later(4);
        assertEquals("one", cache.getXmlFromUrl2(url, ctx, 5));
        assertEquals(1, requestsTo("page"));
        later(2);
        assertEquals("two", cache.getXmlFromUrl2(url, ctx, 5));
        assertEquals(2, requestsTo("page"));
        DBCache db = new DBCache(ctx).open();
        assertEquals(1, db.getRecordsByUrl(url).getCount());
        // a 404, then no server at all: the stored row at any age, or null without one
        drop("page");
        later(60);
        assertEquals("two", cache.getXmlFromUrl2(url, ctx, 5));
        // The third request shows that the stale row still caused a fetch, even though the answer
        // came from storage after the 404.
        assertEquals(3, requestsTo("page"));
        assertNull(cache.getXmlFromUrl2(BACKEND + "none", ctx, 5));
        // With the server stopped the connection itself fails, and the stored row is expected to
        // be returned in the same way.
        server.stop();
        assertEquals("two", cache.getXmlFromUrl2(url, ctx, 5));
        assertNull(cache.getXmlFromUrl2(BACKEND + "none", ctx, 5));
    }

    @Test
    public void cachesKeepTheirRowLimits() throws Exception {
        DBCache db = new DBCache(ctx).open();
        for (int i = 0; i < 200; i++) db.insertRecords("u" + i, "r", 0);
        serve("page", "new");
        new Cache().getXmlFromUrl2(BACKEND + "page", ctx, 5);
        db.open();
        assertEquals(200, db.getRecords().getCount());
        assertEquals(0, db.getRecordsByUrl("u0").getCount());
        assertEquals(1, db.getRecordsByUrl(BACKEND + "page").getCount());

        DBCache1 db1 = new DBCache1(ctx).open();
        for (int i = 200; i < 500; i++) db1.insertRecords("u" + i, "r", 0);
        serve("list", "{\"v\":\"new\"}");
        handler("list", 15);
        db1.open();
        assertEquals(500, db1.getRecords().getCount());
        assertEquals(0, db1.getRecordsByUrl("u1").getCount());
        assertEquals(1, db1.getRecordsByUrl(BACKEND + "list").getCount());
    }
}
