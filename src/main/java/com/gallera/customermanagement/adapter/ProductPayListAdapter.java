/*
 * Binds payment rows from ProductAnalyzeBean. The order number text comes from getPercent and the
 * amount from getCount. The payment time comes from getSecond, parsed as a long and formatted by
 * DateUtil. Each row is forced to a height of 95dp by layout params shared across rows.
 */
package com.gallera.customermanagement.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallera.customermanagement.bean.ProductAnalyzeBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.DateUtil;
import com.gallera.weilv.utils.DeviceUtils;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.List;

/**
 * 产品分析 支付列表
 */
public class ProductPayListAdapter extends BaseAdapter {
	private Context context;
	private List<ProductAnalyzeBean> datas;
	/**
	 * Built once, with the height converted from 95dp to pixels, and reused for every row.
	 */
	private AbsListView.LayoutParams params;

	public ProductPayListAdapter(Context context, List<ProductAnalyzeBean> datas) {
		this.context = context;
		this.datas = datas;
		params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.height = DeviceUtils.dip2px(context, 95);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product_pay_list, null);
			vh = new ViewHolder();
			vh.pay_order_sn = (TextView) convertView.findViewById(R.id.pay_order_sn);
			vh.pay_time = (TextView) convertView.findViewById(R.id.pay_time);
			vh.pay_price = (TextView) convertView.findViewById(R.id.pay_price);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The text is the 订单编号： label followed by whatever getPercent returns.
		vh.pay_order_sn.setText("订单编号：" + datas.get(position).getPercent());
		vh.pay_price.setText(datas.get(position).getCount());
		// The time is written only when strNotNull accepts the value, which must then parse as a
		// long. In the formatted time, each "-" becomes ".".
		if (GeneralUtil.strNotNull(datas.get(position).getSecond())) {
			vh.pay_time
					.setText(DateUtil.getyyyMMddHHmm(Long.parseLong(datas.get(position).getSecond())).replace("-", "."));
		}

		// Set explicitly because inflating with a null parent drops the root layout's own size
		// attributes.
		convertView.setLayoutParams(params);
		return convertView;

	}

	class ViewHolder {
		private TextView pay_order_sn;// 订单编号
		private TextView pay_time;// 付款时间
		private TextView pay_price;// 金额
	}

}
