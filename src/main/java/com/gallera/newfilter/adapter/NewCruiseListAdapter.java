/*
 * Fills the rows of a ListView-style adapter from a flat product list, inflating each row once and
 * caching its views in a ViewHolder. The list comes straight from the response bean's data.
 * getView sets the name, date, port, price, profit range and rebate text, then styles the purchase
 * button from the item's storage code. Buyable rows start ButlerPriceActivity for a result, so the
 * host context must be a BaseActivity.
 */
package com.gallera.newfilter.adapter;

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
import com.gallera.cruise.util.Utility;
import com.gallera.cruise.weight.RoundImageView;
import com.gallera.newfilter.bean.NewCruiseListBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.DateUtil;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;

import java.util.List;

public class NewCruiseListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Same list object as the bean's product_list; count, items and ids all read it directly.
     */
    private List<NewCruiseListBean.CruiseListItemBean> mList;

    /**
     * The bean and its data must be non-null; a null product_list makes getCount throw.
     */
    public NewCruiseListAdapter(Context context, NewCruiseListBean bean) {
        mContext = context;
        mList = bean.getData().getProduct_list();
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
        // CruiseListItemBean does not override hashCode, so the id follows object identity rather
        // than field contents.
        return mList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated and its views looked up once; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.pingtai_cruise_list_item, null);
            holder.iv_productImage = (RoundImageView) convertView.findViewById(R.id.iv_productImage);
            holder.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_port = (TextView) convertView.findViewById(R.id.cruiseLlistItemHarbor);
            holder.rl_fanYong = convertView.findViewById(R.id.rl_fanYong);
            holder.tv_fanPrice = (TextView) convertView.findViewById(R.id.tv_fanPrice);
            holder.tv_fanPrice_bili = (TextView) convertView.findViewById(R.id.tv_fanPrice_bili);
            holder.tv_productPrice = (TextView) convertView.findViewById(R.id.tv_productPrice);
            holder.purchaseBtn = (Button) convertView.findViewById(R.id.purchaseBtn);
            // 是否隐藏返佣信息
            Boolean isShowProfit = (Boolean) SharedPreferencesUtils.getParam(mContext, "is_show_profit", true);
            if (!isShowProfit) {
                holder.rl_fanYong.setVisibility(View.INVISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NewCruiseListBean.CruiseListItemBean bean = mList.get(position);

        holder.tv_port.setText(bean.getHarbor_name() + "出发");
        Glide.with(mContext).load(GeneralUtil.getImgurl(bean.getThumb())).error(R.drawable.default_image_s).into(holder.iv_productImage);
        holder.tv_productName.setText(bean.getProduct_name());
        // setoff_date must hold whole seconds written as digits; anything else makes
        // Long.parseLong throw NumberFormatException.
        holder.tv_time.setText(DateUtil.SecondToDate(Long.parseLong(bean.getSetoff_date())));
        holder.tv_port.setText(bean.getHarbor_name() + "出发");
        String min = GeneralUtil.strIntPrice(bean.getMin_profit(), "0");
        String max = GeneralUtil.strIntPrice(bean.getMax_profit(), "0");
        // Equal bounds show one figure, otherwise a range: min 100 and max 250 give "100-250".
        // Both values go through strIntPrice with "0" as its second argument.
        if (min.equals(max)) {

            holder.tv_fanPrice.setText(min);
        } else {
            holder.tv_fanPrice.setText(min + "-" + max);
        }
        holder.tv_fanPrice_bili.setText(Utility.decimal2Percent(0, bean.getRebate_proportion()));

        holder.tv_productPrice.setText(bean.getMin_price());
        // Storage codes "0" and "2" make the button red and clickable with the same purchase
        // action, while "1" and "3" make it gray and not clickable. Any other code sets nothing,
        // so a recycled row keeps the previous item's button text and state.
        if ("0".equals(bean.getIs_storage())) {
            holder.purchaseBtn.setText("采购");
            holder.purchaseBtn.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.purchaseBtn.setBackgroundResource(R.drawable.red_btn_round_bg);
            holder.purchaseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ButlerPriceActivity.class);
                    // The row's bean is captured as final, so each listener sends its own
                    // product_id; request code 1 is what the activity's onActivityResult receives.
                    intent.putExtra("product_id", bean.getProduct_id());
                    ((BaseActivity) mContext).startActivityForResult(intent, 1);
                }
            });
        } else if ("1".equals(bean.getIs_storage())) {
            holder.purchaseBtn.setText("已采购");
            holder.purchaseBtn.setTextColor(mContext.getResources().getColor(R.color.gray_word));
            holder.purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
            // A recycled row may still hold a listener from when it showed a buyable item, so it
            // must be made non-clickable here.
            holder.purchaseBtn.setClickable(false);
        } else if ("2".equals(bean.getIs_storage())) {
            holder.purchaseBtn.setText("重新采购");
            holder.purchaseBtn.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.purchaseBtn.setBackgroundResource(R.drawable.red_btn_round_bg);
            holder.purchaseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ButlerPriceActivity.class);
                    intent.putExtra("product_id", bean.getProduct_id());
                    ((BaseActivity) mContext).startActivityForResult(intent, 1);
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
     * Holds a row's views so getView skips findViewById on recycled rows.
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
