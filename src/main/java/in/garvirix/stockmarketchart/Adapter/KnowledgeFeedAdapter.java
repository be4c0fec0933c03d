/*
 * Shows a ListView of titled knowledge items and opens each item's link on tap. getView inflates a
 * row once, caches its two text views in a ViewHolder tag, then refills them and sets a new click
 * listener on every bind, so a recycled row always acts on its current item. updateFeed swaps the
 * backing list and triggers a redraw.
 */
package in.garvirix.stockmarketchart.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.garvirix.stockmarketchart.Activity.NewsFullActivity;
import in.garvirix.stockmarketchart.Models.KnowledgePlusModel;
import in.garvirix.stockmarketchart.R;

import java.util.ArrayList;

public class KnowledgeFeedAdapter extends BaseAdapter {

    private ArrayList<KnowledgePlusModel> arrayList = new ArrayList<>();
    private Context context;

    public KnowledgeFeedAdapter(Context context, ArrayList<KnowledgePlusModel> feed) {
        this.context = context;
        this.arrayList = feed;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show up once the list
     * redraws.
     */
    public void updateFeed(ArrayList<KnowledgePlusModel> feed) {
        this.arrayList = feed;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public KnowledgePlusModel getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;


        if (convertView == null) {
            // Inflating with parent and attachToRoot false gives the row the list's layout params
            // without adding it to the parent here.
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.custom_item_knowledge_pluse, parent, false);
            holder = new ViewHolder();
            holder.txtTitle = convertView.findViewById(R.id.custom_item_knowledge_plus_tv_title);
            holder.txtDescription = convertView.findViewById(R.id.custom_item_knowledge_plus_tv_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtTitle.setText(arrayList.get(position).getTitle());
        holder.txtDescription.setText(arrayList.get(position).getDescription());


        // A fresh listener on each bind captures this call's position, replacing the one left by
        // the row's previous item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-video items open in the app's NewsFullActivity under the "URL" extra; video
                // tutorials go out as ACTION_VIEW, so the system picks an app for the link.
                if (!arrayList.get(position).isVideoTutorials()) {

                    Intent intent = new Intent(context, NewsFullActivity.class);
                    intent.putExtra("URL", arrayList.get(position).getLink());
                    context.startActivity(intent);

                } else {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arrayList.get(position).getLink())));

                }
            }
        });

        return convertView;
    }


    private class ViewHolder {
        public TextView txtTitle, txtDescription;
    }

}
