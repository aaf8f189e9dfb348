/*
 * Exercises the live-channel screens against the local backend from BackendTestBase. Each test
 * primes answers with serve, builds an activity through Robolectric, and drives it by clicks,
 * synthetic touches or direct web-client callbacks. It then checks the intents the screen starts
 * and the request lines the server recorded. The @Before step points the app's static URLs at that
 * backend, and screens read those statics when they build requests, so every test relies on it
 * having run first. The helpers build the JSON feeds, wait for a started activity of a given
 * class, and tap grid rows at their centre.
 */
package com.live.cricket.box.streams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.Calmevan.RxYoutube;
import com.Zalnevan.TabSportsChannel;
import com.s3.PlayerView_LiveChannel;
import com.s3.live.cricket.helper.Helping2;
import com.s3.live.cricket.helper.PopUpTask;
import com.s3.live.cricket.webservices.WebService;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Live channels, the live line, and the registered screens nothing opens. */
public class LiveScreensTest extends BackendTestBase {

    /**
     * Runs before each test, so no screen builds a request from a URL left over by an earlier
     * test.
     */
    @Before
    public void backendSettings() {
        Splash_1.Domain_Url = BACKEND; // also loads the native library
        // The video grids request this URL, which is why serveVideos answers under the path "live"
        // and one test checks for "GET /live?part=snippet".
        Splash_1.service_live = BACKEND + "live?part=snippet";
        Splash_1.Notification_Url = "";
        // The feeds served in this class are plain JSON, so decoding stays off; rule bodies are
        // encoded on their own by serveRule.
        WebService.isencrypt = 0;
        // With this prefix, the player's stream lookup goes to BACKEND/youtube/get_video_info, the
        // path the first test serves.
        RxYoutube.SERVER = BACKEND + "youtube/";
    }

    private static String video(String id) {
        return "{\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"" + id + "\"},\"snippet\":{\"title\":\"T" + id
                + "\",\"publishedAt\":\"2020\",\"thumbnails\":{\"high\":{\"url\":\"http://img/" + id + "\"}}}}";
    }

    private void serveVideos() throws Exception {
        // Two items, V1 at row 0 and V2 at row 1; tapping row 1 is what leads to TV2 and
        // video_id=V2 in the checks.
        serve("live", "{\"items\":[" + video("V1") + "," + video("V2") + "]}");
    }

    /** n channels: id i, rule channel unless i is 0, url and image encoded on the wire. */
    private void serveChannels(String path, int n) throws Exception {
        StringBuilder s = new StringBuilder("{\"result\":{\"data\":[");
        for (int i = 0; i < n; i++)
            s.append(i > 0 ? "," : "").append("{\"id\":\"").append(i).append("\",\"name\":\"C").append(i)
                    .append("\",\"is_rule\":\"").append(i > 0 ? 1 : 0).append("\",\"url\":").append(enc("http://src/" + i + "?a=b"))
                    .append(",\"image\":").append(enc(BACKEND + "img/" + i)).append("}");
        // Closes the data array, the result object and the outer object.
        serve(path, s.append("]}}").toString());
    }

    private void serveRule(String load, String url) throws Exception {
        // Only url and load carry values. The whole body goes through Helping2.convert because the
        // rule tasks read it in that form.
        serve("rules_link", Helping2.convert("{\"rule\":[{\"header\":\"\",\"post\":\"\",\"start\":\"\",\"end\":\"\",\"url\":\""
                + url + "\",\"load\":\"" + load + "\"}]}"));
    }

    private boolean requested(String line) {
        // Compares a whole recorded line such as "GET /path?query", so the method, path and exact
        // encoding of the query all have to match.
        return server.requests.contains(line);
    }

