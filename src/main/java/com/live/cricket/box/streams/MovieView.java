/*
 * Plays a match stream picked by the "id" extra and can show live ball-by-ball commentary read
 * from "comm_url". onCreate opens an ad activity, sets up the banner and click listeners, then
 * either sends the stream to an external browser or loads it in the WebView. Showing the
 * commentary panel starts a Commentary fetch whose result schedules the next one through
 * checkCommentary. Polling therefore repeats 10 seconds after each fetch until the panel is hidden
 * or the activity finishes. onPause and onResume share the paused and pollDue flags, so a poll
 * that falls due in the background runs once on return.
 */
package com.live.cricket.box.streams;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.s3.live.cricket.helper.AdmobAds;
import com.s3.live.cricket.helper.JsonClass;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovieView extends Activity {
	private ImageView imageViewCommentary;
	ImageView Transp;
	private WebView webView;
	private String url; 
	TextView textView;
	/**
	 * Built on the background thread in Commentary and read on the UI thread in onProgressUpdate
	 * after a "true" publish.
	 */
	StringBuilder comm;
	boolean flag1 = true;
	String id;
	RelativeLayout relativeLayout;
	RelativeLayout Banner_Adview;
	AdmobAds ad;
	/**
	 * isComm is true while the commentary panel is hidden; flag is set only on the
	 * external-browser path.
	 */
	boolean isComm = true,flag=false;
	// While paused, a poll that falls due waits for onResume.
	boolean paused, pollDue;
	String comm_url;
	int widthDp,heightDp;
	int width,height;
	/**
	 * At most one poll timer is kept; checkCommentary cancels the previous one before starting
	 * another.
	 */
	CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_view);

		// LoadAdActivity is started on top before any of this screen's views are set up.
		Intent intent=new Intent(this, LoadAdActivity.class);
		startActivity(intent);
		
		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);

		try {
			ad = new AdmobAds(MovieView.this, Banner_Adview);
		} catch (Exception e) {
		}
		webView = (WebView) findViewById(R.id.video_view);
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_commentary);
		textView = (TextView) findViewById(R.id.tv_comm);
		Transp = (ImageView) findViewById(R.id.image_transp);
		imageViewCommentary = (ImageView) findViewById(R.id.imv);
		id = getIntent().getStringExtra("id");
		// comm_url must be non-null, because the equals check below dereferences it; an empty
		// value hides the commentary panel and its icon.
		comm_url = getIntent().getStringExtra("comm_url");
		clickListner();

		// On API 18 and above, playback is always handed to the external browser, and this
		// activity finishes when that browser is installed. The WebView path runs only up to API
		// 17. The browser's URL gets the screen size in dp, worked out as loadingUrl does.
		if (MainActivity.androidOS > 17) {
			flag = true;
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			widthDp = (int) (metrics.widthPixels / metrics.density);
			widthDp = widthDp - (widthDp / 1000);
			heightDp = (int) (metrics.heightPixels / metrics.density);
			heightDp = heightDp - (heightDp / 1000);
			ShowDolphinBrowser();
		}else{
			loadingUrl();
		}
		if(comm_url.equals("")){
			relativeLayout.setVisibility(View.GONE);
			imageViewCommentary.setVisibility(View.INVISIBLE);
		}
	}

	

	private void clickListner() {

		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MovieView.this, LiveCommentary.class);
				intent.putExtra("comm_url", comm_url);
				startActivity(new Intent(intent));
			}
		});

		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MovieView.this, LiveCommentary.class);
				intent.putExtra("comm_url", comm_url);
				startActivity(intent);
			}
		});

		imageViewCommentary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Showing the panel fetches at once. Hiding it lets any pending timer fire
				// harmlessly, since onFinish only fetches while isComm is false.
				if (isComm) {
					isComm = false;
					relativeLayout.setVisibility(View.VISIBLE);
					imageViewCommentary.setBackgroundResource(R.drawable.commentory_selected);
					new Commentary().execute();
				} else {
					isComm = true;
					relativeLayout.setVisibility(View.GONE);
					imageViewCommentary.setBackgroundResource(R.drawable.commentory_unselected);
				}
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void loadingUrl() {
		// With Image_layer "true", a clickable transparent image covers the WebView and takes its
		// touches.
		if (Splash_1.Image_layer.equals("true")) {
			Transp.bringToFront();
			Transp.setClickable(true);
		}
		if (Splash_1.Image_block.equals("true")) {
			webView.getSettings().setBlockNetworkImage(true);
		}
		imageViewCommentary.bringToFront();
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		// A desktop user agent is sent, with JavaScript and plugins enabled.
		webView.getSettings() .setUserAgentString("Mozilla/5.0 (Windows NT 6.0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setSaveFormData(true);
		webView.setKeepScreenOn(true);


		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		float density  = metrics.density;
		// Pixels become dp by dividing by density, then lose one dp per full thousand. For
		// example, 1080 px at density 3.0 gives 360 dp, which stays unchanged, while 1280 dp would
		// become 1279.
		widthDp = (int) (width/density);
		widthDp=widthDp-(widthDp/1000);
		heightDp = (int) (height/density);
		heightDp=heightDp-(heightDp/1000);

		// The page URL is the native MoVurl result, then id and ".html", with the dp size as query
		// parameters.
		webView.loadUrl(MoVurl() +id+".html?width="+widthDp+"&height="+heightDp);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.contains("webcric"))
				webView.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * Polls commentary by starting a new fetch 10 seconds after this call, in place of any fetch
	 * still pending, while the commentary shows and the screen is not left.
	 */
	private void checkCommentary() {
		try {
			if (timer != null) timer.cancel();
			// 10000 ms in total; the 1000 ms ticks do nothing.
			timer = new CountDownTimer(10000, 1000) {
				public void onTick(long millisUntilFinished) {

				}

				public void onFinish() {
					// While paused, this only records whether the panel still wants a poll;
					// onResume runs it.
					if (paused)
						pollDue = !isComm;
					else if (!isComm && !isFinishing())
						new Commentary().execute();
				}
			}.start();
		} catch (Exception e) {
			// If the timer cannot be built, the next fetch starts at once instead.
			new Commentary().execute();
		}
	}

	public void ShowDolphinBrowser() {
		try {
			// When the browser package is installed, the stream URL (native MoVurl2 result, id and
			// dp size) goes to it and this activity finishes. Otherwise an alert offers that
			// package's store page.
			if (appInstalledOrNot("mobi.mgeek.TunnyBrowser")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(MoVurl2() +id+ "&width="+widthDp+"&height="+heightDp));
				intent.setPackage("mobi.mgeek.TunnyBrowser");
				startActivity(intent);
				this.finish();
			} else {
				AlertDialog alertDialog;
				alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("Please Install Dolphin Browser");
				alertDialog.setMessage("Your Android version does not support Flash Player. Please install plugin to run videos");
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=mobi.mgeek.TunnyBrowser")));
						} catch (Exception e) {
						}
					}
				});
				alertDialog.show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "Plugin is not installed", Toast.LENGTH_SHORT).show();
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

	/**
	 * Fetches comm_url and builds one HTML line per ball from the details of the first
	 * competition. It publishes "true" to render; null JSON or a failure publishes "false". Both
	 * paths schedule the next fetch through checkCommentary.
	 */
	private class Commentary extends AsyncTask<String,String, String> {
		@Override
		protected String doInBackground(String... params) {

			try {

				String url = comm_url;

				JSONObject json = new JsonClass().GetJSONFromUrl(url);
				if (json != null) {

					try {
						comm = new StringBuilder();

						// Expected shape: header.competitions[0] with a status object and a
						// details array. Each ball needs over.actual, text, scoreValue and
						// shortText, and any missing key publishes "false".
						JSONObject header = json.getJSONObject("header");
						JSONArray competitions = header.getJSONArray("competitions");
						JSONObject status = competitions.getJSONObject(0)
								.getJSONObject("status");
						JSONArray Balls = competitions.getJSONObject(0)
								.getJSONArray("details");
						for (int i = 0; i < Balls.length(); i++) {

							JSONObject ball = Balls.getJSONObject(i);

							JSONObject over = ball.getJSONObject("over");
							String overStr = over.getString("actual");
							String text = ball.getString("text");
							String scoreValue = ball.getString("scoreValue");
							String shortText = ball.getString("shortText");
							// Each ball becomes one line: over 12.3, shortText "FOUR", scoreValue
							// 4 and text "drive" give "<b>12.3   </b>FOUR, 4, drive<br><br>".
							comm.append("<b>" + overStr + "   </b>" + shortText + ", "
									+ scoreValue + ", " + text + "<br><br>");

						}

						publishProgress("true");

					} catch (Exception e) {
						publishProgress("false");
					}
				} else {
					publishProgress("false");

				}
			} catch (Exception e) {
				publishProgress("false");
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// On "false" the previous commentary text stays on screen; either way the next poll is
			// scheduled.
			if (values[0].equals("true")) {
				textView.setText(Html.fromHtml(comm.toString()));
				checkCommentary();
			} else {
				checkCommentary();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The WebView is destroyed after super.onBackPressed has finished the activity.
		webView.destroy();
	}

	@Override
	protected void onPause() {
		

		super.onPause();
		// Makes a timer that finishes during the pause defer its fetch to onResume.
		paused = true;

	}

	@Override
	protected void onResume() {
		
       
		super.onResume();
		paused = false;
		// Runs at most one deferred poll, however long the pause lasted.
		if (pollDue) {
			pollDue = false;
			new Commentary().execute();
		}
	}


	


	/**
	 * Both are implemented in native code and supply the stream URL prefixes used by the
	 * external-browser launch and loadingUrl.
	 */
	public native String MoVurl2();

	public native String MoVurl();
}
