/*
 * Drives the commentary screens, match-notification polling, push handling and a favorites helper
 * under Robolectric, with each feed served as a file by the local server. Helpers build feed JSON
 * (ball, feed, block, comms) and open MainActivity on a served match list to get a row whose
 * buttons start the flows. Timing is controlled by hand: idling the looper for 5 s reaches the
 * next poll, fire triggers the scheduled alarm, and settle, backgroundOnly and hold sync with
 * AsyncTask's serial executor so a test can see the state between background work and its
 * main-thread result. requestsTo counts feed hits to prove when a poll did or did not happen.
 */
package com.live.cricket.box.streams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.EVVEDOR.FCMCallbackService;
import com.EVVEDOR.FCMInitializationService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.s3.live.cricket.helper.SharedPreference;
import com.s3.livecricket.model.CommModel;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** Commentary screens, match notifications and push. */
public class CommentaryNotifyTest extends BackendTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by matchRow or by tests that open MainActivity themselves; getNextStartedActivity on it
     * yields the screen a click started.
     */
    private MainActivity main;

    /** One ball as the commentary feed carries it (Commentary and the receiver read the same shape). */
    private static String ball(String unique, String actual, String score, String out) {
        // Builds one entry of the commentaries object, keyed by unique; the dismissal flag is true
        // exactly when out is non-empty. For example ball("10.02", "10.2", "4", "") gives a key
        // "10.02" with scoreValue "4" and a bold-tagged text "ball 10.2".
        return "\"" + unique + "\":{\"over\":{\"unique\":\"" + unique + "\",\"actual\":\"" + actual
                + "\"},\"dismissal\":{\"dismissal\":" + !out.isEmpty() + ",\"text\":\"" + out
                + "\"},\"text\":\"<b>ball " + actual + "</b>\",\"shortText\":\"Starc to Kohli\",\"scoreValue\":\"" + score + "\"}";
    }

    private static String feed(String title, String... balls) {
        // commentaries is a JSON object, so each ball needs a distinct unique key; the title and
        // status summary later show on the score view joined by a newline, such as "IND
        // 250/3\nIndia need 10".
        return "{\"header\":{\"title\":\"" + title + "\",\"competitions\":[{\"status\":{\"summary\":\"India need 10\"},"
                + "\"commentaries\":{" + String.join(",", balls) + "}}]}}";
    }

    /** MainActivity's first match row, whose commentary url is BACKEND + "comm". */
    private View matchRow() throws Exception {
        // The commentary url goes through enc, the form the server sends for the app to pass
        // through Helping2.convert; Domain_Url is pointed at the server so MainActivity loads
        // "matches" from it.
        serve("matches", "{\"result\":{\"data\":[{\"Id\":\"1\",\"Desc\":\"Final\",\"Team1Name\":\"India\",\"Team2Name\":\"Australia\","
                + "\"Team1\":\"\",\"Team2\":\"\",\"commentry_url\":" + enc(BACKEND + "comm") + ",\"Server\":[]}]}}");
        Splash_1.Domain_Url = BACKEND;
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("Result", "{}")).setup().get();
        final ListView list = main.findViewById(R.id.listView1);
        waitFor(() -> list.getAdapter() != null);
        // A null convertView makes the adapter build a fresh row view.
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static boolean bold(View row) {
        Typeface t = ((TextView) row.findViewById(R.id.tv_event)).getTypeface();
        // True only when a typeface is set and its style is exactly BOLD, so BOLD_ITALIC counts as
        // not bold.
        return t != null && t.getStyle() == Typeface.BOLD;
    }

    // Commentary
    @Test
    public void rowCommentaryButtonShowsBallsWithIconsScoreAndPollsEvery5s() throws Exception {
        // Six balls in the order shown: a four, a six, a wide, a no ball, a wicket and a single,
        // matched one for one by the icons array below.
        serve("comm", feed("IND 250/3", ball("45.06", "45.6", "4", ""), ball("45.05", "45.5", "6", ""),
                ball("45.04", "45.4", "wide", ""), ball("45.03", "45.3", "no ball", ""),
                ball("45.02", "45.2", "W", "Kohli b Starc"), ball("45.01", "45.1", "1", "")));
        matchRow().findViewById(R.id.tv_descc).performClick();
        Commentary c = Robolectric.buildActivity(Commentary.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView list = c.findViewById(R.id.listView1);
        waitFor(() -> list.getAdapter() != null);
        // 0 stands for a row whose icon view is not visible, so the comparison maps a hidden view
        // to 0 and one array covers both cases.
        int[] icons = {R.drawable.four, R.drawable.six, R.drawable.wide_ball, R.drawable.noball, R.drawable.bold, 0};
        for (int i = 0; i < icons.length; i++) {
            ImageView img = list.getAdapter().getView(i, null, list).findViewById(R.id.img_elements);
            assertEquals(icons[i], img.getVisibility() == View.VISIBLE ? shadowOf(img.getBackground()).getCreatedFromResId() : 0);
        }
        assertEquals("IND 250/3\nIndia need 10", text(c.getWindow().getDecorView(), R.id.score_txt));
        assertEquals("India", text(c.getWindow().getDecorView(), R.id.tv_team1_name));
        assertEquals(1, requestsTo("comm"));
        serve("comm", feed("IND 254/3", ball("46.01", "46.1", "4", "")));
        // Five seconds on, the next poll runs; the list then holds only the new feed's single
        // ball, so each poll replaces the rows rather than adding to them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        final TextView score = c.findViewById(R.id.score_txt);
        waitFor(() -> score.getText().toString().startsWith("IND 254/3"));
        assertEquals(1, list.getAdapter().getCount());
    }

    // Commentary, the saved-flag branch: Splash_1 opened with "live" saves it, MainActivity opens Commentary.
    @Test
    public void savedCommentryFlagShowsTheSavedMatch() throws Exception {
        // Config for Splash_1, with both status flags false and the domain in the encoded form.
        serve("config", "{\"result\":{\"status_start\":\"false\",\"status_end\":\"false\",\"domain\":" + enc(BACKEND) + "}}");
        serve("saved", feed("PAK 80/1", ball("12.01", "12.1", "1", "")));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit writes the preferences at once, so they are in place before Splash_1 starts
        // reading them.
        prefs.edit().putString("comm_url", BACKEND + "saved").putString("firstTeamName", "Pakistan").commit();
        // With the live extra, Splash_1 is expected to finish and start MainActivity, which in
        // turn starts Commentary on the saved url and team name.
        final Splash_1 splash = Robolectric.buildActivity(Splash_1.class, new Intent().putExtra("live", true)).setup().get();
        waitFor(splash::isFinishing);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Commentary c = Robolectric.buildActivity(Commentary.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final TextView score = c.findViewById(R.id.score_txt);
        waitFor(() -> score.getText().toString().startsWith("PAK 80/1"));
        assertEquals("Pakistan", text(c.getWindow().getDecorView(), R.id.tv_team1_name));
        // The default of true makes a missing key fail the check, so the flag must be stored as
        // false.
        assertFalse(prefs.getBoolean("Commentry", true));
    }

    private static String comms(String... blocks) {
        return "{\"comms\":[" + String.join(",", blocks) + "]}";
    }

    private static String block(String... ids) {
        // Each id holds three space-separated fields: "c2 1.2 4" becomes comms_id c2, overs_actual
        // 1.2 and event 4.
        StringBuilder b = new StringBuilder();
        for (String id : ids) {
            String[] f = id.split(" ");
            b.append(b.length() == 0 ? "" : ",").append("{\"comms_id\":\"" + f[0] + "\",\"overs_actual\":\"" + f[1]
                    + "\",\"players\":\"Starc to Kohli\",\"text\":\"t\",\"event\":\"" + f[2] + "\",\"dismissal\":\"\"}");
        }
        return "{\"ball\":[" + b + "]}";
    }

    // LiveCommentary (fails without CommAdapter's tv_event lookup: the "4" and "6" rows throw)
    @Test
    public void movieViewOpensLiveCommentaryPostingPollsNewBlocksOnTopWithoutRepeats() throws Exception {
        serve("live", comms(block("c2 1.2 4", "c1 1.1 1")));
        MainActivity.androidOS = android.os.Build.VERSION.SDK_INT; // set by MainActivity, which opens MovieView
        MovieView movie = Robolectric.buildActivity(MovieView.class,
                new Intent().putExtra("id", "7").putExtra("comm_url", BACKEND + "live")).setup().get();
        movie.findViewById(R.id.rl_commentary).performClick();
        Intent next = shadowOf(movie).getNextStartedActivity();
        // MovieView may start other activities first, so started intents are skipped until the one
        // for LiveCommentary.
        while (!next.getComponent().getClassName().equals(LiveCommentary.class.getName())) {
            next = shadowOf(movie).getNextStartedActivity();
        }
        LiveCommentary lc = Robolectric.buildActivity(LiveCommentary.class, next).setup().get();
        final ListView list = lc.findViewById(R.id.listView1);
        waitFor(() -> list.getAdapter() != null);
        // Kept to detect the next poll, which installs a new adapter rather than changing this
        // one.
        final Object first = list.getAdapter();
        // Requests are recorded as "METHOD /path" strings, so this shows the first fetch was a
        // POST.
        assertTrue(server.requests.contains("POST /live"));
        // The second poll returns a new block plus the old one; four rows, not six, are expected,
        // so a block already shown is not added again and new rows go on top. Rows with event 4 or
        // 6 show bold.
        serve("live", comms(block("c4 2.1 6", "c3 1.3 0"), block("c2 1.2 4", "c1 1.1 1")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> list.getAdapter() != first);
        String[] overs = {"2.1", "1.3", "1.2", "1.1"};
        boolean[] bolds = {true, false, true, false};
        assertEquals(4, list.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(overs[i], text(row, R.id.tv_over));
            assertEquals(bolds[i], bold(row));
        }
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowNotificationManager notes() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Runs the main looper until the AsyncTasks queued so far (poll, then notification) are done. */
    private static void settle() throws Exception {
        // Three rounds, since a finished poll can queue a notification task that can queue more;
        // each round runs the main looper (results and newly started tasks), then waits for a
        // marker placed behind everything already on the serial executor.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            assertTrue(done.await(15, TimeUnit.SECONDS));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fires the pending 15 s alarm and lets the receiver's work finish. */
    private void fire() throws Exception {
        // Takes the next scheduled alarm and fires it as though its time had come.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        settle();
    }

    private View big(Notification n) {
        // Inflates the expanded remote view into a throwaway parent so its texts can be read.
        return n.bigContentView.apply(app, new FrameLayout(app));
    }

    // Match notifications
    @Test
    public void rowToggleStartsPollingAndNotifiesAFour() throws Exception {
        serve("comm", feed("IND 120/2", ball("10.02", "10.2", "4", "")));
        matchRow().findViewById(R.id.notification_btn).performClick();
        assertEquals("Notification ON", ShadowToast.getTextOfLatestToast());
        // no notification channel and no PendingIntent mutability flag: a target of 26 or more drops or throws
        assertTrue(app.getApplicationInfo().targetSdkVersion < 26);
        // Turning the toggle on stores the row's commentary url where the receiver reads it.
        assertEquals(BACKEND + "comm", PreferenceManager.getDefaultSharedPreferences(app).getString("comm_url", ""));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        long ahead = alarm.triggerAtTime - new GregorianCalendar().getTimeInMillis();
        // The lower bound of 10 s leaves room for time spent in the test before the alarm is read;
        // the alarm must be no more than 15 s ahead.
        assertTrue(ahead > 10000 && ahead <= 15000);
        Intent again = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("OpenNotification", again.getAction());
        assertEquals(NotificationBroadCastReciever.class.getName(), again.getComponent().getClassName());
        waitFor(() -> notes().getNotification(1) != null);
        Notification n = notes().getNotification(1);
        // A four plays the fours sound resource.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.fours), n.sound);
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(Notification.DEFAULT_VIBRATE, n.defaults & Notification.DEFAULT_VIBRATE);
        View v = big(n);
        // The comm view shows the ball text with its bold tags gone, and the score and status come
        // from the feed header.
        assertEquals("10.2 4 Starc to Kohli ball 10.2 IND 120/2 India need 10", text(v, R.id.over_actual) + " " + text(v, R.id.event)
                + " " + text(v, R.id.btob) + " " + text(v, R.id.comm) + " " + text(v, R.id.score) + " " + text(v, R.id.status));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Commentary.class.getName(), tap.getComponent().getClassName());
        assertEquals(BACKEND + "comm", tap.getStringExtra("comm_url"));
    }

    // Notification rules: a six and a wicket notify with their sounds; the same ball twice or a plain ball does not.
    @Test
    public void onlyNewSixesFoursAndWicketsNotify() throws Exception {
        // The six notifies with the sixx sound. After cancelAll, firing with the same feed posts
        // nothing because that ball was already notified, a single posts nothing, and the wicket
        // uses the default sound with a blank event and the dismissal text. Four requests: the
        // toggle's poll plus three fires.
        serve("comm", feed("IND 126/2", ball("10.03", "10.3", "6", "")));
        matchRow().findViewById(R.id.notification_btn).performClick();
        settle();
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.sixx), notes().getNotification(1).sound);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        fire();
        assertEquals(0, notes().size());
        serve("comm", feed("IND 127/2", ball("10.04", "10.4", "1", "")));
        fire();
        assertEquals(0, notes().size());
        serve("comm", feed("IND 127/3", ball("10.05", "10.5", "W", "Kohli c Smith b Starc")));
        fire();
        Notification n = notes().getNotification(1);
        assertEquals(RingtoneManager.getDefaultUri(1), n.sound);
        View v = big(n);
        assertEquals(" ", text(v, R.id.event));
        assertEquals("Kohli c Smith b Starc", text(v, R.id.dismissal));
        assertEquals(4, requestsTo("comm"));
    }

    // Notification stop conditions: toggle off, and a title saying the match is over.
    @Test
    public void pollingStopsWhenToggledOffOrMatchIsOver() throws Exception {
        // First half: toggle on makes one request, toggle off shows the OFF toast, and the fired
        // alarm then makes no request and leaves no alarm. Second half: with a title containing
        // "Match over", toggle on and a fire bring the count to 3, after which no alarm remains
        // and notify is stored false.
        serve("comm", feed("IND 10/0", ball("1.01", "1.1", "1", "")));
        View toggle = matchRow().findViewById(R.id.notification_btn);
        toggle.performClick();
        settle();
        toggle.performClick();
        assertEquals("Notification OFF", ShadowToast.getTextOfLatestToast());
        fire();
        assertEquals(1, requestsTo("comm"));
        assertNull(alarms().peekNextScheduledAlarm());

        serve("comm", feed("India won, Match over", ball("1.01", "1.1", "1", "")));
        toggle.performClick();
        settle();
        fire();
        assertEquals(3, requestsTo("comm"));
        assertNull(alarms().peekNextScheduledAlarm());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notify", true));
    }

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /**
     * kv holds alternating keys and values for the message data; push notifications are read at id
     * 0, while match notifications use id 1.
     */
    private Notification push(String... kv) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
        Robolectric.setupService(FCMCallbackService.class).onMessageReceived(new RemoteMessage(data));
        return notes().getNotification(0);
    }

    private static Intent target(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    // Push
    @Test
    public void pushMessagePostsCustomNotificationOpeningSplash() throws Exception {
        // The image bytes are written as the file the server returns for BACKEND + "img".
        Files.write(new File(folder.getRoot(), "img").toPath(), Base64.getDecoder().decode(PNG));
        Notification n = push("title", "Final tonight", "detail", "India v Australia", "image", BACKEND + "img", "color", "#123456");
        View v = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("Final tonight", text(v, R.id.title));
        assertEquals("India v Australia", text(v, R.id.text_videos));
        assertEquals(1, ((BitmapDrawable) ((ImageView) v.findViewById(R.id.imagenetwork)).getDrawable()).getBitmap().getWidth());
        assertEquals(Color.parseColor("#123456"), ((ColorDrawable) v.findViewById(R.id.layout).getBackground()).getColor());
        assertEquals(Splash_1.class.getName(), target(n).getComponent().getClassName());
    }

    // Push target order: url, then the installed package, then its store page.
    @Test
    public void pushTapOpensUrlThenInstalledPackageThenStorePage() throws Exception {
        // Installs a package with a launcher activity so the push handler's package lookup can
        // find and open it.
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.other.app";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ComponentName launcher = new ComponentName(pi.packageName, "com.other.app.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        // A url wins even when a package is also given; an installed package opens its launcher
        // activity; an absent package opens its market details url.
        assertEquals(Uri.parse("http://news/"), target(push("url", "http://news/", "package", pi.packageName)).getData());
        assertEquals(launcher, target(push("package", pi.packageName)).getComponent());
        assertEquals(Uri.parse("market://details?id=com.absent.app"), target(push("package", "com.absent.app")).getData());
    }

    // Push token
    @Test
    public void tokenRefreshStoresDeviceId() {
        // The refreshed token is expected to be stored under device_id.
        Robolectric.setupService(FCMInitializationService.class).onTokenRefresh();
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                PreferenceManager.getDefaultSharedPreferences(app).getString("device_id", null));
    }

    // Push: a message with no image, or whose image fails, shows no image, not the previous message's
    @Test
    public void pushWithoutAWorkingImageShowsNoEarlierImage() throws Exception {
        Files.write(new File(folder.getRoot(), "img").toPath(), Base64.getDecoder().decode(PNG));
        // A first message with a working image comes first, so a bitmap carried over into the next
        // message would be seen.
        push("title", "first", "image", BACKEND + "img");
        // Covers an empty image value and a path the server answers with 404.
        for (String image : new String[] {"", BACKEND + "absent"}) {
            View v = push("title", "next", "image", image).contentView.apply(app, new FrameLayout(app));
            Drawable d = ((ImageView) v.findViewById(R.id.imagenetwork)).getDrawable();
            assertTrue(image, d == null || ((BitmapDrawable) d).getBitmap() == null);
        }
    }

    // the favorites list SharedPreference keeps reads back through its instance getValue
    @Test
    public void savedFavoritesReadBack() {
        SharedPreference prefs = new SharedPreference();
        prefs.addFavorite(app, "m1");
        // The favorites come back as a JSON array string.
        assertEquals("[\"m1\"]", prefs.getValue(app));
    }

    // Match notifications: a second match followed shows in the collapsed view and opens on a tap; the first row's
    // toggle, still on from before, switches off without stopping the second match
    @Test
    public void aSecondFollowedMatchNotifiesAndOpensItselfAndTheFirstRowLeavesItOn() throws Exception {
        serve("comm", feed("IND 120/2", ball("10.02", "10.2", "4", "")));
        serve("comm2", feed("ENG 50/1", ball("8.01", "8.1", "6", "")));
        // The shared front of a match object, completed by an encoded url and a closing brace for
        // each of the two rows.
        String m = "{\"Id\":\"1\",\"Desc\":\"Final\",\"Team1Name\":\"A\",\"Team2Name\":\"B\",\"Team1\":\"\",\"Team2\":\"\",\"Server\":[],\"commentry_url\":";
        serve("matches", "{\"result\":{\"data\":[" + m + enc(BACKEND + "comm") + "}," + m + enc(BACKEND + "comm2") + "}]}}");
        Splash_1.Domain_Url = BACKEND;
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("Result", "{}")).setup().get();
        final ListView list = main.findViewById(R.id.listView1);
        waitFor(() -> list.getAdapter() != null);
        View first = list.getAdapter().getView(0, null, list).findViewById(R.id.notification_btn);
        first.performClick();
        // Lets the first match's poll finish before the second toggle, so the two polls do not
        // overlap.
        settle();
        list.getAdapter().getView(1, null, list).findViewById(R.id.notification_btn).performClick();
        settle();
        // Both matches post at id 1, so the second match's notification replaces the first; the
        // collapsed contentView shows its over, event and score.
        Notification n = notes().getNotification(1);
        View small = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("8.1 6 ENG 50/1", text(small, R.id.over_actual) + " " + text(small, R.id.event) + " " + text(small, R.id.score));
        assertEquals(BACKEND + "comm2", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("comm_url"));
        // The first row's view still shows on, so this click switches it off; the stored url stays
        // comm2 and notify stays true, so the second match keeps polling.
        first.performClick();
        assertEquals("Notification OFF", ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(BACKEND + "comm2", prefs.getString("comm_url", ""));
        assertTrue(prefs.getBoolean("notify", false));
    }

    /** Lets the background run queued so far finish, without handing its results to the main thread. */
    private static void backgroundOnly() throws Exception {
        // A marker behind the queued tasks; results they post to the main looper stay pending
        // because the looper is not idled.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(15, TimeUnit.SECONDS));
    }

    /** Holds the background runs queued after it until the returned gate opens. */
    private static CountDownLatch hold() {
        CountDownLatch gate = new CountDownLatch(1);
        // Blocks the serial executor for up to 15 s, so tasks queued after it wait until the gate
        // opens or the wait times out.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        return gate;
    }

    private static void after(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // Commentary: a feed missing a field is asked again after 5 s, not at once; the rows shown change only on
    // the main thread; a paused screen asks when it resumes; after back the fetch then running starts no more polls.
    @Test
    public void commentaryRetriesABadFeedAfter5sKeepsShownRowsWaitsWhilePausedAndStopsAfterBack() throws Exception {
        // A header with no fields, so the first fetch cannot fill the screen.
        serve("comm", "{\"header\":{}}");
        // Loading the class runs its static setup, which loads the native library the screen
        // needs.
        Class.forName(Splash_1.class.getName()); // loads the native library, as the launch does
        ActivityController<Commentary> screen = Robolectric.buildActivity(Commentary.class, new Intent().putExtra("comm_url", BACKEND + "comm")).setup();
        Commentary c = screen.get();
        settle();
        // The bad feed is asked for once and not again straight away.
        assertEquals(1, requestsTo("comm"));
        serve("comm", feed("IND 250/3", ball("45.06", "45.6", "4", ""), ball("45.05", "45.5", "1", "")));
        after(5);
        settle();
        ListView list = c.findViewById(R.id.listView1);
        assertEquals(2, list.getAdapter().getCount());
        screen.pause();
        // While paused, 5 s brings no request, so the count stays 2; resuming asks again at once,
        // making 3.
        after(5);
        settle();
        assertEquals(2, requestsTo("comm"));
        screen.resume();
        settle();
        assertEquals(3, requestsTo("comm"));
        serve("comm", feed("IND 254/3", ball("46.01", "46.1", "4", "")));
        // The gate holds the poll that the next 5 s starts, so back is pressed while that fetch is
        // still waiting.
        CountDownLatch gate = hold();
        after(5);
        c.onBackPressed();
        gate.countDown();
        backgroundOnly();
        // The fetch has run in the background but its result is not yet delivered, so the old two
        // rows remain; after settle the new one-row result shows.
        assertEquals(2, list.getAdapter().getCount());
        settle();
        assertEquals(1, list.getAdapter().getCount());
        after(5);
        settle();
        // After back, another 5 s starts no poll: the count stays at 4.
        assertEquals(4, requestsTo("comm"));
    }

    // LiveCommentary: a failed poll polls again; the rows shown change only on the main thread; a paused screen polls
    // when it resumes; leaving stops polling.
    @Test
    public void liveCommentaryPollsOnAfterAFailureKeepsShownRowsWaitsWhilePausedAndStopsWhenLeft() throws Exception {
        // An empty object fails, and 5 s later the screen polls again and shows two rows.
        serve("live", "{}");
        ActivityController<LiveCommentary> screen = Robolectric.buildActivity(LiveCommentary.class, new Intent().putExtra("comm_url", BACKEND + "live")).setup();
        LiveCommentary lc = screen.get();
        settle();
        serve("live", comms(block("c2 1.2 4", "c1 1.1 1")));
        after(5);
        settle();
        ListView list = lc.findViewById(R.id.listView1);
        assertEquals(2, list.getAdapter().getCount());
        serve("live", comms(block("c4 2.1 6", "c3 1.3 0")));
        // The held poll's rows appear only once the main looper runs: still two rows after
        // background work, then four with the new block on top.
        CountDownLatch gate = hold();
        after(5);
        gate.countDown();
        backgroundOnly();
        assertEquals(2, list.getAdapter().getCount());
        settle();
        assertEquals(4, list.getAdapter().getCount());
        screen.pause();
        after(5);
        settle();
        // Three requests so far: the first, the retry and the held poll; paused adds none, resume
        // adds one, and after finish another 5 s adds none.
        assertEquals(3, requestsTo("live"));
        screen.resume();
        settle();
        assertEquals(4, requestsTo("live"));
        lc.finish();
        after(5);
        settle();
        assertEquals(4, requestsTo("live"));
    }

    private static CommModel commRow(String over, String event) {
        // A row with the fields CommAdapter shows; the dismissal is empty, so no out text is
        // shown.
        CommModel m = new CommModel();
        m.setOver(over);
        m.setbT("Starc to Kohli");
        m.setEvent(event);
        m.setComm("t");
        m.setOut("");
        return m;
    }

    // CommAdapter shown with no rows, then with rows added while shown.
    @Test
    public void commAdapterShowsAnEmptyListAndOneThatGrows() throws Exception {
        LiveCommentary lc = Robolectric.buildActivity(LiveCommentary.class, new Intent().putExtra("comm_url", BACKEND + "none")).setup().get();
        ListView list = lc.findViewById(R.id.listView1);
        // An adapter over an empty list first, to show that no rows do not fail.
        list.setAdapter(new CommAdapter(lc, new ArrayList<CommModel>()));
        ArrayList<CommModel> rows = new ArrayList<>();
        rows.add(commRow("1.2", "4"));
        rows.add(commRow("1.1", "1"));
        CommAdapter adapter = new CommAdapter(lc, rows);
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        // Rows are inserted at the front of the same list the adapter holds, so
        // notifyDataSetChanged shows them without a new adapter.
        rows.add(0, commRow("1.3", "0"));
        rows.add(0, commRow("2.1", "6"));
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // A new layout pass after idling lays out the children, so getChildAt returns the four
        // rows, newest first.
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getChildCount());
        assertEquals("2.1", text(list.getChildAt(0), R.id.tv_over));
        assertTrue(bold(list.getChildAt(0)));
        assertFalse(bold(list.getChildAt(1)));
    }
}
