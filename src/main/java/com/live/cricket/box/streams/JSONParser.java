/*
 * Sends blocking HTTP POST requests with the Apache HttpClient and parses the response body into a
 * JSONObject. Each overload builds a fresh DefaultHttpClient per call, shuts its connection
 * manager down in finally, and returns null when any step throws.
 */
package com.live.cricket.box.streams;

import android.content.Context;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JSONParser {
    Context context;

    public JSONParser(Context context) {
        this.context = context;
    }

    /**
     * Sends the pairs as a URL-encoded form body when the list is non-null, otherwise an empty
     * POST; the status code is not read, so any body that parses as JSON is returned.
     */
    public JSONObject getJSONFromUrl(String url, List<NameValuePair> nameValuePairs) {
        JSONObject json = null;
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(url);
            if (nameValuePairs != null) {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            }

            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            String string = EntityUtils.toString(entity);
            json = new JSONObject(string);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The client is never reused, so its connections are released here after every call,
            // on success or failure.
            httpclient.getConnectionManager().shutdown();
        }
        return json;
    }

    /**
     * Sends a POST without a body and returns parsed JSON only for status 200; any other status,
     * or a network or parse error, gives null.
     */
    public JSONObject getJSONFromUrl(String url) {
        JSONObject json = null;
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(url);
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            String s = EntityUtils.toString(entity);
            int statuscode = response.getStatusLine().getStatusCode();
            if (statuscode == HttpStatus.SC_OK) {
                json = new JSONObject(s);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return json;
    }
}
