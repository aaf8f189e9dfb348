/*
 * Fetches a JSON document off the UI thread while a progress dialog is shown. It then flattens
 * every record found under result[mNode1][mNode2] into a string map, appends the maps to the
 * caller's list and calls the ServiceData callback. execute needs two strings: the URL, and either
 * "0" for a plain fetch or a number that is passed on to Getresponse2. The ServiceData passed in
 * must also be a Context.
 */
package com.s3.live.cricket.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenericAsyncTask extends AsyncTask<String, Void, JSONObject> {

	/**
	 * Shown in onPreExecute and dismissed in onPostExecute.
	 */
	ProgressDialog pd;

	/**
	 * Default node names, used unless the four-argument constructor replaces them.
	 */
	String mNode1="result",mNode2="data";
	ServiceData mActivity;
	/**
	 * Rows are appended here and never cleared, so the caller's list keeps anything it already
	 * held.
	 */
	ArrayList<HashMap<String, String>> mData;
	/**
	 * Becomes true only when at least one record was parsed, and is handed to OnComplete.
	 */
	boolean is_next=false;
	public GenericAsyncTask(ServiceData activity,
			ArrayList<HashMap<String, String>> arrayList) {
		mData = arrayList;
		mActivity = activity;
		
	}
	public GenericAsyncTask(ServiceData activity,
			ArrayList<HashMap<String, String>> arrayList,String node1,String node2) {
		mData = arrayList;
		mActivity = activity;
		mNode1 = node1;
		mNode2 = node2;
		
	}


	@Override
	protected void onPreExecute() {
		// The cast throws ClassCastException unless the ServiceData implementation is itself a
		// Context, such as an Activity.
		pd = ProgressDialog
				.show((Context) mActivity, "Loading...", "Please wait");
	}

	@Override
	protected JSONObject doInBackground(String... param) {
		JSONObject Jobj = null;
		
		JsonClass jc = new JsonClass();
		// param[1] must be present. Any value other than "0" must parse as an int, or
		// NumberFormatException is thrown on the worker thread.
		if(param[1].equals("0")){
			Jobj = jc.Getresponse(param[0]);
		}
		else{
		
			 Jobj =jc.Getresponse2(param[0], (Context)mActivity,Integer.parseInt(param[1]));
	      }

			return Jobj;

	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		try {
			if (pd != null && pd.isShowing())
				pd.dismiss();
		} catch (Exception e) {

		}
		// A null result means JsonClass failed to fetch or parse; the user gets a toast and
		// OnComplete is not called.
		if (result != null) {
			try {
				// If jsonToMap throws partway through, OnComplete is skipped, but rows added
				// before the failure stay in mData.
				jsonToMap(result);
				mActivity.OnComplete(is_next);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else { 
			Toast.makeText((Context) mActivity, "Network Problem...", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void jsonToMap(JSONObject result) throws JSONException {

		JSONArray posts=null;
		
		// a single object under mNode2 is wrapped into an array
		 if(result.getJSONObject(mNode1).get(mNode2) instanceof JSONArray )
	        {
	        	 posts = result.getJSONObject(mNode1).getJSONArray(mNode2);
	        }
	        else
	        {
	        	posts = new JSONArray();
	        	posts.put(result.getJSONObject(mNode1).getJSONObject(mNode2));
	        }
	
		// An empty array leaves is_next false, so OnComplete(false) tells the caller that nothing
		// new came back.
		if(posts.length()>0){
			is_next=true;
		}
		 		for (int i = 0; i < posts.length(); i++)
		 		{
		 			HashMap<String, String> data = new HashMap<String, String>();
		 			
		 			Iterator<?> keys = posts.getJSONObject(i).keys();

		 			while (keys.hasNext()) {
		 				String key = (String) keys.next();
		 				// getString returns a value's text form, so numbers and booleans are
		 				// stored as strings such as "12" or "true".
		 				String str_value = posts.getJSONObject(i).getString(key);
		 				data.put(key, str_value);
		 			}
		 			mData.add(data);
		 		}
	}
	
}
