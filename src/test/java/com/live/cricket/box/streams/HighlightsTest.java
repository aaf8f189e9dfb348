/*
 * Exercises the highlight tabs, the list adapter's formatters, the stream-list parser and the
 * video player under Robolectric, against canned answers served by the test base. The page and
 * durations helpers build the JSON bodies for search and durations requests. settings points every
 * static endpoint at BACKEND before each test. openHighlights reaches HighLightActivity through
 * MainActivity's menu, and list and tap then find and touch rows. The tests share static state
 * (HighLightActivity.duration, mData and dialog, plus the Splash_1 fields), so settings must run
 * first, and each answer is served before the request it feeds.
 */
package com.live.cricket.box.streams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.Adapter.CardViewAdapter;
import com.Calmevan.FmtStreamMap;
import com.Calmevan.RxYoutube;
import com.Zalnevan.TabLatestHighLights;
import com.Zalnevan.TabPopularHighLights;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** The highlight tabs (HighLightActivity, CardViewAdapter) on data from the backend stand-in. */
public class HighlightsTest extends BackendTestBase {

    /** A search answer: n videos from index `from` ("v<i>"), a playlist "p<i>" at `playlist` (or -1). */
    static String page(int from, int n, int playlist, String token) {
        // The nextPageToken key is written only for a non-null token, so page(0, 2, -1, null)
        // yields items v0 and v1 and no token, which marks the last page.
        StringBuilder s = new StringBuilder("{" + (token == null ? "" : "\"nextPageToken\":\"" + token + "\",") + "\"items\":[");
        for (int i = from; i < from + n; i++) {
            // Every item except the first gets a leading comma. The index equal to playlist
            // becomes a playlist kind with playlistId "p<i>" and all others become videos, so
            // page(0, 5, 4, ...) gives v0 to v3 and then p4, each titled "Match <i>" with a
            // thumbnail at BACKEND + "t<i>.jpg".
            s.append(i > from ? "," : "").append(i == playlist
                    ? "{\"id\":{\"kind\":\"youtube#playlist\",\"playlistId\":\"p" + i + "\"}"
                    : "{\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"v" + i + "\"}")
                    .append(",\"snippet\":{\"title\":\"Match " + i + "\",\"publishedAt\":\"2026-03-05T10:00:00Z\","
                            + "\"thumbnails\":{\"high\":{\"url\":\"" + BACKEND + "t" + i + ".jpg\"}}}}");
        }
        return s + "]}";
    }

    /**
     * Builds n ISO 8601 durations "PT1H2M<i>S" in order, so item 1 is PT1H2M1S, which the adapter
     * shows as 1:02:01; answers hold one entry per video id requested, and playlists are not
     * requested.
     */
    static String durations(int n) {
        StringBuilder s = new StringBuilder("{\"items\":[");
        for (int i = 0; i < n; i++) s.append(i > 0 ? "," : "").append("{\"contentDetails\":{\"duration\":\"PT1H2M" + i + "S\"}}");
        return s + "]}";
    }

    /**
     * HighLightActivity.duration is static, so it is set back to false here before every test
     * rather than carrying over.
     */
    @Before
    public void settings() {
        Splash_1.Domain_Url = BACKEND;
        Splash_1.service = BACKEND + "latest?q=cricket";
        Splash_1.service_popular = BACKEND + "popular?q=cricket";
        // The URL ends in "?" and the app appends "id=" and the ids, which gives requests such as
        // "GET /durations?id=v0,v1,v2,v3,".
        Splash_1.service_duration = BACKEND + "durations?";
        HighLightActivity.duration = false;
        RxYoutube.SERVER = BACKEND + "youtube/";
    }

