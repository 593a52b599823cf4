/*
 * ListView adapter that shows one cruise product per row and routes each row's button to a
 * butler-price callback. getView reuses a row's RowHolder through the view tag, and bind fills it
 * from the bean. bind also decides the button's label, enabled state and listener from the product
 * status. putaway goes through the hosting CruiseLibFragment; subclasses override it to use
 * another host.
 */
package com.gallera.personalcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.cruise.bean.CruiseListBean;
import com.gallera.personalcenter.fragment.CruiseLibFragment;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.DateUtil;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of my purchased cruise products (我的采购, CruiseLibFragment). It shows the list of the bean
 * it was built with (the fragment appends later pages to that same list); the row button sends
 * the product to the fragment's butler-price screen (上架 / 改价).
 */
public class CruiseLibAdapter extends BaseAdapter {

    protected Context mContext;
    /**
     * The bean's own list, not a copy, so items appended to it appear after notifyDataSetChanged.
     */
    protected List<CruiseListBean.CruiseListItemBean> mList;
    /**
     * Null when built through the protected constructor, in which case putaway does nothing unless
     * a subclass overrides it.
     */
    private CruiseLibFragment fragment;

    public CruiseLibAdapter(Context context, CruiseListBean cruiseListBean, CruiseLibFragment fragment) {
        this(context, cruiseListBean);
        this.fragment = fragment;
    }

    protected CruiseLibAdapter(Context context, CruiseListBean cruiseListBean) {
        mContext = context;
        mList = cruiseListBean.getData();
        // A null list is replaced by a new empty list that the bean does not hold, so later
        // appends to the bean's data will not reach this adapter.
        if (mList == null) {
            mList = new ArrayList<CruiseListBean.CruiseListItemBean>();
        }
    }

    /**
     * Opens the butler-price screen for the product, through the hosting fragment.
     */
    protected void putaway(String productId) {
        if (fragment != null) {
            fragment.reqPutaway(productId);
        }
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_cruise_lib, parent, false);
            holder = new RowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        // Final so the click listener built below targets this row's product; a new listener is
        // made on every bind, so a recycled row never keeps an old product.
        final CruiseListBean.CruiseListItemBean bean = mList.get(position);
        holder.bind(mContext, bean, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putaway(bean.getProduct_id());
            }
        });
        return convertView;
    }

    /**
     * The views of one cruise row (layout item_my_cruise_lib), shared with MyCruiseLibCard.
     */
    public static class RowHolder {
        public ImageView iv_productImage;
        public TextView tv_productName;
        public TextView tv_time;
        public TextView tv_port;
        public TextView tv_productPrice;
        public TextView tv_profit;
        public Button btn_putaway;

        public RowHolder(View row) {
            iv_productImage = (ImageView) row.findViewById(R.id.iv_productImage);
            tv_productName = (TextView) row.findViewById(R.id.tv_productName);
            tv_time = (TextView) row.findViewById(R.id.tv_time);
            tv_port = (TextView) row.findViewById(R.id.cruiseLlistItemHarbor);
            tv_productPrice = (TextView) row.findViewById(R.id.tv_productPrice);
            tv_profit = (TextView) row.findViewById(R.id.tv_fanPrice);
            btn_putaway = (Button) row.findViewById(R.id.btn_putaway);
        }

        /**
         * Fills the row. The button follows the product status: 2 on sale → 改价, 5/12 not listed →
         * 上架, 3 rejected → 重新上架 (all call putaway), 1 under review → disabled 待审核, any other
         * status hides it.
         */
        public void bind(Context context, CruiseListBean.CruiseListItemBean bean, View.OnClickListener putaway) {
            tv_productName.setText(bean.getProduct_name());
            Glide.with(context).load(GeneralUtil.getImgurl(bean.getThumb()))
                    .error(R.drawable.default_image_s).into(iv_productImage);
            String setoff = bean.getSetoff_date();
            String date = "";
            if (GeneralUtil.strNotNull(setoff)) {
                try {
                    // The setoff value is read as seconds and formatted by DateUtil; non-numeric
                    // text is shown as it is, and an empty value leaves the field blank.
                    date = DateUtil.SecondToDate(Long.parseLong(setoff));
                } catch (NumberFormatException e) {
                    date = setoff;
                }
            }
            tv_time.setText(date);
            tv_port.setText(GeneralUtil.strNotNull(bean.getHarbor_name()) ? bean.getHarbor_name() + "出发" : "");
            // min_price is used when present, otherwise adult_min_price.
            String price = GeneralUtil.strNotNull(bean.getMin_price()) ? bean.getMin_price() : bean.getAdult_min_price();
            tv_productPrice.setText("¥" + GeneralUtil.strIntPrice(price, "0"));
            String minProfit = GeneralUtil.strIntPrice(bean.getMin_profit(), "0");
            String maxProfit = GeneralUtil.strIntPrice(bean.getMax_profit(), "0");
            // When both profits format to the same text, one value is shown; otherwise they are
            // joined as "min-max".
            tv_profit.setText(minProfit.equals(maxProfit) ? minProfit : minProfit + "-" + maxProfit);

            String status = bean.getStatus();
            // Visibility and listener are reset on every bind because recycled rows keep the last
            // state; without this, a row once hidden or wired to another status would stay that
            // way.
            btn_putaway.setVisibility(View.VISIBLE);
            btn_putaway.setOnClickListener(null);
            if ("2".equals(status)) {
                btn_putaway.setText("改价");
                btn_putaway.setEnabled(true);
                btn_putaway.setOnClickListener(putaway);
            } else if ("5".equals(status) || "12".equals(status)) {
                btn_putaway.setText("上架");
                btn_putaway.setEnabled(true);
                btn_putaway.setOnClickListener(putaway);
            } else if ("3".equals(status)) {
                btn_putaway.setText("重新上架");
                btn_putaway.setEnabled(true);
                btn_putaway.setOnClickListener(putaway);
            } else if ("1".equals(status)) {
                btn_putaway.setText("待审核");
                // The disabled button has no listener, because it was cleared above.
                btn_putaway.setEnabled(false);
            } else {
                btn_putaway.setVisibility(View.GONE);
            }
        }
    }
}
