package com.s3.live.cricket.webservices;

import org.json.JSONObject;

/**
 * Callback taking one JSON object.
 */
public interface ServiceResponse {
    public void OnResponose(JSONObject obj);
}
