/*
 * Runs the home flow from Splash_1 to MainActivity and its popups against served answers. config
 * builds the config Splash_1 reads, and home serves it, waits for the splash to finish, then
 * builds the MainActivity it started. popup asserts that the next started activity is
 * PopupActivity, which the tests only expect when status_start is true or after back with
 * status_end true. match and server build the matches answer, and texts flattens a row's visible
 * text for comparison. answerExit, sent and icon check the exit dialog, counted requests and
 * drawables.
 */
package com.live.cricket.box.streams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.s3.live.cricket.helper.SharedPreference;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home flow: match list, start popup, back, share and rate, menu. */
public class HomeTest extends BackendTestBase {

    private static String config(String start, String end, String isWeb) {
        // notification_url ends in "?" so that the app can append token and status, as in the POST
        // the menu test expects; the remaining fields feed the start popup, the share and rate
        // links and the web page.
        return "{\"result\":{\"status_start\":\"" + start + "\",\"status_end\":\"" + end + "\",\"domain\":" + enc(BACKEND)
                + ",\"notification_url\":\"" + BACKEND + "notify?\",\"share_url\":\"http://share.example/app\""
                + ",\"rate_url\":\"http://rate.example/app\",\"close_btn\":\"true\",\"is_web\":\"" + isWeb + "\""
                + ",\"web_url\":\"" + BACKEND + "page.html\",\"header\":\"Final today\",\"body\":\"Watch it live\""
                + ",\"btn_text\":\"Watch\",\"btn_url\":\"http://target.example/\",\"img_url\":\"" + BACKEND + "banner.png\"}}";
    }

    /** Launches Splash_1 on this config and opens the MainActivity it starts. */
    private MainActivity home(String config) throws Exception {
        serve("config", config);
        // The splash loads the config and then finishes, so waiting for isFinishing means the next
        // activity has been started.
        final Splash_1 splash = Robolectric.setupActivity(Splash_1.class);
        waitFor(() -> splash.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private static PopupActivity popup(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PopupActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
    }

    private static String texts(View view) {
        // Hidden views add nothing, along with all their children; each visible TextView adds its
        // text and "|" in depth-first child order, which gives strings such as "2nd
        // ODI|India|Australia|...".
        if (view.getVisibility() != View.VISIBLE) return "";
        String out = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out += texts(((ViewGroup) view).getChildAt(i));
        }
        return out;
    }

    private static String server(String id, String name, String isWeb) {
        return "{\"id\":\"" + id + "\",\"Name\":\"" + name + "\",\"is_web\":\"" + isWeb + "\",\"url\":" + enc("http://s/" + id) + "}";
    }

    private static String match(String desc, String team1, String team2, String servers) {
        return "{\"Id\":\"1\",\"Desc\":\"" + desc + "\",\"Team1Name\":\"" + team1 + "\",\"Team2Name\":\"" + team2
                + "\",\"Team1\":\"\",\"Team2\":\"\",\"commentry_url\":" + enc(BACKEND + "commentary")
                + (servers == null ? "" : ",\"Server\":[" + servers + "]") + "}";
    }

    @Test
    public void matchListShowsARowPerMatchWithServers() throws Exception {
        serve("matches", "{\"result\":{\"data\":[" + match("2nd ODI", "India", "Australia",
                server("11", "Server 1", "false") + "," + server("12", "Server 2", "true")) + ","
                + match("No servers yet", "Kenya", "Oman", null) + ","
                + match("1st Test", "England", "Pakistan", server("21", "HD", "false")) + "]}}");
        // Three matches are served, but two rows are expected: the match with no Server key is not
        // listed.
        home(config("false", "false", "false"));
        waitFor(() -> MainActivity.listView.getAdapter() != null);
        // Idling 100 ms lets the ListView lay out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, MainActivity.listView.getChildCount());
        assertEquals("2nd ODI|India|Australia|Commentary|Alerts OFF|Server 1|Server 2|", texts(MainActivity.listView.getChildAt(0)));
        assertEquals("1st Test|England|Pakistan|Commentary|Alerts OFF|HD|", texts(MainActivity.listView.getChildAt(1)));
    }

    @Test
    public void failedMatchLoadShowsInternetProblem() throws Exception {
        home(config("false", "false", "false"));
        // No matches answer is served, so loading fails; the wait ends once no progress dialog is
        // showing, and then the error alert is checked.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Internet Problem / No live match yet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(MainActivity.listView.getAdapter());
    }

    @Test
    public void startPopupShowsTheConfigsTextImageAndButtonAndCloses() throws Exception {
        PopupActivity popup = popup(home(config("true", "false", "false")));
        assertEquals("Final today", ((TextView) popup.findViewById(R.id.headlines_popup)).getText().toString());
        assertEquals("Watch it live", ((TextView) popup.findViewById(R.id.details_popup)).getText().toString());
        // The banner from img_url is requested once.
        waitFor(() -> requestsTo("banner.png") == 1);
        TextView button = (TextView) popup.findViewById(R.id.browse_btn);
        assertEquals("Watch", button.getText().toString());
        button.performClick();
        Intent target = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals("http://target.example/", target.getDataString());
        popup.findViewById(R.id.close_popup).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void webPopupLoadsItsPageAndBackClosesIt() throws Exception {
        // With is_web "true" the popup shows a WebView on web_url and hides the headline text.
        PopupActivity popup = popup(home(config("true", "false", "true")));
        WebView web = (WebView) popup.findViewById(R.id.popup_web);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.headlines_popup).getVisibility());
        assertEquals(BACKEND + "page.html", shadowOf(web).getLastLoadedUrl());
        popup.onBackPressed();
        assertTrue(popup.isFinishing());
    }

