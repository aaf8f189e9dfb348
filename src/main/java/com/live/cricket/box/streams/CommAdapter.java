/*
 * Feeds a ListView one commentary row per CommModel. The over and getbT() texts are shown as HTML.
 * Each row's event style, over separator and dismissal line follow the item's fields.
 */
package com.live.cricket.box.streams;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.s3.livecricket.model.CommModel;

import java.util.ArrayList;

public class CommAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    ArrayList<CommModel> list;
    /**
     * Set to the same value as position in getView, so both index the same item there.
     */
    int pos;

    public CommAdapter(Context context, ArrayList<CommModel> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        // One view type matches getItemViewType, which opts every row out of recycling.
        return 1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are not recycled (their view type is ignored), so each row is built for its position.
        pos = position;

        final ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_comm_items, parent, false);
            holder = new ViewHolder();
            holder.tv_over = (TextView) convertView.findViewById(R.id.tv_over);
            holder.tv_btb = (TextView) convertView.findViewById(R.id.tv_btob);
            holder.tv_comm = (TextView) convertView.findViewById(R.id.tv_comm);
            holder.tv_out = (TextView) convertView.findViewById(R.id.tv_dismissal);
            holder.tv_separator = (TextView) convertView.findViewById(R.id.tv_seperator);
            holder.tv_event = (TextView) convertView.findViewById(R.id.tv_event);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_over.setText(Html.fromHtml(list.get(position).getOver()));
        holder.tv_btb.setText(Html.fromHtml(list.get(position).getbT()));

        // Event "4" or "6" makes the event text bold, and no branch sets it back to normal.
        if (list.get(pos).getEvent().equals("4") || list.get(pos).getEvent().equals("6")) {
            holder.tv_event.setTypeface(null, Typeface.BOLD);
        } else if (list.get(pos).getEvent().equals("OUT")) {

        }

        // Example: over "7.1" shows the separator and "7.2" hides it.
        if (list.get(pos).getOver().contains(".1")) {
            holder.tv_separator.setVisibility(View.VISIBLE);
        } else {
            holder.tv_separator.setVisibility(View.GONE);
        }

        // getOut() must not be null, or equals throws. An empty string hides the dismissal line,
        // and any other text shows it.
        if (list.get(pos).getOut().equals("")) {
            holder.tv_out.setVisibility(View.GONE);
        } else {
            holder.tv_out.setVisibility(View.VISIBLE);
        }

        holder.tv_comm.setText(list.get(position).getComm());
        holder.tv_out.setText(list.get(position).getOut());

        return convertView;
    }


    private static class ViewHolder {

        public TextView tv_comm, tv_out, tv_btb, tv_separator, tv_over, tv_event;

    }
}
