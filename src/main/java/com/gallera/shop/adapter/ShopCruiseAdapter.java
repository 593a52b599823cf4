/*
 * Binds a list of cruise items, taken from the bean passed to the constructor, to rows inflated
 * from shop_cruise_list_item. getView reuses rows through a ViewHolder stored in each row's tag.
 * It fills each row with the seller, port, image, date, profit range, rebate ratio and adult and
 * child prices. The rebate panel is hidden when the "is_show_profit" preference is false. Number
 * fields arrive as strings and are parsed while binding.
 */
package com.gallera.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.cruise.bean.CruiseListBean;
import com.gallera.cruise.util.Utility;
import com.gallera.cruise.weight.RoundImageView;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.DateUtil;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * 邮轮信息展示
 */
public class ShopCruiseAdapter extends BaseAdapter{


	/**
	 * Used for inflating rows, loading images with Glide and reading the shared preference.
	 */
	private Context mContext;
	/**
	 * Holds the list returned by getData; getCount reads its size, so the bean must carry a list
	 * and not null.
	 */
	private List<CruiseListBean.CruiseListItemBean> mList;

	/**
	 * Keeps the bean's item list itself, not a copy, so later changes to that list show after
	 * notifyDataSetChanged.
	 */
	public ShopCruiseAdapter(Context context, CruiseListBean cruiseListBean) {
		mContext = context;
		mList = cruiseListBean.getData();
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
		// Returns the item bean's hashCode rather than the position, so the id follows the bean,
		// not its place in the list.
		return mList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and looks up views only when there is no recycled row; a recycled row brings
		// back its holder from the tag set below.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_cruise_list_item, null);
			//初始化控件
			viewHolder.iv_productImage = (RoundImageView) convertView.findViewById(R.id.iv_productImage);
			viewHolder.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_port = (TextView) convertView.findViewById(R.id.cruiseLlistItemHarbor); 
			viewHolder.seller_name = (TextView) convertView.findViewById(R.id.seller_name);
			viewHolder.rl_fanYong = convertView.findViewById(R.id.rl_fanYong);
			viewHolder.tv_fanPrice = (TextView) convertView.findViewById(R.id.tv_fanPrice);
			viewHolder.tv_fanPrice_bili = (TextView) convertView.findViewById(R.id.tv_fanPrice_bili);
			viewHolder.tv_productPrice =  (TextView) convertView.findViewById(R.id.tv_productPrice);
			viewHolder.child_shop_price_txt=(TextView)convertView.findViewById(R.id.child_shop_price_txt);
			// Read only when a row is first inflated and defaults to true when the key is absent,
			// so a recycled row keeps the visibility it was created with.
			boolean is_show_profit = (boolean)SharedPreferencesUtils.getParam(mContext, "is_show_profit", true);
			if(!is_show_profit){
				// 隐藏右边返利布局
				viewHolder.rl_fanYong.setVisibility(View.INVISIBLE);
			}
			viewHolder.child_price_lay=(LinearLayout)convertView.findViewById(R.id.child_price_lay);
			viewHolder.wyh_img=(ImageView)convertView.findViewById(R.id.wyh_img);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		CruiseListBean.CruiseListItemBean bean = mList.get(position);
		
		// INVISIBLE rather than GONE keeps the seller line's space, so rows with and without a
		// seller keep the same layout.
		if(GeneralUtil.strNotNull(bean.getSeller_name())){
			viewHolder.seller_name.setVisibility(View.VISIBLE);
			viewHolder.seller_name.setText(bean.getSeller_name());
		}else{
			viewHolder.seller_name.setVisibility(View.INVISIBLE);
		}


		
		// Suffixes the harbor name with "出发"; a null name prints as "null出发".
		viewHolder.tv_port.setText(bean.getHarbor_name() + "出发");
		
		Glide.with(this.mContext).load(GeneralUtil.getImgurl(bean.getThumb())).error(R.drawable.default_image_s).into(viewHolder.iv_productImage);
		
		// Only the exact string "0" hides the badge image; any other value, including null, shows
		// it and pads the name with four leading spaces.
		if("0".equals(bean.getIs_favorable())){
			
			viewHolder.wyh_img.setVisibility(View.GONE);
			viewHolder.tv_productName.setText(bean.getProduct_name());
		}else{

			viewHolder.wyh_img.setVisibility(View.VISIBLE);
			viewHolder.tv_productName.setText(String.format("    %s", bean.getProduct_name()));
		}
		
		// The departure date is a string of seconds parsed to long before formatting; a null or
		// non-numeric value throws NumberFormatException and the row is not returned.
		viewHolder.tv_time.setText(DateUtil.SecondToDate(Long.parseLong(bean.getSetoff_date())));
		
		viewHolder.tv_port.setText(bean.getHarbor_name() + "出发");
		
		// Both bounds are normalised with "0" as the fallback; equal bounds show one value,
		// otherwise a range, e.g. "100" and "300" show "100-300".
		String profit_one = GeneralUtil.strIntPrice(bean.getMin_profit(), "0");
		String profit_two = GeneralUtil.strIntPrice(bean.getMax_profit(), "0");

		if(profit_one.equals(profit_two)){
			viewHolder.tv_fanPrice.setText(profit_one);
		}else{
			viewHolder.tv_fanPrice.setText(profit_one + "-" + profit_two);
		}
		
		viewHolder.tv_fanPrice_bili.setText( Utility.decimal2Percent(0, bean.getRebate_proportion()));
		
		viewHolder.tv_productPrice.setText(bean.getAdult_min_price());
		// The child price row shows only when the string is non-empty and parses to a nonzero int;
		// "0" hides it, and a non-integer string such as "99.5" throws NumberFormatException.
		if(GeneralUtil.strNotNull(bean.getChild_min_price())&&(Integer.parseInt(bean.getChild_min_price()) != 0)){
			viewHolder.child_price_lay.setVisibility(View.VISIBLE);
			viewHolder.child_shop_price_txt.setText(bean.getChild_min_price());
		}else{
			viewHolder.child_price_lay.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Caches the row's child views so getView skips findViewById on recycled rows.
	 */
	private class ViewHolder{
		private RoundImageView iv_productImage;
		private TextView seller_name;
		private TextView tv_productName,tv_time,tv_port,tv_fanPrice,tv_fanPrice_bili,tv_productPrice,child_shop_price_txt;
		private View rl_fanYong;
		private LinearLayout child_price_lay;
		private ImageView wyh_img;
	}
}
