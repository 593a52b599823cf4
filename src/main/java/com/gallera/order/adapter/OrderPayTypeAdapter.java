/*
 * Renders each OrderPayTypeBean as a row with its icon and a text line, then either a right arrow
 * for the "scancode" option or a chosen/unchosen mark for the others. A "blance" option without
 * enough funds shows its remaining balance in a prompt color instead of its description. Rows
 * reuse their child views through a ViewHolder kept in the view's tag. The adapter keeps the list
 * reference it was given, so later edits to those beans show up after notifyDataSetChanged.
 */
package com.gallera.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gallera.order.bean.OrderPayTypeBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.CusFntTextView;

import java.util.List;

/**
 * 支付方式
 */

public class OrderPayTypeAdapter extends BaseAdapter {
	private List<OrderPayTypeBean> list;
	private Context context;

	public OrderPayTypeAdapter(List<OrderPayTypeBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list must not be null, since size() is called on it directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			// Inflating with a null parent ignores the layout params declared on the XML root.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_pay_type, null);
			mHolder = new ViewHolder();

			mHolder.pay_type_txt = (CusFntTextView)convertView.findViewById(R.id.pay_type_txt);
			mHolder.pay_type_img = (ImageView)convertView.findViewById(R.id.pay_type_img);
			mHolder.pay_type_select = (ImageView)convertView.findViewById(R.id.pay_type_select);
			mHolder.pay_type_right = (ImageView)convertView.findViewById(R.id.pay_type_right);

			convertView.setTag(mHolder);
		} else {
			// Each branch below sets the text, color and both marker visibilities, so a recycled
			// row keeps nothing from the option it showed before.
			mHolder = (ViewHolder)convertView.getTag();
		}

		Glide.with(context).load(GeneralUtil.getImgurl(list.get(position).getImgurl())).into(mHolder.pay_type_img);
		//是否显示右箭头
		if ("scancode".equals(list.get(position).getType())){//扫码支付
			mHolder.pay_type_txt.setTextColor(context.getResources().getColor(R.color.black_word));
			mHolder.pay_type_txt.setText(list.get(position).getDes());
			mHolder.pay_type_right.setVisibility(View.VISIBLE);
			mHolder.pay_type_select.setVisibility(View.GONE);
		}else{
			// Example: type "blance" with is_enough false shows 余额不足 and the balance formatted
			// with "0.00" in the prompt color, and the select mark still appears.
			if ("blance".equals(list.get(position).getType()) && (!list.get(position).isIs_enough())){
			//余额不足
				mHolder.pay_type_txt.setTextColor(context.getResources().getColor(R.color.prompt_word));
				mHolder.pay_type_txt.setText("余额不足  剩余:"+GeneralUtil.strPrice(list.get(position).getAccount_balance(),"0.00"));
			}else{
				mHolder.pay_type_txt.setTextColor(context.getResources().getColor(R.color.black_word));
				mHolder.pay_type_txt.setText(list.get(position).getDes());
			}
			mHolder.pay_type_right.setVisibility(View.GONE);
			mHolder.pay_type_select.setVisibility(View.VISIBLE);
			if (list.get(position).isIs_check()) {
				mHolder.pay_type_select.setImageResource(R.drawable.order_choose_icon);
			} else {
				mHolder.pay_type_select.setImageResource(R.drawable.order_nochoose_icon);
			}
		}
		return convertView;
	}

	class ViewHolder {
		private CusFntTextView pay_type_txt;
		private ImageView pay_type_img,pay_type_select,pay_type_right;
	}
}
