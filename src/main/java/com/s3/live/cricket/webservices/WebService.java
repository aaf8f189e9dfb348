/*
 * Sends one POST through the shared Volley queue and reports the parsed JSON, or null on any
 * failure, to a WebResponse. doInBackground queues the request only when WhichService is 0, which
 * holds unless the seven-argument constructor sets another value. Volley does the network work
 * later, so the task itself returns null at once. The static isencrypt flag is read once per
 * instance and decides whether the body passes through Helping2.convert before parsing.
 * Credentials from two Helping2 fields go into a Basic Authorization header.
 */
package com.s3.live.cricket.webservices;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.s3.live.cricket.helper.Helping2;
import com.s3.live.cricket.helper.VolleySingleton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebService extends AsyncTask {
    Context context;
    /**
     * Static, so the flag is shared by all instances. The next WebService made takes it into
     * encrypt and resets it, so only that request's answer is converted.
     */
    public static int isencrypt;
    int encrypt;

    {
        encrypt = isencrypt;
        isencrypt = 0;
    }
    WebResponse response;
    Map<String, String> map;
    /**
     * Timeout in milliseconds for the single attempt set in getData.
     */
    int TimeOutLimit = 10000;
    RequestQueue requestQueue;
    String path;
    int WhichService;
    File file;
    ArrayList<File> fileList;

    public WebService(Context context, WebResponse response, String path) {
        this.response = response;
        this.context = context;
        this.path = path;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Cancels queued Volley requests whose tag is this object.
        requestQueue.cancelAll(this);
    }

    public WebService(Context context, WebResponse response,
                      Map<String, String> param, String path) {
        this.response = response;
        this.context = context;
        this.map = param;
        this.path = path;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.cancelAll(this);

    }

    public WebService(Context context,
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
        // The warning is shown but the request is still queued, so the caller hears back through
        // the listeners either way.
        if (!isConnectingToInternet(context)) {
            try {
                Toast.makeText(context, "Internet connection error",
                        Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        StringRequest myReq = new StringRequest(Request.Method.POST, path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj;
                            // When this request took the flag, the body goes through
                            // Helping2.convert before parsing.
                            if (encrypt == 1) {
                                String s = Helping2.convert(response);
                                obj = new JSONObject(s);
                            } else
                                obj = new JSONObject(response);
                            // If parsing or the callback itself throws, the catch calls the
                            // callback again with null, so a callback that throws may run twice,
                            // once with data and once with null.
                            WebService.this.response.onResponse(obj);
                        } catch (Exception e) {
                            try {
                                WebService.this.response.onResponse(null);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Timeouts, HTTP errors and network failures all reach the caller as null.
                    WebService.this.response.onResponse(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body; the three-argument constructor
                // leaves it null, and Volley then sends no body.
                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // For example, values u and p give u:p, which becomes Basic dTpw after Base64
                // encoding without line breaks.
                String credentials = Helping2.admob_id + ":"
                        + Helping2.start_app_id;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Authorization", auth);

                return headers;
            }
        };

        // One attempt only: a 10000 ms timeout and zero retries, so the backoff multiplier of 1.0
        // never applies.
        myReq.setRetryPolicy(new DefaultRetryPolicy(TimeOutLimit,
                0,
                1.0F));
        requestQueue.add(myReq);
    }

    public boolean isConnectingToInternet(Context _context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // True when an active network exists and is connected or connecting; querying it needs the
        // network state permission.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        // A task cancelled before it runs queues nothing, and the callback is never called.
        if (isCancelled())
            return null;
        // Only 0 queues a request; any other WhichService value makes the task do nothing.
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
        // doInBackground always returns null, so this never logs.
        if (result != null)
            Log.i("TAG TEST RESPEONSE", result.toString());
    }
}
