/*
 * Serves JSON for one DataHolder request from a local SQLite cache when the cached copy is fresh
 * enough, and otherwise from the network. getData looks for a row newer than the holder's Time in
 * minutes. On a hit it parses the row and hands it to data.response; on a miss it starts a
 * WebService POST with this object as the callback. onResponse stores a good answer and delivers
 * it. On a null answer it falls back to any cached row regardless of age, and delivers null only
 * when none exists.
 */
package com.s3.live.cricket.webservices;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;

import com.s3.live.cricket.helper.Helping2;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheHandeler implements WebResponse {
    Context context;
    DataHolder data;
    DBCache1 db;
    static boolean isLoading;

    public CacheHandeler(DataHolder data, Context context) {
        this.context = context;
        db = new DBCache1(this.context);

        this.data = data;
    }

    public void getData() {
        String json = GetFromDB(true);
        // A cached row that fails to parse is only logged: neither the callback nor the network is
        // reached.
        if (!json.equals("")) {
            JSONObject ltemp;
            try {
                ltemp = new JSONObject(json);
                data.response.getData(ltemp);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else
            CallService();

    }

    /**
     * isTime true applies the freshness cutoff; false takes the newest row for the URL by id. Any
     * exception, or no row, yields the empty string, which callers treat as a miss.
     */
    public String GetFromDB(boolean isTime) {
        Cursor cursor;
        try {
            db.open();
            if (isTime) {
                Time today = new Time();
                today.setToNow();
                // Cutoff is in seconds. With Time 5 it is now minus 300, and only
                // rows stored after that count. With Time 0 a row written in the current second is
                // not newer, so it is not fresh.
                int cutoff = (int) (today.toMillis(false) / 1000) - (data.getTime() * 60);
                cursor = db.getRecordsByTime(data.getUrl(), cutoff);
            } else
                cursor = db.getRecordsByUrl(data.getUrl());

            // Only the first row is read; insertIntoDB keeps one row per URL by deleting before
            // inserting.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String res = cursor.getString(cursor.getColumnIndex("result"));
                cursor.close();
                db.close();
                return res;
            }
            if (cursor != null)
                cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        return "";
    }

    public void insertIntoDB(String json) {
        db.open();
        try {
            // Deleting first leaves a single row per URL, stamped with the current time in
            // seconds, the same unit the cutoff in GetFromDB compares against.
            db.deleteRecordsByUrl(data.getUrl());
            Time today = new Time();
            today.setToNow();
            int time = (int) (today.toMillis(false) / 1000);
            db.insertRecords(data.getUrl(), json, time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.close();
    }

    private void CallService() {
        // Only the request path gets its spaces encoded; the cache key stays the unchanged
        // data.getUrl(), so lookups and stores use the same string.
        String url = data.getUrl().replace(" ", "%20");
        // Adds the two Helping2 values to the caller's map, which is the map the POST sends as its
        // parameters.
        data.map.put("Username", Helping2.admob_id);
        data.map.put("Password", Helping2.start_app_id);
        new WebService(context, this, data.map, url).execute();
    }


    @Override
    public void onResponse(JSONObject response) {
        if (response == null)
            getFromLocalWithoutTime();
        else {
            // Stored before delivery, so the cache holds the answer even if the callback throws.
            insertIntoDB(response.toString());
            try {
                data.response.getData(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    void getFromLocalWithoutTime() {
        String json = GetFromDB(false);
        if (!json.equals("")) {
            JSONObject ltemp;
            try {
                ltemp = new JSONObject(json);
                data.response.getData(ltemp);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else
            try {
                // Null tells the callback that neither the network nor the cache had data.
                data.response.getData(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }

    }

}
