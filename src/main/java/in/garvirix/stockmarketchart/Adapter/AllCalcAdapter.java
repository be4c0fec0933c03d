package in.garvirix.stockmarketchart.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.garvirix.stockmarketchart.Models.RGTSSignalsListModel;
import in.garvirix.stockmarketchart.R;
import in.garvirix.stockmarketchart.widget.LetterImageView;

import java.util.ArrayList;

/**
 * Plain list of the pivot and technical level topics: each row shows its title beside its first
 * letter. Taps are left to the list's OnItemClickListener.
 */
public class AllCalcAdapter extends BaseAdapter {

    private ArrayList<RGTSSignalsListModel> arrayList;
    private Context context;

    public AllCalcAdapter(Context context, ArrayList<RGTSSignalsListModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_item_rgts_signals_topic, parent, false);
        }
        TextView tvTitle = convertView.findViewById(R.id.custom_item_program_topic_tv_topic_name);
        LetterImageView letterImageView = convertView.findViewById(R.id.custom_item_program_topic_imageview);
        tvTitle.setText(arrayList.get(position).getTitle());
        letterImageView.setOval(true);
        letterImageView.setTextColor(R.color.white);
        letterImageView.setLetter(arrayList.get(position).getTitle().charAt(0));
        return convertView;
    }
}
