/*
 * Shows sports channels in a two-column grid, loaded page by page from a base URL that the native
 * CH_URL supplies. Requests go through a DataHolder handed to CacheHandeler, which calls back
 * getData with the reply. jsonToMap appends one map per item to the static mData, and getData then
 * runs Helping2.convert over the url and image of the new rows. The first reply creates the grid
 * and adapter, later replies only notify it, and the scroll listener asks for the next page once
 * the last item is on screen.
 */
package com.Zalnevan;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.Adapter.LiveChannelsAdapter;
import com.SoldeLia.RulesTask_Link;
import com.live.cricket.box.streams.R;
import com.s3.live.cricket.helper.Helping2;
import com.s3.live.cricket.helper.RecyclerItemClickListener;
import com.s3.live.cricket.webservices.CacheHandeler;
import com.s3.live.cricket.webservices.DataHolder;
import com.s3.live.cricket.webservices.cacheResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabSportsChannel extends Fragment implements cacheResponse {

    /**
     * Static list of channel rows, replaced in each onViewCreated; each row holds the reply's
     * fields as strings.
     */
    public static ArrayList<HashMap<String, String>> mData;
    private RecyclerView mRecyclerView;
    private LiveChannelsAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    int page = 1;
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 0;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private ProgressDialog pd;
    String init_url, url = "";
    /**
     * Rows already passed through Helping2.convert; the next reply's rows start at this index.
     */
    int total_size = 0;
    String mNode1 = "result", mNode2 = "data";
    DataHolder data_h;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tab_cricket_channel, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The native call gives the base of every request; later pages append "page=" and the page
        // number.
        init_url = CH_URL();

        // A new list for each view, since the field is static and outlives the view, and paging
        // starts again from the first page.
        mData = new ArrayList<>();
        page = 1;
        total_size = previousTotal = 0;
        loading = true;

        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {


                        // Only rows whose is_rule is "1" react to a tap; their id and url are
                        // handed to RulesTask_Link.
                        if (mData.get(position).get("is_rule").equals("1")) {
                            new RulesTask_Link(getActivity()).execute(new String[]{mData.get(position).get("id"), mData.get(position).get("url")});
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

                if (dy > 0) {

                    // These counts come from the grid manager that the first reply sets up.
                    visibleItemCount = mGridLayoutManager.getChildCount();
                    totalItemCount = mGridLayoutManager.getItemCount();
                    firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();

                    // loading turns false only once the item count passes previousTotal, so a page
                    // that adds no rows stops further requests.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    if (!loading && (totalItemCount - visibleItemCount)
                            <= (firstVisibleItem + visibleThreshold)) {
                        // End has been reached


                        loading = true;
                        // page was already advanced by the last reply, so after the first load
                        // this asks for page=2, then page=3.
                        url = init_url + "page=" + page;


                        // The dialog opened here is closed by getData when the reply arrives.
                        pd = ProgressDialog.show(getActivity(), "Loading...", "Please wait");
                        data_h = new DataHolder(TabSportsChannel.this);
                        data_h.setUrl(url);
                        data_h.setIsAds(false);
                        data_h.setTime(0);
                        new CacheHandeler(data_h, getActivity()).getData();


                    }

                }
            }
        });


    }


    @Override
    public void setMenuVisibility(final boolean visible) {

        if (visible) {

            if (mData.size() == 0) {
                // The first page is loaded from the bare base, without a page parameter, and only
                // while the list is empty.
                url = init_url;

                pd = ProgressDialog.show(getActivity(), "Loading...", "Please wait");
                data_h = new DataHolder(this);
                data_h.setUrl(url);
                data_h.setIsAds(false);
                data_h.setTime(0);
                new CacheHandeler(data_h, getActivity()).getData();
            }

        }
        super.setMenuVisibility(visible);
    }

    /**
     * Appends the items from the reply and builds the grid on the first page. A null reply skips
     * all of this, but the dialog is still checked and closed; a null reply or an empty list is
     * told to the user.
     */
    @Override
    public void getData(JSONObject jObject) {
        if (jObject != null) {


            try {
                // On a JSONException the stack trace is printed; rows added before the exception
                // are kept and still converted below.
                jsonToMap(jObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // If 8 rows were converted and the reply brought the list to 16, rows 8 to 15 are
            // converted and total_size ends at 16.
            for (int i = total_size; i < mData.size(); i++) {

                HashMap<String, String> map = mData.get(i);
                String link = map.get("url");
                String image = map.get("image");

                link = Helping2.convert(link);
                image = Helping2.convert(image);
                map.put("url", link);
                map.put("image", image);

                mData.set(i, map);
                total_size++;
            }

            // The grid manager, animator and adapter are created only for the first page; later
            // pages reuse the adapter over the same growing list.
            if (page == 1) {

                mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
                mRecyclerView.setLayoutManager(mGridLayoutManager);
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mAdapter = new LiveChannelsAdapter(mData);
                mRecyclerView.setAdapter(mAdapter);


            } else {
                mAdapter.notifyDataSetChanged();

            }


            page++;


        }

        if (pd.isShowing()) {

            pd.dismiss();


        }
        if (jObject == null || mData.size() == 0) {
            Toast.makeText(getActivity(), "No channels found...", Toast.LENGTH_SHORT).show();
        }
    }


    public void jsonToMap(JSONObject t) throws JSONException {

        String Key, Value;

        HashMap<String, String> map;

        JSONArray feedArray;

        // Reads t.result.data. An array gives one map per element, and a single object is wrapped
        // in a one-element array. Each value is taken with getString, so nested objects and arrays
        // are stored as their JSON text. For {"result":{"data":{"id":"7"}}} one row {id=7} is
        // appended.
        if (t.getJSONObject(mNode1).get(mNode2) instanceof JSONArray) {
            feedArray = t.getJSONObject(mNode1).getJSONArray(mNode2);
        } else {
            feedArray = new JSONArray();
            feedArray.put(t.getJSONObject(mNode1).getJSONObject(mNode2));
        }

        for (int i = 0; i < feedArray.length(); i++) {


            JSONObject j_Obj = feedArray.getJSONObject(i);
            map = new HashMap<String, String>();
            Iterator<String> keysItr = j_Obj.keys();
            while (keysItr.hasNext()) {
                Key = keysItr.next();
                Value = j_Obj.getString(Key);
                map.put(Key, Value);


            }

            mData.add(map);


        }


    }


    /**
     * Implemented in native code, whose library has to be loaded before onViewCreated calls this.
     */
    public native String CH_URL();
}
