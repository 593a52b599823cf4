/*
 * Draws one cruise row. The row data arrives as JSON text, is parsed into a CruiseListItemBean and
 * is drawn by CruiseLibAdapter's RowHolder. The holder's button opens ButlerPriceActivity for that
 * product with request code 2, and the result goes to the adapter's library fragment when there is
 * one, otherwise to the hosting activity.
 */
package com.gallera.personalcenter.card;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gallera.base.BaseActivity;
import com.gallera.base.BaseCard;
import com.gallera.cruise.activity.ButlerPriceActivity;
import com.gallera.cruise.bean.CruiseListBean;
import com.gallera.personalcenter.adapter.CruiseLibAdapter;
import com.gallera.personalcenter.adapter.CruiseLibAdapter2;
import com.gallera.weilv.R;

/**
 * One cruise product of my product list (a JSON row): image, name, departure, price, profit and a
 * button that opens the butler-price screen (上架 / 改价) from the list fragment, request code 2.
 */
public class MyCruiseLibCard extends BaseCard {

    private CruiseLibAdapter.RowHolder holder;

    @Override
    public int getLayoutId() {
        return R.layout.item_my_cruise_lib;
    }

    @Override
    protected void initView(View view) {
        holder = new CruiseLibAdapter.RowHolder(view);
    }

    @Override
    public void initData(Object data, int position) throws Exception {
        // A null row binds nothing and leaves the holder's views as they were.
        if (data == null) {
            return;
        }
        // data.toString() must be the row's JSON text; a parse failure propagates through the
        // declared Exception.
        final CruiseListBean.CruiseListItemBean bean =
                JSON.parseObject(data.toString(), CruiseListBean.CruiseListItemBean.class);
        holder.bind(context, bean, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ButlerPriceActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("product_id", bean.getProduct_id());
                // Only a CruiseLibAdapter2 can supply a fragment. Launching through it sends
                // request code 2 to that fragment's onActivityResult.
                Fragment fragment = adapter instanceof CruiseLibAdapter2
                        ? ((CruiseLibAdapter2) adapter).getLibFragment() : null;
                // With no fragment, the fallback casts the card's context, which must then be a
                // BaseActivity.
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 2);
                } else {
                    ((BaseActivity) context).startActivityForResult(intent, 2);
                }
            }
        });
    }
}
