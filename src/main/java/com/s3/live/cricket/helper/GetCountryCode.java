/*
 * Looks up the device's country code from a public IP-geolocation JSON service and stores it in
 * the static CountryCode. It then starts PopUpTask in every outcome, so the popup request still
 * goes out when the lookup fails, with CountryCode left at its previous value (initially empty).
 */
package com.s3.live.cricket.helper;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

public class GetCountryCode extends AsyncTask<String, Void, JSONObject> {

	Context mcontext;
	public static String CountryCode = "";
	String url= "http://ip-api.com/json";

	public GetCountryCode(Context context) {
		mcontext = context;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected JSONObject doInBackground(String... arg) {

		JsonClass jc = new JsonClass();
		JSONObject Jobj;
		
		 // GetresponseToTime applies 3-second connect and read timeouts, so a slow lookup delays
		 // the popup request only briefly.
		 Jobj = jc.GetresponseToTime(url);
		 return Jobj;
		
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (result != null) {
			try {
				CountryCode = result.getString("countryCode");
				
				new PopUpTask(mcontext).execute();
			} catch (Exception e) {
				new PopUpTask(mcontext).execute();
			}
		} else {
			new PopUpTask(mcontext).execute();

		}
		
	}
}
