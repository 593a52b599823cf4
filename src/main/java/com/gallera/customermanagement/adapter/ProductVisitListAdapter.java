/*
 * Binds visitor rows: name from getProduct_name, visit count after the 访次： label, time text from
 * getSecond, and a round avatar. The default avatar is the women's head when
 * GeneralUtil.getSexValue maps getProduct_id to "女", and the men's head otherwise. Each row is
 * forced to a height of 105dp by layout params shared across rows.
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

import com.bumptech.glide.Glide;
import com.gallera.customermanagement.bean.ProductAnalyzeBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.DeviceUtils;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.GlideCircleTransform;
import com.gallera.weilv.widget.RoundImageView2;

import java.util.List;

/**
 * 产品分析 访问列表
 */
public class ProductVisitListAdapter extends BaseAdapter {
	private Context context;
	private List<ProductAnalyzeBean> datas;
	/**
	 * Built once, with the height converted from 105dp to pixels, and reused for every row.
	 */
	private AbsListView.LayoutParams params;

	public ProductVisitListAdapter(Context context, List<ProductAnalyzeBean> datas) {
		this.context = context;
		this.datas = datas;
		params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.height = DeviceUtils.dip2px(context, 105);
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product_visit_list, null);
			vh = new ViewHolder();
			vh.look_head = (RoundImageView2) convertView.findViewById(R.id.look_head);
			vh.look_name = (TextView) convertView.findViewById(R.id.look_name);
			vh.look_num = (TextView) convertView.findViewById(R.id.look_num);
			vh.look_time = (TextView) convertView.findViewById(R.id.look_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.look_num.setText("访次：" + datas.get(position).getCount());
		vh.look_time.setText(datas.get(position).getSecond());
		vh.look_name.setText(datas.get(position).getProduct_name());

		// An empty value skips the lookup, so sex stays "" and the men's default is used.
		String gender = datas.get(position).getProduct_id();
		String sex = "";
		if(GeneralUtil.strNotNull(gender)){
			sex = GeneralUtil.getSexValue(gender).toString();
		}
		int head_default_id = R.drawable.ass_default_men_head;
		if ("女".equals(sex)) {
			head_default_id = R.drawable.ass_default_wemon_head;
		}

		// The gender-based default covers both loading and failure, and the result is cropped to a
		// circle.
		Glide.with(context)
				.load(GeneralUtil.getImgurl(GeneralUtil.getImgurl(datas.get(position).getAlbum())))
				.placeholder(head_default_id)
				.error(head_default_id)
				.transform(new GlideCircleTransform(context))
				.into(vh.look_head);

		// Set explicitly because inflating with a null parent drops the root layout's own size
		// attributes.
		convertView.setLayoutParams(params);
		return convertView;

	}

	class ViewHolder {
		private RoundImageView2 look_head;// 头像
		private TextView look_name;// 客户名称
		private TextView look_num;// 访次
		private TextView look_time;// 访问时间
	}

}
