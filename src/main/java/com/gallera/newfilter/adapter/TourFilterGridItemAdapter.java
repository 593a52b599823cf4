package com.gallera.newfilter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallera.weilv.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid of destination / route categories: one cell per element of the given array, showing its
 * "name". Cells whose "level" is "lookAll" or "lookShort" (the show-all and collapse cells some
 * cards append) are drawn as blue links. The hosting card handles the clicks and reads the array
 * it passed in itself.
 */
public class TourFilterGridItemAdapter extends BaseAdapter {

    private JSONArray datas;
    private Context context;

    public TourFilterGridItemAdapter(JSONArray datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null array gives an empty grid. getItem and getView assume a non-null array and are
        // only reached when the count is above zero.
        return datas == null ? 0 : datas.length();
    }

    @Override
    public Object getItem(int position) {
        return datas.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tour_filter_grid, null);
        }
        TextView nameTxt = (TextView) convertView.findViewById(R.id.grid_item_txt);
        // An element that is not an object gives null here and is drawn as an empty black cell
        // instead of throwing.
        JSONObject obj = datas.optJSONObject(position);
        String name = obj == null ? "" : obj.optString("name");
        String level = obj == null ? "" : obj.optString("level");
        nameTxt.setText(name);
        // The colour is set on every bind because convertView is recycled and may still be blue
        // from a link cell.
        if ("lookAll".equals(level) || "lookShort".equals(level)) {
            nameTxt.setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            nameTxt.setTextColor(context.getResources().getColor(R.color.black_word));
        }
        return convertView;
    }
}
