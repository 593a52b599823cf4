/*
 * Lists search categories from a List of SearchTypeBean, one row per bean: the search text, a
 * count suffixed with 个, and a subtitle chosen by the bean's search type. Rows reuse a ViewHolder
 * kept in the view tag, and each row's id is its position.
 */
package com.gallera.v21Version.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallera.v21Version.bean.SearchTypeBean;
import com.gallera.weilv.R;

import java.util.List;

public class V21SearchListAdapter extends BaseAdapter {
    Context context;
    List<SearchTypeBean> sBean;
    public V21SearchListAdapter(Context context,List<SearchTypeBean> sBean){
        this.context=context;
        this.sBean=sBean;
    }
    @Override
    public int getCount() {
        return sBean.size();
    }

    @Override
    public Object getItem(int position) {
        return sBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_type,null);
            vh = new ViewHolder();
            vh.search_txt = convertView.findViewById(R.id.search_txt);
            vh.search_txt2 = convertView.findViewById(R.id.search_txt2);
            vh.search_total = convertView.findViewById(R.id.search_total);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();

        }
        vh.search_txt.setText(sBean.get(position).getSearch_txt());
        // The total is concatenated with the counter character, so a total of 12 shows as "12个".
        vh.search_total.setText(sBean.get(position).getTotal()+"个");
        // Calling equals on the literal means a null search type matches nothing instead of
        // throwing. A type other than travel, cruise or supplier leaves search_txt2 with whatever
        // text the recycled view already had.
        if("travel".equals(sBean.get(position).getSearch_type())){//travel是旅游商品；cruise是邮轮商品；supplier是商家
            vh.search_txt2.setText("相关的全部旅游产品");
        }else if("cruise".equals(sBean.get(position).getSearch_type())){
            vh.search_txt2.setText("相关的全部邮轮产品");
        }else if("supplier".equals(sBean.get(position).getSearch_type())){
            vh.search_txt2.setText("相关的全部供应商");
        }

        return convertView;
    }
    class ViewHolder{
        private TextView search_total;
        private TextView search_txt;
        private TextView search_txt2;
    }
}
