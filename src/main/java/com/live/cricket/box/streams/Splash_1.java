/*
 * Shows the splash screen, builds a config request URL from a native base address, the device
 * country, the package name and the version code, and loads it through a CacheHandeler that
 * reports back to this activity. getData(JSONObject) copies the "result" fields into public static
 * fields for other screens to read. When either status flag is "true" and a package list is sent,
 * it asks again with the listed packages that are not installed. Otherwise it saves the alarm
 * values and opens MainActivity with the raw response and a flag.
 */
package com.live.cricket.box.streams;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.s3.live.cricket.helper.Helping2;
import com.s3.live.cricket.webservices.CacheHandeler;
import com.s3.live.cricket.webservices.DataHolder;
import com.s3.live.cricket.webservices.cacheResponse;

import java.util.Locale;

import org.json.JSONObject;

public class Splash_1 extends Activity implements cacheResponse{

	public static String Agent = "";
	public static String[] Banner_Ratio;
	public static String Banner_str;
	public static String Image_block;
	public static String Image_layer;
	public static String btn_text;
	public static String Target_url;
	public static String Target_Name="";
	public static String Rate_url;
	public static String Share_url;
	public static String Domain_Url;
	public static String[] Interestitial_Ratio;
	public static String allowed_domain = "";
	public static String appodeal = "";
	public static String banner_url = "";
	public static String remove_css = "";
	public static String imei_no = "";
	public static String remove_ids = "";
	public static String score_url = "";
	public static String url = "";
	public static String CountryCode = "";
	public static String Alarm;
	public static String News_Alarm;
	public static String Notification_Url = "";
	public static String service = "";
	public static String service_live = "";
	public static String service_popular = "";

	/**
	 * Comma-joined names of listed packages that are not installed on the device.
	 */
	String not_installed_packs;

	public static String status_start;
	public static String status_end;
	public static String is_download = "0";
	public static String service_duration;
	public static String inpage_ad = "0";
	public static String Admob_banner;
	public static String Admob_interstitial;
	public static String Adcolony_Appid;
	public static String Adcolony_Zoneid;
	public static String Facebook_banner;
	public static String Facebook_intesterial;
	public static String Dev_id;
	public static String App_id;
	public static String install_flash;
	public static int v;
	public static String Package_Name;

	SharedPreferences pref;
	SharedPreferences.Editor editor;

	/**
	 * Set true only when status_start is "true" and no package list came back; passed to
	 * MainActivity as "Flag".
	 */
	boolean flag = false;

	public static final String PREF_NAME = "Admob_ids";
	public static final String KEY_ALARM = "Alarm";
	public static final String KEY_NEWS_ALARM = "News_alarm";

	/**
	 * Never assigned, so it stays 0, the value of Context.MODE_PRIVATE.
	 */
	public static int PRIVATE_MODE;

	AdMob ad;

	static {
		// Loads the library that backs Popupurl(); it runs once when the class is loaded, before
		// any call to that method.
		System.loadLibrary("native-lib");
	}

	// Base address of the config request, supplied by the native library
	public native String Popupurl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		pref = this.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

		// Stores Commentry=true in the default preferences file, not in the Admob_ids file held in
		// pref.
		if(getIntent().getBooleanExtra("live", false))
			this.savePreferences("Commentry", true);

		ad = new AdMob();

		Package_Name=getApplicationContext().getPackageName();
		// Must run before the URL is built, because it sets the static v that the URL reads.
		getVersionCode();

		CountryCode=Locale.getDefault().getCountry();
		// With country "IN" and version 12 this is the base followed by
		// "IN&p=com.live.cricket.box.streams&v=12".
		url=Popupurl()+""+CountryCode+"&p="+Package_Name+"&v="+v;

