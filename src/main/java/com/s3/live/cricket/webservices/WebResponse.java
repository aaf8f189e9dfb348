/*
 * Callback for a web request's JSON result; null signals failure.
 */
package com.s3.live.cricket.webservices;

import org.json.JSONException;
import org.json.JSONObject;

public interface WebResponse {
    public void onResponse(JSONObject obj) throws JSONException;
}
