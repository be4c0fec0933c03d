/*
 * Drives a draggable RecyclerView watch list of NSECashAllScriptsModel rows, built on the
 * drag-list library's DragItemAdapter, which holds mItemList and handles dragging. Each bind
 * writes symbol, exchange, bid, ask and last trade price, then colours each price against its
 * previous value so a moved price shows green or red. Tapping a row opens
 * NSEBSEScriptDepthActivity with that script's details, and refreshEvents replaces the whole list.
 * The caller supplies the row layout, which must contain the view ids the ViewHolder looks up.
 */
package in.garvirix.stockmarketchart.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.woxthebox.draglistview.DragItemAdapter;

import in.garvirix.stockmarketchart.Activity.NSEBSEScriptDepthActivity;
import in.garvirix.stockmarketchart.Activity.NSECashLiveActivity;
import in.garvirix.stockmarketchart.Models.NSECashAllScriptsModel;
import in.garvirix.stockmarketchart.R;

import java.util.ArrayList;
import java.util.List;

public class NSEBSELiveWatchAdapter extends DragItemAdapter<NSECashAllScriptsModel, NSEBSELiveWatchAdapter.ViewHolder> {

    /**
     * Layout inflated for every row; it must hold every view id the ViewHolder finds.
     */
    private int mLayoutId;
    private int mGrabHandleId;
    private boolean mDragOnLongPress;
    private Context context;

    public NSEBSELiveWatchAdapter(ArrayList<NSECashAllScriptsModel> list, int layoutId, int grabHandleId, boolean dragOnLongPress, Context context) {
        this.context = context;
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        // getUniqueItemId returns the model's id, so ids must be unique in the list and must not change
        // while the item is in it.
        setHasStableIds(true);
        setItemList(list);
    }

    @Override
    public NSEBSELiveWatchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayoutId, parent, false);
        return new NSEBSELiveWatchAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NSEBSELiveWatchAdapter.ViewHolder holder, final int position) {
        // Lets DragItemAdapter do its own per-row setup before the fields are filled.
        super.onBindViewHolder(holder, position);
        holder.tvSymbol.setText(mItemList.get(position).getSymbol());
        holder.tvOptionType.setText(mItemList.get(position).getExchange());
        holder.tvBID.setText("" + mItemList.get(position).getBuyPrice());
        holder.tvASK.setText("" + mItemList.get(position).getSellPrice());
        holder.tvLTP.setText("" + mItemList.get(position).getLastTradePrice());

        // An unchanged ask shows black on transparent; otherwise white text on green when it rose
        // and on red when it fell, e.g. 101.5 against a last ask of 100 gives green. The >= only
        // decides the unequal case, so it acts as >.
        if (mItemList.get(position).getSellPrice() == mItemList.get(position).getLastSellPrice()) {
            holder.tvASK.setBackgroundResource(R.color.transparent);
            holder.tvASK.setTextColor(Color.BLACK);
        } else {
            holder.tvASK.setTextColor(Color.WHITE);
            if (mItemList.get(position).getSellPrice() >= mItemList.get(position).getLastSellPrice()) {
                holder.tvASK.setBackgroundResource(R.color.buy_green);
            } else {
                holder.tvASK.setBackgroundResource(R.color.sell_red);
            }
        }

        // The bid follows the same rule, comparing getBuyPrice with getLastBuyPrice.
        if (mItemList.get(position).getBuyPrice() == mItemList.get(position).getLastBuyPrice()) {
            holder.tvBID.setBackgroundResource(R.color.transparent);
            holder.tvBID.setTextColor(Color.BLACK);
        } else {
            holder.tvBID.setTextColor(Color.WHITE);
            if (mItemList.get(position).getBuyPrice() >= mItemList.get(position).getLastBuyPrice()) {
                holder.tvBID.setBackgroundResource(R.color.buy_green);
            } else {
                holder.tvBID.setBackgroundResource(R.color.sell_red);
            }
        }

        // The last trade price follows the same rule against getLastLastTradePrice.
        if (mItemList.get(position).getLastTradePrice() == mItemList.get(position).getLastLastTradePrice()) {
            holder.tvLTP.setBackgroundResource(R.color.transparent);
            holder.tvLTP.setTextColor(Color.BLACK);
        } else {
            holder.tvLTP.setTextColor(Color.WHITE);
            if (mItemList.get(position).getLastTradePrice() >= mItemList.get(position).getLastLastTradePrice()) {
                holder.tvLTP.setBackgroundResource(R.color.buy_green);
            } else {
                holder.tvLTP.setBackgroundResource(R.color.sell_red);
            }
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's place now, as a drag moves rows without binding them again.
                int position = holder.getAdapterPosition();

                // The depth screen gets exchange, symbol, expiry, token as IDENTIFIER and
                // multiplier from the model, plus NSECashLiveActivity's static secret field as it
                // stands at click time.
                Intent intent = new Intent(context, NSEBSEScriptDepthActivity.class);
                intent.putExtra("EXCHANGE", mItemList.get(position).getExchange());
                intent.putExtra("SCRIPT_NAME", mItemList.get(position).getSymbol());
                intent.putExtra("EXPIRY_DATE", mItemList.get(position).getExpiryDate());
                intent.putExtra("IDENTIFIER", mItemList.get(position).getToken());
                intent.putExtra("SECRET", NSECashLiveActivity.secret);
                intent.putExtra("MULTIPLIER", mItemList.get(position).getMultiplier());
                context.startActivity(intent);

            }
        });

        // The tag lets code holding only the row view get back to its holder.
        holder.itemView.setTag(holder);
    }

    @Override
    public long getUniqueItemId(int position) {
        // Ties each row to the model's getId value, which RecyclerView uses for stable-id
        // tracking.
        return mItemList.get(position).getId();
    }

    /**
     * Replaces the list and redraws every row, so each price is coloured again from the new model
     * values.
     */
    public void refreshEvents(List<NSECashAllScriptsModel> arrayList) {
        setItemList(arrayList);
        notifyDataSetChanged();
    }


    public class ViewHolder extends DragItemAdapter.ViewHolder {

        private TextView tvSymbol, tvOptionType, tvBID, tvASK, tvLTP;
        private LinearLayout layout;

        public ViewHolder(final View convertView) {
            // The grab handle id and the long-press flag tell the library how a drag starts from
            // this row.
            super(convertView, mGrabHandleId, mDragOnLongPress);

            layout = convertView.findViewById(R.id.custom_item_nsefo_market_watch_lly_main);
            tvSymbol = convertView.findViewById(R.id.custom_item_nsefo_market_watch_tv_symbol);
            tvOptionType = convertView.findViewById(R.id.custom_item_nsefo_market_watch_tv_optiontype);
            tvBID = convertView.findViewById(R.id.custom_item_nsefo_market_watch_tv_bid);
            tvASK = convertView.findViewById(R.id.custom_item_nsefo_market_watch_tv_ask);
            tvLTP = convertView.findViewById(R.id.custom_item_nsefo_market_watch_tv_ltp);
        }

        /**
         * Left empty; taps are handled by the listener set on layout in onBindViewHolder.
         */
        @Override
        public void onItemClicked(View view) {
        }

        @Override
        public boolean onItemLongClicked(View view) {

            // Returning true marks the long click as handled.
            return true;
        }
    }
}
