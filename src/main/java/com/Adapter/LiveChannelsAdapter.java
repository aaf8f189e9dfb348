/*
 * Shows live channels in a RecyclerView, one card per map in mData, with its "name" text and the
 * image at its "image" URL. Images load through Volley's shared ImageLoader, and the launcher icon
 * shows until, or instead of, the network image.
 */
package com.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.live.cricket.box.streams.R;
import com.s3.live.cricket.helper.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveChannelsAdapter extends RecyclerView.Adapter<LiveChannelsAdapter.ViewHolder>{

    ArrayList<HashMap<String,String>> mData;

    /**
     * Taken from the singleton at construction and fetched again in onCreateViewHolder if it was
     * null then.
     */
    ImageLoader imageLoader=VolleySingleton.getInstance().getImageLoader();

    public LiveChannelsAdapter(ArrayList<HashMap<String,String>> mData)
    {
        this.mData=mData;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.channels_item,parent,false);
        if(imageLoader==null)
            imageLoader=VolleySingleton.getInstance().getImageLoader();
        ViewHolder viewHolder=new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The default image is set on every bind, so a recycled card shows the icon rather than
        // the previous channel's picture while the new one loads.
        holder.mChannelimg.setDefaultImageResId(R.drawable.ic_launcher_icon);
        holder.mChannelimg.setImageUrl(mData.get(position).get("image"),imageLoader);
        holder.mChanneltxt.setText(mData.get(position).get("name"));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it finds the name and image views
     * once per created card.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView mChanneltxt;
        public NetworkImageView mChannelimg;
        public ViewHolder(View v)
        {
            super(v);
            mChanneltxt=(TextView) v.findViewById(R.id.channel_name);
            mChannelimg=(NetworkImageView) v.findViewById(R.id.channel_img);
        }
    }
}
