/*
 * Fills a list view with news cards built from News items and opens the full article when a card
 * is tapped. The adapter holds the caller's list object rather than a copy, and updateFeed swaps
 * in a new list and triggers a redraw. getView fills each recycled card with the image, title,
 * description, capitalised feed name and the age from getDateDifference. It also attaches a click
 * handler that starts NewsFullActivity with the item's URL under the key "URL".
 */
package in.garvirix.stockmarketchart.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.garvirix.stockmarketchart.Activity.NewsFullActivity;
import in.garvirix.stockmarketchart.Models.News;
import in.garvirix.stockmarketchart.R;

import java.util.ArrayList;
import java.util.Date;

public class NewsFeedAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<News> arrayList = new ArrayList<>();

    public NewsFeedAdapter(Context context, ArrayList<News> feed) {
        this.context = context;
        // Only the reference is stored, so changes the caller makes to this list are seen by
        // getCount and getView on the next redraw.
        arrayList = feed;
    }

    public void updateFeed(ArrayList<News> feed) {
        this.arrayList = feed;
        notifyDataSetChanged();
    }

    public int getCount() {
        return arrayList.size();
    }

    public News getItem(int i) {
        return arrayList.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        View convertView = view;
        if (convertView == null) {

            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_item_feed_article, viewGroup, false);
            viewHolder = new ViewHolder();

            viewHolder.mCard = convertView.findViewById(R.id.card);
            viewHolder.imgPreview = convertView.findViewById(R.id.imgPreview);
            viewHolder.txtTag = convertView.findViewById(R.id.txtTag);
            viewHolder.txtTitle = convertView.findViewById(R.id.txtTitle);
            viewHolder.txtDescription = convertView.findViewById(R.id.txtDescription);
            viewHolder.txtAuthor = convertView.findViewById(R.id.txtAuthor);
            viewHolder.txtDate = convertView.findViewById(R.id.txtDate);
            viewHolder.currentTag = 0;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }



        //imagePreview
        if (arrayList.get(position).getImage().isEmpty()) {
            viewHolder.imgPreview.setImageResource(R.drawable.ic_news_fefault_banner);
        } else {
            Picasso.with(context).load(arrayList.get(position).getImage()).placeholder(R.drawable.ic_news_fefault_banner).error(R.drawable.ic_news_fefault_banner).into(viewHolder.imgPreview);
        }
        // Upper-cases only the first character, so "markets" becomes "Markets". substring(0, 1)
        // needs a feed name with at least one character.
        String capitalizedFeed = arrayList.get(position).getFeed().substring(0, 1).toUpperCase() + arrayList.get(position).getFeed().substring(1);
        viewHolder.txtTag.setVisibility(View.GONE);
        viewHolder.txtTitle.setText(arrayList.get(position).getTitle());
        viewHolder.txtDescription.setText(arrayList.get(position).getDescription());
        viewHolder.txtAuthor.setText(capitalizedFeed);
        viewHolder.txtDate.setText(getDateDifference(arrayList.get(position).getDate()));

        // The listener is set again on every bind, so a recycled card always opens the article at
        // its current position.
        viewHolder.mCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newsFull = new Intent(context, NewsFullActivity.class);
                newsFull.putExtra("URL", arrayList.get(position).getUrl());
                context.startActivity(newsFull);
            }
        });

        return convertView;
    }

    /**
     * Takes a Unix timestamp in seconds as a decimal string and returns a text age. Only the
     * largest non-zero unit is used: whole days alone, otherwise hours with minutes, otherwise
     * minutes.
     */
    public String getDateDifference(String dateStr) {
        Date currentTime = new Date();
        // Seconds are multiplied by 1000 because Date expects milliseconds; a non-numeric string
        // makes Long.parseLong throw.
        Date news = new Date(Long.parseLong(dateStr) * 1000);
        long diff = currentTime.getTime() - news.getTime();
        // For a 90-minute gap, diff is 5,400,000 ms, giving min = 90 % 60 = 30, hour = 1 and day =
        // 0, so the result is "1 hour 30 minutes ago". A 50-hour gap gives day = 2 and "2 days
        // ago".
        long min = (diff / (60 * 1000)) % 60;
        long hour = (diff / (60 * 60 * 1000)) % 24;
        long day = (diff / (24 * 60 * 60 * 1000));

        String time = "";
        if (day != 0) {
            time = day + (day == 1 ? " day ago" : " days ago");
        } else if (hour != 0) {
            if (hour == 1) {
                if (min == 1) {
                    time = hour + " hour " + min + " minute ago";
                } else {
                    time = hour + " hour " + min + " minutes ago";
                }
            } else {
                time = hour + " hours " + min + " minutes ago";
            }
        } else {
            if (min == 1) {
                time = min + " minute ago";

            } else {
                time = min + " minutes ago";
            }
        }
        return time;
    }

    private class ViewHolder {
        public View mCard;
        public ImageView imgPreview;
        public TextView txtTag, txtTitle, txtDescription, txtAuthor, txtDate;
        public int currentTag;

    }
}
