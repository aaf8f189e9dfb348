/*
 * Builds one list row per match, showing its description, both team names with flag images, a
 * notification toggle and one button per stream server. Tapping the commentary button starts
 * Commentary; tapping the description, team names, VS image or flags opens a dialog grid of that
 * match's servers. A server button or dialog item starts MovieView or runs a Rule_Task. Several
 * handlers first copy team names, and some the flags, into the public static fields. The toggle
 * saves the followed match in default shared preferences and broadcasts to
 * NotificationBroadCastReciever.
 */
package com.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.live.cricket.box.streams.Commentary;
import com.live.cricket.box.streams.MainActivity;
import com.live.cricket.box.streams.MovieView;
import com.live.cricket.box.streams.NotificationBroadCastReciever;
import com.live.cricket.box.streams.PopUpAdapter;
import com.live.cricket.box.streams.R;
import com.loopj.android.image.SmartImageView;
import com.s3.live.cricket.helper.Rule_Task;
import com.s3.livecricket.model.ModelMatch;
import com.s3.livecricket.model.ModerServer;
import com.s3.livecricket.model.Tag;

import java.util.ArrayList;

public class ListAdaper extends BaseAdapter {
	/**
	 * Matches shown, one row each; click handlers read it again at click time, so later changes to
	 * it change what an already built row's handlers see.
	 */
	ArrayList<ModelMatch> list;
	Context context;
	LayoutInflater inflater;
	/**
	 * Set at the start of every getView call to the row's view type, which equals the position; it
	 * picks the toggle's first state and whether the notification area is hidden.
	 */
	int listPos;
	/**
	 * Team names and flag URLs of the last match a handler acted on, written just before another
	 * screen or a Rule_Task starts; being static, they are shared by every adapter instance.
	 */
	public static String firstTeamName;
	public static String secTeamName;
	public static String image_team1;
	public static String image_team2;
	/**
	 * Server lists indexed by row position in parallel with list; when it is non-empty, getView
	 * reads serverList.get(position) for every row, so it needs an entry for each position shown.
	 */
	ArrayList<ArrayList<ModerServer>> serverList;
	SharedPreferences sharedPreferences;
	/**
	 * Reassigned on every getView call, so it refers to the row being built or reused only until
	 * that call returns.
	 */
	ViewHolder holder = null;

	/**
	 * showPopUp casts this context to Activity, so the adapter needs an Activity context for the
	 * server dialog to open.
	 */
	public ListAdaper(Context context, ArrayList<ModelMatch> list,ArrayList<ArrayList<ModerServer>> serverList) {
		this.context = context;
		this.list = list;
		this.serverList = serverList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
	}

