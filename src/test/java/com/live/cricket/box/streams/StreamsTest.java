/*
 * Drives the stream paths from a match or channel to a player. Rule_Task and RulesTask_Link fetch
 * an encoded rule list and run its steps in order. Each step's request has the text cut between
 * its start and end markers, and that text fills the {n} placeholders of later steps. The last
 * step's load decides the screen: with player, Rule_Task opens PlayerView and RulesTask_Link opens
 * PlayerView_LiveChannel; with web, they open MovieView and WebPlayer. Other tests cover
 * getCurl2's cutting, the decoding flag, and commentary polling timed by the main looper's clock.
 */
package com.live.cricket.box.streams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.SoldeLia.RulesTask_Link;
import com.s3.PlayerView_LiveChannel;
import com.s3.live.cricket.helper.Helping2;
import com.s3.live.cricket.helper.Rule_Task;
import com.s3.live.cricket.webservices.WebResponse;
import com.s3.live.cricket.webservices.WebService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Streams: server choice and rules, PlayerView, MovieView, PlayerView_LiveChannel, WebPlayer. */
public class StreamsTest extends BackendTestBase {
    /** A commentary feed holding what PlayerView (commentaries) and MovieView (details) read. */
    static final String FEED = "{\"header\":{\"title\":\"A v B\",\"competitions\":[{\"status\":{\"summary\":\" A need 5\"},"
            + "\"commentaries\":{\"k\":{\"over\":{\"unique\":\"1.2\",\"actual\":\"1.2\"},\"dismissal\":{},"
            + "\"text\":\"FOUR\",\"shortText\":\"Bo to Al\",\"scoreValue\":\"4\"}},"
            + "\"details\":[{\"over\":{\"actual\":\"1.2\"},\"text\":\"FOUR\",\"shortText\":\"Bo to Al\",\"scoreValue\":\"4\"}]}]}}";

    /**
     * The activity whose started intents started() reads, so each test sets it before calling
     * started().
     */
    Activity any;

    @Before
    public void statics() {
        Splash_1.Domain_Url = BACKEND;
        Splash_1.Notification_Url = "";
        Splash_1.Banner_Ratio = null;
        Splash_1.Interestitial_Ratio = null;
        Splash_1.Target_Name = "";
        WebService.isencrypt = 0;
    }

    static String rule(String load, String url, String start, String end) throws Exception {
        // One rule step with empty post and header; as the getCurl2 test shows, an empty post
        // makes a plain GET.
        return new JSONObject().put("load", load).put("url", url).put("start", start).put("end", end)
                .put("post", "").put("header", "").toString();
    }

    /** A rule body as the server sends it to Rule_Task and RulesTask_Link: encoded whole. */
    void serveRules(String path, String... rules) throws Exception {
        serve(path, Helping2.convert("{\"rule\":[" + String.join(",", rules) + "]}"));
    }

