/*
 * Fills a grid of suppliers from a JSONArray, one cell per element. Each cell shows the supplier
 * name and a head, which is the avatar image loaded through Glide, else the first character of
 * brand_name, else a default drawable. Cells are recycled through a ViewHolder stored as the view
 * tag, and item ids are positions.
 */
package com.gallera.v21Version.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.CircleImageView;
import com.gallera.weilv.widget.CusFntTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V21SearchallTopGridItemAdapter extends BaseAdapter {
    JSONArray datas;
    Context context;
    public V21SearchallTopGridItemAdapter(JSONArray datas,Context context){
        this.datas= datas;
        this.context = context;

    }
    @Override
    public int getCount() {
        return datas.length();
    }

    @Override
    public Object getItem(int position) {
        // getJSONObject throws when the element is not a JSON object; the exception is logged and
        // null is returned.
        JSONObject jsonObject = null;
        try {
            jsonObject = datas.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.v21_search_all_grid_item,null);
            vh = new ViewHolder();
            vh.supplier_name = convertView.findViewById(R.id.supplier_name);
            vh.sup_head_img = convertView.findViewById(R.id.sup_head_img);
            vh.sup_head_txt = convertView.findViewById(R.id.sup_head_txt);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }
        try {
            vh.supplier_name.setText(datas.getJSONObject(position).optString("name"));
            // optString returns an empty string for a missing key. An avatar that passes
            // strNotNull wins over brand_name, and the default drawable is used only when both
            // fail.
            if(GeneralUtil.strNotNull(datas.getJSONObject(position).optString("avatar"))){
                // Each branch sets both visibilities, since a recycled cell may still show the
                // other head view.
                vh.sup_head_img.setVisibility(View.VISIBLE);
                vh.sup_head_txt.setVisibility(View.GONE);
                // error() swaps in supplier_default_img when the image load fails.
                Glide.with(context).load(GeneralUtil.getImgurl(datas.getJSONObject(position).optString("avatar"))).error(R.drawable.supplier_default_img).into(vh.sup_head_img);
            }else if (GeneralUtil.strNotNull(datas.getJSONObject(position).optString("brand_name"))) {
                vh.sup_head_txt.setVisibility(View.VISIBLE);
                vh.sup_head_img.setVisibility(View.GONE);
                // Takes the first UTF-16 char of brand_name; for example, "Ocean" shows "O".
                vh.sup_head_txt.setText(datas.getJSONObject(position).optString("brand_name").substring(0,1));
            }else{
                vh.sup_head_img.setVisibility(View.VISIBLE);
                vh.sup_head_txt.setVisibility(View.GONE);
                vh.sup_head_img.setImageResource(R.drawable.supplier_default_img);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
    class ViewHolder{
        private TextView supplier_name;
        private CusFntTextView sup_head_txt;
        private CircleImageView sup_head_img;
    }
}
