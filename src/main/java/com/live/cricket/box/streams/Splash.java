/*
 * Collects app-wide values at startup into static fields, one of them the device id that
 * PlayerView's link button uses. It also stores the "Commentry" preference when started with the
 * "live" extra, and starts the country lookup task.
 */
package com.live.cricket.box.streams;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.s3.live.cricket.helper.GetCountryCode;

public class Splash extends Activity {

	public static String imei_no = "";
	public static String package_name;
	public static int v = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		boolean live=getIntent().getBooleanExtra("live", false);
		if(live)
		{
			// The flag is only ever set to true here; a launch without the extra leaves any
			// earlier value.
			savePreferences("Commentry", true);
		}
		
		package_name = getApplicationContext().getPackageName();
		getVersionCode();
		// getDeviceId needs the phone-state permission and may return null, which replaces the
		// empty default.
		imei_no = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		
		new GetCountryCode(Splash.this).execute();
		
	}
	
	private void savePreferences(String key, boolean value)
	{
	    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
	    SharedPreferences.Editor edit = sp.edit();
	    edit.putBoolean(key, value);
	    // commit writes synchronously, and its success result is ignored.
	    edit.commit();
	}
	
	// Decodes a Base64 string as UTF-8 text, null on failure
	public String gets(String coded){
	    byte[] valueDecoded = null;
	    String dec = null;
	    try {
	        valueDecoded = Base64.decode(coded, Base64.DEFAULT);
	        dec = new String(valueDecoded, "UTF-8");
	    } catch(Exception e) {
	    }
	    return dec;
	}
	
	// Encodes UTF-8 text as Base64, null on failure
	public String getE(String text){
	    String enc = null;
	    try {
	    	enc = Base64.encodeToString(text.getBytes("UTF-8"),Base64.DEFAULT);
	    } catch(Exception e) {
	    }
	    return enc;
	}

	/**
	 * Caches the app's version code in v; on failure v keeps its earlier value, which is 0 at
	 * first.
	 */
	public int getVersionCode(){
        try {
            v = Splash.this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
		return v;
    }
	
}