    /** MainActivity showing one match with a rule server (id 7) and a web server (id 8). */
    MainActivity openMatches() throws Exception {
        // Server 7 is a rule server whose url is enc-encoded, and server 8 is a web server with an
        // empty url. commentry_url is what the screens receive as comm_url.
        serve("matches", "{\"result\":{\"data\":[{\"Id\":\"1\",\"Desc\":\"Final\",\"Team1Name\":\"A\",\"Team2Name\":\"B\","
                + "\"Team1\":\"\",\"Team2\":\"\",\"commentry_url\":" + enc(BACKEND + "feed") + ",\"Server\":["
                + "{\"id\":\"7\",\"Name\":\"HD\",\"is_web\":\"false\",\"url\":" + enc("http://src/7") + "},"
                + "{\"id\":\"8\",\"Name\":\"Web\",\"is_web\":\"true\",\"url\":\"\"}]}]}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("Result", "{}")).setup().get();
        any = main;
        ListView list = main.findViewById(R.id.listView1);
        // Waits until the list has laid out the match row, so row() does not return null.
        waitFor(() -> list.getChildCount() > 0);
        return main;
    }

    View row(MainActivity main) {
        return ((ListView) main.findViewById(R.id.listView1)).getChildAt(0);
    }

    void tapServer(MainActivity main, int i) {
        ((ViewGroup) row(main).findViewById(R.id.grid)).getChildAt(i).performClick();
    }

    /** The next activity started (ad screens skipped). */
    Intent started() throws Exception {
        Intent[] next = {null};
        waitFor(() -> {
            // Skips any queued intents whose component names LoadAdActivity until another intent
            // or an empty queue is reached.
            do next[0] = shadowOf(any).getNextStartedActivity();
            while (next[0] != null && String.valueOf(next[0].getComponent()).contains("LoadAdActivity"));
            return next[0] != null;
        });
        return next[0];
    }

    void servePlayerRules() throws Exception {
        // The page gives its url with backslash-escaped slashes.
        serve("page", "<video src=\"http:\\/\\/cdn\\/live.m3u8\">");
        serveRules("rules", rule("", BACKEND + "page", "src=\"", "\""), rule("player", "{0}?k=1", "", ""));
    }

    void assertPlayer(Intent play) {
        assertEquals(PlayerView.class.getName(), play.getComponent().getClassName());
        assertEquals("http://cdn/live.m3u8?k=1", play.getStringExtra("URL"));
        assertEquals(BACKEND + "feed", play.getStringExtra("comm_url"));
    }

    /** Shows a six after `seconds`, then gets no answer: the poll after that waits its timer again, it does not spin. */
    void pollsWaitTheirTimer(TextView shows, int seconds) throws Exception {
        // The feed now shows SIX, which the next poll must pick up.
        serve("feed", FEED.replace("FOUR", "SIX"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        waitFor(() -> shows.getText().toString().contains("SIX"));
        // Deleting the served file leaves the next poll without an answer.
        new File(folder.getRoot(), "feed").delete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // The three requests are the first fetch when commentary opened, the SIX poll and one more
        // after the second wait.
        waitFor(() -> requestsTo("feed") >= 3);
        // Half a second more would expose an extra poll started at once after the failure.
        Thread.sleep(500);
        assertEquals(3, requestsTo("feed"));
    }

    @Test
    public void serverButtonAndGridRunRulesIntoPlayer() throws Exception {
        // a rules request with no answer closes its dialog, tells the user and leaves the next answer plain
        any = Robolectric.setupActivity(Activity.class);
        // No rules are served yet, so this run fails.
        new Rule_Task(any, "7", "http://src/7", "").getData();
        waitFor(() -> "Network Problem...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        servePlayerRules();
        MainActivity main = openMatches();
        tapServer(main, 0);
        assertPlayer(started());
        // Rule_Task sends the match url unencoded, unlike the encoded url in the rules_link
        // requests.
        assertTrue(server.requests.contains("POST /rules?id=7&url=http://src/7&app=crichd"));
        // Each run of the rules fetches the page once, so the grid run below makes it two.
        assertEquals(1, requestsTo("page"));

        // Tapping the description opens a dialog whose grid lists both servers again.
        row(main).findViewById(R.id.tv_desc).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
        waitFor(() -> grid.getChildCount() == 2);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertPlayer(started());
        assertEquals(2, requestsTo("page"));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent web = started();
        assertEquals(MovieView.class.getName(), web.getComponent().getClassName());
        assertEquals("8", web.getStringExtra("id"));
        assertEquals(BACKEND + "feed", web.getStringExtra("comm_url"));
    }

    @Test
    public void playerViewPlaysShowsCommentaryAndLinks() throws Exception {
        servePlayerRules();
        serve("feed", FEED);
        Splash_1.Target_url = "http://target/{id}";
        Splash.imei_no = "42";
        MainActivity main = openMatches();
        tapServer(main, 0);
        PlayerView pv = Robolectric.buildActivity(PlayerView.class, started()).setup().get();
        ShadowVideoView video = shadowOf((VideoView) pv.findViewById(R.id.video_view));
        assertEquals("http://cdn/live.m3u8?k=1", video.getVideoPath());
        // The buffering dialog stays up until the video reports that it is prepared.
        Dialog buffering = ShadowDialog.getLatestDialog();
        assertEquals("Buffering...", shadowOf((ProgressDialog) buffering).getMessage());
        assertTrue(buffering.isShowing());
        video.getOnPreparedListener().onPrepared(null);
        assertFalse(buffering.isShowing());
        video.getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.VISIBLE, pv.findViewById(R.id.offline).getVisibility());

        View overlay = pv.findViewById(R.id.rl_commentary);
        pv.findViewById(R.id.imv).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        TextView comm = pv.findViewById(R.id.tv_comm);
        // The commentary line is the over followed by shortText; the pattern allows the spacing to
        // vary.
        waitFor(() -> comm.getText().toString().matches("1.2 +Bo to Al ?"));
        assertEquals("A v B", ((TextView) pv.findViewById(R.id.tv_score)).getText().toString());
        // The summary in the feed starts with a space, so joining it to the text gives "FOUR A
        // need 5".
        assertEquals("FOUR A need 5", ((TextView) pv.findViewById(R.id.tv_sum)).getText().toString());
        // PlayerView polls its feed every 8 seconds.
        pollsWaitTheirTimer(pv.findViewById(R.id.tv_sum), 8);

        pv.findViewById(R.id.cric_link).performClick();
        assertEquals("http://target/42", started().getDataString());
        overlay.performClick();
        Intent commentary = started();
        assertEquals(Commentary.class.getName(), commentary.getComponent().getClassName());
        assertEquals(BACKEND + "feed", commentary.getStringExtra("comm_url"));
        pv.findViewById(R.id.imv).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void movieViewAsksForDolphinThenHandsOverAndShowsCommentary() throws Exception {
        serve("feed", FEED);
        MainActivity main = openMatches();
        tapServer(main, 1);
        Intent web = started();
        assertEquals(MovieView.class.getName(), web.getComponent().getClassName());
        MovieView mv = Robolectric.buildActivity(MovieView.class, web).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Install Dolphin Browser", shadowOf(alert).getTitle().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button opens the store page for the package MovieView asked for.
        assertEquals("market://details?id=mobi.mgeek.TunnyBrowser", started().getDataString());

        View overlay = mv.findViewById(R.id.rl_commentary);
        mv.findViewById(R.id.imv).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        TextView comm = mv.findViewById(R.id.tv_comm);
        waitFor(() -> comm.getText().toString().matches("1.2 +Bo to Al, 4, FOUR\\s*"));
        // MovieView polls every 10 seconds.
        pollsWaitTheirTimer(comm, 10);
        mv.findViewById(R.id.imv).performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        PackageInfo dolphin = new PackageInfo();
        dolphin.packageName = "mobi.mgeek.TunnyBrowser";
        // Once the package is installed, a new MovieView hands the match page to that browser and
        // finishes.
        shadowOf(main.getPackageManager()).installPackage(dolphin);
        MovieView handedOver = Robolectric.buildActivity(MovieView.class, web).setup().get();
        Intent view = started();
        assertEquals(BACKEND + "movie?id=8&width=320&height=470", view.getDataString());
        assertEquals("mobi.mgeek.TunnyBrowser", view.getPackage());
        assertTrue(handedOver.isFinishing());
    }

    /** Opens the Sports tab of LiveChannelActivity, taps its one channel and returns what RulesTask_Link starts. */
    Intent openChannel(String load, String url) throws Exception {
        serve("channels", "{\"result\":{\"data\":[{\"id\":\"3\",\"name\":\"Ch\",\"is_rule\":\"1\",\"image\":\"\",\"url\":"
                + enc("http://src/3") + "}]}}");
        serveRules("rules_link", rule(load, url, "", ""));
        LiveChannelActivity act = Robolectric.buildActivity(LiveChannelActivity.class).setup().get();
        any = act;
        ((ViewPager) act.findViewById(R.id.pager)).setCurrentItem(1);
        RecyclerView rv = act.tabSportsChannel.getView().findViewById(R.id.my_recycler_view);
        waitFor(() -> rv.getChildCount() > 0);
        // One pixel inside the first row's top-left corner is enough to land the tap on that row.
        float x = rv.getChildAt(0).getLeft() + 1, y = rv.getChildAt(0).getTop() + 1;
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP follows DOWN 10 ms later at the same point, so it counts as a tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        return started();
    }

    @Test
    public void liveChannelPlayerPlaysUrlAndShowsOfflineOnError() throws Exception {
        PlayerView_LiveChannel p = Robolectric.buildActivity(PlayerView_LiveChannel.class,
                openChannel("player", "http://cdn/ch.m3u8")).setup().get();
        ShadowVideoView video = shadowOf((VideoView) p.findViewById(R.id.video_view));
        assertEquals("http://cdn/ch.m3u8", video.getVideoPath());
        ProgressDialog buffering = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Buffering...", shadowOf(buffering).getMessage());
        assertTrue(buffering.isShowing());
        // An error shows the offline view and closes the buffering dialog.
        video.getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.VISIBLE, p.findViewById(R.id.offline).getVisibility());
        assertFalse(buffering.isShowing());
    }

    @Test
    public void webPlayerLoadsUrl() throws Exception {
        WebPlayer w = Robolectric.buildActivity(WebPlayer.class, openChannel("web", "http://cdn/embed")).setup().get();
        // The first child of WebPlayer's content root is its WebView.
        ViewGroup root = (ViewGroup) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://cdn/embed", shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void ruleTaskRunsStepsInOrderFeedingPlaceholdersThenWebRule() throws Exception {
        serve("a", "x=[one];");
        serve("b/one", "y=[two];");
        serveRules("rules", rule("", BACKEND + "a", "[", "]"), rule("", BACKEND + "b/{0}", "[", "]"),
                rule("web", "http://w/{0}/{1}", "", ""));
        any = Robolectric.setupActivity(Activity.class);
        new Rule_Task(any, "5", "http://src/5", "c").getData();
        Intent web = started();
        assertEquals(MovieView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://w/one/two", web.getStringExtra("URL"));
        assertEquals("5", web.getStringExtra("id"));
        assertEquals("c", web.getStringExtra("comm_url"));
        // The web step makes no request of its own; it only opens MovieView with the task's id and
        // comm_url.
        assertEquals(Arrays.asList("POST /rules?id=5&url=http://src/5&app=crichd", "GET /a", "GET /b/one"), server.requests);
    }

    @Test
    public void getCurl2FillsPlaceholdersCutsOrKeepsAndSendsPostFieldsAndHeaders() throws Exception {
        List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free loopback port.
        HttpServer capture = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        capture.createContext("/", ex -> {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes())
                    + " " + ex.getRequestHeaders().getFirst("X-Tok") + " " + auth);
            // /auth answers 401 with a Basic challenge until a request carries Authorization; the
            // log shows that header sent only on the retry.
            boolean challenge = ex.getRequestURI().getPath().equals("/auth") && auth == null;
            if (challenge) ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"r\"");
            byte[] out = "head<b>cut</b>tail".getBytes();
            ex.sendResponseHeaders(challenge ? 401 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        capture.start();
        String base = "http://127.0.0.1:" + capture.getAddress().getPort() + "/";
        try {
            Helping2 h = new Helping2(RuntimeEnvironment.getApplication());
            // Placeholders {n} read Helping2.result[n], and each getCurl2 call appends its cut. So
            // result starts as "a b" and the raw url, and the calls add indices 2, 3 and 4 for
            // later calls to read.
            Helping2.result.addAll(Arrays.asList("a b", base + "raw"));
            // {0} fills q=a+b. The non-empty post makes it a POST, headers are split on '|' into
            // name=value, and the cut between <b> and </b> is "cut".
            h.getCurl2(base + "p?q={0}", "<b>", "</b>", "f=v&g=w", "X-Tok=t|Accept=x");
            // {1} is the raw url and post and header take "cut". An empty end keeps everything
            // after "head", which gives "<b>cut</b>tail".
            h.getCurl2("{1}", "head", "", "f={2}", "X-Tok={2}");
            // An empty start cuts from the beginning up to {2} ("cut"), which gives "head<b>".
            h.getCurl2(base + "auth", "", "{2}", "", "Authorization=Basic " + Base64.getEncoder().encodeToString("u:p".getBytes()));
            // a missing start or end marker keeps the whole answer; a filled post value is encoded once
            h.getCurl2(base + "m", "<b>", "<i>", "f={0}&g=1", "");
            h.getCurl2(base + "m", "<i>", "", "", "");
            h.getCurl2(base + "m", "<i>", "</b>", "", "");
            String page = "head<b>cut</b>tail";
            assertEquals(Arrays.asList("a b", base + "raw", "cut", "<b>cut</b>tail", "head<b>", page, page, page), Helping2.result);
            assertEquals(Arrays.asList("POST /p?q=a+b f=v&g=w t null", "POST /raw f=cut cut null",
                    "GET /auth  null null", "GET /auth  null Basic dTpw", "POST /m f=a+b&g=1 null null",
                    "GET /m  null null", "GET /m  null null"), seen);
        } finally {
            capture.stop(0);
        }
    }

    @Test
    public void onlyTheRequestMadeAfterTheFlagIsSetIsDecoded() throws Exception {
        serve("plain", "{\"a\":\"plain\"}");
        serve("coded", Helping2.convert("{\"a\":\"coded\"}"));
        List<String> got = Collections.synchronizedList(new ArrayList<String>());
        // A null response is recorded as null, so a failed fetch still counts toward got.
        WebResponse keep = r -> got.add(r == null ? null : r.getString("a"));
        // Both services are built with the flag at 1. The first one run gets the plain body's
        // value and the second gets the encoded body's value.
        WebService.isencrypt = 1;
        WebService coded = new WebService(RuntimeEnvironment.getApplication(), keep, BACKEND + "coded");
        WebService plain = new WebService(RuntimeEnvironment.getApplication(), keep, BACKEND + "plain");
        plain.execute();
        waitFor(() -> got.size() == 1);
        coded.execute();
        waitFor(() -> got.size() == 2);
        assertEquals(Arrays.asList("plain", "coded"), got);
    }

    @Test
    public void aRuleLackingAFieldOrFailingItsRequestTellsTheUser() throws Exception {
        // A rule with a url but no load field.
        String lacksLoad = new JSONObject().put("url", BACKEND + "page").toString();
        serveRules("rules_link", lacksLoad);
        serveRules("rules", lacksLoad);
        any = Robolectric.setupActivity(Activity.class);
        new RulesTask_Link(any).execute("3", "http://src/3");
        // Each failing task shows one toast, so the count steps up by one each time.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        new Rule_Task(any, "7", "http://src/7", "").getData();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Network Problem...", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Step one asks port 1 on loopback, where the request fails, so the player step never
        // runs.
        serveRules("rules_link", rule("", "http://127.0.0.1:1/page", "", ""), rule("player", "{0}?k=1", "", ""));
        new RulesTask_Link(any).execute("3", "http://src/3");
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        // Nothing was started by any of the three failures.
        assertNull(shadowOf(any).getNextStartedActivity());
    }

    /** Lets the fetches under way finish and their results reach the main thread. */
    void settleFetches() throws Exception {
        // Every task queued on the serial executor before the latch task has finished once the
        // latch counts down. Idling the main looper then delivers their results. A second round
        // covers fetches that those results queued.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            assertTrue(done.await(15, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // PlayerView, MovieView: a feed missing a field is asked again after the poll's delay, not at once; MovieView's
    // commentary text opens LiveCommentary on the match's feed; a paused MovieView polls when it resumes;
    // hidden commentary or a left screen polls no more.
    @Test
    public void badFeedWaitsThePollDelayPausedWaitsAndHiddenOrLeftCommentaryStopsPolling() throws Exception {
        // Both feeds lack the fields the screens read, so each poll fails to parse.
        serve("pfeed", "{\"header\":{}}");
        serve("feed", "{\"header\":{}}");
        PlayerView pv = Robolectric.buildActivity(PlayerView.class,
                new Intent().putExtra("URL", "http://cdn/x").putExtra("comm_url", BACKEND + "pfeed")).setup().get();
        pv.findViewById(R.id.imv).performClick();
        settleFetches();
        assertEquals(1, requestsTo("pfeed"));
        // After 8 seconds PlayerView asks again, once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        settleFetches();
        assertEquals(2, requestsTo("pfeed"));
        pv.finish();

        // MovieView reads this static, so it is set to the running SDK level before MovieView is
        // built.
        MainActivity.androidOS = android.os.Build.VERSION.SDK_INT;
        ActivityController<MovieView> screen = Robolectric.buildActivity(MovieView.class,
                new Intent().putExtra("id", "8").putExtra("comm_url", BACKEND + "feed")).setup();
        MovieView mv = screen.get();
        any = mv;
        mv.findViewById(R.id.tv_comm).performClick();
        Intent live = started();
        assertEquals(LiveCommentary.class.getName(), live.getComponent().getClassName());
        assertEquals(BACKEND + "feed", live.getStringExtra("comm_url"));
        View imv = mv.findViewById(R.id.imv);
        // Opening commentary polls at once.
        imv.performClick();
        settleFetches();
        assertEquals(1, requestsTo("feed"));
        serve("feed", FEED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settleFetches();
        assertEquals(2, requestsTo("feed"));
        // Hiding commentary stops the timer, so no request follows the 10 seconds.
        imv.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settleFetches();
        assertEquals(2, requestsTo("feed"));
        // Showing it again polls at once, which makes three.
        imv.performClick();
        settleFetches();
        assertEquals(3, requestsTo("feed"));
        // Hide then show polls once more (four), and only one timer is left running, so after 10
        // seconds the count is exactly five.
        imv.performClick();
        imv.performClick();
        settleFetches();
        assertEquals(4, requestsTo("feed"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settleFetches();
        assertEquals(5, requestsTo("feed"));
        // While paused, the 10-second wait brings no poll.
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settleFetches();
        assertEquals(5, requestsTo("feed"));
        // Resuming polls at once.
        screen.resume();
        settleFetches();
        assertEquals(6, requestsTo("feed"));
        // After finish, no further poll follows.
        mv.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settleFetches();
        assertEquals(6, requestsTo("feed"));
    }
}
