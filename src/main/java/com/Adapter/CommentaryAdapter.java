/*
 * Fills a ListView row for each ball of commentary, held as a string map. getView inflates the row
 * layout once and keeps its views in a holder stored as the view's tag, so recycled rows skip the
 * lookups. For each row it picks an icon from the event text or a dismissal, and shows a separator
 * before the first ball of an over. It shows the dismissal text only when there is one, and sets
 * the over, players and commentary text with HTML decoded.
 */
package com.Adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.live.cricket.box.streams.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentaryAdapter extends BaseAdapter {

    private class ViewHolder{

        TextView tv_over,tv_comm,tv_btb,tv_out,tv_event,tv_separator;
        ImageView Elements_img;
    }
    Context context;
    LayoutInflater inflater;
     ArrayList<HashMap<String, String>> mData;
    /**
     * Holder of the row last passed through getView; each call replaces it.
     */
    ViewHolder holder;


    public CommentaryAdapter(Context context,
                                ArrayList<HashMap<String, String>> Data) {
        this.context = context;
        mData = Data;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are just positions, so an ID changes when rows before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh holder is built on every call, but for a recycled row it is replaced by the
        // tagged one below.
        holder=new ViewHolder();
        // Each row needs non-null "event", "dismissal" and "overs_unique" values, since the checks
        // below call methods on them directly.
        HashMap<String, String> resultp = mData.get(position);
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_comm_items, parent,
                    false);

            holder.tv_over = (TextView) convertView.findViewById(R.id.tv_over);
            holder.tv_btb = (TextView) convertView
                    .findViewById(R.id.tv_btob);
            holder.tv_comm = (TextView) convertView
                    .findViewById(R.id.tv_comm);
            holder.tv_out = (TextView) convertView
                    .findViewById(R.id.tv_dismissal);
            holder.tv_separator = (TextView) convertView
                    .findViewById(R.id.tv_seperator);
            holder.Elements_img = (ImageView) convertView.findViewById(R.id.img_elements);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // The checks run in order and match substrings, so the first match wins. An event
        // containing both "4" and "6" shows the four icon, and the dismissal icon appears only
        // when no event text matched.
        if (resultp.get("event").contains("4")) {

                holder.Elements_img.setVisibility(View.VISIBLE);
                holder.Elements_img.setBackgroundResource(R.drawable.four);

        } else if (resultp.get("event").contains("6")) {

                holder.Elements_img.setVisibility(View.VISIBLE);
                holder.Elements_img.setBackgroundResource(R.drawable.six);

        }else if (resultp.get("event").contains("wide")) {
            holder.Elements_img.setVisibility(View.VISIBLE);
            holder.Elements_img.setBackgroundResource(R.drawable.wide_ball);
        }else if (resultp.get("event").contains("no ball")) {
            holder.Elements_img.setVisibility(View.VISIBLE);
            holder.Elements_img.setBackgroundResource(R.drawable.noball);
        }else if (!resultp.get("dismissal").equalsIgnoreCase("")) {
            holder.Elements_img.setVisibility(View.VISIBLE);
            holder.Elements_img.setBackgroundResource(R.drawable.bold);
        }else{
            // Every branch sets visibility, so a recycled row never keeps the icon of the row it
            // showed before.
            holder.Elements_img.setVisibility(View.GONE);
        }

        // The first ball of an over gets a separator line
        if(resultp.get("overs_unique").contains(".01")) {
            holder.tv_separator.setVisibility(View.VISIBLE);

        }else{
            holder.tv_separator.setVisibility(View.GONE);

        }

        // Hides the dismissal line for rows with an empty dismissal, the same test that decides
        // the icon above.
        if(resultp.get("dismissal").equals("")) {
            holder.tv_out.setVisibility(View.GONE);

        }else{
            holder.tv_out.setVisibility(View.VISIBLE);
        }


        holder.tv_over.setText(resultp.get("overs_actual"));
        // The players text is decoded but, unlike the commentary and dismissal, not run through
        // stripHtml.
        holder.tv_btb.setText(Html.fromHtml(resultp.get("players")).toString());
        holder.tv_comm.setText(stripHtml(resultp.get("text")));
        holder.tv_out.setText(stripHtml(resultp.get("dismissal")).toString());

        return convertView;
    }

    /**
     * Decodes HTML, then removes any tag-like text left after decoding. For example, "a
     * &lt;i&gt;b" decodes to "a <i>b" and ends as "a b". The non-greedy pattern removes each tag
     * on its own.
     */
    public String stripHtml(String html) {
        // From API 24 the legacy mode flag is passed; older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return String.valueOf(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)).replaceAll("\\<.*?>", "");
        } else {
            return String.valueOf(Html.fromHtml(html)).replaceAll("\\<.*?>", "");
        }
    }
}
