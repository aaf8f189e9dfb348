/*
 * Fetches a URL and parses the body into a JSONObject in several ways; every method returns null
 * on failure rather than throwing. The Getresponse variants read through Cache, and the two
 * boolean variants also pass the text through Helping2.convert first. GetresponseToTime uses its
 * own short timeouts, and the two GetJSONFromUrl methods make a direct GET request.
 * Getresponse_Ban overwrites the shared Helping2.developer_id, which changes decoding for all
 * later convert calls in the process.
 */
package com.s3.live.cricket.helper;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JsonClass {

	public JsonClass() {
		super();
	}
	public JSONObject Getresponse(String url) {
		JSONObject Jobj;
		String jsonString;
		try {

			Cache cache = new Cache();
			jsonString = cache.getPage(url);
			Jobj = new JSONObject(jsonString);
		} catch (Exception e) {

		
			return null;
		}

		return Jobj;

	}
   public JSONObject GetresponseToTime(String url) {
		JSONObject Jobj;
		String jsonString;
		try {

			HttpParams httpParameters = new BasicHttpParams();
			// A 3000 ms connect timeout and a 3000 ms read timeout make an unreachable host fail
			// within seconds instead of blocking the caller.
			int timeoutConnection = 3000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 3000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet(url);

			HttpResponse httpResponse = httpClient.execute(httpGet);

			
			HttpEntity httpEntity = httpResponse.getEntity();
			 jsonString = EntityUtils.toString(httpEntity);
				
				Jobj = new JSONObject(jsonString);
				return Jobj;
		} catch (Exception e) {

			e.printStackTrace();
			
		}

		return null;

	}

	public JSONObject GetJSONFromUrl(String url) {
		
		JSONObject jObj = null;
		HttpGet get;  
		HttpResponse response;
        HttpEntity entity;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
	                get = new HttpGet(url);                
	                response = httpClient.execute(get);
	                {
	                entity = response.getEntity();
	                }
	                
	               
	                // Any status other than 200 returns null, even when the body holds valid JSON.
	                if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
		                
		                String result = "";
		               
		                result=EntityUtils.toString(entity);
		                jObj= new JSONObject(result);
		       	}
	                }
	        catch(Exception e){} 

		return jObj;
	}

public JSONObject GetJSONFromUrl_first(String url) {
		
		JSONObject jObj = null;
		HttpGet get;
		HttpResponse response;
        HttpEntity entity;
		try {
			HttpClient httpClient = new DefaultHttpClient();
	                get = new HttpGet(url);                
	                response = httpClient.execute(get);
	                {
	                entity = response.getEntity();
	                }
	                
		                // Unlike GetJSONFromUrl, this parses the body whatever the status code.
		                String result = "";
		               
		                result=EntityUtils.toString(entity);
		                jObj= new JSONObject(result);
		       	}
	                
	        catch(Exception e){
			     e.printStackTrace();
	        } 

		return jObj;
	}

public JSONObject Getresponse(String url, boolean isencryption) {
	JSONObject Jobj;
	String jsonString;
	try {

		Cache cache = new Cache();
		jsonString = cache.getPage(url);
		// The body always goes through convert, and an empty converted text becomes "{}", so the
		// caller gets an empty object rather than null.
		String xmldecrypt = Helping2.convert(jsonString);
		if(xmldecrypt.equals("")){
			xmldecrypt ="{}";
			
		}
		Jobj = new JSONObject(xmldecrypt);
	} catch (Exception e) {

		e.printStackTrace();
		
		return null;
	}

	return Jobj;

}
public JSONObject Getresponse_Ban(String url, boolean isencryption) {
	JSONObject Jobj;
	String jsonString;
	try {

		Cache cache = new Cache();
		// Setting the static key here also changes how PopUpTask and every other later convert
		// call decode their text.
		Helping2.developer_id="YOUR_DECRYPTION_KEY";
		jsonString = cache.getPage_Test(url);
		String xmldecrypt = Helping2.convert(jsonString);
		if(xmldecrypt.equals("")){
			xmldecrypt ="{}";
			
		}
		Jobj = new JSONObject(xmldecrypt);
	} catch (Exception e) {

		e.printStackTrace();
		
		return null;
	}

	return Jobj;

}
public JSONObject Getresponse2(String url,Context ctx,int time) {
	JSONObject Jobj;
	String jsonString;
	try {

		Cache cache = new Cache();
		// time is forwarded to Cache unchanged: GenericAsyncTask passes its numeric second
		// parameter and PopUpTask passes 0.
		jsonString = cache.getXmlFromUrl2(url,ctx,time);
		Jobj = new JSONObject(jsonString);
	} catch (Exception e) {

		return null;
	}

	return Jobj;
  
}
}
