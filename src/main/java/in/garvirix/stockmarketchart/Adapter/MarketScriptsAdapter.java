/*
 * Fills a ListView with one row per LiveSymbolDataModel, showing its symbol, a rate and a coloured
 * up or down change. The adapter keeps its own list: the constructor and refreshEvents both copy
 * the given items into it, so the caller's list can change without affecting what is shown until
 * refreshEvents is called again. getView inflates a row once, stores its views in a ViewHolder tag
 * and rebinds them on each call.
 */
package in.garvirix.stockmarketchart.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.garvirix.stockmarketchart.Models.LiveSymbolDataModel;
import in.garvirix.stockmarketchart.R;

import java.util.ArrayList;
import java.util.List;

public class MarketScriptsAdapter extends BaseAdapter {

    private ArrayList<LiveSymbolDataModel> arrayList = new ArrayList<>();
    private Context context;

    public MarketScriptsAdapter(Context context, List<LiveSymbolDataModel> arrayList) {
        this.context = context;
        // Copies into the field's own list; a null argument throws here.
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

        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_item_market_watch, null);
            holder = new ViewHolder();

            holder.tvSymbol = convertView.findViewById(R.id.custom_item_market_watch_tv_symbol);
            holder.tvUpDownRate = convertView.findViewById(R.id.custom_item_market_watch_tv_percentage);
            holder.tvCurrentRate = convertView.findViewById(R.id.custom_item_market_watch_tv_current_rate);
            holder.upDownImageView = convertView.findViewById(R.id.custom_item_market_watch_imageview_up_down);
            holder.tvOpen = convertView.findViewById(R.id.custom_item_market_watch_tv_open);
            holder.tvOpen = convertView.findViewById(R.id.custom_item_market_watch_tv_current_close);
            holder.tvOpen = convertView.findViewById(R.id.custom_item_market_watch_tv_current_high);
            holder.tvOpen = convertView.findViewById(R.id.custom_item_market_watch_tv_current_low);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The locals take the model's getL, getC and getCp values in that order; only the sign of
        // the getC value picks the up or down styling.
        double change = arrayList.get(position).getL();
        double changePercent = arrayList.get(position).getC();
        double lastClose = arrayList.get(position).getCp();

        holder.tvSymbol.setText(arrayList.get(position).getT());
        // The getL value is shown as the current rate, turned into text by string concatenation.
        holder.tvCurrentRate.setText(change + "");

        // Zero counts as up, so it gets green text and the up icon.
        if (changePercent >= 0) {

            holder.upDownImageView.setImageResource(R.drawable.ic_market_up);
            holder.tvUpDownRate.setTextColor(context.getResources().getColor(R.color.buy_green));
            holder.tvUpDownRate.setText(changePercent + "" + "(" + lastClose + "%)");
        } else {
            holder.upDownImageView.setImageResource(R.drawable.ic_market_down);
            holder.tvUpDownRate.setTextColor(context.getResources().getColor(R.color.sell_red));
            // x - 2x equals -x, so negative values print without their sign: a getC of -1.5 and
            // getCp of -0.8 show as "1.5(0.8%)", with the red colour and down icon marking the
            // fall.
            holder.tvUpDownRate.setText((changePercent - (changePercent * 2)) + ""
                    + "(" + (lastClose - (lastClose * 2)) + "%)");
        }

        return convertView;
    }


    /**
     * Clears and refills the adapter's own list, then redraws every row.
     */
    public void refreshEvents(List<LiveSymbolDataModel> arrayList) {
        this.arrayList.clear();
        this.arrayList.addAll(arrayList);
        notifyDataSetChanged();
    }


    private class ViewHolder {
        private TextView tvSymbol, tvUpDownRate, tvCurrentRate, tvOpen, tvClose, tvLow, tvHigh;
        private ImageView upDownImageView;
    }

}
