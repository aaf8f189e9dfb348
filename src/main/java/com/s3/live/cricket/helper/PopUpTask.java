/*
 * Fetches the remote configuration for this device and copies its ad IDs, ratios, URLs and flags
 * into static fields that other code reads. It then opens MainActivity with the raw JSON and a
 * Flag extra and finishes the launching Activity. When status_start or status_end is "true" and
 * the config lists packages, it collects those that are not installed, rebuilds the URL with &n=,
 * and runs itself again instead of opening MainActivity. The context must be an Activity.
 */
package com.s3.live.cricket.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.live.cricket.box.streams.MainActivity;
import com.live.cricket.box.streams.Splash;

import org.json.JSONObject;

public class PopUpTask extends AsyncTask<String, Void, JSONObject> {

	/**
	 * Overwritten field by field on each successful parse. A missing key throws at that point, so
	 * fields later in the sequence keep their earlier values.
	 */
	public static String status_start;
	public static String status_end;
	public static String Admob_banner;
	public static String Admob_interstitial;
	public static String Facebook_banner;
	public static String Facebook_intesterial;
	public static String Adcolony_Appid;
	public static String Adcolony_Zoneid;
	public static String install_flash;
	public static String Dev_id;
	public static String App_id;
	public static String[] Banner_Ratio;
	public static String[] Interestitial_Ratio;
	public static String Target_url;
	public static String Target_Name;
	public static String Rate_url;
	public static String Share_url;
	public static String Domain_Url;
	public static String Agent = "";
	public static String Banner_str;
	public static String Image_block;
	public static String Image_layer;
	public static String btn_text;
	public static String Notification_Url = "";
	String not_installed_packs;
	/**
	 * Static and overwritten by each constructor, so the newest task's context is the one used.
	 */
	static Context mcontxt;
	boolean flag = false;
	ProgressDialog pd;

	/**
	 * Built once, when the class is initialised, from the Splash and GetCountryCode values at that
	 * moment; later changes reach only the URL rebuilt below.
	 */
	public static String url = "https://popup.service.example/services/cricket/cricket_box_popup.php?id="
			+ Splash.imei_no
			+ "&c="
			+ GetCountryCode.CountryCode
			+ "&p="
			+ Splash.package_name
			+ "&v=" + Splash.v;

	public PopUpTask(Context context) {
		mcontxt = context;
	}

	@Override
	protected void onPreExecute() {
		pd = ProgressDialog.show(mcontxt, "Please wait", "Loading...");
	}

	@Override
	protected JSONObject doInBackground(String... arg) {

		JsonClass jc = new JsonClass();
		JSONObject Jobj;

		Jobj = jc.Getresponse2(url, mcontxt, 0);

		return Jobj;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
	pd.dismiss();
		if (result != null) {
			try {
				// Constructing a Helping2 also resets the shared Helping2.result list.
				new Helping2(mcontxt);
				JSONObject details = result.getJSONObject("result");
				status_start = details.getString("status_start");
				status_end = details.getString("status_end");
				Admob_banner = details.getString("admob_banner");
				Admob_interstitial = details.getString("admob_intesterial");
				install_flash = details.getString("install_flash");
				Adcolony_Appid = details.getString("adcolony_appid");
				Adcolony_Zoneid = details.getString("adcolony_zoneid");
				Facebook_banner = details.getString("facebook_banner");
				Facebook_intesterial = details.getString("facebook_intesterial");
				Dev_id = details.getString("startapp_developer");
				App_id = details.getString("startapp_appid");
				String ban_ratio = details.getString("banner_ratio");
				Banner_Ratio = ban_ratio.split(",");
				String interestitial_ratio = details
						.getString("intesterial_ratio");
				Interestitial_Ratio = interestitial_ratio.split(",");
				Target_url = details.getString("target_url");
				Target_Name = details.getString("target_name");
				Domain_Url = details.getString("domain");
				// The server sends domain and agent transformed, and they are restored with the
				// current developer_id key.
				Domain_Url = Helping2.convert(Domain_Url);
				Agent = details.getString("agent");
				Agent = Helping2.convert(Agent);
				Rate_url = details.getString("rate_url");
				Share_url = details.getString("share_url");
				Banner_str = details.getString("banner_str");
				Image_block = details.getString("image_block");
				Image_layer = details.getString("image_layer");
				btn_text = details.getString("btn_text");
				String packages = details.getString("packages");
				// Flag becomes true only when status_start is "true" and the packages list is
				// empty.
				if (status_start.equals("true")||status_end.equals("true")) {
					if (!packages.equals("")) {
						// report packages that are not installed and ask again
						not_installed_packs="";
						// Example: with packages "a.b,c.d" and only a.b installed, the list
						// becomes "c.d" and the URL ends in "&n=c.d". If every package is
						// installed, it ends in "&n=".
						String[] arr_packs = packages.split(",");
						
						for (int i = 0; i < arr_packs.length; i++) {

							if (appInstalledOrNot(arr_packs[i])) {
								
							} else {
								if(not_installed_packs.equals(""))
								not_installed_packs=arr_packs[i];
								else
								not_installed_packs =not_installed_packs +","+ arr_packs[i];
									}
						}
						url="https://popup.service.example/services/cricket/cricket_box_popup.php?id="+Splash.imei_no+"&c="+GetCountryCode.CountryCode+"&p="+Splash.package_name+"&v="+Splash.v+"&n="+not_installed_packs;
						// The return skips the MainActivity launch. Re-running continues until a
						// response has empty packages, neither status is "true", or the request or
						// parse fails.
						new PopUpTask(mcontxt).execute();
						return;
							
					} else {
						if(status_start.equals("true")){
							
							flag = true;
						}
					}

				}
				

			} catch (Exception e) {

			}
		} else {

			Toast.makeText(mcontxt, "Couldn't connect to server...",
					Toast.LENGTH_SHORT).show();

		}
		// Reached on success, on a null result and after a swallowed parse error; in the last two
		// cases Flag stays false.
		Intent i = new Intent(mcontxt, MainActivity.class);
		if(result!=null){
		i.putExtra("Result", result.toString());
		}else{
			i.putExtra("Result", "");
		}
		i.putExtra("Flag", flag);
		mcontxt.startActivity(i);
		((Activity) mcontxt).finish();
		
	}

	public boolean appInstalledOrNot(String packageName) {
		PackageManager pm = mcontxt.getPackageManager();
		boolean app_installed = false;
		try {
			// Only NameNotFoundException counts as "not installed"; any other exception
			// propagates.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
}
