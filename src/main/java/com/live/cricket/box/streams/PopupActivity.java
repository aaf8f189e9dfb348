/*
 * Shows a promotional popup built from the JSON string in the "Json" extra, either as a web page
 * or as a headline, body, optional image and button. Fields under "result" pick the mode: is_web
 * "true" loads web_url in a WebView, and anything else fills the text views and points the button
 * at btn_url. In both modes, close_btn "false" hides the close button. The activity registers
 * itself with Data.act when that exists, and popupFlag is 1 while shown and 0 once closed by its
 * button or back.
 */
package com.live.cricket.box.streams;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.s3.live.cricket.helper.Data;

import org.json.JSONObject;

public class PopupActivity extends Activity {

	// Empty until read, so popup data that can't be read leaves no field null.
	String header="",body_text="",target_url="",btn_text="",image_url="",close_button="";
	String is_web="", web_url="", status_end="";
	Button browse_btn,close_btn;
	TextView Headlines_txt,Detail_txt;
	WebView popup_web;
	SmartImageView image;
	/**
	 * 1 while the popup is on screen, 0 after the close button or back.
	 */
	int popupFlag=0;

	@SuppressLint("SetJavaScriptEnabled")

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_popup);

		popupFlag=1;

		if(Data.act!=null)
		Data.act.popActivity=PopupActivity.this;

        // getExtras must be non-null; a null "Json" value closes the screen before any view is
        // bound.
        String result=this.getIntent().getExtras().getString("Json");

        if(result!=null)
        {
            try
            {
            	
                // If the string is not JSON or has no "result" object, the throw comes before any
                // field is set, so all fields keep their empty defaults and the native mode shows
                // blank texts.
                JSONObject responseObj = new JSONObject(result);

             	status_end=responseObj.getJSONObject("result").optString("status_end");
            	close_button=responseObj.getJSONObject("result").optString("close_btn");
    			is_web=responseObj.getJSONObject("result").optString("is_web");
                web_url=responseObj.getJSONObject("result").optString("web_url");
            	header=responseObj.getJSONObject("result").optString("header");
    			body_text=responseObj.getJSONObject("result").optString("body");
    			target_url=responseObj.getJSONObject("result").optString("btn_url");
    			btn_text=responseObj.getJSONObject("result").optString("btn_text");
    			image_url=responseObj.getJSONObject("result").optString("img_url");
                
            }

            catch(Exception e)
            {
            }
        }
        else
        {
        	finish();
        	return;
        }

		Headlines_txt=(TextView)findViewById(R.id.headlines_popup);
		Detail_txt=(TextView)findViewById(R.id.details_popup);
		close_btn=(Button) findViewById(R.id.close_popup);
		browse_btn=(Button) findViewById(R.id.browse_btn);
		browse_btn.setText(btn_text);
		image=(SmartImageView) findViewById(R.id.image);
		popup_web=(WebView) findViewById(R.id.popup_web);

		// Only the exact string "true" selects web mode; an empty or other value falls through to
		// the native layout.
		if(is_web.equals("true"))
		{
			if(close_button.equals("false"))
	    		close_btn.setVisibility(View.GONE);

			Headlines_txt.setVisibility(View.GONE);
	    	Detail_txt.setVisibility(View.GONE);
			browse_btn.setVisibility(View.GONE);
			popup_web.setVisibility(View.VISIBLE);
			popup_web.getSettings().setJavaScriptEnabled(true);
			popup_web.getSettings().setAppCacheEnabled(true);
			popup_web.getSettings().setPluginState(WebSettings.PluginState.ON);
			popup_web.getSettings().setSaveFormData(true);
			popup_web.setWebViewClient(new WebViewClient());
			popup_web.setWebChromeClient(new WebChromeClient());
			popup_web.loadUrl(web_url);

			// This client replaces the plain one set above and handles the page's link clicks and
			// the loading dialog.
			popup_web.setWebViewClient(new WebViewClient()
			{
			    ProgressDialog progrDialog;

				@Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url){

			        // Only a link to web_url itself stays in the WebView, and any other link goes
			        // to an outside app. Returning true stops the WebView from loading it as well.
			        if(url != null && url.equals(web_url))
			        {
			            view.loadUrl(url);
			        }
			        else{

			            try {
			                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			                view.getContext().startActivity(intent);
			            } catch (Exception e) {
			                Toast.makeText(PopupActivity.this, "No application can handle this request.",
			                        Toast.LENGTH_SHORT).show();
			            }

			        }

			        return true;
			    }

			    @Override
			    public void onLoadResource (WebView view, String url) {

			        // The dialog is created on the first resource load and never reset, so it
			        // shows at most once per popup.
			        if (progrDialog == null) {

			            progrDialog = new ProgressDialog(PopupActivity.this);
			            progrDialog.setMessage("Loading...");
			            progrDialog.setCancelable(true);
			            progrDialog.show();

			        }
			    }

			    @Override
			    public void onPageFinished(WebView view, String url) {

			        // If the page finishes before any resource has loaded, progrDialog is still
			        // null, and the catch absorbs that.
			        try{

			            if (progrDialog.isShowing()) {
			                progrDialog.dismiss();
			            }

			        }catch (Exception exception){

			            exception.printStackTrace();
			        }
			    }
			});
		}
		else
		{

			if(close_button.equals("false"))
	    		close_btn.setVisibility(View.GONE);

			Headlines_txt.setVisibility(View.VISIBLE);
	    	Detail_txt.setVisibility(View.VISIBLE);
			browse_btn.setVisibility(View.VISIBLE);
			popup_web.setVisibility(View.GONE);
			browse_btn.setText(btn_text);


			// An empty img_url hides the image; otherwise the image loads from the URL, with the
			// launcher icon as the fallback drawable.
			if(image_url.equals(""))
				image.setVisibility(View.GONE);
			else
			{

				image.setVisibility(View.VISIBLE);
				image.setImageUrl(image_url, R.drawable.ic_launcher);
			}

			browse_btn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

                    try
                    {

                        // If no app can open the link, the toast below is shown instead.
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(target_url));
                        startActivity(intent);

                    }
                    catch (Exception e)
                    {

                    	Toast.makeText(PopupActivity.this,"No application can handle this request." +
                    		" Please install a webbrowser",Toast.LENGTH_SHORT).show();

                    }
				}
			});

			Headlines_txt.setText(header);
			Detail_txt.setText(body_text);

		}


		close_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupFlag=0;

				finish();

			}
		});
	}

	@Override
	public void onBackPressed() {

		// Clears the flag before closing, as the close button does.
		popupFlag=0;

		finish();
		super.onBackPressed();
	}

}
