/*
 * Shows futures and options quotes in a list view, one NSEFOLiveMarketModel per row. The adapter
 * keeps its own copy of the rows. The constructor fills that copy, and refreshEvents replaces it
 * and asks for a redraw. getView builds or reuses a row and fills in the symbol, contract
 * description, bid, ask and last traded price for that position.
 */
package in.garvirix.stockmarketchart.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.garvirix.stockmarketchart.Models.NSEFOLiveMarketModel;
import in.garvirix.stockmarketchart.R;

import java.util.ArrayList;
import java.util.List;

public class NSEFOMarketWatchAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is copied in here, so later edits to it stay hidden until refreshEvents is
     * called.
     */
    private ArrayList<NSEFOLiveMarketModel> arrayList = new ArrayList<>();



    public NSEFOMarketWatchAdapter(Context context, List<NSEFOLiveMarketModel> arraylist) {
        this.context = context;
        this.arrayList.addAll(arraylist);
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
        // The position doubles as the id, so ids do not stay with an item across a refresh.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no recycled row, the layout is inflated once and its views are cached in a
        // ViewHolder on the tag, so reuse skips the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_item_nsefo_market_watch, null);

            holder = new ViewHolder();
            holder.tvSymbol = convertView.findViewById(R.id.custom_item_nsefo_market_watch_tv_symbol);
            holder.tvOptionType = convertView.findViewById(R.id.custom_item_nsefo_market_watch_tv_optiontype);
            holder.tvBID = convertView.findViewById(R.id.custom_item_nsefo_market_watch_tv_bid);
            holder.tvASK = convertView.findViewById(R.id.custom_item_nsefo_market_watch_tv_ask);
            holder.tvLTP = convertView.findViewById(R.id.custom_item_nsefo_market_watch_tv_ltp);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvSymbol.setText(arrayList.get(position).getName());
        // Only option instruments (OPTSTK or OPTIDX, case ignored) show option type, strike and
        // expiry, joined by spaces; every other instrument shows the expiry alone.
        if (arrayList.get(position).getInstrumentType().equalsIgnoreCase("OPTSTK") || arrayList.get(position).getInstrumentType().equalsIgnoreCase("OPTIDX")) {
            holder.tvOptionType.setText(arrayList.get(position).getOptionType() + " " + arrayList.get(position).getStrikePrice() + " " + arrayList.get(position).getExpiry());
        } else {
            holder.tvOptionType.setText(arrayList.get(position).getExpiry());
        }
        // Concatenating with an empty string turns each price into text for setText.
        holder.tvBID.setText("" + arrayList.get(position).getBuyPrice());
        holder.tvASK.setText("" + arrayList.get(position).getSellPrice());
        holder.tvLTP.setText("" + arrayList.get(position).getLastTradePrice());

        return convertView;
    }

    public void refreshEvents(List<NSEFOLiveMarketModel> arraylist) {

        // Clearing first replaces the rows instead of appending, and notifyDataSetChanged makes
        // the list call getView again.
        this.arrayList.clear();
        this.arrayList.addAll(arraylist);
        notifyDataSetChanged();
    }


    private class ViewHolder {
        private TextView tvSymbol, tvOptionType, tvBID, tvASK, tvLTP;
    }


}
