/*
 * Fetches a list of scraping rules for a given page and runs them in order on a background thread,
 * with a spinning loader dialog shown meanwhile. The rules endpoint comes from the native
 * RuleLinkUrl; params[0] is appended to it and params[1] is sent as the encoded "url" query value.
 * Each rule either passes its fields to Helping2.getCurl2 or fills the {n} placeholders of its URL
 * from Helping2.result and starts a player or web activity. Any fetch or parse failure sets
 * failed, and onPostExecute then dismisses the loader and shows a toast.
 */
package com.SoldeLia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.live.cricket.box.streams.R;
import com.live.cricket.box.streams.WebPlayer;
import com.s3.PlayerView_LiveChannel;
import com.s3.live.cricket.helper.Helping2;
import com.s3.live.cricket.helper.JsonClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

public class RulesTask_Link extends AsyncTask<String, Void, Void>  {

    Context mcontext;
    /**
     * Evaluated when the task is constructed, so the native library must already be loaded or
     * construction fails with UnsatisfiedLinkError.
     */
    String rules_url=RuleLinkUrl();
    /**
     * Overwritten by each rule, so after the loop they hold the last rule's values.
     */
    String header,post,start,end,url2,load;
    private Dialog dialog;
    ProgressDialog progressDialog;
    // Set off the main thread when the rules can't be read or run; onPostExecute then tells the user.
    boolean failed;
    public RulesTask_Link(Context con) {
        this.mcontext=con;
    }

    @Override
    protected void onPreExecute() {
        Loader();
    }

    @Override
    protected Void doInBackground(String... params) {
        String response="";
        JsonClass jsonClass = new JsonClass();
        Helping2 h=new Helping2(mcontext);
        try {
            // params[0] is appended as is. params[1] is URL-encoded as UTF-8 so characters like &
            // or ? inside it cannot split the query. A failure leaves response empty.
            response=jsonClass.Getresponse(rules_url+params[0]+"&url="+URLEncoder.encode(params[1],"UTF-8")+"&app=crichd",true).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(!response.equals("")){
            try {

                JSONObject jobj_main = new JSONObject(response);
                 // Every rule needs all six keys; a missing one throws, sets failed and skips the
                 // remaining rules, though activities started by earlier rules stay open.
                 JSONArray jsn1=jobj_main.getJSONArray("rule");
                for(int i=0;i<jsn1.length();i++)
                {
                    JSONObject jsn=jsn1.getJSONObject(i);
                    header=jsn.getString("header");
                    post=jsn.getString("post");
                    start=jsn.getString("start");
                    end=jsn.getString("end");
                    url2=jsn.getString("url");
                    load=jsn.getString("load");

                    // An empty load value runs the rule through Helping2 and starts nothing here;
                    // for the other load values it is Helping2.result that fills the placeholders.
                    if(load.equals("")){
                        h.getCurl2(url2,start,end,post,header);
                    }
                    else if(load.equals("player")){
                        for (int c = 0; c < Helping2.result.size(); c++) {
                            url2 = url2.replace("{" + c + "}", Helping2.result.get(c));
                        }
                        // The regex matches a backslash followed by a slash, so JSON-escaped "\/"
                        // sequences become plain "/"; the web branch below does not do this.
                        url2 = url2.replaceAll("\\\\/", "/");
                        Intent intent = new Intent(mcontext,PlayerView_LiveChannel.class);
                        intent.putExtra("URL", url2);
                        mcontext.startActivity(intent);
                    }
                    else if(load.equals("web")){
                        for (int c = 0; c < Helping2.result.size(); c++) {
                            url2 = url2.replace("{" + c + "}", Helping2.result.get(c));
                        }
                        Intent intent = new Intent(mcontext,WebPlayer.class);
                        intent.putExtra("URL", url2);
                        mcontext.startActivity(intent);
                    }

                    }



            }catch(Exception e){
                failed=true;
            }
        }else{
            failed=true;
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void result) {

        super.onPostExecute(result);
        try {
            if (dialog!=null && dialog.isShowing())
                dialog.dismiss();
        } catch (final IllegalArgumentException e) {
        } catch (final Exception e) {
        }
        // Read on the UI thread after doInBackground returns, so it reflects every rule that ran.
        if(failed)
            Toast.makeText(mcontext,"Network Problem...",Toast.LENGTH_SHORT).show();
      }

   public void Loader(){

        dialog = new Dialog(mcontext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.loader);
        // Back cannot close this dialog; only onPostExecute dismisses it.
        dialog.setCancelable(false);
        ImageView loader=(ImageView)dialog.findViewById(R.id.loader);
        Animation rotationAnimation= AnimationUtils.loadAnimation(mcontext,R.anim.clockwise_rotation);
        rotationAnimation.setRepeatCount(Animation.INFINITE);
        loader.startAnimation(rotationAnimation);
        dialog.show();
    }

    public native String RuleLinkUrl();

}
