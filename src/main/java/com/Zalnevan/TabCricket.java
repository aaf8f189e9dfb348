/*
 * Shows a two-column grid of live channels that is filled page by page and plays the tapped entry.
 * GenericAsyncTask_Frg is handed the shared mData list and this fragment, and its OnComplete
 * callback parses the JSON strings of the newly added entries into display keys, then builds or
 * refreshes the adapter. Scrolling to the end starts another task with the static nextPageToken,
 * guarded by the loading flag. A tap shows the Loader dialog and asks RxYoutube for streams of the
 * entry's video_id; resultAction or errorAction then closes that dialog and either opens
 * PlayerView_LiveChannel or shows a toast.
 */
package com.Zalnevan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.Adapter.LiveChannelsAdapter;
import com.SoldeLia.GenericAsyncTask_Frg;
import com.Calmevan.FmtStreamMap;
import com.Calmevan.RxYoutube;
import com.live.cricket.box.streams.R;
import com.live.cricket.box.streams.Splash_1;
import com.s3.PlayerView_LiveChannel;
import com.s3.live.cricket.helper.RecyclerItemClickListener;
import com.s3.live.cricket.helper.ServiceData;
import com.s3.live.cricket.webservices.DataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class TabCricket extends Fragment implements ServiceData {

    private RecyclerView mRecyclerView;
    private LiveChannelsAdapter mAdapter;
    private ProgressDialog pd;
    /**
     * page counts completed non-empty loads, not requests: it stays 1 until the first OnComplete
     * with data, which is what makes that call build the grid and adapter.
     */
    int page = 1;
    private int visibleThreshold = 0;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private int previousTotal = 0;
    /**
     * loading starts true so no scroll request fires before the first page arrives; onScrolled
     * clears it only once the item count grows past previousTotal.
     */
    private boolean loading = true;
    private GridLayoutManager mGridLayoutManager;
    ArrayList<HashMap<String, String>> mData = new ArrayList<>();
    String init_url= Splash_1.service_live,url="";
    /**
     * total_size is how many mData entries OnComplete has already parsed, so each call parses only
     * the entries added since.
     */
    int total_size=0;
    String mNode1="result",mNode2="data";
    private Dialog dialog;
    DataHolder data_h;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.tab_cricket_channel,container,false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        return  view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view starts a new list from the first page.
        mData = new ArrayList<>();
        page = 1;
        // previousTotal goes back to 0 with the list, otherwise the new first page could fail to
        // exceed it: an old previousTotal of 15 and a new first page of 15 give 15 > 15, false,
        // and loading would stay true.
        total_size = previousTotal = 0;
        loading = true;

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {

                // The dialog is shown before the fetch so that resultAction and errorAction, which
                // both dismiss it, have one to close.
                Loader();
                // video_id is set by OnComplete; for entries whose kind contains playlist it holds
                // the playlistId.
                RxYoutube.fetchYoutube(mData.get(position).get("video_id"), resultAction, errorAction,"youtubelive");
            }

            @Override public void onLongClick(View view, int position) {
            }
        }));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach the end, so upward and purely horizontal scrolls
                // skip the check.
                if (dy > 0) {
                    visibleItemCount = mGridLayoutManager.getChildCount();
                    totalItemCount = mGridLayoutManager.getItemCount();
                    firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // Example: previousTotal 0 and a first page of 15 items gives 15 > 0, so
                        // loading becomes false and previousTotal 15; after the next request,
                        // loading clears only when the count grows past 15.
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // With visibleThreshold 0, the next page is requested once the last row is on
                    // screen. For example, 15 items, 4 visible and the first visible at 11 gives
                    // 15 - 4 <= 11. The last page has no token, and nothing follows it.
                    if (!loading && !"".equals(GenericAsyncTask_Frg.nextPageToken) && (totalItemCount - visibleItemCount)
                            <= (firstVisibleItem + visibleThreshold)) {
                        // End has been reached

                        loading = true;
                        // mData is passed to this task as well, so the next page lands in the same
                        // list and OnComplete resumes parsing at total_size.
                        url = init_url+"&pageToken="+ GenericAsyncTask_Frg.nextPageToken;
                        GenericAsyncTask_Frg mTaskRunner = new GenericAsyncTask_Frg(getActivity(), TabCricket.this, 0, "home", mData);
                        mTaskRunner.execute(url,"15");
                    }
                }
            }
        });
        GenericAsyncTask_Frg mTaskRunner = new GenericAsyncTask_Frg(getActivity(), this, 0, "home",mData);
        mTaskRunner.execute(init_url,"15");
    }

    private Action1<List<FmtStreamMap>> resultAction = new Action1<List<FmtStreamMap>>() {
        @Override
        public void call(List<FmtStreamMap> results) {
            String urls = "";
            List<String> parsedStrings = new ArrayList<>(results.size());
            // Walks results backwards, so parsedStrings is reversed: results [a, b, c] give [c, b,
            // a], and get(0) below picks c, the last result. The list needs at least one entry for
            // get(0).
            for (int i = results.size() - 1; i >= 0; i--) {
                FmtStreamMap result = results.get(i);
                urls += String.valueOf(result.url) + "#";
                parsedStrings.add(String.valueOf(result.url));
            }

            url = parsedStrings.get(0);

            // Closes the Loader dialog before leaving for the player; the null check covers a
            // callback arriving when no dialog was created.
            if (dialog != null && dialog.isShowing()) dialog.dismiss();

            Intent play=new Intent(getActivity(), PlayerView_LiveChannel.class);
            // The chosen stream is passed under the key URL.
            play.putExtra("URL",url);
            startActivity(play);
        }
    };
    private Action1<Throwable> errorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            Toast.makeText(getActivity(), "Couldn't play this channel...", Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    public void OnComplete(boolean success) throws JSONException {
        // A false success only produces a toast; mData, page and the grid are left as they are.
        if (success)
        {
            // A successful call that leaves mData empty does nothing, and page does not advance,
            // so a later non-empty result still builds the grid.
            if (mData.size() > 0) {

                // Example: after a first page of 15, total_size is 15; a second page bringing
                // mData to 30 parses i = 15 to 29 and ends with total_size 30.
                for(int i=total_size;i<mData.size();i++) {

                    HashMap<String, String> map=mData.get(i);

                    // Get Snippet
                    String snippet_temp = mData.get(i).get("snippet");
                    String id_temp =  mData.get(i).get("id");

                    // The id and snippet values are JSON text; a missing key makes getString throw
                    // JSONException out of OnComplete, leaving the remaining new entries unparsed
                    // in this call.
                    JSONObject jsonObj_id = new JSONObject(id_temp);
                    String kind_temp = jsonObj_id.getString("kind");
                    String vID = "";
                    // Entries whose kind contains playlist store their playlistId as video_id; all
                    // others store videoId.
                    if(kind_temp.contains("playlist")){
                        vID = jsonObj_id.getString("playlistId");
                    }else{
                        vID = jsonObj_id.getString("videoId");
                    }

                    JSONObject jsonObject = new JSONObject(snippet_temp);
                    // Get Title
                    String title = jsonObject.getString("title");
                    //Get Publish Date
                    String publish_date = jsonObject.getString("publishedAt");

                    // GetThumbnails
                    String thumbnail = jsonObject.getString("thumbnails");
                    JSONObject jsonObject_thumbnail = new JSONObject(thumbnail);
                    // Only the high thumbnail size is used for the image key.
                    String image = jsonObject_thumbnail.getString("high");
                    JSONObject jsonObject_image = new JSONObject(image);
                    String url = jsonObject_image.getString("url");

                    // SET DATA INTO HASH MAP
                    map.put("image",url);
                    map.put("video_id",vID);
                    map.put("publish_date",publish_date);
                    map.put("title",title);
                    map.put("name",title);
                    map.put("kind",kind_temp);
                    // map is the same object read from mData, so set puts back the entry already
                    // in place.
                    mData.set(i,map);

                    total_size++;
                }

                // The first page creates the layout manager, animator and adapter over mData;
                // later pages only notify the existing adapter.
                if (page == 1) {
                    // onScrolled reads mGridLayoutManager, which is only set once this first page
                    // has loaded.
                    mGridLayoutManager=new GridLayoutManager(getActivity(), 2);
                    mRecyclerView.setLayoutManager(mGridLayoutManager);
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    mAdapter = new LiveChannelsAdapter(mData);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }

                // page advances once per non-empty result, so the setup branch above runs once per
                // view.
                page++;
            }
        }
        else
        {
            Toast.makeText(getActivity(),"No channels found...", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Each call builds a new dialog and replaces the field, so only the latest one can be
     * dismissed through it; back dismisses the dialog it is pressed on.
     */
    public void Loader() {


        // Create custom dialog object
        dialog = new Dialog(getActivity()) {

            // Override 'onBackPressed' function

            @Override

            public void onBackPressed() {


                // dismiss dialog on back key pressed

                super.onBackPressed();

                // Because setCancelable(false) below makes super.onBackPressed leave the dialog
                // open, this dismiss is what lets back close it.
                dismiss();

            }

        };


        // Hide dialog title

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);




        // Set transparent color as background for dialog

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Set layout on this dialog

        dialog.setContentView(R.layout.loader);

        // Not cancelable, so touches outside leave it showing; it closes through the result
        // callbacks or the back override.
        dialog.setCancelable(false);


        // Create View objects

        ImageView loader = (ImageView) dialog.findViewById(R.id.loader);


        // Background animation

        Animation rotationAnimation =
                AnimationUtils.loadAnimation(
                        getActivity()
                        ,
                        R.anim.clockwise_rotation);
        // Repeats without end, so the icon spins until the dialog is dismissed.
        rotationAnimation.setRepeatCount(Animation.INFINITE);

        loader.startAnimation(rotationAnimation);

        dialog.show();

    }
}
