/*
 * Fills one rebate row from a JSON record: initView looks up the row's views in the layout that
 * getLayoutId names, then initData parses the item's toString as a JSON object and writes the
 * order number, a source icon, the product name, the income and the order and settlement times.
 */
package com.gallera.account.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.weilv.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RebatesCard extends BaseCard {
    private TextView tv_orderNum, tv_orderTitle, tv_fanliCount, tv_payTime, tv_balanceTime;
    private ImageView tv_orderStatus;

    @Override
    public int getLayoutId() {
        return R.layout.item_rebates;
    }

    @Override
    protected void initView(View view) {
        tv_orderNum = (TextView) view.findViewById(R.id.tv_orderNum);
        tv_orderStatus = (ImageView) view.findViewById(R.id.tv_orderStatus);
        tv_orderTitle = (TextView) view.findViewById(R.id.tv_orderTitle);
        tv_fanliCount = (TextView) view.findViewById(R.id.tv_fanliCount);
        tv_payTime = (TextView) view.findViewById(R.id.tv_payTime);
        tv_balanceTime = (TextView) view.findViewById(R.id.tv_balanceTime);
    }

    @Override
    public void initData(Object map, int i) throws Exception {
        JSONObject obj;
        try {
            // A null item, or text that fails to parse as JSON (caught below), leaves every view
            // as it was; a missing key becomes an empty string through optString.
            if (map != null) {
                obj = new JSONObject(map.toString());
                tv_orderNum.setText("订单编号:" + obj.optString("order_sn"));
                String order_source = obj.optString("order_source");
                // The literal is the receiver, so each test asks whether the literal ends with the
                // source; an absent source gives an empty string, which every string ends with, so
                // it picks the pc icon, and a source matching none of the three leaves the icon
                // unchanged.
                if ("pc".endsWith(order_source)) {
                    tv_orderStatus.setBackgroundResource(R.drawable.account_pc);
                } else if ("app".endsWith(order_source)) {
                    tv_orderStatus.setBackgroundResource(R.drawable.account_app);
                } else if ("wx".endsWith(order_source)) {
                    tv_orderStatus.setBackgroundResource(R.drawable.account_wx);
                }
                tv_orderTitle.setText(obj.optString("product_name"));//订单标题
                tv_fanliCount.setText("收入          ："+obj.optString("money"));//返利
                tv_payTime.setText("下单时间："+obj.optString("create_time"));//下单时间
                tv_balanceTime.setText("结算时间："+obj.optString("settle_time"));//结算时间
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
