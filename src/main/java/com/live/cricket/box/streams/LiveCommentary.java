/*
 * Shows a match's ball-by-ball commentary and keeps it current by polling. onCreate reads the feed
 * address from the launching intent and starts one Commentary task. Its background step fetches
 * and parses the feed into the shared list. Its progress step rebuilds the ListView and calls
 * checkCommentary, which starts the next task after a delay. Each run schedules the next, so
 * fetches follow one another rather than overlap, and paused and pollDue hold back a poll that
 * falls due while the screen is hidden.
 */
package com.live.cricket.box.streams;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ListView;
import android.widget.TextView;

import com.Adapter.ListAdaper;
import com.s3.livecricket.model.CommModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveCommentary extends Activity{
	StringBuilder comm;
	/**
	 * Entries gathered across runs; the background step writes it, while the screen shows only
	 * copies.
	 */
	ArrayList<CommModel> list;
	String comm_url;
	ListView listView;
	TextView tv_team1,tv_team2;
	ArrayList<String> listOver = new ArrayList<String>();
	// While paused, a poll that falls due waits for onResume.
	boolean paused, pollDue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_commentary);
		listView = (ListView)findViewById(R.id.listView1);
		tv_team1 = (TextView)findViewById(R.id.tv_team1_name);
		tv_team1.setText(ListAdaper.firstTeamName);
		tv_team2 = (TextView)findViewById(R.id.tv_team2_name);
		tv_team2.setText(ListAdaper.secTeamName);
		list = new ArrayList<CommModel>();
		comm_url = getIntent().getStringExtra("comm_url");
		new Commentary().execute();
		
		
	}
	private void checkCommentary(){
		 // Only onFinish does anything, so this is a single 5000 ms delay before the next fetch.
		 // Every run publishes progress, a failed one "false", so polling goes on until the
		 // screen finishes; while it is paused the next fetch waits for onResume.
		 new CountDownTimer(5000, 1000) {

				public void onTick(long millisUntilFinished) {
		        }

				public void onFinish() {
					if (paused)
						pollDue = true;
					else if (!isFinishing())
						new Commentary().execute();
				}
			}.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		if (pollDue) {
			pollDue = false;
			new Commentary().execute();
		}
	}

	/**
	 * Count of runs started. onPreExecute raises it on the UI thread, so the background step sees
	 * 1 only on the first run.
	 */
	int counter = 0;
	private class Commentary extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			counter++;
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			try {
				String get_comm_url = comm_url;
            	JSONObject jObject = new JSONParser(LiveCommentary.this).getJSONFromUrl(get_comm_url);

			if(jObject!=null){
				try {
					JSONArray comm = jObject.getJSONArray("comms");
					boolean newData = false;
					// Each "comms" entry is a group with a "ball" array; its new balls go into
					// tempList and are merged into list before the next group is read.
					for (int i = 0; i < comm.length(); i++) {
						ArrayList<CommModel> tempList = new ArrayList<CommModel>();
					JSONArray fetch_comm = comm.getJSONObject(i).getJSONArray("ball");

					for (int j= 0; j < fetch_comm.length(); j++) {
						JSONObject ball = fetch_comm.getJSONObject(j);
						CommModel model = new CommModel();
						 LiveCommentary.this.comm = new StringBuilder();

						 // getString throws JSONException on a missing key, which ends the run as
						 // "false". Groups already merged stay in list but are not shown until a
						 // later run finds new data.
						 String over = ball.getString("overs_actual");
						 if(!listOver.contains(over)){
							 listOver.add(over);
						 }
						 String bowlerAndBatsman = ball.getString("players");
						
						 String commentary = ball.getString("text");
						 String score = ball.getString("event");
						 String isOut = ball.getString("dismissal");
						 
						 String comms_id = ball.getString("comms_id");
						 model.setOver(over);
						 model.setbT(bowlerAndBatsman);
						 model.setEvent(score);
						 model.setComm(commentary);
						 model.setOut(isOut);
						 model.setComms_id(comms_id);
						 
						 // A ball counts as new only if no entry already in list has the same
						 // comms_id, whether from an earlier run or an earlier group of this
						 // response.
						 boolean addData = true;
						 for (int k = 0; k < list.size(); k++) {
						if(list.get(k).getComms_id().equals(comms_id)){
							addData = false; 
							break;
						}
						}
						 if(addData){
							 tempList.add(model);
						 }
					}
					
					
					if (tempList.size() > 0) {
					newData = true;
					}
					// The first run keeps feed order. Later runs insert each group at index 0, so
					// with groups A then B in one response the list starts B, A, then the older
					// entries.
					if (counter == 1) {
					list.addAll(tempList);
					}
					else{
					list.addAll(0, tempList);
					}
				}
					
					if(newData){
						publishProgress("true");	
					}
					else{
						publishProgress("false");
					}
					
				} catch (JSONException e) {
					publishProgress("false");
				}
				
			}
			else{
				System.out.println("Response: "+"json empty");
				publishProgress("false");
			}
			} catch (Exception ex) {
				// Any other exception during fetch or parse also reports "false", so polling
				// continues.
				publishProgress("false");
			}
		
			return null;
			
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// "true" rebuilds the adapter over a copy of the whole list, which the next run's
			// background thread does not touch. Either branch schedules the next poll.
			if(values[0].equals("true")){
			CommAdapter adapter = new CommAdapter(LiveCommentary.this, new ArrayList<CommModel>(list));
			listView.setAdapter(adapter);
			System.out.println("text changed");
			for (int i = 0; i < listOver.size(); i++) {
				System.out.println("over"+listOver.get(i));
			}
			checkCommentary();
			}
			else{
				checkCommentary();
			}
		}
	}

}