		getData();

	}

	private void getData()
	{
		DataHolder dh = new DataHolder(this);

		dh.setUrl(url);
		dh.setIsAds(false);
		dh.setTime(120);

		// This activity is passed as the cacheResponse listener, whose getData(JSONObject) gets
		// the answer.
		CacheHandeler cacheHandeler = new CacheHandeler(dh , this);
		cacheHandeler.getData();
	}

	public int getVersionCode()
	{
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			// If the lookup throws, v keeps its old value, which is 0 on the first run.
			v = pInfo.versionCode;
		} catch (Exception e) {}

		return v;
	}

	private void savePreferences(String key, boolean value) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(key, value);
		// commit() writes to disk before returning.
		edit.commit();
	}

	@Override
	public void getData(JSONObject responce)
	{
		// A null response shows a toast, yet the code still opens MainActivity, with an empty
		// Result and flag false.
		if (responce!=null) {
			try {

				Helping2 helping2 = new Helping2(this);
				// getJSONObject and getString throw when a key is missing, while optString returns
				// "". Either throw jumps to the catch, and the launch below still runs with only
				// the fields set so far.
				JSONObject jsonObj = responce.getJSONObject("result");

				service = helping2.convert(jsonObj.optString("service"));
				service_live = helping2.convert(jsonObj.optString("service_live"));
				Notification_Url = jsonObj.optString("notification_url");
				service_popular = helping2.convert(jsonObj.optString("service_popular"));
				service_duration = helping2.convert(jsonObj.optString("service_duration"));
				status_start = jsonObj.getString("status_start");
				remove_css = jsonObj.optString("remove_css");
				score_url = jsonObj.optString("score_url");
				allowed_domain = jsonObj.optString("allowed_domain");
				remove_ids = jsonObj.optString("remove_id");
				status_end = jsonObj.getString("status_end");
				Admob_banner = jsonObj.optString("admob_banner");
				Admob_interstitial = jsonObj.optString("admob_intesterial");
				install_flash = jsonObj.optString("install_flash");
				Adcolony_Appid = jsonObj.optString("adcolony_appid");
				Adcolony_Zoneid = jsonObj.optString("adcolony_zoneid");
				Facebook_banner = jsonObj.optString("facebook_banner");
				Facebook_intesterial = jsonObj.optString("facebook_intesterial");
				Dev_id = jsonObj.optString("startapp_developer");
				App_id = jsonObj.optString("startapp_appid");
				// split on an empty string gives one empty element; "1,2" gives {"1","2"}.
				Banner_Ratio = jsonObj.optString("banner_ratio").split(",");
				Interestitial_Ratio = jsonObj.optString("intesterial_ratio").split(",");
				Target_url = jsonObj.optString("target_url");
				Target_Name = jsonObj.optString("target_name");
				Domain_Url = helping2.convert(jsonObj.optString("domain"));
				Agent = helping2.convert(jsonObj.optString("agent"));
				Rate_url = jsonObj.optString("rate_url");
				Share_url = jsonObj.optString("share_url");
				Banner_str = jsonObj.optString("banner_str");
				Image_block = jsonObj.optString("image_block");
				Image_layer = jsonObj.optString("image_layer");
				btn_text = jsonObj.optString("btn_text");
				is_download = jsonObj.optString("is_download", "0");

				String packages = jsonObj.optString("packages");

				// Packages are checked only when one of the two status strings is exactly "true".
				if(status_start.equals("true") || status_end.equals("true"))
				{
					if(!packages.equals(""))
					{
						not_installed_packs = "";

						// For "a,b,c" with only b installed, the list built below is "a,c".
						String[] package_list = packages.split(",");

						for(int i = 0;i<package_list.length;i++)
						{
							if(!appInstalledOrNot(package_list[i]))
							{
								if(not_installed_packs.equals(""))
									not_installed_packs = package_list[i];
								else
									not_installed_packs = not_installed_packs+","+package_list[i];
							}
						}

						// Asks again with the uninstalled packages added as &n=; that answer goes on
						// to the launch below.
						url=Popupurl()+""+CountryCode+"&p="+Package_Name+"&v="+v+"&n="+not_installed_packs;
						getData();
						// Returning here skips the launch, so the splash stays open while the
						// second request runs.
						return;
					}

					else if(status_start.equals("true"))
						flag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(this, "Couldn't connect to server...", Toast.LENGTH_SHORT)
			.show();
		}

		// Writes Alarm and News_Alarm into the Admob_ids preferences file.
		editor = pref.edit();
		editor.putString(KEY_ALARM, Alarm);
		editor.putString(KEY_NEWS_ALARM, News_Alarm);
		editor.commit();

		Intent intent = new Intent(this, MainActivity.class);

		if(responce!=null)
			intent.putExtra("Result", responce.toString());
		else
			intent.putExtra("Result", "");

		intent.putExtra("Flag", flag);

		startActivity(intent);
		// Finishing removes the splash from the back stack.
		finish();
	}

	public boolean appInstalledOrNot(String packageName) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try
		{
			// Throws NameNotFoundException when the package is absent, which maps to false.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			app_installed = false;
		}
		return app_installed ;
	}
}
