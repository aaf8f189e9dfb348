/*
 * Shows a two-column grid of channels fetched page by page from a URL built from
 * Splash_1.Domain_Url and the native CH_1URL value, with "page=N" appended. Each request wraps the
 * URL in a DataHolder and hands it to CacheHandeler with this activity as receiver, and getData
 * handles the resulting JSONObject. getData flattens result.data into mData maps, passes each new
 * entry's url and image through Helping2.convert, then creates the grid on page 1 or refreshes it
 * after. A scroll listener asks for the next page near the end of the list, guarded by the loading
 * flag, and a tap on an entry whose is_rule is "1" starts a RulesTask_Link.
 */
package com.live.cricket.box.streams;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.Adapter.LiveChannelsAdapter;
import com.SoldeLia.RulesTask_Link;
import com.s3.live.cricket.helper.Helping2;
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

public class LiveChannels extends Activity implements ServiceData, cacheResponse {
    //-------------------------------------Recycler View-----------------------------------------
    private RecyclerView mRecyclerView;
    private LiveChannelsAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    /**
     * previousTotal is the item count recorded when the last page arrived, and page is the number
     * of the next page to request.
     */
    int firstVisibleItem, visibleItemCount, previousTotal = 0, totalItemCount,
            page = 1;
    /**
     * Starts true so no request fires before the first page has raised the item count above
     * previousTotal.
     */
    private boolean loading = true;
    /**
     * With a threshold of 0 the next page is asked for only once the last item is on screen.
     */
    private int visibleThreshold = 0;

    //-------------------------------------ArrayList And Strings---------------------------------
    ArrayList<HashMap<String, String>> mData;
    /**
     * Built during field initialization, so the native CH_1URL method has to be callable as soon
     * as the activity is instantiated.
     */
    String init_url = Splash_1.Domain_Url + CH_1URL(), url = "";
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
                // Only entries whose is_rule equals "1" react to a tap; their id and url go to the
                // task in that order.
                if(mData.get(position).get("is_rule").equals("1")){
                    RulesTask_Link task = new RulesTask_Link(LiveChannels.this);
                    task.execute(mData.get(position).get("id"), mData.get(position).get("url"));
                }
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

                    // While loading, a larger item count means the requested page has landed, so
                    // the flag clears and previousTotal takes the new count; e.g. after page 1
                    // adds 20 items, 20 > 0 sets loading false and previousTotal to 20.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // Example with threshold 0: 20 items, 6 visible and the first visible at 14
                    // give 14 <= 14, so page 2 is requested, and loading stays true until the
                    // count passes 20.
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        loading = true;

                        url = init_url + "page=" + page;
                        pd = ProgressDialog.show(LiveChannels.this, "Loading...", "Please wait");
                        data_h = new DataHolder(LiveChannels.this);
                        data_h.setUrl(url);
                        data_h.setIsAds(false);
                        data_h.setTime(0);
                        new CacheHandeler(data_h, LiveChannels.this).getData();

                    }
                }
            }
        });


        // The first page is requested right away; mGridLayoutManager, which the scroll listener
        // reads, is created only when that page arrives in getData.
        url = init_url + "page=" + page;
        pd = ProgressDialog.show(this, "Loading...", "Please wait");
        data_h = new DataHolder(this);
        data_h.setUrl(url);
        data_h.setIsAds(false);
        data_h.setTime(0);

        new CacheHandeler(data_h, LiveChannels.this).getData();
    }

    @Override
    public void OnComplete(boolean oncomplete) {

    }

    @Override
    public void getData(JSONObject object) {
        // A null response skips parsing and paging, so page stays the same and only the dialog and
        // toast below run.
        if (object != null) {

            // A JSONException from jsonToMap is caught, so maps added before the failure are still
            // converted below.
            try {
                jsonToMap(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Starting at total_size touches only entries appended by this response: with 20
            // already done and 20 new, indices 20 to 39 are converted and total_size ends at 40.
            for (int i = total_size; i < mData.size(); i++) {
                HashMap<String, String> map;
                map = mData.get(i);
                String url = map.get("url");
                url = Helping2.convert(url);
                map.put("url", url);
                String image = map.get("image");
                image = Helping2.convert(image);
                map.put("image", image);
                mData.set(i, map);
                total_size += 1;
            }

            // Page 1 creates the layout manager and an adapter over mData; later pages append to
            // that same list, so notifyDataSetChanged is enough.
            if (page == 1) {
                mGridLayoutManager = new GridLayoutManager(LiveChannels.this,2);
                mRecyclerView.setLayoutManager(mGridLayoutManager);
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mAdapter = new LiveChannelsAdapter(mData);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            page++;
        }
        // The dialog closes either way; the toast shows when no response arrived.
        if (pd.isShowing()) {
            pd.dismiss();
        }
        if (object == null) {
            Toast.makeText(LiveChannels.this, "No channels found...", Toast.LENGTH_SHORT).show();
        }
    }

    public void jsonToMap(JSONObject t) throws JSONException {
        JSONArray feedArray;
        // Accepts result.data as an array or a single object, wrapping a lone object in a
        // one-element array so the loop treats both alike; a missing result or data throws to the
        // caller.
        if (t.getJSONObject(mNode1).get(mNode2) instanceof JSONArray) {
            feedArray = t.getJSONObject(mNode1).getJSONArray(mNode2);
        } else {
            feedArray = new JSONArray();
            feedArray.put(t.getJSONObject(mNode1).getJSONObject(mNode2));
        }
        for (int i = 0; i < feedArray.length(); i++) {
            HashMap<String, String> map = new HashMap<>();
            JSONObject obj = feedArray.getJSONObject(i);
            Iterator<String> iter = obj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // getString turns each value into text, so nested objects and arrays are stored as
                // their JSON strings.
                String value = obj.getString(key);
                map.put(key, value);

            }
            mData.add(map);
        }
    }

    public void finish(View v) {
        finish();
    }

    public native String CH_1URL();
}
