/*
 * Fetches a list of rules from the server for one id and acts on each rule in order, behind a
 * progress dialog. onPreExecute shows the dialog. doInBackground requests rules.php with the id
 * and the encoded address, then walks the "rule" array. For each rule it either hands the rule's
 * fields to Helping2.getCurl2 or starts a player or web screen with a filled-in URL. onPostExecute
 * dismisses the dialog. Rule fields live in instance fields that each rule overwrites.
 */
package com.s3.live.cricket.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.live.cricket.box.streams.MovieView;
import com.live.cricket.box.streams.PlayerView;
import com.live.cricket.box.streams.Splash_1;

import org.json.JSONArray;
import org.json.JSONObject;

public class RulesTask extends AsyncTask<String, Void, Void> {

    /**
     * Hold the fields of the rule being handled; each loop pass overwrites them, so after the loop
     * they hold the last rule's values.
     */
    String post, end, start,load;
    String header, url2;
    /**
     * Built once per task from Splash_1.Domain_Url; the id and url query parameters are appended
     * in doInBackground.
     */
    String rules_url = Splash_1.Domain_Url + "rules.php?id=";
    ProgressDialog progressDialog;
    Context mcontext;

    public RulesTask(Context context) {
        this.mcontext = context;
    }


    @Override
    protected void onPreExecute() {
        try {
            // A failure to show the dialog is only logged, so the task still runs without one;
            // onPostExecute checks for null before dismissing.
            progressDialog = ProgressDialog.show(mcontext, "Buffering...", "Please wait");

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected Void doInBackground(String... params) {
        JsonClass jsonClass = new JsonClass();
        // params[0] is the id and params[1] the address, encoded by Helping2, that is sent as the
        // url query value; the player and web branches also read params[2], so those need three
        // entries.
        String code = params[0];
        Helping2 h2 = new Helping2(mcontext);
        String response = jsonClass.Getresponse(rules_url + code + "&url=" + h2.encodeUrl(params[1]), true).toString();
        if (response != null) {
            try {
                JSONObject jsnobject = new JSONObject(response);
                int i = 0;
                JSONArray jsonArray = jsnobject.getJSONArray("rule");
                // Rules run in array order; a missing key or bad JSON in any rule throws into the
                // empty catch and stops the remaining rules.
                while (i < jsonArray.length()) {
                    JSONObject jsnobject2 = jsonArray.getJSONObject(i);
                    header = jsnobject2.getString("header");
                    post = jsnobject2.getString("post");
                    start = jsnobject2.getString("start");
                    end = jsnobject2.getString("end");
                    url2 = jsnobject2.getString("url");
                    load = jsnobject2.getString("load");
                    // An empty load passes the raw fields to Helping2.getCurl2; load values other
                    // than empty, "player" and "web" are skipped.
                    if(load.equals("")){
                        h2.getCurl2(url2, start, end, post, header);
                    }
                    else if(load.equals("player")){
                        // Replaces placeholders {0}, {1}, ... with Helping2.result entries by
                        // index, as that list stands at this moment; for example a/{0}/{1} with
                        // entries p and q becomes a/p/q. A placeholder without a matching entry
                        // stays as written.
                        for (int j = 0; j < Helping2.result.size(); j++) {
                            url2 = url2.replace("{" + j + "}", Helping2.result.get(j));
                        }
                        // The regex matches a backslash followed by a slash, so escaped slashes
                        // such as \/ become /; only the player branch does this.
                        url2 = url2.replaceAll("\\\\/", "/");
                        Intent in = new Intent(mcontext, PlayerView.class);
                        in.putExtra("URL", url2);
                        in.putExtra("comm_url", params[2]);
                        mcontext.startActivity(in);
                    }
                    else if(load.equals("web")){
                        for (int j = 0; j < Helping2.result.size(); j++) {
                            url2 = url2.replace("{" + j + "}", Helping2.result.get(j));
                        }
                        Intent in = new Intent(mcontext, MovieView.class);
                        // The web screen gets the id as well as the URL and params[2].
                        in.putExtra("id", params[0]);
                        in.putExtra("comm_url", params[2]);
                        in.putExtra("URL", url2);
                        mcontext.startActivity(in);
                    }
                    i++;
                }
            } catch (Exception e) {
            }
        }else{

            Toast.makeText(mcontext,"Network Problem...",Toast.LENGTH_SHORT ).show();
        }

        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            // Skipped when onPreExecute could not show the dialog.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
        }
    }
}
