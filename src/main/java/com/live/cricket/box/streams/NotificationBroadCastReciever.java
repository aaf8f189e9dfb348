/*
 * Polls a live cricket commentary feed on a repeating alarm and posts a custom notification for
 * fours, sixes and dismissals. When onReceive gets the "OpenNotification" action and the "notify"
 * preference is on, it reads the feed URL and two flag URLs from the default preferences. It then
 * reschedules itself 15 seconds ahead unless the static match state looks finished, and fetches
 * the feed with Commentry_Check_Update. That task parses the ball under the first commentary key
 * and, for a new qualifying ball, calls Notify. Notify runs sendNotification, which downloads both
 * flag images in the background and builds the notification on the main thread. Static fields
 * carry the last notified ball and the score title across receiver instances in the process.
 */
package com.live.cricket.box.streams;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import com.s3.live.cricket.helper.JsonClass;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationBroadCastReciever extends BroadcastReceiver {

    /**
     * Any value other than "0" makes onReceive stop the polling.
     */
    public static String Match_result = "0";
    /**
     * Holds the "unique" id of the last ball that was notified, so a ball with that id is not
     * announced again.
     */
    public static String lastball = "0.0";
    /**
     * Holds the latest feed header title, which onReceive checks for end-of-play words; the
     * initial "Not Started" contains none of them, so polling starts.
     */
    public static String score_data = "Not Started";
    String commentry_url;
    private Uri uri;
    String country_flag1;
    String country_flag2;
    String latest_id;
    /**
     * Set on each onReceive and used by Schedule_Alarm, Notify and both savePreferences overloads.
     */
    Context mcontext;
    SharedPreferences pref;
    SharedPreferences sharedPreferences;

    /**
     * Takes nine strings in a fixed order: overs, score value, ball text, short text, dismissal
     * text, score, status and two flag URLs.
     */
    private class sendNotification extends AsyncTask<String, Void, ArrayList<Bitmap>> {
        String bttxt;
        Context ctx;
        String dismissal;
        String event;
        String overs_actual;
        String players;
        String scoredata;
        String status;

        public sendNotification(Context context) {
            this.ctx = context;
        }

        public ArrayList<Bitmap> doInBackground(String... params) {
            this.overs_actual = params[0];
            this.event = params[1];
            this.bttxt = params[2];
            this.players = params[3];
            this.dismissal = params[4];
            this.scoredata = params[5];
            this.status = params[6];
            try {
                // params[7] and params[8] are the two country flag image URLs
                ArrayList<Bitmap> img_list = new ArrayList<>();
                img_list.add(NotificationBroadCastReciever.this.getBitmapFromURL(params[7]));
                img_list.add(NotificationBroadCastReciever.this.getBitmapFromURL(params[8]));
                return img_list;
            } catch (Exception e) {
                e.printStackTrace();
                // A null list makes bitmaps.get(0) throw in onPostExecute, and the empty catch
                // there means no notification is posted.
                return null;
            }
        }

        @SuppressLint({"NewApi"})
        public void onPostExecute(ArrayList<Bitmap> bitmaps) {
            super.onPostExecute(bitmaps);
            try {
                // Fours and sixes get their own bundled sound. Anything else, such as a wicket,
                // uses the default ringtone.
                if (this.event.equalsIgnoreCase("4")) {
                    NotificationBroadCastReciever.this.uri = Uri.parse("android.resource://" + this.ctx.getPackageName() + "/" + R.raw.fours);
                } else if (this.event.equalsIgnoreCase("6")) {
                    NotificationBroadCastReciever.this.uri = Uri.parse("android.resource://" + this.ctx.getPackageName() + "/" + R.raw.sixx);
                } else {
                    NotificationBroadCastReciever.this.uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                }
                // Only the small icon, auto-cancel, sound and priority come from the builder; the
                // views, intent and extra flags are set on the built fields below.
                Notification notification = new NotificationCompat.Builder(this.ctx).setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true).setSound(NotificationBroadCastReciever.this.uri).setPriority(NotificationCompat.PRIORITY_MAX).build();

                RemoteViews contentView = new RemoteViews(this.ctx.getPackageName(), R.layout.mynotification);
                contentView.setTextViewText(R.id.over_actual, this.overs_actual);
                contentView.setTextViewText(R.id.btob, this.players);
                // Tags are removed before and after decoding, e.g. "<b>FOUR</b> &amp; out" becomes
                // "FOUR &amp; out" and then "FOUR & out".
                contentView.setTextViewText(R.id.comm, NotificationBroadCastReciever.this.stripHtml(this.bttxt.replaceAll("\\<.*?>", "")));

                // When there is dismissal text, the expanded layout blanks the event slot so only
                // the dismissal shows; the small layout still shows the event.
                if (!this.dismissal.equalsIgnoreCase("")) {
                    contentView.setTextViewText(R.id.event, " ");
                } else {
                    contentView.setTextViewText(R.id.event, this.event);
                }
                contentView.setTextViewText(R.id.dismissal, this.dismissal);
                contentView.setTextViewText(R.id.score, this.scoredata);
                contentView.setTextViewText(R.id.status, this.status);
                contentView.setImageViewBitmap(R.id.country_flag1, bitmaps.get(0));
                contentView.setImageViewBitmap(R.id.country_flag2, bitmaps.get(1));

                RemoteViews contentView_small = new RemoteViews(this.ctx.getPackageName(), R.layout.smallnotification);
                contentView_small.setTextViewText(R.id.over_actual, this.overs_actual);
                contentView_small.setTextViewText(R.id.btob, this.players);
                contentView_small.setTextViewText(R.id.event, this.event);
                contentView_small.setTextViewText(R.id.score, this.scoredata);

                // The small layout is the collapsed view everywhere. Expanded views need API 16, so
                // older devices get only the small layout.
                notification.contentView = contentView_small;
                if (Build.VERSION.SDK_INT >= 16) {
                    notification.bigContentView = contentView;
                }
                Intent intent = new Intent(this.ctx, Commentary.class);
                intent.putExtra("live", true);
                intent.putExtra("comm_url", NotificationBroadCastReciever.this.commentry_url);
                // A tap brings back an open Commentary screen instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // A matching PendingIntent already held by the system takes this match's extras,
                // which are not part of the match.
                notification.contentIntent = PendingIntent.getActivity(this.ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Notification id 1 makes each update replace the previous one.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Default vibration is added on top of the explicit sound.
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                ((NotificationManager) this.ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches the feed JSON off the main thread; a null result is treated as a failed connection.
     */
    public class Commentry_Check_Update extends AsyncTask<String, Void, JSONObject> {
        public Commentry_Check_Update() {
        }

        public void onPreExecute() {
        }

        public JSONObject doInBackground(String... params) {
            return new JsonClass().Getresponse(params[0]);
        }

        public void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    // Expects header.competitions[0] to hold "commentaries" and "status"; a
                    // missing key throws and is caught below, so nothing is notified on that poll.
                    JSONArray competitions = result.getJSONObject("header").getJSONArray("competitions");
                    JSONObject commentries = competitions.getJSONObject(0).getJSONObject("commentaries");
                    JSONObject status = competitions.getJSONObject(0).getJSONObject("status");
                    // Only the ball under the first key returned by keys() is examined.
                    JSONObject ball = commentries.getJSONObject(commentries.keys().next());
                    JSONObject over = ball.getJSONObject("over");
                    // A ball without a "dismissal" object throws here, so it is skipped even if it
                    // was a four or six.
                    JSONObject dismissal = ball.getJSONObject("dismissal");
                    String statustxt = status.getString("summary");
                    // The title is updated on every successful parse before the new-ball check, so
                    // the next onReceive tests the latest state.
                    NotificationBroadCastReciever.score_data = result.getJSONObject("header").getString("title");
                    if (!NotificationBroadCastReciever.lastball.equals(over.getString("unique"))) {
                        // Example: scoreValue "1" with dismissal "false" is skipped and lastball
                        // is left unchanged; scoreValue "6" with a new unique id is notified.
                        if (over.has("actual") && (ball.getString("scoreValue").contains("4") || ball.getString("scoreValue").contains("6") || dismissal.getString("dismissal").equalsIgnoreCase("true"))) {
                            // Recording the id before notifying keeps the same ball from being
                            // announced again on the next 15-second poll.
                            NotificationBroadCastReciever.lastball = over.getString("unique");
                            NotificationBroadCastReciever.this.Notify(over.getString("actual"), ball.getString("scoreValue"), ball.getString("text"), ball.getString("shortText"), dismissal.optString("text"), NotificationBroadCastReciever.score_data, statustxt);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println("Couldn't connect to server...");
            }
        }
    }

    public void onReceive(Context context, Intent intent) {
        try {
            this.mcontext = context;
            // An intent with no action throws here and is caught below.
            if (intent.getAction().equalsIgnoreCase("OpenNotification")) {
                this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                if (this.sharedPreferences.getBoolean("notify", false)) {
                    this.commentry_url = this.sharedPreferences.getString("comm_url", "");
                    this.country_flag1 = this.sharedPreferences.getString("contry_flag1", null);
                    this.country_flag2 = this.sharedPreferences.getString("contry_flag2", null);

                    // Example: a title of "Stumps - Day 1" turns "notify" off and clears the URL,
                    // so no alarm is set and the following broadcast does nothing.
                    if (!Match_result.equals("0") || score_data.contains("Stumps") || score_data.contains("Match over") || score_data.contains("Match abandoned") || score_data.contains("Match delayed") || score_data.equals("")) {
                        savePreferences("notify", false);
                        savePreferences("comm_url", "");
                    } else {
                        Schedule_Alarm(0, 0, 15);
                    }
                    // Runs even when polling was just stopped, using the URL read above before it
                    // was cleared.
                    new Commentry_Check_Update().execute(new String[]{this.commentry_url});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the offset to milliseconds from now, e.g. (0, 0, 15) gives 15 000 ms.
     */
    private void Schedule_Alarm(int h, int m, int s) {
        Long time_millies = Long.valueOf((new GregorianCalendar().getTimeInMillis() + ((((h * 60) * 60) + (m * 60) + s) * 1000)));
        Intent new_intent = new Intent(this.mcontext, NotificationBroadCastReciever.class);
        new_intent.setAction("OpenNotification");
        // Request code 1 with the same action yields the same PendingIntent each time, and setting
        // the alarm with it replaces any pending one, so only one poll is queued.
        PendingIntent senderr = PendingIntent.getBroadcast(this.mcontext, 1, new_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) this.mcontext.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time_millies.longValue(), senderr);
    }

    /**
     * The argument order must match the parameter order that sendNotification reads; the flag URLs
     * come from the fields set in onReceive.
     */
    public void Notify(String overs_actual, String event, String bttxt, String btob, String dismissal, String score, String status) {
        System.out.println("Commentry updates available");

        new sendNotification(this.mcontext).execute(new String[]{overs_actual, event, bttxt, btob, dismissal, score, status, this.country_flag1, this.country_flag2});
    }

    /**
     * Returns the stored "latest_id" string, or "0" when none is stored.
     */
    public String Check_Id() {
        return PreferenceManager.getDefaultSharedPreferences(this.mcontext).getString("latest_id", "0");
    }

    /**
     * Blocks on the network, so it is called only from doInBackground; it returns null on an
     * IOException or when the stream cannot be decoded.
     */
    private Bitmap getBitmapFromURL(String src) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * commit() writes synchronously, so the value is stored before the next read in the same
     * process.
     */
    private void savePreferences(String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.mcontext).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private void savePreferences(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.mcontext).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Uses the flag overload on API 24 and above and the single-argument form below it. The regex
     * then removes tags that decoding produced, e.g. "&lt;i&gt;" decodes to "<i>" and is dropped.
     */
    public String stripHtml(String html) {
        if (Build.VERSION.SDK_INT >= 24) {
            return String.valueOf(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)).replaceAll("\\<.*?>", "");
        }
        return String.valueOf(Html.fromHtml(html)).replaceAll("\\<.*?>", "");
    }
}
