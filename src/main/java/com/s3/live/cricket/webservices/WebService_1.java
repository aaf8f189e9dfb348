/*
 * Sends one GET through the shared Volley queue and passes the JSON object Volley parsed, or null
 * on failure, to a WebResponse. Like WebService, it is an AsyncTask whose doInBackground queues
 * the request only when WhichService is 0, after which Volley runs it. Unlike WebService, it has
 * no conversion step and no Authorization header. It sends a Content-Type of application/json and
 * allows 6000 ms.
 */
package com.s3.live.cricket.webservices;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.s3.live.cricket.helper.VolleySingleton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebService_1 extends AsyncTask {
    Context context;
    WebResponse response;
    Map<String, String> map;
    /**
     * Milliseconds for the single attempt, shorter than WebService's 10000.
     */
    int TimeOutLimit = 6000;
    RequestQueue requestQueue;
    String path;
    int WhichService;
    File file;
    ArrayList<File> fileList;

    public WebService_1(Context context, WebResponse response, String path) {
        this.response = response;
        this.context = context;
        this.path = path;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Cancels queued Volley requests whose tag is this object.
        requestQueue.cancelAll(this);
    }

    public WebService_1(Context context, WebResponse response,
                        Map<String, String> param, String path) {
        this.response = response;
        this.context = context;
        this.map = param;
        this.path = path;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.cancelAll(this);

    }

    public WebService_1(Context context,
                        WebResponse response,
                        Map<String, String> param, String path, int Service,
                        File File, ArrayList<File> Filelist) {
        this.response = response;
        this.context = context;
        this.map = param;
        this.path = path;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.cancelAll(this);
        this.WhichService = Service;
        this.file = File;
        this.fileList = Filelist;
    }

    public void getData() throws JSONException {
        // Shows a warning when offline but still queues the request, so the answer comes back
        // through the listeners.
        if (!isConnectingToInternet(context)) {
            try {
                Toast.makeText(context, "Internet connection error", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Volley parses the body into a JSONObject itself; a body that is not a JSON object goes
        // to the error listener, not to onResponse.
        JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.GET, path,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only a JSONException thrown by the callback triggers the second call with
                    // null; other exceptions propagate out of the listener.
                    WebService_1.this.response.onResponse(response);
                } catch (JSONException e) {
                    try {
                        WebService_1.this.response.onResponse(null);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Logs without the error details, then reports null to the caller.
                Log.i("Response", "error");
                try {
                    WebService_1.this.response.onResponse(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Sent on every request, including this GET, which has no body.
                headers.put("Content-Type",
                        "application/json");
                return headers;
            }
        };


        // A 6000 ms timeout and zero retries, so the backoff multiplier is never used.
        jsonobj.setRetryPolicy(new DefaultRetryPolicy(TimeOutLimit, 0, 1.0F));

        requestQueue.add(jsonobj);
    }


    public boolean isConnectingToInternet(Context _context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        // A task cancelled before it runs queues nothing, and no callback follows.
        if (isCancelled())
            return null;
        switch (WhichService) {
            case 0:
                try {
                    getData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return null;
    }

    protected void onProgressUpdate(String... values) {
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // doInBackground always returns null, so nothing is logged.
        if (result != null)
            Log.i("TAG TEST RESPEONSE", result.toString());
    }
}