    /** Opens the highlights from MainActivity's menu and waits for the LATEST list. */
    static HighLightActivity openHighlights() throws Exception {
        // MainActivity is started with an empty JSON object as its Result and Flag false, so it
        // needs no match data.
        Intent start = new Intent().putExtra("Result", "{}").putExtra("Flag", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // The menu popup is opened first so that its highlight item exists and can be clicked.
        main.showmenu(main.findViewById(R.id.listView1));
        main.popupWindow1.getContentView().findViewById(R.id.highlight).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        final HighLightActivity h = Robolectric.buildActivity(HighLightActivity.class, next).setup().get();
        // The latest list gets its adapter only after its data has loaded, so waitFor polls for
        // it.
        waitFor(() -> list(h, 0).getAdapter() != null);
        return h;
    }

    static RecyclerView list(HighLightActivity h, int tab) {
        // Tab 0 maps to the latest fragment and any other value to popular; both use the same
        // recycler id, so the lookup goes through that fragment's own view.
        return (RecyclerView) (tab == 0 ? h.latest : h.popular).getView().findViewById(R.id.my_recycler_view);
    }

    static void tap(RecyclerView rv, int position) {
        // findViewByPosition returns null for a row that is not laid out, which is why tests
        // scroll and idle before tapping a far row.
        View row = rv.getLayoutManager().findViewByPosition(position);
        // The tap lands at the row's centre in the RecyclerView's coordinates.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 10 ms apart, make a tap that the list's row click
        // handling sees.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void latestListOpensPlayersAndPopularLoadsWhenPicked() throws Exception {
        // Five latest items with a playlist at index 4 and next token T2; popular holds two videos
        // and no token.
        serve("latest", page(0, 5, 4, "T2"));
        serve("popular", page(0, 2, -1, null));
        // a visit whose durations requests fail, in both tabs, leaves the next visit working
        HighLightActivity failed = Robolectric.buildActivity(HighLightActivity.class).setup().get();
        waitFor(() -> "No Data Found...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, requestsTo("popular"));
        ((TabLayout) failed.findViewById(R.id.tab)).getTabAt(1).select();
        waitFor(() -> "No Data Found..".equals(ShadowToast.getTextOfLatestToast()));
        serve("durations", durations(4));
        HighLightActivity h = openHighlights();
        assertEquals(1, requestsTo("latest"));
        // The playlist at index 4 is left out of the id list, and each id is followed by a comma,
        // including the last.
        assertTrue(server.requests.contains("GET /durations?id=v0,v1,v2,v3,"));
        RecyclerView rv = list(h, 0);
        View row = rv.getLayoutManager().findViewByPosition(1);
        assertEquals("Match 1", ((TextView) row.findViewById(R.id.natoktitle_txt)).getText().toString());
        // publishedAt 2026-03-05T10:00:00Z shows as "05 Mar 2026", and the second duration
        // PT1H2M1S shows as "1:02:01".
        assertEquals("05 Mar 2026", ((TextView) row.findViewById(R.id.natokparts_txt)).getText().toString());
        assertEquals("1:02:01", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        // A video row starts S3VideoPlayer with its id, source "youtube", title and thumbnail URL
        // as extras.
        tap(rv, 1);
        Intent video = shadowOf(h).getNextStartedActivity();
        assertEquals(S3VideoPlayer.class.getName(), video.getComponent().getClassName());
        assertEquals("v1", video.getStringExtra("id"));
        assertEquals("youtube", video.getStringExtra("VideoSource"));
        assertEquals("Match 1", video.getStringExtra("VideoTitle"));
        assertEquals(BACKEND + "t1.jpg", video.getStringExtra("image"));
        // Row 4 is off screen at first; scrolling and idling the main looper lays it out so tap
        // can find it.
        rv.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        tap(rv, 4);
        Intent web = shadowOf(h).getNextStartedActivity();
        assertEquals(WebPlayer.class.getName(), web.getComponent().getClassName());
        // A playlist row opens WebPlayer on the embed videoseries URL carrying its playlist id
        // rather than the video player.
        assertEquals("https://www.youtube.com/embed/videoseries?list=p4", web.getStringExtra("URL"));

        // Popular loads only when its tab is chosen, so its two-entry durations answer is served
        // just before.
        serve("durations", durations(2));
        ((TabLayout) h.findViewById(R.id.tab)).getTabAt(1).select();
        waitFor(() -> list(h, 1).getAdapter() != null);
        assertEquals(2, list(h, 1).getAdapter().getItemCount());
        assertEquals("popular", HighLightActivity.which_fragment);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageByTokenUntilTheLastWithAdRowsAt3And24() throws Exception {
        // A full first page of 20 videos with token T2 gives the list something to scroll past.
        serve("latest", page(0, 20, -1, "T2"));
        serve("durations", durations(20));
        HighLightActivity h = openHighlights();
        // The second page is served after the first load and before the scroll, so only the
        // request that the scroll triggers can receive it.
        serve("latest", page(20, 5, -1, null));
        serve("durations", durations(5));
        RecyclerView rv = list(h, 0);
        rv.scrollBy(0, 100000);
        // Waits for all 25 entries and for the static loading dialog to close before checking
        // rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 25 && !HighLightActivity.dialog.isShowing());
        // The next page is asked for with the query plus "+&pageToken=T2", the token taken from
        // the first answer.
        assertTrue(server.requests.contains("GET /latest?q=cricket+&pageToken=T2"));
        // Positions 3 and 24 report view type -1 and every other position reports 0; the count
        // stays 25, so these ad rows are counted among the 25 entries.
        for (int i = 0; i < 25; i++)
            assertEquals("row " + i, i == 3 || i == 24 ? -1 : 0, rv.getAdapter().getItemViewType(i));
        // Entry 24 is the fifth video of page two and takes index 4 of that page's own durations
        // answer, PT1H2M4S, so durations are matched per page.
        assertEquals("PT1H2M4S", HighLightActivity.mData.get(24).get("duration"));
        // the last page has no token: scrolling on asks for nothing more
        rv.scrollBy(0, 100000);
        // The sleep and idle give any further request time to appear; the count stays at two
        // because the last answer had no token.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, requestsTo("latest"));
        assertEquals(25, rv.getAdapter().getItemCount());
    }

    @Test
    public void cardViewAdapterShowsDurationsAsClockAndDatesAsDayMonthYear() {
        // An adapter over an empty list is enough to call its Time and date formatters directly.
        CardViewAdapter a = new CardViewAdapter(new ArrayList<HashMap<String, String>>(), 0);
        // Hours show unpadded as H:MM:SS and without hours the form is MM:SS, with missing parts
        // taken as zero (PT1H5S gives 1:00:05); P0D gives an empty string, while empty or null
        // input gives "0".
        assertEquals("1:02:03", a.Time("PT1H2M3S"));
        assertEquals("1:02:00", a.Time("PT1H2M"));
        assertEquals("04:05", a.Time("PT4M5S"));
        assertEquals("00:45", a.Time("PT45S"));
        assertEquals("05:00", a.Time("PT5M"));
        assertEquals("2:00:00", a.Time("PT2H"));
        assertEquals("1:00:05", a.Time("PT1H5S"));
        assertEquals("", a.Time("P0D"));
        assertEquals("0", a.Time(""));
        assertEquals("0", a.Time(null));
        // Only an ISO timestamp converts to "dd MMM yyyy"; the slash-style date gives an empty
        // string.
        assertEquals("05 Mar 2026", a.date("2026-03-05T10:00:00Z"));
        assertEquals("", a.date("05/03/2026 10:00"));
    }

    /**
     * A carries its own query with "&", so its URL has to come through two layers of form encoding
     * intact.
     */
    static final String A = "http://media.example/a.mp4?x=1&y=2", B = "http://media.example/b.mp4",
            C = "http://media.example/c.3gp";

    /** get_video_info with streams 720p (A), an unknown itag, 360p (B) and 240p (C), in that order. */
    static String videoInfo() throws Exception {
        // Each stream is a form-encoded entry whose url value is encoded inside it; the entries
        // are joined by commas and the whole map is encoded again as one value. itag 999 is there
        // as one with no known resolution.
        return "status=ok&url_encoded_fmt_stream_map=" + URLEncoder.encode("itag=22&url=" + URLEncoder.encode(A, "UTF-8")
                + "&type=video%2Fmp4&quality=hd720,itag=999&url=x,itag=18&url=" + URLEncoder.encode(B, "UTF-8")
                + ",itag=36&url=" + URLEncoder.encode(C, "UTF-8"), "UTF-8");
    }

    @Test
    public void rxYoutubeParsesTheStreamListAndReportsBadAnswers() throws Exception {
        // The success and error callbacks append to these lists, so their sizes count the answers
        // received.
        final List<List<FmtStreamMap>> got = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();
        serve("youtube/get_video_info", videoInfo());
        // The space in "a b" reaches the server as "+" in video_id, and the type argument is
        // passed as a parameter.
        RxYoutube.fetchYoutube("a b", got::add, errors::add, "youtube");
        // Exactly one callback is expected, either a result or an error.
        waitFor(() -> got.size() + errors.size() == 1);
        assertTrue(server.requests.contains("GET /youtube/get_video_info?video_id=a+b&type=youtube"));
        List<FmtStreamMap> streams = got.get(0);
        // All four entries are kept in answer order, the unknown itag included; its resolution is
        // null, while itag 22 maps to 720p and itag 36 to 240p.
        assertEquals(4, streams.size());
        assertEquals(A, streams.get(0).url);
        assertEquals("22", streams.get(0).itag);
        assertEquals("video/mp4", streams.get(0).type);
        assertEquals("hd720", streams.get(0).quality);
        assertEquals("720p", streams.get(0).resolution.resolution);
        assertNull(streams.get(1).resolution);
        assertEquals("240p", streams.get(3).resolution.resolution);
        // Four failing cases: status fail with a reason, ok with no map, a map entry with no url,
        // and a null that removes the served answer so the request finds nothing.
        String[] bad = {"status=fail&reason=Video+removed", "status=ok", "status=ok&url_encoded_fmt_stream_map=itag%3D18", null};
        for (String body : bad) {
            if (body == null) new File(folder.getRoot(), "youtube/get_video_info").delete();
            else serve("youtube/get_video_info", body);
            RxYoutube.fetchYoutube("v", got::add, errors::add, "youtube");
            // n is taken into a final local for the lambda; each bad body must add exactly one
            // error.
            final int n = errors.size() + 1;
            waitFor(() -> errors.size() == n);
        }
        // None of the bad bodies produced a stream list, and the first error's message is the
        // form-decoded reason.
        assertEquals(1, got.size());
        assertEquals("Video removed", errors.get(0).getMessage());
    }

    @Test
    public void videoFromTheListPlaysItsStreamsWithControlsAndFallsBackToWebPlayer() throws Exception {
        // With is_download "0" the player hides its download icon, as checked below.
        Splash_1.is_download = "0";
        serve("latest", page(0, 2, -1, null));
        serve("durations", durations(2));
        serve("youtube/get_video_info", videoInfo());
        HighLightActivity h = openHighlights();
        tap(list(h, 0), 0);
        S3VideoPlayer p = Robolectric.buildActivity(S3VideoPlayer.class, shadowOf(h).getNextStartedActivity()).setup().get();
        VideoView vv = (VideoView) p.findViewById(R.id.s3Player_videoView);
        waitFor(() -> shadowOf(vv).getVideoURIString() != null);
        assertTrue(server.requests.contains("GET /youtube/get_video_info?video_id=v0&type=youtube"));
        // The first entry, the 720p stream A, is played first.
        assertEquals(A, shadowOf(vv).getVideoURIString());
        assertEquals(View.GONE, p.findViewById(R.id.s3Player_downloader).getVisibility());

        // The shadow VideoView gets a 90 s duration, and the MediaPlayer gets matching media info
        // so that prepare succeeds; the prepared callback is then fired by hand with that player.
        shadowOf(vv).setDuration(90000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(A), new ShadowMediaPlayer.MediaInfo(90000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(A);
        mp.prepare();
        shadowOf(vv).getOnPreparedListener().onPrepared(mp);
        // 90000 ms is shown as "01:30", and playback starts once prepared.
        assertEquals("01:30", ((TextView) p.findViewById(R.id.s3Player_totalTime)).getText().toString());
        assertTrue(vv.isPlaying());
        View playPause = p.findViewById(R.id.s3Player_PlayPause);
        playPause.performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(vv).getCurrentVideoState());
        playPause.performClick();
        assertTrue(vv.isPlaying());

        DiscreteSeekBar seek = (DiscreteSeekBar) p.findViewById(R.id.s3Player_seekbar);
        // The seek is applied on stop-tracking, and the test expects the MediaPlayer passed to
        // onPrepared to be at 30000 ms.
        seek.setProgress(30000);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, mp.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00 / ", ((TextView) p.findViewById(R.id.s3Player_currentTime)).getText().toString());

        // Completion shows the replay button; clicking it hides the button again and restarts
        // playback.
        shadowOf(mp).invokeCompletionListener();
        View replay = p.findViewById(R.id.s3Player_replayVideo);
        assertEquals(View.VISIBLE, replay.getVisibility());
        replay.performClick();
        assertEquals(View.GONE, replay.getVisibility());
        assertTrue(vv.isPlaying());

        Spinner qualities = (Spinner) p.findViewById(R.id.s3Player_qualities);
        // Three qualities are offered, the unknown itag left out, and entry 0 plays C, the 240p
        // stream.
        assertEquals(3, qualities.getCount());
        qualities.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(C, shadowOf(vv).getVideoURIString());

        // A playback error opens WebPlayer on the video's embed URL and finishes the player; the
        // loop skips any other activities started first.
        shadowOf(vv).getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        Intent web = shadowOf(p).getNextStartedActivity();
        while (!web.getComponent().getClassName().equals(WebPlayer.class.getName())) web = shadowOf(p).getNextStartedActivity();
        assertEquals("https://www.youtube.com/embed/v0", web.getStringExtra("URL"));
        assertTrue(p.isFinishing());
    }

    @Test
    public void downloadIsQueuedUnderTheTitleAndFollowedToTheFailedOrDoneIcon() throws Exception {
        // Splash_1 is run on a config whose is_download is "1", so the player shows its download
        // icon.
        serve("config", "{\"result\":{\"status_start\":\"false\",\"status_end\":\"false\",\"is_download\":\"1\"}}");
        final Splash_1 splash = Robolectric.setupActivity(Splash_1.class);
        waitFor(() -> splash.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        serve("youtube/get_video_info", videoInfo());
        // The title holds a slash and a space to check how the file name is built from it.
        Intent start = new Intent().putExtra("id", "v0").putExtra("VideoSource", "youtube").putExtra("VideoTitle", "Final/Day 1");
        S3VideoPlayer p = Robolectric.buildActivity(S3VideoPlayer.class, start).setup().get();
        waitFor(() -> shadowOf((VideoView) p.findViewById(R.id.s3Player_videoView)).getVideoURIString() != null);
        ImageView download = (ImageView) p.findViewById(R.id.s3Player_downloader);
        View dialog = p.findViewById(R.id.s3Player_downloadingDialog);
        assertEquals(View.VISIBLE, download.getVisibility());
        ShadowDownloadManager dm = shadowOf((DownloadManager) p.getSystemService(Context.DOWNLOAD_SERVICE));
        int[] icons = {R.drawable.ic_downloadsong, R.drawable.ic_done};
        int[] states = {DownloadManager.STATUS_FAILED, DownloadManager.STATUS_SUCCESSFUL};
        // Two rounds: each click queues one more request, the first is marked failed and the
        // second successful.
        for (int i = 0; i < 2; i++) {
            download.performClick();
            assertEquals(i + 1, dm.getRequestCount());
            assertEquals(View.VISIBLE, dialog.getVisibility());
            DownloadManager.Request r = dm.getRequest(i);
            assertEquals("Final/Day 1", shadowOf(r).getTitle().toString());
            assertEquals(A, shadowOf(r).getUri().toString());
            // The slash in the title becomes "_" and the space is percent-encoded in the
            // destination URI, under a "Live Cricket" folder with an .mp4 extension.
            assertTrue(shadowOf(r).getDestination().toString().endsWith("/Live%20Cricket/Final_Day%201.mp4"));
            shadowOf(r).setStatus(states[i]);
            // Idling lets the activity notice the new status; a failure restores the download
            // icon, a success shows the done icon, and in both the downloading dialog closes.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(icons[i], shadowOf(download.getDrawable()).getCreatedFromResId());
            assertEquals(View.GONE, dialog.getVisibility());
        }
    }

    @Test
    public void playlistsTakeNoDurationInEitherTab() throws Exception {
        // The playlist at index 1 is skipped, so three durations cover v0, v2 and v3, and entry 3
        // takes the third one, PT1H2M2S.
        serve("latest", page(0, 4, 1, null));
        serve("durations", durations(3));
        HighLightActivity h = openHighlights();
        assertTrue(server.requests.contains("GET /durations?id=v0,v2,v3,"));
        assertNull(TabLatestHighLights.mData.get(1).get("duration"));
        assertEquals("PT1H2M2S", TabLatestHighLights.mData.get(3).get("duration"));
        // In popular the playlist is at index 0, so entry 2 takes the second of two durations,
        // PT1H2M1S.
        serve("popular", page(0, 3, 0, null));
        serve("durations", durations(2));
        ((TabLayout) h.findViewById(R.id.tab)).getTabAt(1).select();
        waitFor(() -> list(h, 1).getAdapter() != null);
        assertNull(TabPopularHighLights.mData.get(0).get("duration"));
        assertEquals("PT1H2M1S", TabPopularHighLights.mData.get(2).get("duration"));
    }

    @Test
    public void recreatedTabViewsShowTheirListsAgain() throws Exception {
        serve("latest", page(0, 3, -1, null));
        serve("popular", page(0, 3, -1, null));
        serve("durations", durations(3));
        HighLightActivity h = openHighlights();
        TabLayout tabs = (TabLayout) h.findViewById(R.id.tab);
        tabs.getTabAt(1).select();
        waitFor(() -> list(h, 1).getAdapter() != null);
        tabs.getTabAt(0).select();
        FragmentManager fm = h.getSupportFragmentManager();
        // Detaching and attaching both fragments rebuilds their views; the test expects both lists
        // to be shown again with their adapters.
        fm.beginTransaction().detach(h.latest).detach(h.popular).commitNow();
        fm.beginTransaction().attach(h.latest).attach(h.popular).commitNow();
        waitFor(() -> list(h, 0).getAdapter() != null && !HighLightActivity.dialog.isShowing());
        tabs.getTabAt(1).select();
        waitFor(() -> list(h, 1).getAdapter() != null);
        assertEquals(3, list(h, 1).getAdapter().getItemCount());
    }

    @Test
    public void searchAndSuggestionsInBothTabs() throws Exception {
        serve("latest", page(0, 20, -1, null));
        serve("popular", page(0, 20, -1, null));
        serve("durations", durations(20));
        serve("suggest", "[\"q\",[\"cricket a\"]]");
        HighLightActivity h = openHighlights();
        // a character a URI can't hold is encoded into the suggestions request
        ((EditText) h.latest.getView().findViewById(R.id.search_edit_text)).setText("x\"{");
        waitFor(() -> requestsTo("suggest") == 1);
        assertTrue(server.requests.contains("GET /suggest?q=cricket%20highlightsx%22%7B"));
        ((TabLayout) h.findViewById(R.id.tab)).getTabAt(1).select();
        waitFor(() -> list(h, 1).getAdapter() != null);
        for (int tab = 0; tab < 2; tab++) {
            View v = (tab == 0 ? h.latest : h.popular).getView();
            // Both tabs search through the latest endpoint, so it is served fresh for each, with
            // titles starting at 100 + tab to tell the answers apart.
            serve("latest", page(100 + tab, 3, -1, null));
            serve("durations", durations(3));
            ((EditText) v.findViewById(R.id.search_edit_text)).setText(tab == 0 ? "ab" : "cd");
            RecyclerView rv = list(h, tab);
            v.findViewById(R.id.search_btn).performClick();
            rv.scrollBy(0, 3000); // the emptied list is not bound
            waitFor(() -> rv.getAdapter().getItemCount() == 3);
            assertEquals("Match " + (100 + tab), ((TextView) rv.getLayoutManager().findViewByPosition(0)
                    .findViewById(R.id.natoktitle_txt)).getText().toString());
        }
        // Each search sends the query text after "cricket+".
        assertTrue(server.requests.contains("GET /latest?q=cricket+ab") && server.requests.contains("GET /latest?q=cricket+cd"));
    }

    // A local video plays its file; a video with six streams offers the five best and plays the best;
    // one with no stream list opens in WebPlayer.
    @Test
    public void localVideoPlaysItsFileSixStreamsOfferTheBestFiveAndNoneOpensWebPlayer() throws Exception {
        // A local source plays the given file path directly, with no request made.
        Intent local = new Intent().putExtra("VideoURL", "/sdcard/Live Cricket/Final.mp4").putExtra("VideoSource", "local");
        S3VideoPlayer p = Robolectric.buildActivity(S3VideoPlayer.class, local).setup().get();
        assertEquals("/sdcard/Live Cricket/Final.mp4", shadowOf((VideoView) p.findViewById(R.id.s3Player_videoView)).getVideoPath());

        StringBuilder map = new StringBuilder();
        // Six streams are listed in this order; the player offers five of them and plays the
        // first, itag 37.
        for (String itag : new String[] {"37", "22", "43", "18", "36", "17"})
            map.append(map.length() == 0 ? "" : ",").append("itag=" + itag + "&url=" + URLEncoder.encode("http://media.example/" + itag, "UTF-8"));
        serve("youtube/get_video_info", "status=ok&url_encoded_fmt_stream_map=" + URLEncoder.encode(map.toString(), "UTF-8"));
        S3VideoPlayer six = Robolectric.buildActivity(S3VideoPlayer.class,
                new Intent().putExtra("id", "v6").putExtra("VideoSource", "youtube")).setup().get();
        VideoView vv = (VideoView) six.findViewById(R.id.s3Player_videoView);
        waitFor(() -> shadowOf(vv).getVideoURIString() != null);
        assertEquals(5, ((Spinner) six.findViewById(R.id.s3Player_qualities)).getCount());
        assertEquals("http://media.example/37", shadowOf(vv).getVideoURIString());

        // no stream list: the video opens in WebPlayer
        serve("youtube/get_video_info", "status=fail&reason=Video+removed");
        S3VideoPlayer failed = Robolectric.buildActivity(S3VideoPlayer.class,
                new Intent().putExtra("id", "v7").putExtra("VideoSource", "youtube")).setup().get();
        waitFor(() -> failed.isFinishing());
        assertEquals("https://www.youtube.com/embed/v7", shadowOf(failed).getNextStartedActivity().getStringExtra("URL"));
    }
}
