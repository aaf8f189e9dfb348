/*
 * Callback reporting whether an operation completed; may throw JSONException.
 */
package com.s3.live.cricket.helper;

import org.json.JSONException;

public interface ServiceData {
	public void OnComplete(boolean complete) throws JSONException;	
}