    /** The next activity started of class c (earlier ones of other classes are passed over). */
    private static Intent started(Class<?> c) throws Exception {
        // The one-slot array lets the polled lambda hand back the intent it found.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll drains the queue of started activities. Intents of other classes are
            // consumed here and are gone for any later call that looks for them.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
                    found[0] = i;
                    return true;
                }
            return false;
        });
        return found[0];
    }

    private static void click(Activity a, String text) {
        ArrayList<View> views = new ArrayList<>();
        // Takes the first view whose text matches; if none matches, get(0) throws
        // IndexOutOfBoundsException.
        a.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    /** Waits for the grid to show n rows, then taps row pos. */
    private static void tap(RecyclerView rv, int n, int pos) throws Exception {
        // The test waits for both the item count and a laid-out row, so it never taps before the
        // adapter has bound the data or before the row exists.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n
                && rv.getLayoutManager().findViewByPosition(pos) != null);
        View c = rv.getLayoutManager().findViewByPosition(pos);
        // The row's left and top are relative to the RecyclerView, so this centre point is in the
        // coordinates that dispatchTouchEvent expects.
        float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same time and point, with no movement in between, so a gesture-based
        // item listener sees a tap and not a scroll.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String caption(RecyclerView rv, int pos) {
        // The row must be laid out, because findViewByPosition returns null for rows off screen
        // and the cast chain would then throw.
        return ((TextView) rv.getLayoutManager().findViewByPosition(pos).findViewById(R.id.channel_name)).getText().toString();
    }

    private static MainActivity main() {
        // An empty Result is what Splash sends when the config fetch fails, so MainActivity starts
        // without a parsed config.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("Result", "")).setup().get();
    }

    @Test
    public void liveTvOpensCricketAndSportsTabsThatPlayChannels() throws Exception {
        serveVideos();
        // The stream map lists itag 93 (low) and 95 (hd), form-encoded inside the body. The player
        // is expected to get the hd url, so the itag 95 entry is the one chosen.
        serve("youtube/get_video_info", "status=ok&url_encoded_fmt_stream_map=" + URLEncoder.encode(
                "itag=93&url=http%3A%2F%2Fs%2Flow.m3u8,itag=95&url=http%3A%2F%2Fs%2Fhd.m3u8", "UTF-8"));
        serveChannels("channels", 2);
        serveRule("player", "http://play/1.m3u8");
        click(main(), "Live TV");
        LiveChannelActivity live = Robolectric.buildActivity(LiveChannelActivity.class,
                started(LiveChannelActivity.class)).setup().get();

        RecyclerView cricket = live.tabCricket.getView().findViewById(R.id.my_recycler_view);
        // Tapping row 1 (V2) makes the cricket tab look up V2's streams and start the player with
        // the chosen url.
        tap(cricket, 2, 1);
        assertEquals("TV2", caption(cricket, 1));
        Intent play = started(PlayerView_LiveChannel.class);
        assertEquals("http://s/hd.m3u8", play.getStringExtra("URL"));
        assertTrue(requested("GET /youtube/get_video_info?video_id=V2&type=youtubelive"));
        PlayerView_LiveChannel player = Robolectric.buildActivity(PlayerView_LiveChannel.class, play).setup().get();
        assertEquals("http://s/hd.m3u8", shadowOf((android.widget.VideoView) player.findViewById(R.id.video_view)).getVideoPath());

        // The sports tab has not asked for its channels yet; it loads only once it is selected.
        assertEquals(0, requestsTo("channels"));
        live.tabLayout.getTabAt(1).select();
        tap((RecyclerView) live.tabSportsChannel.getView().findViewById(R.id.my_recycler_view), 2, 1);
        assertEquals("http://play/1.m3u8", started(PlayerView_LiveChannel.class).getStringExtra("URL"));
        assertTrue(requested("GET /rules_link?id=1&url=http%3A%2F%2Fsrc%2F1%3Fa%3Db&app=crichd"));
        // The row image is fetched from the backend after the row is shown.
        waitFor(() -> requestsTo("img/1") > 0);
    }

    @Test
    public void sportsTabSkipsNonRuleChannelsPagesOnScrollAndOpensWebRules() throws Exception {
        serveVideos();
        // Twelve channels fill the first page. Scrolling to the end posts page=2, and the same
        // twelve are served again, which gives 24 rows.
        serveChannels("channels", 12);
        LiveChannelActivity live = Robolectric.buildActivity(LiveChannelActivity.class).setup().get();
        live.tabLayout.getTabAt(1).select();
        RecyclerView grid = (RecyclerView) live.tabSportsChannel.getView().findViewById(R.id.my_recycler_view);
        serveRule("web", "http://web/3");
        // Row 0 has is_rule 0, so no rule is requested for it; the single rules_link request
        // counted at the end comes from row 3.
        tap(grid, 12, 0); // not a rule channel: nothing runs
        grid.scrollBy(0, 10000);
        waitFor(() -> grid.getAdapter().getItemCount() == 24);
        assertTrue(requested("POST /channels?page=2"));
        // After the long scroll, row 3 is brought back into layout so that tap can find it.
        grid.scrollToPosition(3);
        tap(grid, 24, 3);
        assertEquals("http://web/3", started(WebPlayer.class).getStringExtra("URL"));
        assertEquals(1, requestsTo("rules_link"));
    }

    @Test
    public void liveLineFromMenuCleansThePageFollowsScoreLinksRefreshesAndGoesBack() throws Exception {
        // These statics are what the live line reads: the ids and the class to hide after a page
        // loads, and the url fragment that marks links it will follow.
        Splash_1.remove_ids = "ad1,ad2";
        Splash_1.remove_css = "banner";
        Splash_1.score_url = "litzscore.com/match";
        MainActivity main = main();
        click(main, "Menu");
        main.popupWindow1.getContentView().findViewById(R.id.live_line).performClick();
        Live_Line line = Robolectric.buildActivity(Live_Line.class, started(Live_Line.class)).setup().get();
        ShadowWebView web = shadowOf(line.webView);
        String start = "http://www.litzscore.com/";
        assertEquals(start, web.getLastLoadedUrl());

        WebViewClient client = web.getWebViewClient(); // stands for the page's load
        // onPageStarted hides the web view while the page loads.
        client.onPageStarted(line.webView, start, null);
        assertEquals(View.GONE, line.webView.getVisibility());
        // onPageFinished loads a javascript: url that removes each listed id and class, then shows
        // the view again.
        client.onPageFinished(line.webView, start);
        String script = web.getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:(function() {") && script.contains("getElementById('ad1')")
                && script.contains("getElementById('ad2')") && script.contains("getElementsByClassName('banner')"));
        assertEquals(View.VISIBLE, line.webView.getVisibility());

        // A url without the score_url fragment is swallowed (the call returns true), and the last
        // load stays the clean-up script.
        assertTrue(client.shouldOverrideUrlLoading(line.webView, "http://ads.example/x"));
        assertEquals(script, web.getLastLoadedUrl());
        // A url containing the fragment is loaded in the same view.
        client.shouldOverrideUrlLoading(line.webView, "http://www.litzscore.com/match/7");
        assertEquals("http://www.litzscore.com/match/7", web.getLastLoadedUrl());

        // Refresh goes back to the start page, not the match page last loaded.
        click(line, "Refresh");
        assertEquals(start, web.getLastLoadedUrl());

        // Two history entries make the first back press go back inside the web view. Once that
        // step is used, the second press finishes the activity.
        web.pushEntryToHistory(start);
        web.pushEntryToHistory("http://www.litzscore.com/match/7");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        line.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(line.isFinishing());
        line.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(line.isFinishing());
    }

    @Test
    public void splashLooksUpDeviceAndConfigThenOpensMainActivity() throws Exception {
        // The permission and device id let Splash read IMEI1, which it keeps in imei_no and later
        // sends as id= in the popup request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("IMEI1");
        // No network: the config host can't be reached.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = started(MainActivity.class);
        assertEquals("Couldn't connect to server...", ShadowToast.getTextOfLatestToast());
        // On failure, Splash passes an empty Result and Flag false.
        assertEquals("", next.getStringExtra("Result"));
        assertFalse(next.getBooleanExtra("Flag", true));
        assertTrue(splash.isFinishing());
        assertEquals("IMEI1", Splash.imei_no);

        // Swaps everything before the first '?' in PopUpTask.url for BACKEND plus "popup" and
        // keeps the original query string.
        PopUpTask.url = PopUpTask.url.replaceFirst("^[^?]*", BACKEND + "popup");
        String config = "{\"result\":{\"domain\":" + enc(BACKEND) + ",\"agent\":" + enc("Agent7") + ",\"packages\":\"\"";
        // Every listed key is given "1,0,0" except status_start, which gets "true". The domain and
        // agent values are passed through enc and are expected back in decoded form.
        for (String k : "status_start admob_banner admob_intesterial install_flash adcolony_appid adcolony_zoneid facebook_banner facebook_intesterial startapp_developer startapp_appid banner_ratio intesterial_ratio target_url target_name rate_url share_url banner_str image_block image_layer btn_text status_end".split(" "))
            config += ",\"" + k + "\":\"" + (k.startsWith("status_s") ? "true" : "1,0,0") + "\"";
        serve("popup", config + "}}");
        // A second launch, now with the popup path served, so this run parses a real answer.
        Robolectric.buildActivity(Splash.class).setup();
        next = started(MainActivity.class);
        assertTrue(next.getBooleanExtra("Flag", false));
        assertTrue(next.getStringExtra("Result").contains("status_start"));
        assertEquals(BACKEND, PopUpTask.Domain_Url);
        assertEquals("Agent7", PopUpTask.Agent);
        String request = server.requests.get(server.requests.size() - 1);
        // The last request carries the device id, the country as c, the package name and a
        // version.
        assertTrue(request, request.startsWith("GET /popup?id=IMEI1&c=") && request.contains("&p=com.live.cricket.box.streams&v="));
    }

    @Test
    public void liveChannelsGridRunsTheTappedChannelsRule() throws Exception {
        // LiveChannels reads channels_1 and posts page=1 for its first page.
        serveChannels("channels_1", 2);
        serveRule("player", "http://play/1.m3u8");
        LiveChannels channels = Robolectric.buildActivity(LiveChannels.class).setup().get();
        tap((RecyclerView) channels.findViewById(R.id.my_recycler_view), 2, 1);
        assertEquals("http://play/1.m3u8", started(PlayerView_LiveChannel.class).getStringExtra("URL"));
        assertTrue(requested("POST /channels_1?page=1"));
        assertTrue(requested("GET /rules_link?id=1&url=http%3A%2F%2Fsrc%2F1%3Fa%3Db&app=crichd"));
    }

    @Test
    public void liveChannelyoutubeGridOpensTheVideoPlayer() throws Exception {
        serveVideos();
        LiveChannelyoutube grid = Robolectric.buildActivity(LiveChannelyoutube.class).setup().get();
        RecyclerView rv = grid.findViewById(R.id.my_recycler_view);
        tap(rv, 2, 1);
        assertEquals("TV2", caption(rv, 1));
        Intent video = started(S3VideoPlayer.class);
        assertEquals("V2", video.getStringExtra("id"));
        assertEquals("TV2", video.getStringExtra("VideoTitle"));
        assertEquals("http://img/V2", video.getStringExtra("image"));
        assertEquals("youtubelive", video.getStringExtra("VideoSource"));
        // position is the index of the tapped row, here 1.
        assertEquals(1, video.getIntExtra("position", -1));
        assertTrue(requested("GET /live?part=snippet"));
        Robolectric.buildActivity(S3VideoPlayer.class, video).setup();
        // S3VideoPlayer looks up the streams of the id it was handed, asking the same way the
        // cricket tab does.
        waitFor(() -> requested("GET /youtube/get_video_info?video_id=V2&type=youtubelive"));
    }

    @Test
    public void exampleActivityShowsItsPageTogglesFullScreenAndGoesBack() throws Exception {
        ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        WebView webView = (WebView) example.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        assertEquals("http://streams.example/webcric/html/inner_video_and_2.html?", web.getLastLoadedUrl());
        // A one-slot array lets the hide callback record that it ran.
        final boolean[] hidden = new boolean[1];
        View video = new View(example);
        web.getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        // Only these two bits are masked, so other window flags do not affect the check.
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(flags, example.getWindow().getAttributes().flags & flags);
        // Showing custom view moves the video into videoLayout, hides nonVideoLayout and sets both
        // flags.
        assertEquals(video.getParent(), example.findViewById(R.id.videoLayout));
        assertEquals(View.INVISIBLE, example.findViewById(R.id.nonVideoLayout).getVisibility());

        // The first back press hides the custom view, calls its callback and clears the flags.
        // Only the later presses go to web history and then finish the activity.
        example.onBackPressed();
        assertTrue(hidden[0]);
        assertEquals(0, example.getWindow().getAttributes().flags & flags);
        assertEquals(View.VISIBLE, example.findViewById(R.id.nonVideoLayout).getVisibility());
        web.pushEntryToHistory("a");
        web.pushEntryToHistory("b");
        example.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(example.isFinishing());
        example.onBackPressed();
        assertTrue(example.isFinishing());
    }

    // LiveChannelyoutube: the page request that scrolling to the end starts closes its progress dialog
    @Test
    public void liveChannelyoutubePageRequestClosesItsDialog() throws Exception {
        StringBuilder items = new StringBuilder();
        // Twelve items fill the first page, so scrolling to the end starts a second request.
        for (int i = 0; i < 12; i++) items.append(i > 0 ? "," : "").append(video("V" + i));
        serve("live", "{\"items\":[" + items + "]}");
        LiveChannelyoutube grid = Robolectric.buildActivity(LiveChannelyoutube.class).setup().get();
        RecyclerView rv = grid.findViewById(R.id.my_recycler_view);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 12);
        rv.scrollBy(0, 10000);
        // The progress dialog is already showing as the scroll starts the page request.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The dialog closes only after the second request to "live" has been answered.
        waitFor(() -> requestsTo("live") == 2 && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cricketTabToldOfAFailedStreamAndRecreatedTabsListAgain() throws Exception {
        serveVideos();
        serveChannels("channels", 2);
        // A failing lookup, so tapping a row ends with the failure toast and no player.
        serve("youtube/get_video_info", "status=fail&reason=Video+removed");
        LiveChannelActivity live = Robolectric.buildActivity(LiveChannelActivity.class).setup().get();
        tap((RecyclerView) live.tabCricket.getView().findViewById(R.id.my_recycler_view), 2, 0);
        waitFor(() -> "Couldn't play this channel...".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog is closed once the failure is reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        live.tabLayout.getTabAt(1).select();
        // TabSportsChannel.mData is static and holds the two channels once the sports tab has
        // loaded.
        waitFor(() -> TabSportsChannel.mData.size() == 2);
        live.tabLayout.getTabAt(0).select();
        FragmentManager fm = live.getSupportFragmentManager();
        // Detaching and then attaching both tabs recreates their views, and each must list its two
        // rows again.
        fm.beginTransaction().detach(live.tabCricket).detach(live.tabSportsChannel).commitNow();
        fm.beginTransaction().attach(live.tabCricket).attach(live.tabSportsChannel).commitNow();
        live.tabLayout.getTabAt(1).select();
        for (Fragment f : new Fragment[] {live.tabCricket, live.tabSportsChannel}) {
            RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.my_recycler_view);
            waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        }
        // The stored url is the decoded form of what enc sent.
        assertEquals("http://src/1?a=b", TabSportsChannel.mData.get(1).get("url"));
    }
}
