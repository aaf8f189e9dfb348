/*
 * Shows a paged, searchable list of videos and playlists with search suggestions, inside a tab
 * hosted by HighLightActivity. Each page is fetched by GenericAsyncTask_Frg into mData, and the
 * task then calls OnComplete. The first callback turns raw entries into display fields and starts
 * a second request that fills mData2 with durations. The second callback, told apart by the static
 * HighLightActivity.duration flag, copies those durations into mData and binds or refreshes the
 * adapter. Scrolling to the end asks for the next page with the static next-page token, and a new
 * keyword resets all paging state.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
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

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabLatestHighLights extends Fragment implements ServiceData,
		cacheResponse {

	DataHolder data_h;
	/**
	 * Read from Splash_1.service when the instance is built; each new search reads it again.
	 */
	String init_url = Splash_1.service;
	int page = 1;
	/**
	 * Static, so every instance of this fragment shares them; mData holds the list entries and
	 * mData2 the duration answers.
	 */
	public static ArrayList<HashMap<String, String>> mData,mData2;
	private ProgressDialog pd;
	private RecyclerView.Adapter mAdapter;
	static RecyclerView mRecyclerView;
	private LinearLayoutManager mLinearLayoutManager;
	private String url;
	/**
	 * Count of mData entries already converted by OnComplete; conversion starts at this index, so
	 * earlier pages are not parsed twice.
	 */
	public int total_size = 0;
	/**
	 * Scroll bookkeeping: previousTotal is the item count seen when the last load ended, and
	 * loading stays true while a page request is outstanding.
	 */
	private int previousTotal = 0, visibleThreshold, visibleItemCount,
			totalItemCount, firstVisibleItem;
	/**
	 * Index of the next entry to be tagged with the "add" view type; it starts at 3 and grows by
	 * 21.
	 */
	private int n = 3;
	private boolean loading;
	private RelativeLayout search_lay_out;
	private AutoCompleteTextView searchEditText;
	ImageView searchBtn, clearBtn;
	private String durationurl = Splash_1.service_duration;
	private String keyword = "";
	private ArrayAdapter<String> adapter;
	/**
	 * Filled by a native call during field initialisation, so the native library must already be
	 * loaded when an instance is created, or construction throws UnsatisfiedLinkError.
	 */
	String autocomplete_url = A_CURL();

	public native  String A_CURL();
	String mNode1 = "result";
	String mNode2 = "data";

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before textchanger, which needs the searchEditText found here.
		init(view);
		textchanger();
		mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
		// Fresh lists and counters for every view creation, so a recreated view starts again at
		// page 1.
		mData = new ArrayList<HashMap<String, String>>();
		mData2 = new ArrayList<HashMap<String, String>>();
		total_size = 0;
		previousTotal = visibleThreshold = 0;
		loading = true;
		page = 1;
		n = 3;
		mRecyclerView.setHasFixedSize(true);
		mLinearLayoutManager = new LinearLayoutManager(getContext());
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		((HighLightActivity) getActivity()).Loader();
		url = init_url;
		// Request code 0 starts a first page; code 1 is used for later pages and duration lookups.
		new GenericAsyncTask_Frg(getActivity(), this, 0,
				"home", mData).execute(new String[] {url,
				"15" });
		mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
			@Override public void onItemClick(View view, int position) {
				// Depends on the "kind" key that OnComplete writes; playlists open the web player
				// with an embed URL, and other entries open S3VideoPlayer with the fields
				// OnComplete filled in.
				if (mData.get(position).get("kind").contains("playlist")){
					String playlistUrl = "https://www.youtube.com/embed/videoseries?list=" + mData.get(position).get("video_id");
					Intent player = new Intent(getActivity(), WebPlayer.class);
					player.putExtra("URL", playlistUrl);
					getActivity().startActivity(player);
				}else {
					Intent player = new Intent(getActivity(),
							S3VideoPlayer.class);
					player.putExtra("image", mData.get(position).get("default_image"));
					player.putExtra("id", mData.get(position).get("video_id"));
					player.putExtra("position", position);
					player.putExtra("VideoSource", "youtube");

					player.putExtra("duration", mData.get(position).get("duration"));
					player.putExtra("date", mData.get(position).get("publish_date"));
					player.putExtra("VideoTitle", mData.get(position).get("title"));
					getActivity().startActivity(player);

				}
			}

			@Override public void onLongClick(View view, int position) {

			}
		}));
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Only downward scrolls are checked for paging.
				if (dy > 0) // check for scroll down
				{
					visibleItemCount = mLinearLayoutManager.getChildCount();
					totalItemCount = mLinearLayoutManager.getItemCount();
					firstVisibleItem = mLinearLayoutManager
							.findFirstVisibleItemPosition();

					// Once the item count grows past the count saved at the last load, that load
					// is taken as finished.
					if (loading) {
						if (totalItemCount > previousTotal) {
							loading = false;
							previousTotal = totalItemCount;
						}
					}
					// visibleThreshold is 0, so the next page loads when the last item is visible.
					// With 15 items, 5 visible and the first at 10, 15 - 5 <= 10 triggers it. The
					// last page has no token, and nothing follows it.
					if (!loading && !"".equals(GenericAsyncTask_Frg.nextPageToken)
							&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
						loading = true;

						((HighLightActivity) getActivity()).Loader();
						// Continues the current search from the page token of the last answer.
						url = (init_url + "+"
								+ keyword + "&pageToken="
								+ GenericAsyncTask_Frg.nextPageToken).replaceAll(
								" ", "+");
						new GenericAsyncTask_Frg(getActivity(),
								TabLatestHighLights.this, 1, "home", mData)
								.execute(new String[] { url, "15" });

					}
				}
			}
		});

		searchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Leading whitespace is dropped and every "cricket" removed; for example "
				// cricket final" becomes " final", and its leading space later turns into an extra
				// "+".
				keyword = searchEditText.getText().toString();
				keyword = keyword.replaceAll("^\\s+", "");
				keyword = keyword.replace("cricket", "");

				// A keyword left empty or blank, such as "cricket" alone, shows a toast instead of
				// searching.
				if (!keyword.equalsIgnoreCase("")
						&& keyword.trim().length() != 0) {

					// The paging state goes back to its start so the new results begin at page 1
					// with the first ad slot at index 3.
					visibleThreshold = previousTotal = total_size = 0;
					loading = true;
					page = 1;
					n = 3;
					mData2.clear();
					// The old list is cleared before being replaced, so any holder of the old
					// reference, such as HighLightActivity.mData, is emptied as well; its adapter
					// is told so.
					mData2 = new ArrayList<HashMap<String, String>>();
					mData.clear();
					if (mAdapter != null) mAdapter.notifyDataSetChanged();
					// The task below gets this new list, so the new results fill it and not the
					// old one.
					mData = new ArrayList<HashMap<String, String>>();
					init_url = Splash_1.service;
					url = (init_url + "+" + keyword)
							.replaceAll(" ", "+");
					((HighLightActivity) getActivity()).Loader();
					new GenericAsyncTask_Frg(getActivity(),
							TabLatestHighLights.this, 0, "home", mData).execute(new String[] {url, "15" });

					InputMethodManager in = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the soft keyboard after the search starts.
					in.hideSoftInputFromWindow(v.getWindowToken(), 0);
				} else {
					Toast.makeText(getActivity(),
							"Please enter text to search !", Toast.LENGTH_LONG)
							.show();
				}

			}
		});

		clearBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets a single space, which is too short to trigger suggestions, since those need
				// more than two characters.
				searchEditText.setText(" ");
				keyword = "";

			}
		});

		searchEditText
				.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Same steps as the search button but without calling Loader; returns true
						// so the search action is consumed and false for other actions.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {

							keyword = searchEditText.getText().toString();
							keyword = keyword.replaceAll("^\\s+", "");
							keyword = keyword.replace("cricket", "");

							if (!keyword.equalsIgnoreCase("")
									&& keyword.trim().length() != 0) {
								visibleThreshold = previousTotal = total_size = 0;
								loading = true;
								page = 1;
								n = 3;

								mData2.clear();
								mData2 = new ArrayList<HashMap<String, String>>();
								mData.clear();
								if (mAdapter != null) mAdapter.notifyDataSetChanged();
								mData = new ArrayList<HashMap<String, String>>();

								init_url = Splash_1.service;
								url = (init_url + "+" + keyword)
										.replaceAll(" ", "+");
								new GenericAsyncTask_Frg(getActivity(),
										TabLatestHighLights.this, 0,
										"home", mData)
										.execute(new String[] { url, "15" });

								InputMethodManager in = (InputMethodManager) getActivity()
										.getSystemService(
												Context.INPUT_METHOD_SERVICE);
								// Uses the fragment's root view for the window token.
								in.hideSoftInputFromWindow(view.getWindowToken(),
										0);
							} else {
								Toast.makeText(getActivity(),
										"Please enter text to search !",
										Toast.LENGTH_LONG).show();
							}

							return true;
						}
						return false;
					}

				});
	}
	void  textchanger(){
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every change that leaves more than two characters starts a new suggestion
				// request.
				if (s.length() > 2){
					getData();
				}
			}
		});
	}

	/**
	 * Builds the suggestion URL from the current text and fetches it in the background; the answer
	 * replaces the dropdown adapter.
	 */
	private void getData() {
		String query = searchEditText.getText().toString();
		String q1 = query.replace("cricket", "");
		String q2 = q1.replace("highlights", "");

		// The query is stripped of "cricket" and "highlights" and always prefixed with "cricket
		// highlights". It is percent-encoded, so spaces become %20.
		String Auto_url = autocomplete_url + Uri.encode("cricket highlights" + q2);



			// Local task that captures Auto_url; doInBackground ignores its urls argument.
			class RetrieveFeedTask extends AsyncTask<String, Void, String> {

				private Exception exception;

				String response;

				@Override
				protected String doInBackground(String... urls) {

					try {
						DefaultHttpClient httpclient = new DefaultHttpClient();
						HttpGet httpget = new HttpGet(Auto_url);
						httpget.setHeader("Content-Type", "text/plain; charset=utf-8");
						httpget.setHeader("Expect", "100-continue");



						HttpResponse resp = httpclient.execute(httpget);

						response = EntityUtils.toString(resp.getEntity());


								}catch (IOException e) {
						e.printStackTrace();

					}
					// Returns null after an IOException; the parse step then fails, and
					// onPostExecute prints that exception.
					return response;
				}

				@Override
				protected void onPostExecute(String response) {
					try {

						parseAutoComplete(response);

					}catch (Exception e) {
						e.printStackTrace();

					}


				}
			}

			new RetrieveFeedTask().execute(autocomplete_url);

	}

	/**
	 * Expects a JSON array whose element 1 is an array of strings, as in ["q",["a b","c"]]; each
	 * suggestion has "cricket" removed before the adapter is rebuilt.
	 */
	void parseAutoComplete(String response) throws Exception {


		JSONArray jsonarray = new JSONArray(response);
		JSONArray suggestions= new JSONArray();
		suggestions =(JSONArray)jsonarray.get(1);

		ArrayList<String> itemlist = new ArrayList<String>();

		for (int j=0; j<suggestions.length();j++){
			itemlist.add(j, suggestions.get(j).toString().replace("cricket",""));
		}

		adapter = new ArrayAdapter<String>(getActivity(),R.layout.searchview, itemlist);
		searchEditText.setAdapter(adapter);

		}

	private void init(View v) {

		search_lay_out = (RelativeLayout) v.findViewById(R.id.search_layout);
		searchBtn = (ImageView) v.findViewById(R.id.search_btn);
		clearBtn = (ImageView) v.findViewById(R.id.clear_btn);
		searchEditText = (AutoCompleteTextView) v
				.findViewById(R.id.search_edit_text);
		// The search bar starts hidden.
		search_lay_out.setVisibility(View.GONE);

	}

	/**
	 * The ServiceData callback is empty here; results arrive through OnComplete.
	 */
	@Override
	public void getData(JSONObject obj) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tab_popular_seach, container, false);
		return v;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// When this tab becomes visible it tells the activity which tab is shown and shares its
		// list.
		if (menuVisible) {
			HighLightActivity.which_fragment = "latest";
			HighLightActivity.mData = mData;

		}
		super.setMenuVisibility(menuVisible);
	}

	@Override
	public void OnComplete(boolean success) throws JSONException {
		String content_detailsAttr,
		kind_objectAttr, videoId, playlistId, snippetAttr, titleAttr, publishedAtAttr, thumbnailsAttr,
				 dimensionAttr, duration;
		String videoIds = "";
		if (success) {
			if (!HighLightActivity.duration) {
				// Only entries added since the last pass are parsed; "id" and "snippet" hold JSON
				// text that is parsed again here.
				for (int i = total_size; i < mData.size(); i++) {
					HashMap<String, String> item = mData.get(i);
					snippetAttr = mData.get(i).get("snippet");
					kind_objectAttr = mData.get(i).get("id");
					JSONObject kind_obj = new JSONObject(kind_objectAttr);
					String kind = kind_obj.getString("kind");
					if (kind.contains("playlist")) {
						playlistId = kind_obj.getString("playlistId");
						videoId = playlistId;
					}
					else {
						videoId = kind_obj.getString("videoId");
						// Only videos are collected, joined with a trailing comma, for example
						// "a,b,"; playlists have no duration.
						videoIds =videoIds + videoId+",";
					}
					JSONObject snippet_obj = new JSONObject(snippetAttr);
					titleAttr = snippet_obj.getString("title");
					publishedAtAttr = snippet_obj.getString("publishedAt");
					thumbnailsAttr = snippet_obj.getString("thumbnails");
					JSONObject thumbnails_obj = new JSONObject(thumbnailsAttr);
					dimensionAttr = thumbnails_obj.getString("high");
					JSONObject dimension_obj = new JSONObject(dimensionAttr);
					String def_image = dimension_obj.getString("url");

					// n is 3 plus a multiple of 21, so n % 3 is always 0; entries at indices 3,
					// 24, 45 and so on get the "add" view type.
					if (i == n && n % 3 == 0) {
						n = n + 21;
						item.put("view_type", "add");
					} else
						item.put("view_type", "0");

					item.put("default_image", def_image);
					item.put("video_id", videoId);
					item.put("publish_date", publishedAtAttr);
					item.put("title", titleAttr);
					item.put("kind", kind);
					mData.set(i, item);
					total_size++;
				}

				// Asks for the durations of this page's videos into mData2, with code 1.
				new GenericAsyncTask_Frg(getActivity(),
						TabLatestHighLights.this, 1, "home",
						mData2).execute(new String[] { durationurl + "id=" + videoIds,
						"15" });

				// Set after the request starts, so the next OnComplete takes the duration branch.
				HighLightActivity.duration = true;
			} else {
				// Cleared so the next page's first answer is parsed as entries again.
				HighLightActivity.duration = false;
				// Entry i of mData2 is paired with the i-th video of mData, counting from 0;
				// playlists have no duration entry and are passed over.
				for (int i = 0, j = 0; i < mData2.size(); i++, j++) {
					while (mData.get(j).get("kind").contains("playlist")) j++;
					HashMap<String, String> item = mData.get(j);

					content_detailsAttr = mData2.get(i).get("contentDetails");
					JSONObject content_details_obj = new JSONObject(content_detailsAttr);
					duration= content_details_obj.getString("duration");

					item.put("duration", duration);

				}

				HighLightActivity.mData = mData;

				// The first page creates and binds the adapter; later pages only notify it of the
				// larger list.
				if (page == 1) {
					mAdapter = new CardViewAdapter(mData,0);
					mRecyclerView.setAdapter(mAdapter);

				} else
					mAdapter.notifyDataSetChanged();
				HighLightActivity.mData = mData;
				// Counts pages shown, so the next answer only refreshes the adapter.
				page++;
				if (HighLightActivity.dialog != null
						&& HighLightActivity.dialog.isShowing())
					HighLightActivity.dialog.dismiss();

			}
		} else {

			// On failure the duration flag is cleared for the next request, the loader dialog is
			// dismissed if showing, and a toast is shown.
			HighLightActivity.duration = false;
			if (HighLightActivity.dialog != null
					&& HighLightActivity.dialog.isShowing())
				HighLightActivity.dialog.dismiss();
			Toast.makeText(getActivity(), "No Data Found...", Toast.LENGTH_LONG)
					.show();

		}
	}
}
