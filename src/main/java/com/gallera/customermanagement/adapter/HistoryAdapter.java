/*
 * Binds browsing-history entries to list rows, grouping consecutive entries that share a date
 * under one date header. Each row loads the product image with Glide and fills in the title,
 * price, browse duration and browse count. Tapping a row opens the cruise detail screen when the
 * route type is "-5", and the tour detail screen otherwise. The header logic only compares
 * neighbours, so entries with the same date must be next to each other for that date to appear
 * once.
 */
package com.gallera.customermanagement.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.customermanagement.bean.IHistoryInfo;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.weilv.R;

import java.util.List;

/**
 * 最近浏览记录
 */
public class HistoryAdapter extends BaseAdapter{

	/**
	 * Kept by reference and read directly by every method. It must not be null. Changes to the
	 * caller's list show up after notifyDataSetChanged.
	 */
	private List<? extends IHistoryInfo> infos;

	public HistoryAdapter(List<? extends IHistoryInfo> infos){
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id follows the slot rather than the entry when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// A new view stores its holder as a tag, so a recycled view skips the findViewById
		// lookups.
		if (convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final IHistoryInfo info = infos.get(position);

		// The header shows on the first row of each date run. For dates [A, A, B], rows 0 and 2
		// show it and row 1 hides it. The position == 0 test short-circuits so position - 1 is
		// never read.
		if (position == 0 || !info.getDate().equals(infos.get(position - 1).getDate())) {
			holder.tvDate.setVisibility(View.VISIBLE);
			holder.tvDate.setText(info.getDate());
		}else {
			holder.tvDate.setVisibility(View.GONE);
		}

		// The separator shows only when the next row has the same date. For [A, A, B], row 0 shows
		// it and rows 1 and 2 hide it. The last-position test keeps position + 1 in range.
		if (position != infos.size() -1 && info.getDate().equals(infos.get(position + 1).getDate())){
			holder.bottomLine.setVisibility(View.VISIBLE);
		}else {
			holder.bottomLine.setVisibility(View.GONE);
		}

		// The same default image is used while loading and on failure.
		Glide.with(parent.getContext()).load(info.getProductUrl()).placeholder(R.drawable.default_image_s).error(R.drawable.default_image_s).centerCrop().into(holder.ivProductImage);
		holder.tvProductName.setText(info.getProductTitle());
		holder.tvPrice.setText(String.format("￥%s", info.getProductPrice()));
		holder.tvSecond.setText(info.getSecend());
		// The count gets the 次 suffix, so 3 becomes "3次".
		holder.tvTime.setText(String.format("%s次", info.getTime()));

		// The listener is set again on every bind so it captures this row's info and not the entry
		// the recycled view last showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent;
				// Calling equals on the literal keeps a null route type on the tour branch. The
				// two screens take the product id under different extra keys.
				if ("-5".equals(info.getRoute_type())){
					intent = new Intent(parent.getContext(), CruiseDetailActivity.class);
					intent.putExtra("product_id",info.getProduct_id());
					// 巡航专有
					intent.putExtra("typeFrom", 2 == info.getStatus()? 1 : 2);
				}else{
					intent = new Intent(parent.getContext(),TourDetailsActivity.class);
					intent.putExtra("productId",info.getProduct_id());
					intent.putExtra("productRoute",info.getRoute_type());
					// tourState is 2 only when both status and assistant status are 5; any other
					// combination gives 1.
					if (5 == info.getStatus() && 5 == info.getAssistant_status()){
						intent.putExtra("tourState",2);
					}else {
						intent.putExtra("tourState",1);
					}
				}
				parent.getContext().startActivity(intent);
			}
		});
		return convertView;
	}

	public static class ViewHolder{
		public TextView tvDate;
		public ImageView ivProductImage;    // 产品图
		public TextView tvProductName;      // 产品名字
		public TextView tvPrice;            // 产品价格
		public TextView tvSecond;           // 浏览时长
		public TextView tvTime;             // 浏览次数
		public View bottomLine;
		public View rootView;

		public ViewHolder(View rootView){
			this.rootView = rootView;
			this.tvDate = rootView.findViewById(R.id.tv_date);
			this.ivProductImage = rootView.findViewById(R.id.iv_productImage);
			this.tvProductName = rootView.findViewById(R.id.tv_productName);
			this.tvPrice = rootView.findViewById(R.id.tv_price);
			this.tvSecond = rootView.findViewById(R.id.tv_second);
			this.tvTime = rootView.findViewById(R.id.tv_time);
			this.bottomLine = rootView.findViewById(R.id.bottom_line);
		}
	}

}
