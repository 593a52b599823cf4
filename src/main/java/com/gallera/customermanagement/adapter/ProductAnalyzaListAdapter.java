/*
 * Binds product analysis rows showing the product image, name, visit count, browse time and the
 * change in browse count as a percentage. The percent string is shown without its minus sign, and
 * its numeric sign picks the icon. A negative value shows the low icon, a positive value shows the
 * high icon, and zero hides the icon and shows "--". Rows are recycled through a tag-held
 * ViewHolder.
 */
package com.gallera.customermanagement.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.customermanagement.bean.ProductAnalyzeBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.List;

/**
 * 产品分析 列表
 */
public class ProductAnalyzaListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference and must not be null.
	 */
	private List<ProductAnalyzeBean> datas;

	public ProductAnalyzaListAdapter(Context context, List<ProductAnalyzeBean> datas) {
		this.context = context;
		this.datas = datas;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product_analyze_list, null);
			vh = new ViewHolder();
			vh.pro_an_img = (ImageView) convertView.findViewById(R.id.pro_an_img);
			vh.pro_an_title = (TextView) convertView.findViewById(R.id.pro_an_title);
			vh.look_times = (TextView) convertView.findViewById(R.id.look_times);
			vh.look_num = (TextView) convertView.findViewById(R.id.look_num);
			vh.high_num = (TextView) convertView.findViewById(R.id.high_num);
			vh.high_img = (ImageView) convertView.findViewById(R.id.high_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.pro_an_title.setText(datas.get(position).getProduct_name());
		// Prints the count with a 次 suffix, for example 8 becomes "8次".
		vh.look_num.setText(datas.get(position).getCount() + "次");
		vh.look_times.setText(datas.get(position).getSecond());
		// The minus sign is removed before formatting, so "-12.5" is formatted as "12.5" and the
		// sign is shown only by the icon.
		vh.high_num.setText(GeneralUtil.strFloatPrice(datas.get(position).getPercent().replace("-",""),"0.0") + "%");
		// Visibility is reset on every bind because the zero branch hides the icon and a recycled
		// view would keep it hidden.
		vh.high_img.setVisibility(View.VISIBLE);
		// The percent must parse as a float, or parseFloat throws. For "0", neither comparison
		// holds and the last branch replaces the text set above with "--".
		if (Float.parseFloat(datas.get(position).getPercent())<0) {
			vh.high_img.setImageResource(R.drawable.pro_low_img);
		}else if (Float.parseFloat(datas.get(position).getPercent())>0) {
			vh.high_img.setImageResource(R.drawable.pro_high_img);
		}else {
			vh.high_img.setVisibility(View.GONE);
			vh.high_num.setText("--");
		}
		// The image URL is built from the album value through GeneralUtil.getImgurl, and the
		// default image covers loading and failure.
		Glide.with(context)
				.load(GeneralUtil.getImgurl(GeneralUtil.getImgurl(datas.get(position).getAlbum())))
				.placeholder(R.drawable.default_image_s)
				.error(R.drawable.default_image_s)
				.into(vh.pro_an_img);
		return convertView;

	}

	class ViewHolder {
		private ImageView pro_an_img;// 图片
		private TextView pro_an_title;// 标题
		private TextView look_times;// 浏览时间
		private TextView look_num;// 浏览次数
		private TextView high_num;// 浏览次数增长率
		private ImageView high_img;// 增长
	}

}
