/*
 * Shows a two-column grid of entries whose id and snippet values hold nested JSON text, and a tap
 * opens S3VideoPlayer with "youtubelive" as the source. The first page is started by a
 * GenericAsyncTask_Frg that receives mData and this activity; OnComplete then reads each mData
 * entry past total_size for a video or playlist id, title, publish date and high thumbnail URL,
 * and builds or refreshes the grid. Later pages are requested by the scroll listener through
 * DataHolder and CacheHandeler, but getData only closes the progress dialog, so rows change only
 * when OnComplete runs with true.
 */
package com.live.cricket.box.streams;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.Adapter.LiveChannelsAdapter;
import com.SoldeLia.GenericAsyncTask_Frg;
import com.s3.PlayerView_LiveChannel;
import com.s3.live.cricket.helper.RecyclerItemClickListener;
import com.s3.live.cricket.helper.ServiceData;
import com.s3.live.cricket.webservices.CacheHandeler;
import com.s3.live.cricket.webservices.DataHolder;
import com.s3.live.cricket.webservices.cacheResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveChannelyoutube extends Activity implements ServiceData, cacheResponse {
    //-------------------------------------Recycler View-----------------------------------------
    private RecyclerView mRecyclerView;
    private LiveChannelsAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    int firstVisibleItem, visibleItemCount, previousTotal = 0, totalItemCount,
            page = 1;
    private boolean loading = true;
    private int visibleThreshold = 0;

    //-------------------------------------ArrayList And Strings---------------------------------
    ArrayList<HashMap<String, String>> mData;
    /**
     * The next page's URL is this value followed directly by "page=N".
     */
    String init_url = Splash_1.service_live, url = "";
    //-------------------------------------Strings And Array-------------------------------------
    String mNode1 = "result", mNode2 = "data";
    //-------------------------------------Objects And Interface---------------------------------
    DataHolder data_h;
    private ProgressDialog pd;
    int total_size = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_channels);
        mData =new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // Sends the entry's video_id under the key "id"; it holds a playlist id
                        // when the entry's kind contains "playlist".
                        Intent intent = new Intent(LiveChannelyoutube.this, S3VideoPlayer.class);
                        intent.putExtra("image", mData.get(position).get("image"));
                        intent.putExtra("id", mData.get(position).get("video_id"));
                        intent.putExtra("position", position);
                        intent.putExtra("VideoSource", "youtubelive");
                        intent.putExtra("VideoTitle",mData.get(position).get("title"));
                        startActivity(intent);
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                })
        );
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) // only when scrolling down
                {

                    visibleItemCount = mGridLayoutManager.getChildCount();
                    totalItemCount = mGridLayoutManager.getItemCount();
                    firstVisibleItem = mGridLayoutManager
                            .findFirstVisibleItemPosition();

                    // A larger item count while loading means a page has arrived, so the flag
                    // clears and previousTotal records the new count.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // Example with threshold 0: 30 items, 8 visible and the first visible at 22
                    // give 22 <= 22, so the next page is requested and loading stays true until
                    // the count passes 30.
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        loading = true;

                        url = init_url + "page=" + page;
                        pd = ProgressDialog.show(LiveChannelyoutube.this, "Loading...", "Please wait");
                        data_h = new DataHolder(LiveChannelyoutube.this);
                        data_h.setUrl(url);
                        data_h.setIsAds(false);
                        data_h.setTime(0);
                        new CacheHandeler(data_h, LiveChannelyoutube.this).getData();

                    }
                }
            }
        });


        // The first page is requested with init_url and "15", with no "page=" parameter and no
        // progress dialog, unlike later pages.
        GenericAsyncTask_Frg t = new GenericAsyncTask_Frg(LiveChannelyoutube.this, this, 0, "home", mData);
        t.execute(init_url,"15");
    }

    /**
     * This only closes the page request's progress dialog, so the list changes only in OnComplete.
     */
    @Override
    public void getData(JSONObject object) throws JSONException {
        // pd is set only by the scroll listener, so it stays null until the first scroll-triggered
        // request.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    public void OnComplete(boolean oncomplete) throws JSONException {
        // A false result only shows the toast; mData, total_size and page stay as they were.
        if (oncomplete) {
            for (int i = total_size; i < mData.size(); i++) {
                HashMap<String, String> map;
                map = mData.get(i);
                // id and snippet must both be JSON text; a missing or malformed value throws
                // JSONException out of OnComplete, leaving total_size at that entry and the grid
                // not built or refreshed.
                String snippet =mData.get(i).get("snippet");
                    String id =mData.get(i).get("id");
                    JSONObject idJson =new JSONObject(id);
                String type =idJson.getString("kind");
                        String videoId;
                        // A kind containing "playlist" reads playlistId; any other kind reads
                        // videoId.
                        if(type.contains("playlist")) {
                            videoId = idJson.getString("playlistId");
                        } else {
                            videoId = idJson.getString("videoId");
                        }

                        // The image URL comes from snippet, then thumbnails, then high, then url,
                        // each level held as JSON text and parsed again.
                        JSONObject snippetJson =new JSONObject(snippet);
                    String title =snippetJson.getString("title");
                            String publishedAt =snippetJson.getString("publishedAt");
                            String thumbnails =snippetJson.getString("thumbnails");
                            JSONObject thumbnailsJson =new JSONObject(thumbnails);
                        String high =thumbnailsJson.getString("high");
                            JSONObject highJson =new JSONObject(high);
                        String  url =highJson.getString("url");
                            map.put("image", url);
                            map.put("video_id", videoId);
                            map.put("publish_date", publishedAt);
                            // The title goes under both title and name, and kind is kept so later
                            // code can tell playlists from videos.
                            map.put("title", title);
                            map.put("name", title);
                            map.put("kind", type);
                mData.set(i, map);
                // Each processed entry moves total_size forward, so the next call starts at the
                // first entry this one did not reach.
                total_size += 1;
            }

            // Page 1 sets up the grid and an adapter over mData; later pages share that list, so a
            // notifyDataSetChanged call refreshes it.
            if (page == 1) {
                mGridLayoutManager = new GridLayoutManager(LiveChannelyoutube.this,2);
                mRecyclerView.setLayoutManager(mGridLayoutManager);
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mAdapter = new LiveChannelsAdapter(mData);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            page++;
        }else{
            Toast.makeText(LiveChannelyoutube.this, "No channels found...", Toast.LENGTH_SHORT).show();
        }
    }

    public void jsonToMap(JSONObject t) throws JSONException {
        JSONArray feedArray;
        // result.data may be an array or one object; a lone object is wrapped in a one-element
        // array, and a missing result or data throws to the caller.
        if (t.getJSONObject(mNode1).get(mNode2) instanceof JSONArray) {
            feedArray = t.getJSONObject(mNode1).getJSONArray(mNode2);
        } else {
            feedArray = new JSONArray();
            feedArray.put(t.getJSONObject(mNode1).getJSONObject(mNode2));
        }
        for (int i = 0; i < feedArray.length(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            JSONObject obj = feedArray.getJSONObject(i);
            Iterator<String> iter = obj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // getString turns each value into text, so nested objects such as id and snippet
                // are stored as JSON strings.
                String value = obj.getString(key);
                map.put(key, value);

            }
            mData.add(map);
        }
    }

    public void finish(View v) {
        finish();
    }

}
