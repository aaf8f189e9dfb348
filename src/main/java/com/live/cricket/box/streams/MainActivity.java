/*
 * Shows the list of live matches. onCreate reads the splash result from the launch intent and
 * starts a cached fetch of the match feed. CacheHandeler answers through getData, which fills two
 * parallel lists and binds them to the ListView. The list view and adapter are static so
 * refreshView can rebind them without an instance. Back presses use the popup registered in
 * popActivity, or the stored Result JSON, to choose between reopening the popup, an exit alert or
 * finishing. The menu popup toggles push notifications: their state lives in the "alarm"
 * preference and setNotification reports it to the server before it changes topic subscriptions.
 */
package com.live.cricket.box.streams;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Adapter.ListAdaper;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.s3.live.cricket.helper.AdmobAds;
import com.s3.live.cricket.helper.Data;
import com.s3.live.cricket.helper.FlashPlayer;
import com.s3.live.cricket.helper.Helping2;
import com.s3.live.cricket.helper.SharedPreference;
import com.s3.live.cricket.helper.VolleySingleton;
import com.s3.live.cricket.webservices.CacheHandeler;
import com.s3.live.cricket.webservices.DataHolder;
import com.s3.live.cricket.webservices.cacheResponse;
import com.s3.livecricket.model.ModelMatch;
import com.s3.livecricket.model.ModerServer;
import com.s3.livecricket.model.ShowDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity implements cacheResponse {
	ArrayList<ModelMatch> matchesList;
	ArrayList<ArrayList<ModerServer>> serverList;
	public static boolean isCommentary = true;
	/**
	 * Copied from Build.VERSION.SDK_INT in onCreate. MovieView reads it to choose between the
	 * external browser and its WebView, so it only holds a value once this activity has been
	 * created.
	 */
	public static int androidOS;
	/**
	 * Static so refreshView can rebind without an instance; both hold the adapter and view of the
	 * most recently created MainActivity.
	 */
	static ListAdaper listAdaper;
	static ListView listView;
	RelativeLayout Banner_Adview;
	AdmobAds ad;
	Button buttonCommentary;
	Context mcontext;
	SharedPreferences sharedPreferences;
	DataHolder data_h;
	FlashPlayer fp;
	ImageButton imageButton;
	PopupWindow popupWindow1;
	SharedPreference sharepreference;
	/**
	 * When null, onBackPressed decides from Result alone; when set, its popupFlag, close_button
	 * and status_end fields drive the back handling.
	 */
	public PopupActivity popActivity = null;
	/**
	 * Set once the end popup has been reopened from the back button; the popActivity branch checks
	 * it, so that branch reopens the popup at most once per activity.
	 */
	private Boolean status = false;
	/**
	 * Raw JSON string from the launch intent's "Result" extra, passed unchanged to PopupActivity
	 * and parsed in onBackPressed for result.status_end.
	 */
	public static String Result;
	private ProgressDialog pd;
	private String fcmToken = "", alarmonoff = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mcontext = this;
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mcontext);

		sharepreference = new SharedPreference();

		Bundle extraBundle = getIntent().getExtras();
		// The launch intent must carry extras; a missing bundle makes this line throw.
		Result = extraBundle.getString("Result");
		androidOS = Build.VERSION.SDK_INT;

		// An empty "alarm" value means notifications were never set. When a notification URL
		// exists they are switched on by default, and storing "1" keeps this from repeating on
		// later launches.
		if (SharedPreference.getValue("alarm", this).equalsIgnoreCase("") && !(Splash_1.Notification_Url.equals(""))) {
			setNotification(1);
			SharedPreference.SaveString("alarm", "1", MainActivity.this);
		}

		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
		imageButton = (ImageButton) findViewById(R.id.imv_share);
		listView = (ListView) findViewById(R.id.listView1);

		// The "Flag" extra opens the popup straight away; Data.act is set before each such start,
		// the same sequence onBackPressed uses.
		if (extraBundle.getBoolean("Flag")) {
			Intent intent = new Intent(mcontext, PopupActivity.class);
			intent.putExtra("Json", Result);
			Data.act = MainActivity.this;
			startActivity(intent);
		}
			// The feed URL is the splash domain followed by the string the native matchUrl
			// returns; the dialog shown next stays up until getData dismisses it.
			String url = Splash_1.Domain_Url + matchUrl();

			pd = ProgressDialog.show(this, "Loading...", "Please wait");
			data_h = new DataHolder(this);
			data_h.setUrl(url);
			data_h.setIsAds(false);
			data_h.setTime(15);
			new CacheHandeler(data_h, this).getData();

		// With the "Commentry" preference on, the commentary screen opens on top of the list right
		// after the fetch has been started.
		if (sharedPreferences.getBoolean("Commentry", false)) {
			Intent commentryIntent = new Intent(mcontext, Commentary.class);
			startActivity(commentryIntent);
		}

	}

	/**
	 * Builds matchesList and serverList in parallel, so index i of one always belongs to index i
	 * of the other. Any missing field throws, and the catch leaves the list without an adapter. A
	 * null result skips parsing entirely and shows the alert.
	 */
	@Override
	public void getData(JSONObject result) {
		try {
			if (result != null) {
				// Created before the static Helping2.convert calls below, which rewrite the
				// commentary and server URLs.
				new Helping2(mcontext);
				matchesList = new ArrayList<ModelMatch>();
				serverList = new ArrayList<ArrayList<ModerServer>>();

				JSONObject obj = result.getJSONObject("result");
				JSONArray data = obj.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					ArrayList<ModerServer> moderServers = new ArrayList<ModerServer>();

					JSONObject jsonGroupObject = data.getJSONObject(i);

					ModelMatch modelMatch = new ModelMatch();
					modelMatch.setId(jsonGroupObject.getString("Id"));
					modelMatch.setDesc(jsonGroupObject.getString("Desc"));
					modelMatch.setTeam1Name(jsonGroupObject
							.getString("Team1Name"));
					modelMatch.setTeam2Name(jsonGroupObject
							.getString("Team2Name"));
					modelMatch.setTeam1Flag(jsonGroupObject.getString("Team1"));
					modelMatch.setTeam2Flag(jsonGroupObject.getString("Team2"));
					modelMatch
							.setCommUrl(Helping2.convert(jsonGroupObject.getString("commentry_url")));

					// Entries without a "Server" key are left out of both lists, which keeps them
					// aligned: for three entries where only the second lacks servers, both lists
					// end with two items. The commentry_url read above still runs first, so such
					// an entry must have that key too.
					if (jsonGroupObject.has("Server"))
						matchesList.add(modelMatch);
					if (jsonGroupObject.has("Server")) {
						JSONArray serverarray = jsonGroupObject.getJSONArray("Server");
						for (int j = 0; j < serverarray.length(); j++) {
							JSONObject temp = serverarray.getJSONObject(j);
							ModerServer moderServer = new ModerServer();
							moderServer.setId(temp.getString("id"));
							moderServer.setServerName(temp.getString("Name"));
							moderServer.setIs_web(temp.getString("is_web"));
							moderServer.setServerUrl(Helping2.convert(temp.getString("url")));
							moderServers.add(moderServer);
						}
						serverList.add(moderServers);
					}

				}

				listAdaper = new ListAdaper(MainActivity.this, matchesList, serverList);
				listView.setAdapter(listAdaper);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after the try, so the dialog closes whether parsing succeeded, threw or was
		// skipped.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		// Only a null result raises this alert; a parse failure leaves the list without an adapter
		// and shows no message.
		if (result == null)
			new ShowDialog(getApplicationContext())
					.showAlert(this, "Internet Problem / No live match yet");
	}

	/**
	 * Rebinds the adapter from the latest getData to the static list; before any getData the
	 * adapter is null and the list shows nothing.
	 */
	public static void refreshView() {
		listView.setAdapter(listAdaper);
	}

	/**
	 * Sends the share text, ending with Splash_1.Share_url, through a chooser; a failure to start
	 * it shows a toast instead of crashing.
	 */
	public void shareMethod(View v) {

		Intent i = new Intent(android.content.Intent.ACTION_SEND);

		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT,
				"I want to share this awesome app (Live Cricket Box) with you. Please visit: "
						+ Splash_1.Share_url);

		try {
			startActivity(Intent.createChooser(i,
					"Share Live CricketBox App with your friends"));
		} catch (Exception e) {
			Toast.makeText(MainActivity.this, "There are no clients installed.",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void RateUs(View v) {
		try {
			Intent rateIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(Splash_1.Rate_url));
			startActivity(rateIntent);
		} catch (Exception e) {
			Toast.makeText(mcontext, "No Internet Connection", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private boolean appInstalledOrNot(String packageName) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	@Override
	public void onBackPressed() {

		// Three paths: a popup with popupFlag 1, a popup with any other flag, or no popup
		// instance, where the stored Result decides.
		if (popActivity != null) {
			if (popActivity.popupFlag == 1) {
				// A close_button of "false" keeps the popup open and names the button the user
				// must press; any other value clears popupFlag and closes it.
				if (popActivity.close_button.equals("false"))
					Toast.makeText(
							this,
							"Please click on \"" + Splash_1.btn_text + "\" Button",
							Toast.LENGTH_SHORT).show();
				else {
					if (popActivity != null) {
						popActivity.popupFlag = 0;
						popActivity.finish();
					}
				}
			} else {
				try {
					// A status_end of "true" reopens the end popup once, guarded by status;
					// otherwise the popup is finished and the exit alert shown. Any exception,
					// such as a null status_end, finishes this activity instead.
					if (popActivity.status_end.equals("true") && status == false) {
						Intent intent = new Intent(mcontext, PopupActivity.class);
						intent.putExtra("Json", Result);
						Data.act = MainActivity.this;
						startActivity(intent);
						status = true;
					} else {
						try {
							popActivity.popupFlag = 0;
							popActivity.finish();
						} catch (Exception e) {
						}
						new ShowDialog(MainActivity.this).ShowExitAlert(mcontext,
								"Are you sure you want to exit?");
					}
				}

				catch (Exception e) {
					MainActivity.this.finish();
				}
			}
		} else {
			try {
				// Result must parse and contain result.status_end, or the catch finishes the
				// activity. This branch starts the popup on every back press while status_end is
				// "true".
				JSONObject ob = new JSONObject(Result);
				JSONObject ob1 = ob.getJSONObject("result");
				if (ob1.getString("status_end").equals("true")) {
					Intent intent = new Intent(mcontext, PopupActivity.class);
					intent.putExtra("Json", Result);
					Data.act = MainActivity.this;
					startActivity(intent);
					status = true;
				} else {
					new ShowDialog(MainActivity.this).ShowExitAlert(mcontext,
							"Are you sure you want to exit?");
				}
			} catch (Exception e) {
				MainActivity.this.finish();
			}
		}
	}

	@Override
	protected void onResume() {
		try {
			// The banner container is emptied before a new AdmobAds is built on every resume, so
			// ad views do not pile up; failures are ignored.
			Banner_Adview.removeAllViews();
			ad = new AdmobAds(this, Banner_Adview);
		} catch (Exception e) {
		}

		super.onResume();

	}

	public void startGame(View v) {
		Intent intent = new Intent(this, LiveChannelActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds a fresh popup on every call and anchors it below the tapped view, shifted up 10
	 * pixels.
	 */
	public void showmenu(View v) {
		LayoutInflater layoutInflater1 = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView1 = layoutInflater1
				.inflate(R.layout.menu_popup, null);
		popupWindow1 = new PopupWindow(popupView1, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popupView1.setPadding(0, 0, 0, 0);

		final TextView tv_noti = (TextView) popupView1
				.findViewById(R.id.notification);
		// The icon starts in the on state only when "alarm" is "1"; otherwise the layout's default
		// icon stays.
		if (SharedPreference.getValue("alarm", this)
				.equalsIgnoreCase("1"))
			tv_noti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_notification_on, 0, 0, 0);
		tv_noti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alarmonoff = SharedPreference.getValue("alarm", MainActivity.this);

				// Only a stored "0" turns notifications on; "1", an empty value or anything else
				// turns them off. The server call starts before the preference is saved.
				if (alarmonoff.equals("0")) {
					setNotification(1);
					SharedPreference.SaveString("alarm", "1", MainActivity.this);
					Toast.makeText(MainActivity.this, "Notification On",
							Toast.LENGTH_LONG).show();
					tv_noti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_notification_on, 0, 0, 0);
				} else {
					setNotification(0);
					SharedPreference.SaveString("alarm", "0", MainActivity.this);
					Toast.makeText(MainActivity.this, "Notification OFF",
							Toast.LENGTH_LONG).show();
					tv_noti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_notification, 0, 0, 0);
				}
			}
		});
		TextView feedbackview = (TextView) popupView1
				.findViewById(R.id.feedback);

		TextView catchCatchup = (TextView) popupView1.findViewById(R.id.highlight);
		catchCatchup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(MainActivity.this, HighLightActivity.class);
					startActivity(intent);
					popupWindow1.dismiss();
				} catch (Exception e) {

				}
			}
		});

		TextView live_line = (TextView) popupView1.findViewById(R.id.live_line);
		live_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(MainActivity.this, Live_Line.class);
					startActivity(intent);
					popupWindow1.dismiss();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"No Gmail app found", Toast.LENGTH_LONG).show();
				}
			}
		});

		TextView rateUsview = (TextView) popupView1.findViewById(R.id.rateus);
		feedbackview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent emailIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("mailto:feedback@support.example"));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT,
							"Live Cricket Box");
					emailIntent.putExtra(Intent.EXTRA_TEXT,
							"your_feedback");
					startActivity(emailIntent);
					popupWindow1.dismiss();

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"No Gmail app found", Toast.LENGTH_LONG).show();
				}

			}
		});
		rateUsview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the market details page for this app's own package name.
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + MainActivity.this.getPackageName()));
				startActivity(intent);
			}
		});

		popupWindow1.update();
		// Focusable plus a non-null background lets the popup close on outside touches and the
		// back key.
		popupWindow1.setFocusable(true);
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());

		popupWindow1.showAsDropDown(v, 0, -10);
	}

	/**
	 * Registers the device with the notification server, status 1 for on and 0 for off, and
	 * changes topic subscriptions only after a successful response. The FCM token is cached under
	 * "device_id" and fetched from FirebaseInstanceId only when that cache is empty.
	 */
	public void setNotification(int status) {
		fcmToken = SharedPreference.getValue("device_id", MainActivity.this);
		if (fcmToken.equals("") && fcmToken.equals("")) {
			fcmToken = FirebaseInstanceId.getInstance().getToken();
			SharedPreference.SaveString("device_id", fcmToken,
					getApplicationContext());
		}
		RequestQueue queue = VolleySingleton.getInstance(this).getRequestQueue();
		// Every parameter travels in the query string of a POST: token, status, country code,
		// version and a fixed t value.
		String url = Splash_1.Notification_Url + "token=" + fcmToken
				+ "&status=" + status + "&c=" + Splash_1.CountryCode + "&v="
				+ Splash_1.v + "&t=naat";
		StringRequest notificationRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// Turning on subscribes to two topics, while turning off unsubscribes
							// only from "livecricket". A network error is only logged, so the
							// subscriptions stay as they were.
							if (status == 1) {
								FirebaseMessaging.getInstance().subscribeToTopic("livecricket");
								FirebaseMessaging.getInstance().subscribeToTopic("livecricket_all");
							} else {
								FirebaseMessaging.getInstance().unsubscribeFromTopic("livecricket");
							}

						} catch (Exception e1) {

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						String s = error.toString();
						Log.d("error", s);

					}
				}) {


		};
		// Each attempt waits 5000 ms, with Volley's default retry count and backoff multiplier.
		notificationRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(notificationRequest);
	}

	/**
	 * Implemented in native code; its result is appended to Splash_1.Domain_Url to form the match
	 * feed URL.
	 */
	public native String matchUrl();
}
