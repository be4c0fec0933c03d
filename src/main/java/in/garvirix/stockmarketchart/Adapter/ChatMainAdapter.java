/*
 * Feeds a ListView with chat rows built from NotificationsModel items, where each item is either a
 * message or a date separator. getViewTypeCount and getItemViewType tell the list that there are
 * two row layouts, so a recycled view handed to getView has the same kind as the row and carries a
 * ViewHolder with the right fields set. refreshAdapter swaps in new content and asks the list to
 * redraw.
 */
package in.garvirix.stockmarketchart.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.garvirix.stockmarketchart.Models.NotificationsModel;
import in.garvirix.stockmarketchart.R;

import java.util.ArrayList;

public class ChatMainAdapter extends BaseAdapter {

	private ArrayList<NotificationsModel> arrayList;
	private Context context;
	private static final int TYPE_TEXT = 0;
	private static final int TYPE_DATE = 1;

	/**
	 * Static, so one value is shared by every instance; getView writes it first and then reads it
	 * for both inflating and binding.
	 */
	static int type;

	private static boolean isFirst;

	public ChatMainAdapter(Context context, ArrayList<NotificationsModel> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		// Items flagged as dates get the date layout; every other item is drawn as a message.
		if (arrayList.get(position).isDate())
			return TYPE_DATE;
		else
			return TYPE_TEXT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// If the lookup throws, type keeps whatever value the previous call left in it.
		try {
			type = getItemViewType(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (convertView == null) {
			switch (type) {
				case TYPE_TEXT:
					convertView = LayoutInflater.from(context).inflate(R.layout.chat_listview_item_me, null);
					final ViewHolder holder = new ViewHolder();
					holder.imgViewAdmin = convertView.findViewById(R.id.chat_item_ivProfileMe);
					holder.imgViewArrow = convertView.findViewById(R.id.chat_item_arrow);
					holder.tvMessage = convertView.findViewById(R.id.chat_item_tv_me_message);
					convertView.setTag(holder);
					break;
				case TYPE_DATE:
					convertView = LayoutInflater.from(context).inflate(R.layout.chat_listview_item_date, null);

					final ViewHolder holdertemp = new ViewHolder();
					holdertemp.tvDate = convertView.findViewById(R.id.chat_item_tv_date);
					convertView.setTag(holdertemp);
					break;
			}
		}

		// The tag set at inflation holds only the views of its own layout: tvMessage for text rows
		// and tvDate for date rows.
		final ViewHolder tag = (ViewHolder) convertView.getTag();

		if (type == TYPE_TEXT) {
			//loading data in the list
			tag.tvMessage.setText(arrayList.get(position).getMessage());
		} else
			tag.tvDate.setText(arrayList.get(position).getDate());

		return convertView;
	}


	/**
	 * Copies the given items into the adapter's own list before notifying the list view.
	 */
	public void refreshAdapter(ArrayList<NotificationsModel> arrayList) {
		this.arrayList.clear();
		this.arrayList.addAll(arrayList);
		notifyDataSetChanged();
	}


//start View Holder
	final class ViewHolder {

		public ImageView imgViewAdmin;
		public ImageView imgViewArrow;
		public TextView tvMessage;
		public TextView tvDate;
	}
//end View Holder
}