	/**
	 * Views of one row, found once at inflation and stored as the row's tag so a reused row skips
	 * the lookups.
	 */
	private static class ViewHolder {
		Button tv_comm;
		TextView tv_Desc;
		TextView tv_team1;
		TextView tv_team2;
		ImageView VS;
		SmartImageView team1Image;
		SmartImageView team2Image;
		RelativeLayout noti_layout;
		ToggleButton notification_btn;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * One view type per row, so a recycled view only ever returns to its own position. The
	 * listeners and server buttons built below capture that position and are never rebound. An
	 * empty list still reports one type, as a list view takes no fewer.
	 */
	@Override
	public int getViewTypeCount() {
		return Math.max(1, list.size());
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// getItemViewType returns the position unchanged, so listPos and position hold the same
		// value.
		listPos = getItemViewType(position);

		// Listeners, the toggle's first state and the server buttons are set only here, when a row
		// is first inflated; a reused row takes the else branch and only gets its text and images
		// reset below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dummy_list_items, parent,
					false);
			holder = new ViewHolder();
			holder.tv_comm = (Button) convertView.findViewById(R.id.tv_descc);
			// opens the commentary screen for this match
			holder.tv_comm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					firstTeamName = list.get(position).getTeam1Name();
					secTeamName = list.get(position).getTeam2Name();
					image_team1 = list.get(position).getTeam1Flag();
					image_team2 = list.get(position).getTeam2Flag();
					Intent in = new Intent(context, Commentary.class);
					in.putExtra("comm_url", list.get(position).getCommUrl());
					context.startActivity(in);
				}
			});
			holder.tv_Desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_Desc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no server lists the dialog is not shown; otherwise showPopUp reads
					// serverList at this row's position.
					if (serverList.size() > 0) {
						showPopUp(position);
					}
				}
			});
			holder.tv_team1 = (TextView) convertView
					.findViewById(R.id.tv_team1);
			holder.tv_team1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (serverList.size() > 0) {
						showPopUp(position);
					}
				}
			});
			holder.VS = (ImageView) convertView.findViewById(R.id.vs);
			holder.VS.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (serverList.size() > 0) {
						showPopUp(position);
					}
				}
			});
			holder.tv_team2 = (TextView) convertView
					.findViewById(R.id.tv_team2);
			holder.tv_team2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (serverList.size() > 0) {
						showPopUp(position);
					}
				}
			});
			holder.team1Image = (SmartImageView) convertView
					.findViewById(R.id.imv_team1);
			holder.team1Image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (serverList.size() > 0) {
						showPopUp(position);
					}
				}
			});
			holder.team2Image = (SmartImageView) convertView
					.findViewById(R.id.imv_team2);
			holder.team2Image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (serverList.size() > 0) {
						showPopUp(position);
					}
				}
			});
			holder.noti_layout = (RelativeLayout) convertView
					.findViewById(R.id.notification_layout);
			holder.notification_btn = (ToggleButton) convertView
					.findViewById(R.id.notification_btn);
			// The toggle starts on only when the saved "comm_url" equals this match's URL, so at
			// most the rows of the followed match show it on.
			if (sharedPreferences.getString("comm_url", "").equals(
					list.get(listPos).getCommUrl())) {
				holder.notification_btn
						.setBackgroundResource(R.drawable.notification_button_active);
				// setChecked runs before the listener is attached below, so restoring the saved
				// state does not fire the handler, save again or broadcast.
				holder.notification_btn.setChecked(true);
			} else {
				holder.notification_btn
						.setBackgroundResource(R.drawable.notification_button_deactive);
			}
			// toggles match notifications on or off
			holder.notification_btn
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton v,
								boolean isChecked) {
							// Turning on overwrites the single set of saved keys, so following a
							// second match replaces the first rather than adding to it.
							if (isChecked) {
								Toast.makeText(context, "Notification ON",
										Toast.LENGTH_SHORT).show();
								v.setBackgroundResource(R.drawable.notification_button_active);
								savePreferences("notify", isChecked);
								savePreferences("comm_url",
										list.get(position).getCommUrl());
								savePreferences("contry_flag1", list.get(position).getTeam1Flag());
								savePreferences("contry_flag2", list.get(position).getTeam2Flag());
								savePreferences("firstTeamName", list.get(position).getTeam1Name());
								savePreferences("secTeamName", list.get(position).getTeam2Name());
								// The broadcast goes out only after every key is written with
								// commit(), which writes synchronously; the receiver's static
								// fields are then reset to a not-started score before MainActivity
								// refreshes.
								Set_Notification_Active();
								NotificationBroadCastReciever.lastball = "0.0";
								NotificationBroadCastReciever.Match_result = "0";
								NotificationBroadCastReciever.score_data = "Not Started";
								MainActivity.refreshView();
							} else {
								Toast.makeText(context, "Notification OFF",
										Toast.LENGTH_SHORT).show();
								v.setBackgroundResource(R.drawable.notification_button_deactive);
								// Only the followed match's own row stops it: a row still showing
								// on from before another match was followed leaves that one alone.
								if (sharedPreferences.getString("comm_url", "").equals(
										list.get(position).getCommUrl())) {
									savePreferences("notify", isChecked);
									savePreferences("comm_url", "");
								}
							}

						}
					});

			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.grid);
			// Buttons are added only at inflation, and each position keeps its own view, so a
			// row's grid is never filled twice or with another match's servers.
			if (serverList.size() > 0) {
				final ArrayList<ModerServer> servers = serverList.get(position);
				for (int i = 0; i < servers.size(); i++) {
					final Button btnTag = new Button(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					// Layout margins are raw pixels: 10 left and right, 5 top and bottom.
					params.setMargins(10, 5, 10, 5);
					btnTag.setLayoutParams(params);
					btnTag.setText(servers.get(i).getServerName());
					// The view id is the index into servers. The click handler uses it to find the
					// server again.
					btnTag.setId(i);
					// The tag holds the server id, but the click handler reads the id from servers
					// by index instead.
					btnTag.setTag(servers.get(i).getId());
					btnTag.setBackgroundResource(R.drawable.btn_server);
					btnTag.setTextColor(Color.WHITE);
					layout.addView(btnTag);

					btnTag.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							firstTeamName = list.get(position).getTeam1Name();
							secTeamName = list.get(position).getTeam2Name();
							String is_web = servers.get(btnTag.getId()).getIs_web();
							String comm_url = list.get(position).getCommUrl();
							// The comparison is case-sensitive: only "true" opens MovieView by
							// server id; any other value passes the server URL to a Rule_Task.
							if (is_web.equals("true")) {
								String id = servers.get(btnTag.getId()).getId();
								Intent in = new Intent(context, MovieView.class);
								in.putExtra("id", id);
								in.putExtra("comm_url", comm_url);
								context.startActivity(in);
							} else {

								String url = servers.get(btnTag.getId())
										.getServerUrl();
								String id = servers.get(btnTag.getId()).getId();
								firstTeamName = list.get(position)
										.getTeam1Name();
								secTeamName = list.get(position).getTeam2Name();
								image_team1 = list.get(position).getTeam1Flag();
								image_team2 = list.get(position).getTeam2Flag();
								Rule_Task t = new Rule_Task(context, id, url,
										comm_url);
								t.getData();
							}
						}
					});
				}

			}
			// Storing the holder as the tag is what lets the else branch skip the lookups and
			// listener setup.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The area is only ever hidden, never shown again, which holds because a row's view is
		// reused only at its own position.
		if (list.get(listPos).getCommUrl().equals("")) {
			holder.noti_layout.setVisibility(View.GONE);
		}
		// These setters run on every call, new or reused, so text and images follow the current
		// contents of list.
		holder.tv_Desc.setText(list.get(position).getDesc());
		holder.team1Image.setImageUrl(list.get(position).getTeam1Flag());
		holder.team2Image.setImageUrl(list.get(position).getTeam2Flag());
		holder.tv_team1.setText(list.get(position).getTeam1Name());
		holder.tv_team2.setText(list.get(position).getTeam2Name());

		return convertView;
	}

	/**
	 * Shows a dialog whose grid lists this match's servers through PopUpAdapter; an item click
	 * reads the Tag object stored on that cell's tv_servers view instead of indexing servers.
	 */
	private void showPopUp(int pos) {
		final ArrayList<ModerServer> servers = serverList.get(pos);
		// Final copy of pos so the anonymous listener can read it.
		final int mPosition = pos;
		final String comm_url = list.get(pos).getCommUrl();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View convertView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.popup, null);
		builder.setView(convertView);
		final GridView lv = (GridView) convertView.findViewById(R.id.listView1);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v,
					int position, long id) {
				TextView tv_server = (TextView) v
						.findViewById(R.id.tv_servers);
				Tag tag = (Tag) tv_server.getTag();
				// Same "true" check as the row buttons, but this web branch leaves the static team
				// fields unchanged.
				if (tag.getIs_web().equals("true")) {
					String id1 = tag.getId();
					Intent in = new Intent(context, MovieView.class);
					in.putExtra("id", id1);
					in.putExtra("comm_url", comm_url);
					context.startActivity(in);
				} else {
					String url = tag.getUrl();
					String id1 = tag.getId();
					firstTeamName = list.get(mPosition).getTeam1Name();
					secTeamName = list.get(mPosition).getTeam2Name();
					image_team1 = list.get(mPosition).getTeam1Flag();
					image_team2 = list.get(mPosition).getTeam2Flag();
					Rule_Task t = new Rule_Task(context, id1, url, comm_url);
					t.getData();
				}
			}
		});
		lv.setAdapter(new PopUpAdapter(context, servers));
		// Item clicks do not dismiss the dialog; the started screen simply opens over it.
		builder.show();
	}

	// method to save preferences
	public void savePreferences(String key, boolean value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	// method to save preferences
	public void savePreferences(String key, String value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	// method for logic to set Notification active
	public void Set_Notification_Active() {
		Intent intent = new Intent(context, NotificationBroadCastReciever.class);
		intent.setAction("OpenNotification");
		context.sendBroadcast(intent);
	}

}
