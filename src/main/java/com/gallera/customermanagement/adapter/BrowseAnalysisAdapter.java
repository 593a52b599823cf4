/*
 * Renders browse-analysis rows, where each BrowseAnalysisBean supplies a name, a pv figure, a
 * count and a percent change shown in a CircleProgressView. The sign of the percent chooses the
 * ring color and an up or down arrow bitmap. When the list has at least three entries, the first
 * three rows get a highlight marker. Rows come from SetBaseAdapter through getItem and getCount
 * and are recycled through a holder stored in the view's tag.
 */
package com.gallera.customermanagement.adapter;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallera.account.adapter.SetBaseAdapter;
import com.gallera.customermanagement.bean.BrowseAnalysisBean;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.widget.CircleProgressView;

public class BrowseAnalysisAdapter extends SetBaseAdapter<BrowseAnalysisBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        BrowseAnalysisBean browseAnalysisBean = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(WeiLvApplication.getApplication(),
                    R.layout.item_browse_analysis, null);
            holder.tv_brower_name = (TextView) convertView.findViewById(R.id.tv_brower_name);
            holder.tv_top_count = (TextView) convertView.findViewById(R.id.tv_top_count);
            holder.tv_top_cishu = (TextView) convertView.findViewById(R.id.tv_top_cishu);
            holder.circle = (CircleProgressView) convertView.findViewById(R.id.circle);
            holder.tv_blue = convertView.findViewById(R.id.tv_blue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String str = browseAnalysisBean.getName();
        // Names of eight characters or more are cut to their first eight characters plus "...". A
        // name of exactly eight characters therefore still gets the ellipsis. getName must not
        // return null here.
        if(str.length()>=8){
            holder.tv_brower_name.setText(str.substring(0,8)+"...");
        }else{
            holder.tv_brower_name.setText(browseAnalysisBean.getName());
        }
        holder.tv_top_count.setText(browseAnalysisBean.getPv());
        holder.tv_top_cishu.setText(browseAnalysisBean.getCount());
        holder.circle.setmTxtBottom("较上期");
        // getPercent must hold text that Float.parseFloat accepts, since null or non-numeric text
        // throws. Negative values get the down arrow and color_a9a9cf. Zero gets only that neutral
        // color. Positive values get the up arrow and color_73d5d5.
        if(Float.parseFloat(browseAnalysisBean.getPercent())<0.0f){
            holder.circle.setBitmap(BitmapFactory.decodeResource(WeiLvApplication.getApplication().getResources(), R.drawable.statis_down_img));
            holder.circle.setColor(WeiLvApplication.getApplication().getResources().getColor(R.color.color_a9a9cf));
        }else if(Float.parseFloat(browseAnalysisBean.getPercent())==0.0f){
            holder.circle.setColor(WeiLvApplication.getApplication().getResources().getColor(R.color.color_a9a9cf));
        }else {
            holder.circle.setBitmap(BitmapFactory.decodeResource(WeiLvApplication.getApplication().getResources(), R.drawable.statis_up_img));
            holder.circle.setColor(WeiLvApplication.getApplication().getResources().getColor(R.color.color_73d5d5));
        }
        holder.circle.setProgress(Float.parseFloat(browseAnalysisBean.getPercent()));
        // With five rows the marker shows on positions 0 to 2 and is hidden on the rest. With two
        // rows it shows on none.
        if(getCount()>=3){
            if(position<3){
                holder.tv_blue.setVisibility(View.VISIBLE);
            }else{
                holder.tv_blue.setVisibility(View.GONE);
            }
        }else{
            holder.tv_blue.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_brower_name;
        private TextView tv_top_count;
        private TextView tv_top_cishu;
        private CircleProgressView circle;
        private View tv_blue;
    }
}
