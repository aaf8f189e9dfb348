/*
 * Feeds a RecyclerView from a list of string maps, one map per row, in one of two modes chosen by
 * the flag given to the constructor. In mode 0, getItemViewType marks rows whose "view_type" is
 * "add" as ad rows, and onCreateViewHolder and onBindViewHolder pair each type with its own holder
 * and layout. In mode 1 every row uses the plain episode holder. Binding fills an image loaded
 * through the shared Volley ImageLoader, a title, a duration converted by Time and a publish date,
 * which date reformats in mode 0 only. The context kept by onCreateViewHolder is what ad binding
 * later casts to an Activity.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.live.cricket.box.streams.R;
import com.live.cricket.box.streams.Splash_1;
import com.s3.live.cricket.helper.AdmobAds;
import com.s3.live.cricket.helper.VolleySingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CardViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type returned for ad rows. onCreateViewHolder and onBindViewHolder match it as the
     * literal -1, so all three must change together.
     */
    private int AD_TYPE = -1;
    /**
     * Taken from the parent in onCreateViewHolder, which RecyclerView calls before it binds a new
     * holder, so it is set by the time an ad row is bound.
     */
    private Context context;
    ArrayList<HashMap<String, String>> mData;
    private AdmobAds ad;
    ImageLoader imageLoader =  VolleySingleton.getInstance().getImageLoader();
    /**
     * Mode switch: 0 mixes ad and episode rows, 1 shows only episode rows with the publish date as
     * received.
     */
    int mflag;

    public CardViewAdapter(ArrayList<HashMap<String, String>> Data,int flag) {
        mData = Data;
        mflag=flag;
    }
    @Override
    public int getItemViewType(int position) {
        // An empty or null list falls back to type 0.
        if (mData == null || mData.isEmpty()) {
            return 0;
        } else {
            // A row without a "view_type" key throws inside the try and is treated as type 0, the
            // same type the superclass returns for an ordinary row.
            try {
                // Rows marked "add" are shown as banner ads
                if (mData.get(position).get("view_type").equalsIgnoreCase("add")) {
                    return AD_TYPE;
                } else {
                    return super.getItemViewType(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only flags 0 and 1 assign a holder here.
        RecyclerView.ViewHolder viewHolder = null;
        context=parent.getContext();
        switch (mflag){
            case 0:
                switch (viewType) {
                    case -1:
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_layout, parent, false);
                        viewHolder = new ViewHolderAdMob(view);
                        break;
                    default:
                        View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_item, parent, false);
                        // Refetches the shared loader only when the field is null.
                        if(imageLoader == null){
                            imageLoader =  VolleySingleton.getInstance().getImageLoader();
                        }
                        viewHolder = new ViewHolder(view1);
                        break;
                }
                break;

            // In mode 1 the view type is ignored, so even rows marked "add" get the episode
            // layout.
            case 1:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_item, parent, false);
                if(imageLoader == null){
                    imageLoader =  VolleySingleton.getInstance().getImageLoader();
                }
                viewHolder = new ViewHolder1(view2);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (mflag) {
            case 0:
                // Each type here matches the holder chosen for it in onCreateViewHolder, which is
                // what makes the casts below hold.
                switch (viewHolder.getItemViewType()) {
                    case 0:
                        ViewHolder holder = (ViewHolder) viewHolder;
                        holder.mNatokimg.setBackgroundColor(Color.parseColor("#FFBCBCBC"));
                        holder.mNatokimg.setImageUrl(mData.get(position).get("default_image"), imageLoader);
                        holder.mTitletxt.setText(mData.get(position).get("title"));
                        holder.duration.setText(Time(mData.get(position).get("duration")));
                        // Mode 0 shows the publish date reformatted by date, while mode 1 below
                        // shows the raw string.
                        holder.mPartstxt.setText(date(mData.get(position).get("publish_date")));
                        break;
                    case -1:
                        ViewHolderAdMob adHolder = (ViewHolderAdMob) viewHolder;
                        // The ad is built only when the flag read from Splash_1 is "1", case
                        // ignored; otherwise the ad layout stays empty. The cast needs the
                        // parent's context to be an Activity, and any failure while building the
                        // ad is dropped.
                        if (Splash_1.inpage_ad.equalsIgnoreCase("1")) {
                            try {
                                ad = new AdmobAds((Activity) context, adHolder.Banner_Ad);
                            } catch (Exception e) {
                            }
                        }
                        break;
                }
                break;

            case 1:
                ViewHolder1 holder1 = (ViewHolder1) viewHolder;
                holder1.mNatokimg.setBackgroundColor(Color.parseColor("#d9d9d9"));
                holder1.mNatokimg.setImageUrl(mData.get(position).get("default_image"), imageLoader);
                holder1.mTitletxt.setText(mData.get(position).get("title"));
                holder1.duration.setText(Time(mData.get(position).get("duration")));
                holder1.mPartstxt.setText(mData.get(position).get("publish_date"));
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Counts every row, ads included, so adapter positions line up with indexes into mData.
        return mData.size();
    }
    /**
     * Holds the layout container that AdmobAds receives to host the banner.
     */
    private class ViewHolderAdMob extends RecyclerView.ViewHolder{

        public RelativeLayout Banner_Ad;

        public ViewHolderAdMob(View v) {
            super(v);
            Banner_Ad=(RelativeLayout) v.findViewById(R.id.Banner_Ad);
        }
    }

    /**
     * Same views as ViewHolder; used for every row in mode 1.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder {

        public NetworkImageView mNatokimg;
        public TextView mTitletxt;
        public TextView duration;
        public TextView mPartstxt;
        public ImageView audioplay,videoplay,favorite;

        public ViewHolder1(View v) {
            super(v);
            mNatokimg = (NetworkImageView) v.findViewById(R.id.natok_img);
            mTitletxt = (TextView) v.findViewById(R.id.natoktitle_txt);
            duration = (TextView) v.findViewById(R.id.duration);
            mPartstxt = (TextView) v.findViewById(R.id.natokparts_txt);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public NetworkImageView mNatokimg;
        public TextView mTitletxt;
        public TextView duration;
        public TextView mPartstxt;

        public ViewHolder(View v) {
            super(v);
            mNatokimg = (NetworkImageView) v.findViewById(R.id.natok_img);
            mTitletxt = (TextView) v.findViewById(R.id.natoktitle_txt);
            duration = (TextView) v.findViewById(R.id.duration);
            mPartstxt = (TextView) v.findViewById(R.id.natokparts_txt);
        }
    }
    /**
     * Reads the first ten characters as year-month-day and returns two-digit day, English short
     * month name and four-digit year. The input must have at least ten characters, since substring
     * throws otherwise, and a prefix that fails to parse returns "". The input format uses the
     * device's default locale.
     */
    public String date(String item){
        String data="";
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        data=item.substring(0,10);
        Date date = null;
        String str=  "null";
        try {

            date = inputFormat.parse(data);
            str = outputFormat.format(date);
            System.out.println("Month :" + str);

        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return str;
    }
    // Converts an ISO 8601 duration such as PT1H2M3S into clock form
    public String Time(String durartion){
        // Stays null only if the replace chain below throws; the empty array set up after it then
        // makes indexing fail, and the catch returns "".
        String result=null;

        if(durartion==null||durartion.equalsIgnoreCase(""))
            return "0";
        // A missing minutes or seconds part counts as zero: "PT2H" reads as "PT2H0M", "PT1H5S" as
        // "PT1H0M5S", "PT45S" as "PT0M45S" and "PT4M" as "PT4M0S".
        if (!durartion.contains("M"))
            durartion = durartion.contains("H") ? durartion.replace("H", "H0M") : durartion.replace("PT", "PT0M");
        // Seconds are appended only when neither H nor S is present, which after the step above
        // means a minutes-only value. So "PT1H2M" keeps no seconds part and falls to the second
        // branch.
        if (!durartion.contains("H") && !durartion.contains("S"))
            durartion = durartion + "0S";

        try {
            // Turns the unit letters into separators, so "PT1H2M3S" becomes "1:2:3".
            result  = durartion.replace("PT","").replace("H",":").replace("M",":").replace("S","");
        } catch (Exception e){
            e.printStackTrace();
        }

        String[] mDuration = new String[0];
        if (result != null) {
            // split drops trailing empty strings, so "2:0:" from "PT2H0M" gives two parts, not
            // three.
            mDuration = result.split(":");
        }

        if(durartion.contains("H")&&durartion.contains("M")&&durartion.contains("S"))
        {
            try {
                // "1:2:3" prints as "1:02:03"; hours are not padded.
                return String.format("%d:%02d:%02d", Integer.parseInt(mDuration[0]), Integer.parseInt(mDuration[1]), Integer.parseInt(mDuration[2]));
            }catch (IndexOutOfBoundsException | NumberFormatException e) {
                e.printStackTrace();
                return "";
            }
        }else if(durartion.contains("H")&&durartion.contains("M")&&!durartion.contains("S"))
        {
            try {
                // "PT2H" reaches here as the parts "2" and "0" and prints as "2:00:00".
                return String.format("%d:%02d:%02d", Integer.parseInt(mDuration[0]), Integer.parseInt(mDuration[1]),0);
            }catch (IndexOutOfBoundsException | NumberFormatException e) {
                e.printStackTrace();
                return "";
            }

        }else {
            // Any value without H lands here, with minutes as the first part and seconds as the
            // second.
            try {
                // "PT4M5S" is shown as "04:05" and "PT45S" as "00:45".
                return String.format("%02d:%02d", Integer.parseInt(mDuration[0]), Integer.parseInt(mDuration[1]));
            }catch (IndexOutOfBoundsException | NumberFormatException e) {
                e.printStackTrace();
                return "";
            }
        }
    }
}
