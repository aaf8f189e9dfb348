/*
 * Tests Splash_1, which posts a config request to the backend and parses the answer into static
 * fields such as Domain_Url and Share_url, caching that answer. It then finishes and starts
 * MainActivity, passing the raw answer as Result and a Flag telling whether it was read. Each test
 * builds the activity, waits until it is finishing, then reads the started intent and the server's
 * request log.
 */
package com.live.cricket.box.streams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.s3.live.cricket.webservices.CacheHandeler;
import com.s3.live.cricket.webservices.DataHolder;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends BackendTestBase {

    @Test
    public void configIsFetchedParsedAndHandedToMainActivity() throws Exception {
        // The domain goes out enc-encoded, and the assertions below expect it back as BACKEND.
        serve("config", "{\"result\":{\"status_start\":\"true\",\"status_end\":\"false\",\"domain\":"
                + enc(BACKEND) + ",\"share_url\":\"http://share\",\"banner_ratio\":\"1,0,0\"}}");
        final Splash_1 splash = Robolectric.setupActivity(Splash_1.class);
        waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("Flag", false));
        assertTrue(next.getStringExtra("Result").contains("status_start"));
        assertEquals(BACKEND, Splash_1.Domain_Url);
        assertEquals("http://share", Splash_1.Share_url);
        // The config request is a POST whose query starts with c=, the country code.
        assertTrue(server.requests.get(0).startsWith("POST /config?c="));
    }

    @Test
    public void noAnswerToastsAndStillOpensMainActivity() throws Exception {
        // Nothing is served under config, so the request gets no usable answer.
        final Splash_1 splash = Robolectric.setupActivity(Splash_1.class);
        waitFor(() -> splash.isFinishing());
        assertEquals("Couldn't connect to server...", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("Result"));
        assertFalse(next.getBooleanExtra("Flag", true));
    }

    @Test
    public void secondLaunchWithin120MinutesIsServedFromTheCache() throws Exception {
        serve("config", "{\"result\":{\"status_start\":\"false\",\"status_end\":\"false\",\"share_url\":\"http://one\"}}");
        final Splash_1 first = Robolectric.setupActivity(Splash_1.class);
        waitFor(() -> first.isFinishing());
        // Share_url is cleared, so the assertion below proves that the second launch parsed the
        // cached answer again.
        Splash_1.Share_url = null;
        final Splash_1 second = Robolectric.setupActivity(Splash_1.class);
        waitFor(() -> second.isFinishing());
        // Only the first launch reached the server.
        assertEquals(1, requestsTo("config"));
        assertEquals("http://one", Splash_1.Share_url);
        assertEquals(shadowOf(first).getNextStartedActivity().getStringExtra("Result"),
                shadowOf(second).getNextStartedActivity().getStringExtra("Result"));
    }

    @Test
    public void configListingPackagesAsksAgainWithThoseNotInstalledThenGoesOn() throws Exception {
        // the first answer, as a launch within 120 minutes finds it cached, lists two absent packages
        DataHolder first = new DataHolder();
        // The cache key is the url Splash_1 builds: country, package name and version 1.
        first.setUrl(BACKEND + "config?c=" + Locale.getDefault().getCountry() + "&p=com.live.cricket.box.streams&v=1");
        // Stores the first answer under that url, so the launch finds it cached and never asks for
        // it.
        new CacheHandeler(first, RuntimeEnvironment.getApplication()).insertIntoDB("{\"result\":{\"status_start\":\"true\","
                + "\"status_end\":\"false\",\"packages\":\"com.absent.one,com.absent.two\"}}");
        serve("config", "{\"result\":{\"status_start\":\"true\",\"status_end\":\"false\",\"share_url\":\"http://two\"}}");
        final Splash_1 splash = Robolectric.setupActivity(Splash_1.class);
        waitFor(() -> splash.isFinishing());
        // The log holds exactly one request: the cached url plus n= listing both packages that the
        // package manager does not have.
        assertEquals(Arrays.asList("POST /" + first.getUrl().substring(BACKEND.length()) + "&n=com.absent.one,com.absent.two"),
                server.requests);
        // The second answer replaces what the cached one set.
        assertEquals("http://two", Splash_1.Share_url);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("Flag", false));
    }
}
