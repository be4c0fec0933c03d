/*
 * Lists signal topics and, when a row is tapped, decides whether to open the chart screen or
 * prompt for the pro version. The adapter copies the given topics once in the constructor, and
 * getView binds the title, subtitle and an oval letter badge, then attaches a click handler. The
 * handler checks connectivity first, then routes by exchange. End-of-day topics open directly,
 * while other topics must be unexpired and covered by the matching exchange plan from Utility.
 * Each path that opens the chart passes the topic's title and table name as extras.
 */
package in.garvirix.stockmarketchart.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.garvirix.stockmarketchart.Activity.RGTSSignalChartsActivity;
import in.garvirix.stockmarketchart.Models.RGTSSignalsListModel;
import in.garvirix.stockmarketchart.R;
import in.garvirix.stockmarketchart.Utility;
import in.garvirix.stockmarketchart.widget.LetterImageView;

import java.util.ArrayList;

public class RGTSSIgnalsTopicAdapter extends BaseAdapter {

    private ArrayList<RGTSSignalsListModel> arrayList = new ArrayList<>();
    private Context context;

    public RGTSSIgnalsTopicAdapter(Context context, ArrayList<RGTSSignalsListModel> arrayList) {
        this.context = context;
        // Copies the items, so later changes to the caller's list do not reach this adapter.
        this.arrayList.addAll(arrayList);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_item_rgts_signals_topic, null);

            holder = new ViewHolder();
            holder.tvTitle = convertView.findViewById(R.id.custom_item_program_topic_tv_topic_name);
            holder.tvSubTitle = convertView.findViewById(R.id.custom_item_program_topic_tv_programs_count);
            holder.letterImageView = convertView.findViewById(R.id.custom_item_program_topic_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvTitle.setText(arrayList.get(position).getTitle());
        holder.tvSubTitle.setText(arrayList.get(position).getSubTitle());
        holder.letterImageView.setOval(true);
        holder.letterImageView.setTextColor(R.color.white);
        // The badge shows the first character of the title, so charAt(0) needs a title with at
        // least one character.
        holder.letterImageView.setLetter(arrayList.get(position).getTitle().charAt(0));

        // Set again on every bind, so a recycled row's handler always reads the item at its
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utility.isInternetAvailable(context)) {
                    // "EOD" topics, with case ignored, skip the expiry and plan checks.
                    if(arrayList.get(position).getExchange().equalsIgnoreCase("EOD")){
                        Intent topicIntent = new Intent(context, RGTSSignalChartsActivity.class);
                        topicIntent.putExtra("TopicName", arrayList.get(position).getTitle());
                        topicIntent.putExtra("TableName", arrayList.get(position).getTableName());
                        context.startActivity(topicIntent);
                    }else {
                        // Expiry is checked before the exchange, so an expired topic prompts for
                        // the pro version even when the user holds the matching plan.
                        if (arrayList.get(position).isExpired()) {
                            Utility.showProVersion(context);
                        } else if (arrayList.get(position).getExchange().equalsIgnoreCase("NSE")) {
                            if (Utility.isNSEExchangePlan(context)) {
                                Intent topicIntent = new Intent(context, RGTSSignalChartsActivity.class);
                                topicIntent.putExtra("TopicName", arrayList.get(position).getTitle());
                                topicIntent.putExtra("TableName", arrayList.get(position).getTableName());
                                context.startActivity(topicIntent);
                            } else {
                                Utility.showProVersion(context);
                            }
                        } else {
                            if (Utility.isMCXExchangePlan(context)) {
                                Intent topicIntent = new Intent(context, RGTSSignalChartsActivity.class);
                                topicIntent.putExtra("TopicName", arrayList.get(position).getTitle());
                                topicIntent.putExtra("TableName", arrayList.get(position).getTableName());
                                context.startActivity(topicIntent);
                            } else {
                                Utility.showProVersion(context);
                            }
                        }
                    }
                } else {
                    // Without a connection nothing opens; the snackbar is anchored to this row's
                    // title view.
                    Utility.showSnackBar(context, "No Internet connection", "OK", holder.tvTitle);
                }


            }
        });


        return convertView;
    }

    private class ViewHolder {
        private TextView tvTitle, tvSubTitle;
        private LetterImageView letterImageView;
    }


}
