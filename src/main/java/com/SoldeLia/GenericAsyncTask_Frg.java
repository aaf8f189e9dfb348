/*
 * Fetches JSON in the background and flattens a chosen array of objects into string maps appended
 * to the caller's list. An optional spinning loader dialog covers the screen during the request.
 * When the response arrives, the flattening path is chosen by _home: "home" reads a top-level
 * "items" array and records the paging token, and anything else reads json[mNode1][mNode2].
 * ServiceData.OnComplete is then called with true only if at least one item was added; it gets
 * false when the response was null. If parsing throws, the exception is printed and OnComplete is
 * not called at all.
 */
package com.SoldeLia;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.live.cricket.box.streams.HighLightActivity;
import com.live.cricket.box.streams.R;
import com.s3.live.cricket.helper.JsonClass;
import com.s3.live.cricket.helper.ServiceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenericAsyncTask_Frg extends AsyncTask<String, Void, JSONObject> {
    Context context;
    ServiceData mActivity;
    /**
     * The loader is shown only when this is 0; the second constructor never sets it, so it stays 0
     * and that constructor always shows the loader.
     */
    int _show;
    String _home;
    /**
     * Default path result.data, used by the first constructor; the second constructor replaces
     * both names.
     */
    String mNode1 ="result";
    String mNode2 ="data";
    ArrayList<HashMap<String, String>> mData;
    private Dialog dialog;
    boolean is_next=false;

    /**
     * Static, so the latest token is shared by every instance and read elsewhere without a
     * reference to a task.
     */
    public static String nextPageToken;

    public GenericAsyncTask_Frg(Context context, ServiceData mActivity, int _show,String _home,ArrayList<HashMap<String, String>> mData) {
        this.mData = mData;
        this.context = context;
        this.mActivity = mActivity;
        this._show=_show;
        this._home=_home;
    }

    public GenericAsyncTask_Frg(Context context, ServiceData mActivity, ArrayList<HashMap<String, String>> mData,String mNode1,String mNode2) {
        this.mData = mData;
        this.mActivity = mActivity;
        this.context = context;
        this.mNode1=mNode1;
        this.mNode2=mNode2;
    }

    @Override
    protected void onPreExecute() {
       if(_show==0)
            Loader();
    }
    @Override
    protected JSONObject doInBackground(String... url) {
        JsonClass jsonClass = new JsonClass();
        // url[0] is the request and url[1] must be an integer string; a missing second argument
        // throws ArrayIndexOutOfBoundsException and a non-numeric one throws NumberFormatException
        // on the worker thread.
        return jsonClass.Getresponse2(url[0],context,Integer.parseInt(url[1]));
    }
    @Override
    protected void onPostExecute(JSONObject json) {
        super.onPostExecute(json);
        try {
            // Dismiss errors, for example when the window is already gone, are swallowed so the
            // result is still delivered.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (final IllegalArgumentException e) {
        } catch (final Exception e) {
        }
        if (json != null) {
            try {
                // equalsIgnoreCase on the literal handles a null _home, which the second
                // constructor leaves, by taking the else branch.
                if("home".equalsIgnoreCase(_home)) {
                    JsonToMap1(json);
                }
                else {
                    jsonToMap(json);
                }
                mActivity.OnComplete(is_next);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            try {
                mActivity.OnComplete(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * A single object under mNode2 is wrapped into a one-element array. For example,
     * {"result":{"data":{"a":1}}} adds one map {a="1"}, since getString turns any value into its
     * string form.
     */
    public void jsonToMap(JSONObject json) throws JSONException {
        JSONArray json_res;
        if(json.getJSONObject(mNode1).get(mNode2) instanceof JSONArray)
            json_res = json.getJSONObject(mNode1).getJSONArray(mNode2);
        else{
            json_res = new JSONArray();
            json_res.put(json.getJSONObject(mNode1).getJSONObject(mNode2));
        }
        if(json_res.length()>0){
            is_next=true;
        }
        for(int j=0;j<json_res.length();j++)
        {
            HashMap<String,String> data=new HashMap<>();
            JSONObject obj=json_res.getJSONObject(j);
            Iterator<?> keys = obj.keys();
            while( keys.hasNext() ){
                String key = (String)keys.next();
                data.put(key,obj.getString(key));
            }
            mData.add(data);
        }
    }
    public void JsonToMap1(JSONObject json) throws JSONException {

        // The token is updated only while HighLightActivity.duration is false; a response without
        // "nextPageToken" resets it to "" so the previous page's token is not reused.
        if(!HighLightActivity.duration){
            if(json.has("nextPageToken")){
                  nextPageToken = json.getString("nextPageToken");
        }
            else{
                nextPageToken="";
            }
            }
        JSONArray j1 = new JSONArray();
        // Throws JSONException if "items" is missing or not an array, and the caller then skips
        // OnComplete.
        JSONArray jsonArray=json.getJSONArray("items");
        j1.put(jsonArray);
        if(jsonArray.length()>0){
            is_next=true;
        }
        for(int j=0;j<jsonArray.length();j++)
        {
            HashMap<String,String> data=new HashMap<>();
            JSONObject obj=jsonArray.getJSONObject(j);
            Iterator<?> keys = obj.keys();
            while( keys.hasNext() ){
                String key = (String)keys.next();
                data.put(key,obj.getString(key));
            }
            mData.add(data);
        }
    }

    public void Loader(){

        // Although the dialog is not cancelable, back still closes it, because this override calls
        // dismiss after super.
        dialog = new Dialog(context){
            @Override
            public void onBackPressed() {
                super.onBackPressed();
                dialog.dismiss();
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.loader);
        dialog.setCancelable(false);
        ImageView loader=(ImageView)dialog.findViewById(R.id.loader);
        Animation rotationAnimation= AnimationUtils.loadAnimation(context,R.anim.clockwise_rotation);
        rotationAnimation.setRepeatCount(Animation.INFINITE);
        loader.startAnimation(rotationAnimation);
        dialog.show();
    }
}
