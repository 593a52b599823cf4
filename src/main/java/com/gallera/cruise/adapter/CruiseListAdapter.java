/*
 * Binds each cruise product from a CruiseListBean to a row of pingtai_cruise_list_item, filling in
 * the image, name, departure date, port, profit range, rebate ratio and lowest price. getView
 * inflates a row once and caches its child views in a ViewHolder stored as the view's tag, so a
 * recycled row skips findViewById. The purchase button's text, colour and click handling follow
 * the item's is_storage code. For codes 0 and 2, a click opens ButlerPriceActivity for that
 * product through startActivityForResult with request code 1, so the hosting context must be a
 * BaseActivity that handles that result.
 */
package com.gallera.cruise.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.base.BaseActivity;
import com.gallera.cruise.activity.ButlerPriceActivity;
import com.gallera.cruise.bean.CruiseListBean;
import com.gallera.cruise.util.Utility;
import com.gallera.cruise.weight.RoundImageView;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.DateUtil;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * 邮轮列表数据
 */
public class CruiseListAdapter extends BaseAdapter {
    /**
     * This list comes from the bean's getData at construction, and the adapter keeps that same
     * reference, so the row count and content follow that list.
     */
    private List<CruiseListBean.CruiseListItemBean> mList;
    private Context mContext;

    public CruiseListAdapter(Context context, CruiseListBean cruiseListBean) {
        mContext = context;
        this.mList = cruiseListBean.getData();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's hashCode as the row id, so ids are only as stable and distinct as the
        // bean's hashCode.
        return mList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.pingtai_cruise_list_item, null);
            holder.iv_productImage = (RoundImageView) convertView.findViewById(R.id.iv_productImage);
            holder.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_port = (TextView) convertView.findViewById(R.id.cruiseLlistItemHarbor);
            holder.rl_fanYong = convertView.findViewById(R.id.rl_fanYong);
            holder.tv_fanPrice = (TextView) convertView.findViewById(R.id.tv_fanPrice);
            holder.tv_fanPrice_bili = (TextView) convertView.findViewById(R.id.tv_fanPrice_bili);
            holder.tv_productPrice = (TextView) convertView.findViewById(R.id.tv_productPrice);
            holder.purchaseBtn = (Button) convertView.findViewById(R.id.purchaseBtn);
            // This flag is read only when a row is first inflated, so a recycled row keeps the
            // visibility chosen then. It defaults to true. INVISIBLE hides the profit block but
            // keeps its space in the layout.
            boolean is_show_profit = (Boolean) SharedPreferencesUtils.getParam(mContext, "is_show_profit", true);
            if (!is_show_profit) {
                holder.rl_fanYong.setVisibility(View.INVISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CruiseListBean.CruiseListItemBean bean = mList.get(position);
        //出发港口
        holder.tv_port.setText(bean.getHarbor_name() + "出发");
        Glide.with(mContext).load(GeneralUtil.getImgurl(bean.getThumb())).error(R.drawable.default_image_s).into(holder.iv_productImage);
        holder.tv_productName.setText(bean.getProduct_name());
        // setoff_date must be a decimal integer string; Long.parseLong throws
        // NumberFormatException otherwise, including on null or empty.
        holder.tv_time.setText(DateUtil.SecondToDate(Long.parseLong(bean.getSetoff_date())));
        holder.tv_port.setText(bean.getHarbor_name() + "出发");
        // Both bounds are formatted the same way, with "0" as the second argument, and then
        // compared as strings. For example, "50" and "50" show "50", while "50" and "120" show
        // "50-120".
        String minFanPrice = GeneralUtil.strIntPrice(bean.getMin_profit(),"0");
        String maxFanPrice = GeneralUtil.strIntPrice(bean.getMax_profit(),"0");
        //如果最小返利价格等于最大返利价格，则显示一个返利价格
        if(minFanPrice.equals(maxFanPrice)){
            holder.tv_fanPrice.setText(minFanPrice);
        }else{
            holder.tv_fanPrice.setText(minFanPrice + "-" + maxFanPrice);
        }
        holder.tv_fanPrice_bili.setText(Utility.decimal2Percent(0,bean.getRebate_proportion()));
        holder.tv_productPrice.setText(bean.getMin_price());

        //已采购状态(0未采购;1已采购;2重新采购;3禁止采购)
        if ("0".equals(bean.getIs_storage())) {
            holder.purchaseBtn.setText("采购");
            holder.purchaseBtn.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.purchaseBtn.setBackgroundResource(R.drawable.red_btn_round_bg);
            // The listener captures the final bean from this binding, so the product_id it sends
            // is the one shown in this row when it was bound.
            holder.purchaseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.setClass(mContext, ButlerPriceActivity.class);
                    // product_id is the only extra passed on. The cast to BaseActivity throws
                    // ClassCastException on click if the adapter was built with another kind of
                    // Context.
                    data.putExtra("product_id", bean.getProduct_id());
                    ((BaseActivity) mContext).startActivityForResult(data, 1);
                }
            });
        } else if ("1".equals(bean.getIs_storage())) {
            holder.purchaseBtn.setText("已采购");
            holder.purchaseBtn.setTextColor(mContext.getResources().getColor(R.color.gray_word));
            holder.purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
            holder.purchaseBtn.setClickable(false);

        } else if ("2".equals(bean.getIs_storage())) {
            holder.purchaseBtn.setText("重新采购");
            holder.purchaseBtn.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.purchaseBtn.setBackgroundResource(R.drawable.red_btn_round_bg);
            holder.purchaseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.setClass(mContext, ButlerPriceActivity.class);
                    data.putExtra("product_id", bean.getProduct_id());
                    ((BaseActivity) mContext).startActivityForResult(data, 1);
                }
            });

        } else if ("3".equals(bean.getIs_storage())) {
            holder.purchaseBtn.setText("禁止采购");
            holder.purchaseBtn.setTextColor(mContext.getResources().getColor(R.color.gray_word));
            holder.purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
            holder.purchaseBtn.setClickable(false);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so that rebinding does not search the view tree again.
     */
    class ViewHolder {
        private RoundImageView iv_productImage;
        private TextView tv_productName;
        private TextView tv_time;
        private TextView tv_port;
        private View rl_fanYong;
        private TextView tv_fanPrice;
        private TextView tv_fanPrice_bili;
        private TextView tv_productPrice;
        private Button purchaseBtn;
    }
}