    /**
     * Confirms the exit question and expects MainActivity to finish.
     */
    private static void answerExit(MainActivity main) {
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(exit).getMessage());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOpensTheEndPopupOnceWhenStatusEndIsTrueThenAsksToExit() throws Exception {
        // With status_end true, the first back press opens the end popup, which back closes; the
        // second back press starts nothing and asks to exit instead.
        MainActivity main = home(config("true", "true", "false"));
        popup(main).findViewById(R.id.close_popup).performClick();
        main.onBackPressed();
        popup(main).onBackPressed();
        main.onBackPressed();
        assertNull(shadowOf(main).getNextStartedActivity());
        answerExit(main);
    }

    @Test
    public void backAsksToExitWhenStatusEndIsNotTrue() throws Exception {
        MainActivity main = home(config("false", "false", "false"));
        main.onBackPressed();
        assertNull(shadowOf(main).getNextStartedActivity());
        answerExit(main);
    }

    @Test
    public void shareOffersShareUrlInAChooserAndRateViewsRateUrl() throws Exception {
        MainActivity main = home(config("false", "false", "false"));
        View share = main.findViewById(R.id.imv_share);
        share.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://share.example/app"));
        ((ViewGroup) share.getParent()).getChildAt(1).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://rate.example/app", rate.getDataString());
    }

    private long sent(String prefix) {
        // Counts recorded requests that start with the prefix, reading from a copy of the list.
        return new ArrayList<>(server.requests).stream().filter(r -> r.startsWith(prefix)).count();
    }

    private static int icon(TextView view) {
        // Gives the resource id of the left compound drawable.
        return shadowOf(view.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void menuTogglesNotificationsAndOpensFeedbackHighlightsLiveLineAndRate() throws Exception {
        serve("notify", "{}");
        // The private topics field of the FirebaseMessaging instance is read by reflection to
        // watch subscriptions, and cleared because the instance is shared.
        Field field = FirebaseMessaging.class.getDeclaredField("topics");
        field.setAccessible(true);
        final Set<String> topics = (Set<String>) field.get(FirebaseMessaging.getInstance());
        topics.clear();
        final MainActivity main = home(config("false", "false", "false"));
        // Starting the home screen subscribes to both topics.
        waitFor(() -> topics.contains("livecricket") && topics.contains("livecricket_all"));
        // The expected POST prefix carries the stored device_id as its token, followed by the
        // status.
        String sent = "POST /notify?token=" + SharedPreference.getValue("device_id", main) + "&status=";
        ((ViewGroup) main.findViewById(R.id.imv_share).getParent()).getChildAt(3).performClick();
        View menu = main.popupWindow1.getContentView();
        TextView notification = (TextView) menu.findViewById(R.id.notification);
        assertEquals(R.drawable.ic_menu_notification_on, icon(notification));

        // Turning alerts off unsubscribes from livecricket, stores alarm "0", shows a toast, swaps
        // the icon and sends one POST with status 0.
        notification.performClick();
        waitFor(() -> !topics.contains("livecricket"));
        assertEquals("0", SharedPreference.getValue("alarm", main));
        assertEquals("Notification OFF", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_menu_notification, icon(notification));
        assertEquals(1, sent(sent + "0&"));

        notification.performClick();
        waitFor(() -> topics.contains("livecricket"));
        assertEquals("1", SharedPreference.getValue("alarm", main));
        assertEquals("Notification On", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_menu_notification_on, icon(notification));
        // The count of two includes the status 1 POST sent before the toggles.
        assertEquals(2, sent(sent + "1&"));

        menu.findViewById(R.id.feedback).performClick();
        assertEquals("mailto:feedback@support.example", shadowOf(main).getNextStartedActivity().getDataString());
        menu.findViewById(R.id.highlight).performClick();
        assertEquals(HighLightActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.live_line).performClick();
        assertEquals(Live_Line.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.rateus).performClick();
        // Rate us opens the store details page for this app's own package name.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    // A popup lacking a field still shows what it has; data that can't be read shows no popup text
    @Test
    public void popupMissingAFieldShowsTheRestAndUnreadableDataDoesNotCrash() throws Exception {
        // The regex removes the img_url field; the popup still shows the headline and can be
        // closed.
        PopupActivity popup = popup(home(config("true", "false", "false").replaceFirst(",\"img_url\":\"[^\"]*\"", "")));
        assertEquals("Final today", ((TextView) popup.findViewById(R.id.headlines_popup)).getText().toString());
        popup.findViewById(R.id.close_popup).performClick();
        assertTrue(popup.isFinishing());
        // A Json extra with no fields leaves the headline empty instead of failing.
        popup = Robolectric.buildActivity(PopupActivity.class, new Intent().putExtra("Json", "{}")).setup().get();
        assertEquals("", ((TextView) popup.findViewById(R.id.headlines_popup)).getText().toString());
    }

    // A match with no servers opens an empty server grid; an empty match list can be attached
    @Test
    public void emptyServerAndMatchListsAttach() throws Exception {
        // An empty Server array still lists the match, and clicking its description shows an alert
        // dialog.
        serve("matches", "{\"result\":{\"data\":[" + match("Toss soon", "Kenya", "Oman", "") + "]}}");
        MainActivity main = home(config("false", "false", "false"));
        waitFor(() -> MainActivity.listView.getAdapter() != null);
        View row = MainActivity.listView.getAdapter().getView(0, null, MainActivity.listView);
        row.findViewById(R.id.tv_desc).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // An adapter over empty lists attaches with a count of zero.
        MainActivity.listView.setAdapter(new com.Adapter.ListAdaper(main, new ArrayList<>(), new ArrayList<>()));
        assertEquals(0, MainActivity.listView.getCount());
    }
}
