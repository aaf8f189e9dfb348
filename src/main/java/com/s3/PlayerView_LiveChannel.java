/*
 * Plays the stream address given in the launching intent's "URL" extra in a VideoView, with a
 * banner area and an offline panel in the same layout. onCreate starts LoadAdActivity, fills the
 * banner through AdmobAds, then calls loadUrl_Video, which shows a buffering dialog until the
 * player reports it is prepared or has failed. The pause and resume callbacks pass the activity's
 * lifecycle on to AdColony.
 */
package com.s3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.jirbo.adcolony.AdColony;
import com.live.cricket.box.streams.LoadAdActivity;
import com.live.cricket.box.streams.R;
import com.s3.live.cricket.helper.AdmobAds;

public class PlayerView_LiveChannel extends Activity {
	String url = "";
	RelativeLayout Banner_Adview,  ofline;
	AdmobAds ad;
	ProgressDialog pDialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.player_view_channel);
		// LoadAdActivity is launched on top at once, while this activity goes on setting up the
		// banner and video beneath it.
		startActivity(new Intent(PlayerView_LiveChannel.this,LoadAdActivity.class)); 
		this.Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
		this.ofline = (RelativeLayout) findViewById(R.id.offline);
		// A failure while building the banner is swallowed, so playback still starts without an
		// ad.
		try {
			ad = new AdmobAds(PlayerView_LiveChannel.this,Banner_Adview);
		} catch (Exception e) {

		}
		// getStringExtra gives null when the launching intent has no "URL" extra.
		url = getIntent().getStringExtra("URL");
		loadUrl_Video(url);
	}

	private VideoView myVideoView;

	public void loadUrl_Video(String videoUrl) {
		
		pDialog = new ProgressDialog(PlayerView_LiveChannel.this);
		pDialog.setMessage("Buffering...");
		pDialog.setIndeterminate(false);

		// Touching outside cannot close the dialog; only the prepared or error callback below
		// dismisses it.
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();

		try {
			myVideoView = (VideoView) findViewById(R.id.video_view);
			myVideoView.setMediaController(new MediaController(
					PlayerView_LiveChannel.this));
			myVideoView.setVisibility(View.VISIBLE);
			myVideoView.setVideoPath(videoUrl);

		} catch (Exception e) {

		}
		myVideoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback starts only once the source is prepared, which also ends the buffering
				// dialog.
				pDialog.dismiss();
				myVideoView.start();
			}
		});
		myVideoView.setOnErrorListener(new OnErrorListener() {
			public boolean onError(MediaPlayer player, int what, int extra) {
				pDialog.dismiss();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and the offline layout appears instead.
				ofline.setVisibility(View.VISIBLE);
				return true;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Playback is stopped before finishing so the stream is let go when the user leaves.
		myVideoView.stopPlayback();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdColony.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdColony.resume(this);

	}
 

}
