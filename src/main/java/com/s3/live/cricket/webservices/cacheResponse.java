/*
 * Receives cached or fetched JSON from CacheHandeler; null means no data.
 */
package com.s3.live.cricket.webservices;

import org.json.JSONException;
import org.json.JSONObject;

public interface cacheResponse {
    public void getData(JSONObject obj) throws JSONException;
}
