/*
 * Lists HomeTypeBean entries, each row with a name, an icon and an optional count, and highlights
 * one row by an index fixed at construction. update swaps in a new list and redraws, but the
 * highlight index is not changed. After update, the highlight therefore falls on whatever item now
 * sits at that position. getView binds each row through a holder cached in the view tag.
 */
package com.gallera.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallera.order.bean.HomeTypeBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.CusFntTextView;

import java.util.List;

public class SearchTypeAdapter extends BaseAdapter{

	private Context context;
	private List<HomeTypeBean> myList;
	/**
	 * The value is only compared with each row position. An index outside 0..count-1, such as -1,
	 * highlights no row.
	 */
	private int pos;//需要高亮的位置
	public SearchTypeAdapter(Context context,List<HomeTypeBean> myList,int pos) {
		this.context=context;
		this.myList=myList;
		this.pos=pos;
	}
	/**
	 * The passed list is stored as it is, not copied. Later changes the caller makes to it appear
	 * on the next redraw.
	 */
	public void update(List<HomeTypeBean> list){
		myList=list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return myList.size();
	}
	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_lv_search_type, null);
			holder=new ViewHolder();
			holder.tv=(CusFntTextView)convertView.findViewById(R.id.tv_type_name);
			holder.num=(CusFntTextView)convertView.findViewById(R.id.tv_order_num);
			holder.img=(ImageView)convertView.findViewById(R.id.order_search_img);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}


		holder.tv.setText(myList.get(position).getName());
		// getImg_id is used directly as a drawable resource id.
		holder.img.setImageResource(myList.get(position).getImg_id());
		// The count text is the bean's id field. When GeneralUtil.strNotNull rejects the id, the
		// count is set GONE, so it takes no space in the row.
		if(GeneralUtil.strNotNull(myList.get(position).getId())){
			holder.num.setText(myList.get(position).getId());
			holder.num.setVisibility(View.VISIBLE);
		}else{
			holder.num.setVisibility(View.GONE);
		}
		// Both the name and the count are recolored on every bind, even when the count is hidden.
		// This stops a recycled row from keeping an earlier highlight.
		if(pos==position){
			holder.tv.setTextColor(context.getResources().getColor(R.color.blue));
			holder.num.setTextColor(context.getResources().getColor(R.color.blue));
		}else{
			holder.tv.setTextColor(context.getResources().getColor(R.color.gray_word));
			holder.num.setTextColor(context.getResources().getColor(R.color.gray_word));
		}
		return convertView;
	}
	class ViewHolder{
		private CusFntTextView tv;
		private CusFntTextView num;
		private ImageView img;
	}
}
