/*
 * Downloads web pages over HTTP with a set user agent and credentials for any auth scope, and
 * caches the responses in DBCache. getXmlFromUrl2 first returns a stored result newer than the
 * given age in minutes. Otherwise it downloads, and on HTTP 200 replaces the URL's cached row. On
 * any other status, or on an exception, it falls back to the newest stored copy. getPage and
 * getPage_Test download without the cache and return null on failure.
 */
package com.s3.live.cricket.helper;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;

import com.live.cricket.box.streams.Splash_1;
import com.s3.live.cricket.database.DBCache;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class Cache {

	/**
	 * Returns the body whatever the status code, not only on 200; returns null only when the
	 * request or the read throws.
	 */
	public String getPage(String url) {
		try {

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					Splash_1.Agent);
			httpClient.getCredentialsProvider().setCredentials(
					AuthScope.ANY,
					new UsernamePasswordCredentials(Helping2.admob_id,
							Helping2.start_app_id));

			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			return EntityUtils.toString(httpEntity);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	
	/**
	 * Same as getPage but with a fixed user agent and fixed credential strings.
	 */
	public String getPage_Test(String url){ 
	    
	    try{  
	       
	    	DefaultHttpClient httpClient = new DefaultHttpClient();  
	        HttpGet httpGet = new HttpGet(url);  
	        httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					"ExampleTech");
	        httpClient.getCredentialsProvider().setCredentials(
					AuthScope.ANY,
					new UsernamePasswordCredentials("YOUR_USERNAME", "YOUR_PASSWORD"));
	  
	        HttpResponse httpResponse = httpClient.execute(httpGet);  
	        HttpEntity httpEntity = httpResponse.getEntity();  
	        return EntityUtils.toString(httpEntity);  
	      
	    }catch(Exception e){  
	        e.printStackTrace();  
	    }  
	      
	    return null;  
	}  

	/**
	 * time is the largest accepted age in minutes; the database is opened here and closed on every
	 * return path.
	 */
	public String getXmlFromUrl2(String url, Context cont, int time) {

		DBCache db1 = new DBCache(cont);
		db1.open();

		Time mtime = new Time();
		mtime.setToNow();
		// Current wall-clock time in whole seconds, cast to int to match the time column written
		// below.
		int ctime = (int) (mtime.toMillis(false) / 1000);

		// serve a cached result younger than the given number of minutes
		Cursor cursor = db1.getRecordsByTime(url, ctime - time * 60);
		// Example: with time 5 and ctime 1000 the cutoff is 700, so a row stored at 701 is served
		// and one stored at 700 is not.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String res = cursor.getString(cursor.getColumnIndex(DBCache.KEY_RESULT));
			db1.close();

			return res;
		}

		String xml = null;
		try {

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					Splash_1.Agent);
			httpClient.getCredentialsProvider().setCredentials(
					AuthScope.ANY,
					new UsernamePasswordCredentials(Helping2.admob_id,
							Helping2.start_app_id));

			HttpResponse httpResponse = httpClient.execute(httpGet);
			httpResponse.getStatusLine().getStatusCode();
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				HttpEntity httpEntity = httpResponse.getEntity();
				xml = EntityUtils.toString(httpEntity);

				// Deleting the URL's rows first leaves at most one cached row per URL after each
				// successful fetch.
				db1.deleteRecordsByUrl(url);
				db1.insertRecords(url, xml, ctime);

			} else {
				// On a non-200 status the newest stored copy is returned whatever its age, or null
				// if none exists.
				cursor = db1.getRecordsByUrl(url);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					xml = cursor.getString(cursor.getColumnIndex(DBCache.KEY_RESULT));
					db1.close();
					return xml;
				}

				db1.close();
				return null;
			}

		} catch (Exception e) {

			// A network or read failure also falls back to the newest stored copy of any age.
			cursor = db1.getRecordsByUrl(url);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				xml = cursor.getString(cursor.getColumnIndex(DBCache.KEY_RESULT));
				db1.close();
				return xml;
			}

			db1.close();
			return null;
		}

		db1.close();

		return xml;
	}
}
