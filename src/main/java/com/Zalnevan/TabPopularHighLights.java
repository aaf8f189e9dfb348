/*
 * Shows a list of cricket highlight videos and playlists, with search, search suggestions and
 * page-by-page loading as the user scrolls. Each list request goes through GenericAsyncTask_Frg in
 * mode 0 and calls back OnComplete, which flattens the new rows and then sends a mode 1 request
 * for the durations of their videos. The static HighLightActivity.duration flag tells the two
 * replies apart, so they must arrive as list reply, then duration reply. The rows are shared with
 * HighLightActivity through static fields, and the adapter is built on the first page and only
 * notified after that. Typing three or more characters fetches suggestions for the search box.
 */
package com.Zalnevan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Adapter.CardViewAdapter;
import com.SoldeLia.GenericAsyncTask_Frg;
import com.live.cricket.box.streams.HighLightActivity;
import com.live.cricket.box.streams.R;
import com.live.cricket.box.streams.S3VideoPlayer;
import com.live.cricket.box.streams.Splash_1;
import com.live.cricket.box.streams.WebPlayer;
import com.s3.live.cricket.helper.RecyclerItemClickListener;
import com.s3.live.cricket.helper.ServiceData;
import com.s3.live.cricket.webservices.DataHolder;
import com.s3.live.cricket.webservices.cacheResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabPopularHighLights extends Fragment implements ServiceData ,cacheResponse {


    /**
     * One more than the number of finished loads; 1 means the next finished load creates the
     * adapter instead of notifying it.
     */
    int page = 1;
    /**
     * How many rows of mData OnComplete has already converted; the next reply's rows start at this
     * index.
     */
    public int total_size = 0;
    /**
     * Index of the next row tagged as an ad slot; it starts at 3 and moves on 21 rows each time
     * one is tagged.
     */
    private int n = 3;
    /**
     * Base of the duration request; OnComplete appends "id=" and the comma-joined video IDs.
     */
    private String durationurl = Splash_1.service_duration;
    /**
     * Static, so it outlives the view; it is reassigned in every onViewCreated.
     */
    static RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * mData holds the rows shown in the list, first as raw reply fields and after OnComplete as
     * flat fields; mData2 receives the duration reply. Both are replaced by new lists on each view
     * creation and each search.
     */
    public static ArrayList<HashMap<String, String>> mData, mData2;
    private ProgressDialog pd;
    private String url;
    /**
     * Base of the first load; a search swaps it for Splash_1.service, and later pages build on
     * whichever base is current.
     */
    String init_url = Splash_1.service_popular;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private RecyclerView.Adapter mAdapter;
    /////////////PAGINATION//////
    private int previousTotal = 0;
    /**
     * True while a page request is out; the scroll listener clears it once the item count grows
     * past previousTotal, so a reply that adds no rows keeps paging blocked.
     */
    private boolean loading = true;
    private int visibleThreshold = 0;
    String mNode1 = "result", mNode2 = "data";

    /**
     * Current search term, appended to the base for a search and for each later page; empty until
     * a search is made.
     */
    private String keyword = "";


    /////////////search////////////

    private RelativeLayout search_lay_out;
    ImageView searchBtn,clearBtn;
    private AutoCompleteTextView searchEditText;

    String autocomplete_url = "http://suggestqueries.google.com/complete/search?client=youtube&ds=yt&client=firefox&q=";

    private ArrayAdapter<String> adapter;
    DataHolder data_h;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // init must run before textchanger and the listeners below, since they use the views it
        // looks up.
        init(view);
        textchanger();
        mRecyclerView = view.findViewById(R.id.my_recycler_view);



        // The fragment and its fields can outlive a view, so the lists and paging state start over
        // here.
        mData = new ArrayList<>();
        mData2 = new ArrayList<>();
        total_size = 0;
        visibleThreshold = 0;
        previousTotal = 0;
        loading = true;
        page = 1;
        n = 3;
        mRecyclerView.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getContext());


        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());


        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {


            @Override
            public void onItemClick(View view, int position) {


                // kind, video_id and the other keys read here are written by OnComplete's first
                // phase, so a tap relies on the row having been converted.
                if (mData.get(position).get("kind").contains("playlist")) {


                    // Playlists open in the web player through an embed URL built from the
                    // playlist ID; single videos open in the video player, with their details
                    // passed as extras.
                    String playlistUrl = "https://www.youtube.com/embed/videoseries?list=" + mData.get(position).get("video_id");
                    Intent intent = new Intent(getActivity(), WebPlayer.class);
                    intent.putExtra("URL", playlistUrl);
                    getActivity().startActivity(intent);

                } else {


                    Intent intent = new Intent(getActivity(), S3VideoPlayer.class);
                    intent.putExtra("image", mData.get(position).get("default_image"));
                    intent.putExtra("id", mData.get(position).get("video_id"));
                    intent.putExtra("position", position);
                    intent.putExtra("VideoSource", "youtube");
                    intent.putExtra("duration", mData.get(position).get("duration"));
                    intent.putExtra("date", mData.get(position).get("publish_date"));
                    intent.putExtra("VideoTitle", mData.get(position).get("title"));


                    getActivity().startActivity(intent);
                }


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls can reach the end of the list, so upward ones are ignored.
                if (dy > 0) {

                    visibleItemCount = mLinearLayoutManager.getChildCount();
                    totalItemCount = mLinearLayoutManager.getItemCount();
                    firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // With visibleThreshold 0 this fires once the last item is on screen: 20
                    // items, 5 visible and first visible 15 gives 15 <= 15. The last page has no
                    // token, and nothing follows it.
                    if (!loading && !"".equals(GenericAsyncTask_Frg.nextPageToken) && (totalItemCount - visibleItemCount)
                            <= (firstVisibleItem + visibleThreshold)) {

                        loading = true;
                        // Later pages reuse the base and keyword and page by the token of the
                        // last answer, not by page number. Spaces become "+" as in the
                        // search URL.
                        url = (init_url + "+" + keyword + "&pageToken=" + GenericAsyncTask_Frg.nextPageToken).replaceAll(" ", "+");
                        new GenericAsyncTask_Frg(getActivity(), TabPopularHighLights.this, 0, "home", mData).execute(url, "15");

                    }
                }
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                keyword = searchEditText.getText().toString();
                // Leading whitespace is removed, and the trim check below rejects text that is
                // only spaces. The single space left by the clear button therefore shows the toast
                // instead of starting a search.
                keyword = keyword.replaceAll("^\\s+", "");
                keyword = keyword.replace("dua", "");
                if (!keyword.equalsIgnoreCase("") && keyword.trim().length() != 0) {


                    // A new search starts paging from scratch: the next reply is converted from
                    // row 0, its first page builds a new adapter, and the ad slots begin again at
                    // row 3.
                    visibleThreshold = 0;
                    previousTotal = 0;
                    total_size = 0;
                    loading = true;
                    page = 1;
                    n=3;

                    // The old lists are emptied before being replaced, so anything still holding
                    // the old references sees an empty list; the adapter is told so.
                    mData2.clear();
                    mData2 = new ArrayList<>();
                    mData.clear();
                    if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    mData = new ArrayList<>();

                    init_url = Splash_1.service;
                    // From here on the search base replaces the starting one, also for later
                    // pages. For the keyword "ind final" the URL is the base plus "+ind+final".
                    url = (init_url + "+" + keyword).replaceAll(" ", "+");

                    // The new mData is handed to the task, so the reply fills the list that
                    // OnComplete then reads.
                    new GenericAsyncTask_Frg(getActivity(), TabPopularHighLights.this, 0, "home", mData).execute(url, "15");


                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hide the keyboard
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);


                } else {

                    Toast.makeText(getActivity(), "Please enter text to search !", Toast.LENGTH_LONG).show();


                }


            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This leaves a single space. With only one character the suggestion watcher does
                // not fire, and a search on it is refused by the trim check.
                searchEditText.setText(" ");
                keyword = "";
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action repeats the search button's steps and also shows
                // HighLightActivity's loader; returning true marks the action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEditText.getText().toString();
                    keyword = keyword.replaceAll("^\\s+", "");
                    keyword = keyword.replace("dua", "");
                    if (!keyword.equalsIgnoreCase("") && keyword.trim().length() != 0) {


                        visibleThreshold = 0;
                        previousTotal = 0;
                        total_size = 0;
                        loading = true;
                        page = 1;
                        n=3;

                        mData2.clear();
                        mData2 = new ArrayList<>();
                        mData.clear();
                        if (mAdapter != null) mAdapter.notifyDataSetChanged();
                        mData = new ArrayList<>();

                        init_url = Splash_1.service;            url = (init_url + "+" + keyword).replaceAll(" ", "+");

                                ((HighLightActivity)getActivity()).Loader();
                        new GenericAsyncTask_Frg(getActivity(), TabPopularHighLights.this, 0, "home", mData).execute(url, "15");


                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hide the keyboard
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);


                    } else {

                        Toast.makeText(getActivity(), "Please enter text to search !", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    void textchanger() {

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Suggestions are fetched on every change once the box holds more than two
                // characters, so each further keystroke sends another request.
                if (s.length() > 2) {
                    getData();
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    private void getData() {
        String query = searchEditText.getText().toString();
        // The words "cricket" and "highlights" are removed before the fixed prefix is added, so
        // they are not doubled: "cricket highlights final" becomes the prefix plus "  final".
        query = query.replace("cricket", "");
        query = query.replace("highlights", "");
        final String Auto_url = autocomplete_url + Uri.encode("cricket highlights" + query);

        class RetrieveFeedTask extends AsyncTask<String, Void, String> {

            private Exception exception;

            String response;

            @Override
            protected String doInBackground(String... urls) {
                // Runs off the main thread using the URL captured from getData. On an IOException
                // the stack trace is printed and a null response is passed on.
                try {


                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpget = new HttpGet(Auto_url);
                    httpget.setHeader("Content-Type", "text/plain; charset=utf-8");
                    httpget.setHeader("Expect", "100-continue");

                    HttpResponse response = httpClient.execute(httpget);

                    HttpEntity entity = response.getEntity();

                    this.response = EntityUtils.toString(entity);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                // Back on the main thread. Parse errors, including those from a null response, are
                // printed and leave the box's current suggestions in place.
                try {

                    parseAutoComplete(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        new RetrieveFeedTask().execute(autocomplete_url);
    }


    void parseAutoComplete(String res) throws Exception {

        // Expects a JSON array whose second element is the array of suggestions. Each suggestion
        // becomes one entry of a new adapter that replaces the box's old one.
        JSONArray jsonArray = new JSONArray(res);
        JSONArray suggestions = new JSONArray();
        suggestions = (JSONArray) jsonArray.get(1);

        ArrayList<String> itemlist = new ArrayList<>();


        for (int i = 0; i < suggestions.length(); i++) {
            itemlist.add(i, suggestions.get(i).toString().replace("naat", ""));
        }

        adapter = new ArrayAdapter<String>(getActivity(), R.layout.searchview, itemlist);
        searchEditText.setAdapter(adapter);
    }

    private void init(View view) {
        search_lay_out = (RelativeLayout) view.findViewById(R.id.search_layout);

        searchBtn = view.findViewById(R.id.search_btn);

        clearBtn = view.findViewById(R.id.clear_btn);

        searchEditText = view.findViewById(R.id.search_edit_text);
        // The search bar starts hidden, although its views get their listeners in onViewCreated.
        search_lay_out.setVisibility(View.GONE);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.tab_popular_seach, container, false);


    }


    @Override
    public void setMenuVisibility(final boolean visible) {

        // When the tab becomes visible with no rows yet, this loads the first page from init_url
        // and shows HighLightActivity's loader. In either case the activity is told this tab is
        // current and is given its list.
        if (visible) {

            if (mData.size() == 0) {


                ((HighLightActivity)getActivity()).Loader();
                url = init_url;

                new GenericAsyncTask_Frg(getActivity(), TabPopularHighLights.this, 0, "home", mData).execute(url, "15");

            }
            HighLightActivity.which_fragment="popular";
            HighLightActivity.mData=mData;
        }
        super.setMenuVisibility(visible);
    }





    @Override
    public void OnComplete(boolean success) throws JSONException {


        if (success) {

            // The flag is false for a list reply and true for the duration reply that this method
            // itself requested.
            if (!HighLightActivity.duration) {

                String video_id_list = "";


                // Only rows added since the last reply are converted: if 10 rows were done and the
                // reply brought the list to 20, i runs from 10 to 19.
                for (int i = total_size; i < mData.size(); i++) {

                    HashMap<String, String> map = mData.get(i);
                    String snippets = mData.get(i).get("snippet");
                    String id = mData.get(i).get("id");
                    // id and snippet arrive as JSON text; id carries the kind and either a
                    // playlistId or a videoId.
                    JSONObject j = new JSONObject(id);
                    String kind = j.getString("kind");
                    String video_id = "";
                    if (kind.contains("playlist")) {

                        video_id = j.getString("playlistId");


                    } else {
                        video_id = j.getString("videoId");
                        // Only video IDs go into the duration request, since playlists have none.
                        // Two videos a and b give "a,b,".
                        video_id_list += video_id + ",";

                    }


                    JSONObject snippet = new JSONObject(snippets);
                    String title = snippet.getString("title");
                    String pub_date = snippet.getString("publishedAt");
                    snippets = snippet.getString("thumbnails");
                    JSONObject json_thumbnails = new JSONObject(snippets);
                    snippets = json_thumbnails.getString("high");
                    json_thumbnails = new JSONObject(snippets);
                    String def_image = json_thumbnails.getString("url");


                    // Marks the ad slots in the list
                    if (i == n && n%3 == 0) {
                        // n starts at 3 and grows by 21, so it stays a multiple of 3 and rows 3,
                        // 24, 45 and so on are tagged "add". Every other converted row gets "0".
                        n+=21;
                        map.put("view_type", "add");


                    } else {
                        map.put("view_type", "0");

                    }


                    map.put("default_image", def_image);
                    map.put("video_id", video_id);
                    map.put("publish_date", pub_date);
                    map.put("title", title);
                    map.put("kind", kind);


                    mData.set(i, map);
                    total_size++;

                }
                // The duration request runs in mode 1 and fills mData2. The flag is set right
                // after, so that reply takes the else branch below.
                new GenericAsyncTask_Frg(getActivity(), TabPopularHighLights.this, 1, "home", mData2).execute(durationurl + "id=" + video_id_list, "15");
                HighLightActivity.duration = true;
            } else {
                // The flag is cleared first, so the next reply is read as a list reply again.
                HighLightActivity.duration = false;
                // Duration entry i is written into the i-th video of the list, passing over
                // playlists, so the duration reply must follow list order.
                for (int i = 0, k = 0; i < mData2.size(); i++, k++) {

                    while (mData.get(k).get("kind").contains("playlist")) k++;
                    // With kinds video, playlist, video and durations d0, d1: d0 goes to row 0, k
                    // skips row 1, and d1 goes to row 2. Mapping starts at row 0 each time, so
                    // mData2 must cover every video from the top of the list.
                    HashMap<String, String> map = mData.get(k);
                    String duration = mData2.get(i).get("contentDetails");
                    JSONObject j_duration = new JSONObject(duration);
                    duration = j_duration.getString("duration");

                    map.put("duration", duration);

                }
                HighLightActivity.mData=mData;
                // The first finished load attaches a new adapter over mData; later loads only
                // notify it, since the same list has grown.
                if (page == 1) {

                    mAdapter = new CardViewAdapter(mData, 0);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                HighLightActivity.mData=mData;
                // page advances only here, after the durations are in, so a load counts once both
                // of its replies are done.
                page++;

                if (HighLightActivity.dialog!=null && HighLightActivity.dialog.isShowing()) {

                    HighLightActivity.dialog.dismiss();
                }

            }


        } else {
            // A failed reply ends the pair, so the flag is reset and the loader closed before the
            // toast.
            HighLightActivity.duration = false;
            if (HighLightActivity.dialog!=null && HighLightActivity.dialog.isShowing()) {

                HighLightActivity.dialog.dismiss();
            }
            Toast.makeText(getActivity(), "No Data Found..", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void getData(JSONObject jObject) {

    }

}
