package com.gallera.weilv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.account.adapter.SetBaseAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.card.WorkBean;
import com.gallera.weilv.utils.DeviceUtils;
import com.gallera.weilv.utils.GeneralUtil;

/**
 * Grid adapter showing each tool's icon and name, plus an unread badge for the "travel" entry.
 */
public class WorkToolsAdapter extends SetBaseAdapter<WorkBean> {
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        WorkBean workBean = getItem(position);
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the height is set here at a fixed 90 dp.
            view = View.inflate(WeiLvApplication.getApplication(), R.layout.item_work, null);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            layoutParams.height = DeviceUtils.dip2px(WeiLvApplication.getApplication(), 90);
            view.setLayoutParams(layoutParams);
            holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_circle = (TextView) view.findViewById(R.id.tv_circle);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The icon loads only when present; otherwise the image view is left as it was.
        if (GeneralUtil.strNotNull(workBean.getIcon())) {
            Glide.with(WeiLvApplication.getApplication()).load(workBean.getIcon()).into(holder.iv_img);
        }
        // Only the "travel" entry changes the badge; other entries leave it as it was.
        if ("travel".equals(workBean.getEn_name())) {
            String unRead = workBean.getUnread() + "";
            if (GeneralUtil.strNotNull(unRead)) {
                // An unread count of 0 hides the badge.
                if ("0".equals(unRead)) {
                    holder.tv_circle.setVisibility(View.GONE);
                } else {
                    holder.tv_circle.setVisibility(View.VISIBLE);
                }
                // Badge shape follows the digit count: 7 uses the one-digit background, 42 the
                // two-digit one, and 100 or more shows "..." instead of the number.
                if (unRead.length() >= 3) {
                    holder.tv_circle.setBackgroundResource(R.drawable.work_three_bg);
                    holder.tv_circle.setText("...");
                } else if (unRead.length() == 2) {
                    holder.tv_circle.setBackgroundResource(R.drawable.work_two_bg);
                    holder.tv_circle.setText(unRead);
                } else if (unRead.length() == 1) {
                    holder.tv_circle.setBackgroundResource(R.drawable.work_one_bg);
                    holder.tv_circle.setText(unRead);
                }
            }
        }
        holder.tv_name.setText(workBean.getCn_name());
        return view;
    }

    private class ViewHolder {
        private ImageView iv_img;
        private TextView tv_name;
        private TextView tv_circle;
    }
}
