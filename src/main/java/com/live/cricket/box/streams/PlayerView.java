/*
 * Plays a stream URL passed in by Intent in a VideoView and, when a commentary URL is also passed,
 * lets the user toggle a panel that polls live match JSON. Opening the panel starts a
 * CommentaryTask. Its background half parses the newest ball into four shared StringBuilders, and
 * its UI half copies them into TextViews and calls checkCommentary, which arms an 8-second
 * CountDownTimer that starts the next task. isComm, lastball and timer hold the polling state:
 * onPause cancels the timer, onResume restarts with a first fetch if the panel is open, and
 * opening the full commentary screen cancels it too.
 */
package com.live.cricket.box.streams;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.s3.live.cricket.helper.AdmobAds;
import com.s3.live.cricket.helper.JsonClass;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerView extends Activity {

    /**
     * Commentary feed address from the comm_url extra; when it is empty, the toggle icon gets no
     * click listener, so the panel can't be opened from it.
     */
    String comm_url = "";
    /**
     * True while the commentary panel is hidden and no polling is wanted; false once the icon has
     * opened it. onResume and the timer only fetch when it is false.
     */
    boolean isComm = true;
    /**
     * Over marker of the last ball shown. "0.0" means nothing has been fetched yet, so the next
     * task uses GetJSONFromUrl_first instead of GetJSONFromUrl; each parsed ball overwrites it
     * with the over's "unique" value.
     */
    String lastball = "0.0";
    private VideoView myVideoView;
    private ImageView imageViewCommentary;
    private AdmobAds intad;
    /**
     * Rebuilt by each background fetch and read on the UI thread in onProgressUpdate, which only
     * runs after they are filled.
     */
    StringBuilder comm, comm_bal, comm_sum, comm_score;
    TextView textView, textViewball, textViewsum, tv_score;
    Button mCric_link;
    ProgressBar bar;
    RelativeLayout Banner_Adview, relativeLayout, ofline;

    AdmobAds ad;
    /**
     * Pending countdown before the next commentary fetch, or null when no poll is scheduled.
     * Cancelling it stops the polling chain until onResume or the icon starts a new task.
     */
    CountDownTimer timer = null;

    /**
     * Default only; onCreate replaces it with the "URL" extra before any use.
     */
    private String url = "http://site.api.espn.com/apis/site/v2/sports/cricket" +
            "/8052/summary?contentorigin=espn&event=1127636&lang=en&section=cricinfo";

    private int ext_call = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.player_view);

        intad = new AdmobAds(PlayerView.this);

        // Opens LoadAdActivity on top of this screen straight away, while this one keeps setting
        // up below it.
        startActivity(new Intent(PlayerView.this, LoadAdActivity.class));

        Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);

        ofline = (RelativeLayout) findViewById(R.id.offline);

        // A failing banner constructor is swallowed and leaves ad null; playback does not depend
        // on it.
        try {
            ad = new AdmobAds(PlayerView.this, Banner_Adview);
        } catch (Exception e) {

        }
        relativeLayout = (RelativeLayout) findViewById(R.id.rl_commentary);
        textView = (TextView) findViewById(R.id.tv_comm);
        textViewball = (TextView) findViewById(R.id.tv_bal);
        textViewsum = (TextView) findViewById(R.id.tv_sum);
        tv_score = (TextView) findViewById(R.id.tv_score);
        imageViewCommentary = (ImageView) findViewById(R.id.imv);

        mCric_link = (Button) findViewById(R.id.cric_link);

        // An empty link name shows the logo image on the button; otherwise the name is shown as
        // text.
        if (Splash_1.Target_Name.equals(""))
            mCric_link.setBackgroundResource(R.drawable.channel_logo);
        else
            mCric_link.setText(Splash_1.Target_Name);

        // comm_url must be non-null, since the check below calls equalsIgnoreCase on it.
        comm_url = getIntent().getStringExtra("comm_url");
        url = getIntent().getStringExtra("URL");

        loadUrl_Video(url);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Polling stops before the Commentary screen opens with the same feed address;
                // onResume restarts it on return if the panel is still open.
                if (timer != null) {

                    timer.cancel();
                    timer = null;
                }

                Intent intent = new Intent(PlayerView.this, Commentary.class);
                intent.putExtra("comm_url", comm_url);
                startActivity(new Intent(intent));

            }
        });

        if (!comm_url.equalsIgnoreCase("")) {

            imageViewCommentary.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Each tap flips the panel: showing it starts an immediate fetch, and hiding
                    // it cancels any pending poll. A task already running still finishes, but its
                    // timer's onFinish sees isComm true and stops there.
                    if (isComm) {

                        isComm = false;
                        relativeLayout.setVisibility(View.VISIBLE);
                        imageViewCommentary
                                .setBackgroundResource(R.drawable.commentory_selected);
                        new CommentaryTask().execute();

                    } else {

                        isComm = true;

                        relativeLayout.setVisibility(View.GONE);
                        imageViewCommentary
                                .setBackgroundResource(R.drawable.commentory_unselected);
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }
            });

        }

        mCric_link.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // Puts the device id that Splash read into the {id} placeholder of the target
                    // link. Any exception, such as no app for the link, is ignored.
                    String targetUrl = Splash_1.Target_url.replace("{id}", Splash.imei_no);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

    }

    // LOAD VIDEO
    public void loadUrl_Video(String url) {

        // Shown until the stream is prepared or fails; touching outside it dismisses it early
        // without stopping the load.
        final ProgressDialog pDialog = new ProgressDialog(PlayerView.this);
        pDialog.setMessage("Buffering...");
        pDialog.setIndeterminate(false);
        pDialog.setCanceledOnTouchOutside(true);
        pDialog.show();

        try {

            myVideoView = (VideoView) findViewById(R.id.video_view);
            MediaController mediaController = new MediaController(PlayerView.this);
            myVideoView.setMediaController(mediaController);
            myVideoView.setVisibility(View.VISIBLE);

            // Any exception while binding the view is swallowed, and the listeners below are still
            // attached to whatever view was found.
            myVideoView.setVideoPath(url);

        } catch (Exception e) {

        }

        // Playback starts only once the stream is prepared, not right after setVideoPath.
        myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                // Close the progress dialog and play the video
                pDialog.dismiss();
                myVideoView.start();

            }
        });

        myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so the VideoView shows no error
                // dialog of its own and the offline layout is shown instead.
                pDialog.dismiss();
                ofline.setVisibility(View.VISIBLE);
                return true;
            }
        });

    }

    /**
     * Hands the URL to an external player. On API 23 and up it tries two installed players by
     * package name, then any app accepting video/mp4, and if none takes it, opens a store page for
     * a player. Below API 23 it only shows a toast and closes this screen.
     */
    private void CheckPlayer(String url) {

        if (Build.VERSION.SDK_INT >= 23) {

            if (appInstalledOrNot("com.mxtech.videoplayer.pro")) {

                try {
                    launchMx(url, "Mx pro");
                } catch (ActivityNotFoundException e) {
                }

            } else if (appInstalledOrNot("org.videolan.vlc.")) {

                launchMx(url, "vlc");

            } else {

                try {

                    Intent implicit = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));

                    // setDataAndType also sets the MIME type, so only apps that declare video/mp4
                    // are offered.
                    implicit.setDataAndType(Uri.parse(url), "video/mp4");
                    startActivity(implicit);

                } catch (Exception e) {

                    // Reached when no activity takes the video intent, so the store page is opened
                    // instead.
                    Uri uri = Uri
                            .parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad&hl=en");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    startActivity(intent);

                }

            }

        } else {

            Toast.makeText(PlayerView.this, "Please install video player", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * True only if the package manager knows the package; NameNotFoundException means it isn't
     * installed.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    // LAUNCH VIDEO IN MX PLAYER OR VLC
    private void launchMx(String url, String player) {

        // The player label is matched ignoring case: "Mx ad" and "Mx pro" pick fixed components,
        // and any other label picks the third. Each intent is explicit, so only that activity can
        // open it, and a missing one is silently ignored.
        if (player.equalsIgnoreCase("Mx ad")) {

            try {
                Intent mxIntent = new Intent(Intent.ACTION_VIEW);
                mxIntent.setComponent(new ComponentName("com.mxtech.videoplayer.ad",
                        "com.mxtech.videoplayer.ad.ActivityScreen"));
                mxIntent.setData(Uri.parse(url));
                startActivity(mxIntent);
            } catch (ActivityNotFoundException e) {

            }

        } else if (player.equalsIgnoreCase("Mx pro")) {

            try {
                Intent mxIntent = new Intent(Intent.ACTION_VIEW);
                mxIntent.setComponent(new ComponentName("com.mxtech.videoplayer.pro",
                        "com.mxtech.videoplayer.ActivityScreen"));
                mxIntent.setData(Uri.parse(url));
                startActivity(mxIntent);
            } catch (ActivityNotFoundException e) {

            }

        } else {

            try {
                Intent mxIntent = new Intent(Intent.ACTION_VIEW);
                mxIntent.setComponent(new ComponentName("org.videolan.vlc",
                        "org.videolan.vlc.gui.video.VideoPlayerActivity"));
                mxIntent.setData(Uri.parse(url));
                startActivity(mxIntent);
            } catch (ActivityNotFoundException e) {

            }

        }

    }

    // ASYNCTASK COMMENTARY
    private class CommentaryTask extends AsyncTask<String, String, String> {

        /**
         * Runs off the UI thread. Every path publishes exactly one progress value, "true" after a
         * ball is parsed and "false" on any failure, so each run schedules exactly one follow-up
         * poll.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject json = null;

                JsonClass jc = new JsonClass();

                // The first fetch after start or resume uses the _first variant; later fetches use
                // the plain call.
                if (lastball.equals("0.0"))
                    json = jc.GetJSONFromUrl_first(comm_url);
                else
                    json = jc.GetJSONFromUrl(comm_url);

                if (json != null) {
                    try {

                        comm = new StringBuilder();
                        comm_bal = new StringBuilder();
                        comm_sum = new StringBuilder();
                        comm_score = new StringBuilder();

                        // Reads header.competitions[0] for the status summary and the commentaries
                        // object, plus header.title for the score line.
                        JSONArray result = json.getJSONObject("header")
                                .getJSONArray("competitions");
                        String summary = result.getJSONObject(0)
                                .getJSONObject("status").getString("summary");

                        JSONObject commentaries = result.getJSONObject(0)
                                .getJSONObject("commentaries");
                        String title = json.getJSONObject("header").getString("title");
                        // The body runs once, so only the first key the commentaries iterator
                        // yields is read.
                        for (int i = 0; i < 1; i++) {

                            String k = commentaries.keys().next();
                            JSONObject ball = commentaries.getJSONObject(k);
                            JSONObject over = commentaries.getJSONObject(k).getJSONObject("over");
                            // The value is unused, but a ball without a dismissal object throws
                            // here and the catch publishes false.
                            commentaries.getJSONObject(k).getJSONObject("dismissal");

                            // An empty over object means there is no ball data, so nothing is
                            // shown and only the next poll is scheduled.
                            if (over.length() > 0) {

                                // This is set before the text fields are read, so later fetches
                                // use the plain call even if a following field is missing.
                                lastball = over.getString("unique");

                                String text = ball.getString("text");

                                String overStr = over.getString("actual");

                                String shortText = ball.getString("shortText");


                                String scoreValue = ball.getString("scoreValue");

                                // With over "12.3" and short text "no run", comm becomes "<b>12.3
                                // </b>no run ", and stripHtml later removes the bold tags.
                                comm.append("<b>" + overStr + "   </b>" + shortText + " ");

                                comm_bal.append("<b>" + scoreValue + "</b> ");
                                // Ball text and match summary are joined with no separator.
                                comm_sum.append(text + summary);
                                comm_score.append(title);

                                publishProgress("true");

                            } else {
                                publishProgress("false");
                            }
                        }
                    } catch (Exception e) {
                        publishProgress("false");
                    }
                } else {
                    publishProgress("false");
                }
            } catch (Exception e) {

                publishProgress("false");

            }

            return null;

        }

        /**
         * Runs on the UI thread. Only "true" replaces the panel text, but both values schedule the
         * next poll, so a failed fetch keeps the old text and retries after 8 seconds.
         */
        @Override
        protected void onProgressUpdate(String... values) {

            if (values[0].equals("true")) {

                textView.setText(stripHtml(comm.toString()));
                textViewball.setText(stripHtml(comm_bal.toString()));
                textViewsum.setText(stripHtml(comm_sum.toString()));
                tv_score.setText(stripHtml(comm_score.toString()));

            }
            checkCommentary();
        }
    }

    // CHECK COMMENTARY AFTER 8 - SEC
    private void checkCommentary() {

        // Counts 8000 ms with a tick every 1000 ms. Ticks only log the seconds left, and onFinish
        // starts the next task. The new timer replaces the field's reference, and if it can't be
        // created the fetch runs at once.
        try {
            timer = new CountDownTimer(8000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    System.out.println("Tick Click= " + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    // Commentary hidden or the screen left while the last fetch ran: no more polls.
                    if (!isComm && !isFinishing())
                        new CommentaryTask().execute();

                }
            }.start();
        } catch (Exception e) {
            new CommentaryTask().execute();
        }

    }

    // JSON OBJECT
    private void getJsonobj(JSONObject jsonObject) {
        // Reads every key's value as a string and discards it; a value that can't be read only has
        // its stack trace printed.
        for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            try {
                jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Cancels the pending poll and stops the stream in addition to the default back handling.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        if (timer != null) {
            timer.cancel();
        }
        myVideoView.stopPlayback();
        finish();
    }

    @Override
    protected void onPause() {

        // Cancelling here keeps the timer from starting a fetch while the screen is in the
        // background.
        if (timer != null) {
            timer.cancel();
        }

        super.onPause();
    }


    @Override
    protected void onResume() {

        // Also runs right after onCreate, when isComm is still true, so no fetch happens then. On
        // a return with the panel open, lastball is reset so the fetch uses the first-fetch call,
        // and the task then reschedules polling itself.
        if (!isComm) {
            lastball = "0.0";
            new CommentaryTask().execute();

        }
        super.onResume();
    }

    /**
     * Converts HTML to plain text: Html.fromHtml parses the markup, String.valueOf drops its
     * styling, and the regex then deletes any remaining "<...>" span on a line, e.g. "a <x> b"
     * becomes "a  b". API 24 and up use the flagged overload; older versions use the deprecated
     * one.
     */
    @SuppressWarnings("deprecation")
    public String stripHtml(String html) {

        String text = "";
        if (Build.VERSION.SDK_INT >= 24) {

            text = String.valueOf(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
            return text.replaceAll("\\<.*?>", "");

        } else {

            text = String.valueOf(Html.fromHtml(html));
            return text.replaceAll("\\<.*?>", "");

        }


    }

}
