/*
 * Binds a list of string maps into a RecyclerView of highlight cards, each with a network image, a
 * title and a date line. The mode flag given to the constructor picks the holder class and the
 * date prefix: 0 shows "Publish Date: " and 1 shows "By: ", both before the "publish_date" value.
 * Images load through Volley's shared ImageLoader from VolleySingleton, with the launcher icon as
 * placeholder.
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

public class ListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fixed for the adapter's lifetime; creation and binding both switch on it rather than on
     * viewType, so every row in one adapter uses the same holder class.
     */
    int mflag;
    ArrayList<HashMap<String,String>> mData;
    /**
     * Taken from the singleton when the adapter is built; onCreateViewHolder fetches it again if
     * it was null at that time.
     */
    ImageLoader imageLoader=VolleySingleton.getInstance().getImageLoader();

    public ListViewAdapter(ArrayList<HashMap<String,String>> mData,int mflag)
    {
        this.mData=mData;
        this.mflag=mflag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v=null;
        switch (mflag)
        {
            case 0:
                // Both modes inflate the same layout; only the holder class differs.
                v= LayoutInflater.from(parent.getContext()).inflate(R.layout.highlights_simple_item,parent,false);
                if(imageLoader==null)
                    imageLoader=VolleySingleton.getInstance().getImageLoader();
                viewHolder=new ViewHolder(v);
                break;
            case 1:
                v= LayoutInflater.from(parent.getContext()).inflate(R.layout.highlights_simple_item,parent,false);
                if(imageLoader==null)
                    imageLoader=VolleySingleton.getInstance().getImageLoader();
                viewHolder=new ViewHolder1(v);
                break;
        }


        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (mflag)
        {
            case 0:
                ViewHolder viewHolder = (ViewHolder) holder;
                viewHolder.mNatokimg.setDefaultImageResId(R.drawable.ic_launcher_icon);
                // A missing "image" key passes null, and NetworkImageView then shows only the
                // default image.
                viewHolder.mNatokimg.setImageUrl(mData.get(position).get("image"), imageLoader);
                viewHolder.mTitletxt.setText(mData.get(position).get("title"));
                // Java string concatenation renders a missing "publish_date" as "null", e.g.
                // "Publish Date: null".
                viewHolder.mBytxt.setText("Publish Date: "+mData.get(position).get("publish_date"));
                break;

            case 1:
                ViewHolder1 viewHolder1 = (ViewHolder1) holder;
                viewHolder1.mNatokimg.setDefaultImageResId(R.drawable.ic_launcher_icon);
                viewHolder1.mNatokimg.setImageUrl(mData.get(position).get("image"), imageLoader);
                viewHolder1.mTitletxt.setText(mData.get(position).get("title"));
                viewHolder1.mBytxt.setText("By: "+mData.get(position).get("publish_date"));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Read from mData on each call, so items added to the list count once the RecyclerView is
        // notified.
        return mData.size();
    }

    /**
     * Looks up the image, title and date views once per created row so binding only sets their
     * contents.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        public NetworkImageView mNatokimg;
        public TextView mTitletxt,mPartstxt,mBytxt;
        public ViewHolder(View v)
        {
            super(v);
            mNatokimg=(NetworkImageView) v.findViewById(R.id.natok_img);
            mTitletxt=(TextView) v.findViewById(R.id.natoktitle_txt);
            mBytxt=(TextView) v.findViewById(R.id.natokby_txt);
        }

    }

    class ViewHolder1 extends RecyclerView.ViewHolder{
        public NetworkImageView mNatokimg;
        public TextView mTitletxt,mBytxt;
        public ViewHolder1(View v)
        {
            super(v);
            mNatokimg=(NetworkImageView) v.findViewById(R.id.natok_img);
            mTitletxt=(TextView) v.findViewById(R.id.natoktitle_txt);
            mBytxt=(TextView) v.findViewById(R.id.natokby_txt);
        }

    }

}
