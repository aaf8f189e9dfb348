/*
 * Lists servers by name, one row per ModerServer, and attaches a Tag holding the server's URL, id
 * and web flag to each row's TextView for click handling to read.
 */
package com.live.cricket.box.streams;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.s3.livecricket.model.ModerServer;
import com.s3.livecricket.model.Tag;

import java.util.ArrayList;

public class PopUpAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	ArrayList<ModerServer> server;
	int listPos;
	
	public PopUpAdapter(Context context, ArrayList<ModerServer> server) {
		super();
		this.context = context;
		this.server=server;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		
		return server.size();
	}

	@Override
	public Object getItem(int position) {

		return server.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder viewHolder;
		listPos = getItemViewType(position);
		
        // A new row is inflated only when no view is given for reuse; its TextView is cached in a
        // ViewHolder set as the view's tag.
        if (convertView == null) {
        	
            convertView = inflater.inflate(R.layout.popup_items, parent, false);
           
            viewHolder = new ViewHolder();
            viewHolder.tv_server = (TextView) convertView.findViewById(R.id.tv_servers);
            
            convertView.setTag(viewHolder);
            
        } else {
        	
            viewHolder = (ViewHolder) convertView.getTag();
        }
		
		// A fresh Tag is built on every bind, so the row always carries the data of its current
		// position.
		Tag tag=new Tag();
		tag.setUrl(server.get(position).getServerUrl());
		tag.setId(server.get(position).getId());
        tag.setIs_web(server.get(position).getIs_web());
		viewHolder.tv_server.setText(server.get(position).getServerName());
		viewHolder.tv_server.setTag(tag);

		return convertView;
	}

	/**
	 * Each position is its own type, from 0 to size-1, so a recycled view only comes back for the
	 * same position.
	 */
	@Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // a grid takes no fewer than one type, also for a match with no servers
        return Math.max(1, server.size());
    }
    
    private static class ViewHolder {
    	
        TextView tv_server;

    }
}
