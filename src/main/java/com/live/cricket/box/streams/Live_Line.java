/*
 * Shows a live score web page in a WebView and strips page elements named in the splash screen's
 * settings. onCreate shows a spinning loader dialog, then calls loadingUrl, which installs the
 * WebView clients and loads the start page. Each page stays hidden while it loads. When it
 * finishes, injected JavaScript removes the listed elements, the page is shown and the loader is
 * dismissed. Links are followed only if they contain Splash_1.score_url, and Back walks the
 * WebView history before closing the screen.
 */
package com.live.cricket.box.streams;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.s3.live.cricket.helper.AdmobAds;

public class Live_Line extends Activity {

	WebView webView;
	String url ="http://www.litzscore.com/";
	private Dialog dialog;
	RelativeLayout Banner_Adview;
	AdmobAds ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_line);
		webView = (WebView) findViewById(R.id.webView);
		Banner_Adview=(RelativeLayout)findViewById(R.id.Banner_Ad);
		Loader();
		loadingUrl();

	}

	public void loadingUrl() {
		

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String web_url) {
       

				
				String remove_ids = Splash_1.remove_ids;
				String remove_css = Splash_1.remove_css;
			

				String script = "javascript:(function() {";

				// Both settings are comma separated, and an empty setting splits to one empty
				// name, which the checks below skip. For remove_ids "a,b" the script gets two
				// blocks, removing id a as myelement0 and id b as myelement1.
				String[] ids = remove_ids.split(",");
				String[] classNames = remove_css.split(",");

				if (!Splash_1.remove_ids.equalsIgnoreCase("")) {

					for (int i = 0; i < ids.length; i++) {

						// Each removal sits in its own try/catch, so a missing element does not
						// stop the later ones.
						script = script
								+ "try {var myelement"
								+ i
								+ " = document.getElementById('"
								+ ids[i]
								+ "');myelement"
								+ i
								+ ".parentNode.removeChild(myelement"
								+ i
								+ ");} catch (e) {} ";

					}

				}

				if (!Splash_1.remove_css.equalsIgnoreCase("")) {

					for (int i = 0; i < classNames.length; i++) {

						// Only the first element with each class name, index 0, is removed.
						script = script
								+ "try {var myelement"
								+ i
								+ " = document.getElementsByClassName('"
								+ classNames[i]
								+ "');myelement"
								+ i
								+ "[0].parentNode.removeChild(myelement"
								+ i
								+ "[0]);} catch (e) {} ";
					}

				}

				script = script + " })()";

		
				// Loading a javascript: URL runs the built script inside the finished page.
				webView.loadUrl(script);
				webView.setVisibility(View.VISIBLE);
				if ((dialog != null) & (dialog.isShowing())) {
					dialog.dismiss();

				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webView.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning true cancels the WebView's own navigation. A matching link is opened
				// only through this loadUrl, and any other link is ignored.
				if(url.contains(Splash_1.score_url)){
             view.loadUrl(url);
				}
				return true;
			}

		});
		
		webView.setWebChromeClient(new WebChromeClient());
		
		webView.getSettings()
				.setUserAgentString(
						"Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A5376e Safari/8536.25");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.setKeepScreenOn(true);
	

	

		webView.loadUrl(url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {
				webView.goBack();
				
			} else
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	
	public void finish(View v){
		finish();
	}
	public void refresh(View v){
		// Installs the clients again and reloads the start page; the loader dialog is not shown
		// again.
		loadingUrl();
	}
	public void Loader() {
		dialog = new Dialog(this);
		// It's for remove title bar
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fully transparent, so only the spinner shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.loader);
		dialog.setCancelable(true);
		ImageView loader = (ImageView) dialog.findViewById(R.id.loader);
		Animation anim = AnimationUtils.loadAnimation(this,R.anim.clockwise_rotation);

		anim.setRepeatCount(Animation.INFINITE);
		loader.startAnimation(anim);

		dialog.show();
		
	}
	@Override
	protected void onResume() {
		// The banner is rebuilt on every resume, and a failure while creating it is swallowed so
		// the screen still resumes.
		Banner_Adview.removeAllViews();
		
		try {
			ad=new AdmobAds(this, Banner_Adview);
			
		} catch (Exception e) {
		}
		super.onResume();
	}
}
