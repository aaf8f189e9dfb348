/*
 * Shows live commentary for one match and keeps it fresh by polling. onCreate takes the feed URL,
 * team names and flags from one of two places. One is saved preferences, guarded by a one-shot
 * flag. The other is the intent plus ListAdaper's static fields. onCreate then starts a
 * CommentaryTask. The task fetches JSON off the UI thread and rebuilds mList from at most nine
 * entries when the newest ball is not older than lastball. onProgressUpdate shows a copy of mList
 * and the score line. It then calls checkCommentary, which starts the next fetch 5 s later.
 * paused, pollDue and timer tie that loop to pause, resume and back.
 */
package com.live.cricket.box.streams;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Adapter.CommentaryAdapter;
import com.Adapter.ListAdaper;
import com.jirbo.adcolony.AdColony;
import com.loopj.android.image.SmartImageView;
import com.s3.live.cricket.helper.AdmobAds;
import com.s3.live.cricket.helper.JsonClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Commentary extends Activity {

    ListView listView;
    TextView Score_txt, tv_team1, tv_team2;
    SmartImageView team1, team2;
    ProgressDialog dialog;
    CommentaryAdapter adapter;
    ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
    /**
     * Field initialisers run before onCreate, so this native call happens when the activity is
     * constructed.
     */
    String comm_url = C_URL();
    /**
     * True only until the first fetch, so the progress dialog appears once.
     */
    boolean flag = true;
    CountDownTimer timer;
    // While paused, a poll that falls due waits for onResume.
    boolean paused, pollDue;
    /**
     * "0.0" means no ball has been shown yet. It picks the first-fetch JSON call and lets an empty
     * result still update the score line.
     */
    String lastball = "0.0";
    String score_data, status;
    boolean next_over = true;
    /**
     * Fallback for the saved URL preference.
     */
    private String url = C_URL();

    SharedPreferences sharedPreferences;
    AdmobAds ad;
    Context mcontext;
    RelativeLayout Banner_Adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_commentary);
        mcontext = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mcontext);

        Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
        try {
            Banner_Adview.removeAllViews();
            ad = new AdmobAds(this, Banner_Adview);
        } catch (Exception e) {
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        listView = (ListView) findViewById(R.id.listView1);

        team1 = (SmartImageView) findViewById(R.id.img_team1);
        team2 = (SmartImageView) findViewById(R.id.img_team2);

        Score_txt = (TextView) findViewById(R.id.score_txt);

        tv_team1 = (TextView) findViewById(R.id.tv_team1_name);
        tv_team2 = (TextView) findViewById(R.id.tv_team2_name);

        if (sharedPreferences.getBoolean("Commentry", false)) {

            // Cleared straight away, so only this launch reads the preferences and later ones use
            // the intent.
            savePreferences("Commentry", false);

            comm_url = sharedPreferences.getString("comm_url", url);

            tv_team1.setText(sharedPreferences.getString("firstTeamName", null));
            tv_team2.setText(sharedPreferences.getString("secTeamName", null));
            team1.setImageUrl(sharedPreferences.getString("contry_flag1", null));
            team2.setImageUrl(sharedPreferences.getString("contry_flag2", null));

            new CommentaryTask().execute();


        } else {
            comm_url = getIntent().getStringExtra("comm_url");


            tv_team1.setText(ListAdaper.firstTeamName);
            tv_team2.setText(ListAdaper.secTeamName);
            team1.setImageUrl(ListAdaper.image_team1);
            team2.setImageUrl(ListAdaper.image_team2);

            new CommentaryTask().execute();


        }

    }


    private void checkCommentary() {
        // onFinish fires after 5000 ms. The 500 ms ticks do nothing. Each call replaces timer,
        // which onBackPressed cancels.
        timer = new CountDownTimer(5000, 500) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                // A screen left meanwhile (back pressed while a fetch ran) polls no more; a paused
                // screen fetches when it resumes.
                if (paused)
                    pollDue = true;
                else if (!isFinishing())
                    new CommentaryTask().execute();

            }
        }.start();
    }

    private class CommentaryTask extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {

            if (flag) {
                dialog = ProgressDialog.show(Commentary.this, "Loading", "Please wait....");
                flag = false;
            }

        }


        @Override
        protected String doInBackground(String... params) {
            try {


                JsonClass jc = new JsonClass();


                JSONObject json = null;
                // Until a ball has been shown, the first-fetch variant of the JSON request is
                // used.
                if (lastball.equals("0.0")) {

                    json = jc.GetJSONFromUrl_first(comm_url);

                } else {
                    json = jc.GetJSONFromUrl(comm_url);
                }

                if (json != null) {

                    try {

                        next_over = true;

                        // Missing header, competitions or status keys throw JSONException into the
                        // catch below, which retries.
                        JSONArray competitions = json.getJSONObject("header").getJSONArray("competitions");
                        JSONObject status_json = competitions.getJSONObject(0).getJSONObject("status");
                        score_data = json.getJSONObject("header").getString("title");
                        status = status_json.getString("summary");

                        if (competitions.getJSONObject(0).has("commentaries")) {

                            JSONObject commentaries = competitions.getJSONObject(0).getJSONObject("commentaries");

                            Iterator<String> it = commentaries.keys();
                            ArrayList<String> arr = new ArrayList<String>();
                            int c = 0;
                            while (it.hasNext()) {

                                // Caps the keys at nine (c from 0 to 8). Example: 12 commentary
                                // keys stop at c = 9.
                                if (c > 8) {
                                    break;
                                }

                                // c always equals arr's size here, so this appends.
                                arr.add(c, it.next());

                                c++;
                            }


                            if (c != 0) {

                                for (int val = 0; val < arr.size(); val++) {

                                    JSONObject obj = commentaries.getJSONObject(arr.get(val));

                                    JSONObject over = obj.getJSONObject("over");
                                    JSONObject dismissal = obj.getJSONObject("dismissal");


                                    // The first key read is taken as the newest ball, and its
                                    // over's unique value is compared with lastball.
                                    if (val == 0) {
                                        // Keep the current list when the newest ball is missing or not newer than the last one
                                        if (!over.has("actual") || Double.parseDouble(lastball) > Double.parseDouble(over.getString("unique"))) {
                                            // Example: lastball "12.3" and unique "12.2" break
                                            // here, so mList keeps its rows. "12.3" again passes
                                            // and rebuilds the same list.
                                            break;
                                        }
                                        // Clearing only after the newest ball is accepted means a
                                        // rejected fetch leaves the shown rows intact.
                                        mList.clear();
                                    }


                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("comms_id", "comms_id");
                                    map.put("overs_unique", over.getString("unique"));
                                    // optString gives "" for a missing key. The getString calls
                                    // throw instead, which leaves mList with only the entries
                                    // added before that point.
                                    map.put("text", obj.optString("text"));
                                    map.put("overs_actual", over.getString("actual"));
                                    map.put("players", obj.getString("shortText"));
                                    map.put("event", obj.getString("scoreValue"));
                                    map.put("dismissal", dismissal.optString("text"));

                                    mList.add(map);

                                }

                                // This is published even after the break at the first key.
                                publishProgress("true");

                            } else {
                                publishProgress("false");
                            }
                        } else {
                            publishProgress("false");
                        }
                    } catch (Exception e) {
                        // The timer must start on the UI thread, so parse failures retry from there
                        // after the same 5 s delay.
                        Commentary.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                checkCommentary();
                            }
                        });
                    }


                } else {
                    System.out.println("Response: json empty");
                    publishProgress("false");
                }
            } catch (Exception e) {
                // Same delayed retry for failures outside parsing; no progress is published on
                // this path.
                Commentary.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        checkCommentary();

                    }
                });
            }


            return null;
        }


        @Override
        protected void onProgressUpdate(String... values) {
            // Called on every update, though the dialog is shown only before the first fetch.
            dialog.dismiss();
            System.out.println("list size==== " + mList.size());
            if (values[0].equals("true") && mList.size() > 0) {

                // The adapter gets a copy, so the next fetch's background thread never changes the rows shown.
                adapter = new CommentaryAdapter(Commentary.this, new ArrayList<HashMap<String, String>>(mList));
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // The first entry is the newest ball, so the next fetch is compared with it.
                lastball = mList.get(0).get("overs_unique");

                Score_txt.setText(Html.fromHtml(score_data + "<br/><font color='blue'>" + status + "</font>"));

                checkCommentary();

            } else {

                // With rows already on screen, an empty result leaves the score line as it is.
                if (lastball.equals("0.0")) {
                    Score_txt.setText(Html.fromHtml(score_data + "<br/><font color='blue'>" + status + "</font>"));
                }

                checkCommentary();

            }
        }
    }

    public native String C_URL();

    public void savePreferences(String key, boolean value) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mcontext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread.
        editor.commit();

    }

    @Override
    protected void onPause() {
        super.onPause();
        AdColony.pause();
        // Makes the next due poll wait in pollDue instead of fetching.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdColony.resume(this);
        paused = false;
        // Fetches at once only if a poll fell due while paused, which restarts the loop.
        if (pollDue) {
            pollDue = false;
            new CommentaryTask().execute();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the pending poll; a task already running schedules one more, which then does not fetch.
        if (timer != null) {
            timer.cancel();
        }
    }


}
