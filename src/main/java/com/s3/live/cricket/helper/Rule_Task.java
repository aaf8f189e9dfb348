/*
 * Runs a server-supplied list of scrape rules for one item. getData asks CacheHandeler for the
 * rules JSON through a DataHolder, CacheHandeler calls back getData(JSONObject), and Async then
 * applies each rule in order on a worker thread. A rule with an empty load calls
 * Helping2.getCurl2, which appends to the shared result list. A "player" or "web" rule fills {j}
 * placeholders from that list and opens PlayerView or MovieView, so a rule can use only the
 * results of the rules before it.
 */
package com.s3.live.cricket.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.live.cricket.box.streams.MovieView;
import com.live.cricket.box.streams.PlayerView;
import com.s3.live.cricket.webservices.CacheHandeler;
import com.s3.live.cricket.webservices.DataHolder;
import com.s3.live.cricket.webservices.WebService;
import com.s3.live.cricket.webservices.cacheResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rule_Task implements cacheResponse{

	JSONObject Jobj;
	/**
	 * Creating this Helping2 clears Helping2.result, so results left over from an earlier
	 * Rule_Task are dropped.
	 */
	Helping2 helping;
	private Context mcontext;
	private ProgressDialog pd;

	String load;
	// Set off the main thread when a rule can't be read or run; onPostExecute then tells the user.
	boolean failed;
	DataHolder data_h;
	String header,post,start,end,url2;
	String id,Url,comm_url,rules_url;
	public Rule_Task(Context con,String id,String url,String comm_url)
	    {
	  helping = new Helping2(con);   
	  mcontext=con;
	  this.id=id;
	  this.Url=url;
	  this.comm_url=comm_url;
	  // RuleUrl is native, so its library must already be loaded, or construction throws
	  // UnsatisfiedLinkError.
	  this.rules_url=RuleUrl();
	  
	 }

	public void getData(){
		pd = ProgressDialog
				.show(mcontext, "Loading...", "Please wait");
		WebService.isencrypt = 1;
		data_h = new DataHolder(this);
		data_h.setUrl(rules_url+id+"&url="+Url+"&app=crichd");
		data_h.setIsAds(false);
		data_h.setTime(0);
		new CacheHandeler(data_h, mcontext).getData();
	}
	public native String RuleUrl();
	
	@Override
	public void getData(JSONObject result) throws JSONException {
		// On a null result no rules run; only the dialog is closed and the user is told.
		if(result!=null){
			Jobj=result;
		// Async reads the Jobj field rather than its execute argument.
		new Async().execute(result);
		}else{
			if (pd != null && pd.isShowing())
				pd.dismiss();
			Toast.makeText(mcontext, "Network Problem...", Toast.LENGTH_SHORT).show();
		}

	}
		
    public class Async extends AsyncTask<JSONObject, Void, Void>
	{
    	
        @Override
        protected Void doInBackground(JSONObject... params)
        {
            
        	if (Jobj != null) {
				try {

					JSONArray rules = Jobj.getJSONArray("rule");
					for(int i=0;i<rules.length();i++){
						JSONObject details = rules.getJSONObject(i);
						 // A rule missing any of these keys throws, which stops the remaining
						 // rules and sets failed.
						 header = details.getString("header");
						 post = details.getString("post");
						 start = details.getString("start");
						 end = details.getString("end");
						 url2 = details.getString("url");
						 load = details.getString("load");


					if(load.equals("")){
				
							 // getCurl2 throws on a failed request, which skips the later rules
							 // and ends in the failure toast.
							 helping.getCurl2(url2, start, end, post, header);
						}else if(load.equals("player")){
						
						 for(int j=0;j<helping.result.size();j++){
						 
						 url2 = url2.replace("{"+j+"}", helping.result.get(j));
						 
						 }
						 url2 = url2.replaceAll("\\\\/", "/");
							Intent i_vod = new Intent(mcontext,PlayerView.class);
							i_vod.putExtra("URL",url2);
							i_vod.putExtra("comm_url",comm_url);
							mcontext.startActivity(i_vod);
							
						}else if(load.equals("web")){
							 for(int j=0;j<helping.result.size();j++){

					               url2 = url2.replace("{"+j+"}", helping.result.get(j));

					              }
							Intent i_vod = new Intent(mcontext,MovieView.class);
							 i_vod.putExtra("id",id);
							 i_vod.putExtra("comm_url",comm_url);
							i_vod.putExtra("URL",url2);
							mcontext.startActivity(i_vod);
							
						}				
					}

				} catch (Exception e) {
					failed=true;
				}

			} else {

				Toast.makeText(mcontext, "Network Problem...", Toast.LENGTH_SHORT).show();
			}
        	
			return null;
        	
        }
        
        @Override
        protected void onPostExecute(Void result)
        {
            
           super.onPostExecute(result);
           if (pd != null && pd.isShowing())
   			pd.dismiss();
           // failed is set only inside doInBackground, so the toast reports a rule error rather
           // than a failed rules download.
           if (failed)
   			Toast.makeText(mcontext, "Network Problem...", Toast.LENGTH_SHORT).show();
        	
        }
	}
}
