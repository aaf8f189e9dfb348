package com.live.cricket.box.streams;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.s3.live.cricket.helper.Helping2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs each test against the backend stand-in on the address the native library names, serving a fresh folder. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
    /** The address the native library was built with (Maven property "backend"). */
    public static final String BACKEND = System.getProperty("backend", "http://127.0.0.1:8765/");

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer(java.net.URI.create(BACKEND).getPort(), folder.getRoot());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Serves body at BACKEND + path (the query is ignored by the stand-in). */
    protected void serve(String path, String body) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** A field as the server sends it for the code to pass through Helping2.convert, as a JSON string literal. */
    protected static String enc(String plain) {
        return JSONObject.quote(Helping2.convert(plain));
    }

    /** Runs the main looper until the condition holds, while background threads and the server work. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected int requestsTo(String path) {
        int n = 0;
        synchronized (server.requests) {
            for (String r : server.requests) if (r.split(" ")[1].split("\\?")[0].equals("/" + path)) n++;
        }
        return n;
    }
}
