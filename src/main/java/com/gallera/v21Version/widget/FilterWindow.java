/*
 * Shows a full-screen popup with a non-scrolling list of filter options and highlights the option
 * at selectIndex. Each option is a map that holds its text and two image resource ids, which the
 * inner adapter reads while it draws each row. Callers supply rows with setData, attach a listener
 * with setOnItemClickListener, set the chosen index and then call show or showBottom. A tap on the
 * popup's background closes it.
 */
package com.gallera.v21Version.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterWindow {

	private PopupWindow window;
	/**
	 * Each row must hold "context" as a String and "selectResId" and "defaultResId" as Integers,
	 * because getView casts them to those types.
	 */
	private List<HashMap<String, Object>> maplist = new ArrayList<HashMap<String,Object>>();
	private NoScrollListView listview;
	private FilterWindowAdapter mAdapter;
	private AdapterView.OnItemClickListener onItemClickListener;
	private FragmentActivity act = null;
	/**
	 * Any layout passed in must contain R.id.noscrollview as a NoScrollListView, since onCreate
	 * casts that view.
	 */
	private int layout = R.layout.window_filter_layout;
	/**当前选中的index*/
	private int selectIndex = 0;

	
	public FilterWindow(FragmentActivity activity){
		act = activity;
		onCreate();
	}
	
	public FilterWindow(FragmentActivity activity,int layoutId){
		act = activity;
		layout = layoutId;
		onCreate();
	}
	@SuppressLint("ResourceAsColor")
	private void onCreate(){
		
		window = new PopupWindow(act);
		View view = LayoutInflater.from(act).inflate(layout, null);
		listview = (NoScrollListView) view.findViewById(R.id.noscrollview);
		mAdapter = new FilterWindowAdapter(act);
		listview.setAdapter(mAdapter);
		
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// PopupWindow needs a non-null background before touches outside it or the back key can
		// dismiss it.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setContentView(view);
		// Taps on the root view that the list rows do not consume close the popup.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
				v.clearAnimation();
			}
		});
		// A no-op default, which setOnDismissListener replaces.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
			}
		});
	}
	
	public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener){
		window.setOnDismissListener(dismissListener);
	}
	
	/**
	 * The adapter reads from the list stored here, so the popup shows the caller's list itself,
	 * and the redraw makes it appear.
	 */
	public void setData(List<HashMap<String, Object>> maplist){
		this.maplist = maplist;
		mAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Anchors the popup to the activity's decor view at the top-left; a call made while it is
	 * already showing does nothing.
	 */
	public void show(View Parentview){
		if (!window.isShowing()) {
			window.showAtLocation(act.getWindow().getDecorView(), Gravity.LEFT|Gravity.TOP, 0, 0);
		}
	}
	
	public void showBottom(View Parentview){
		if (!window.isShowing()) {
			window.showAtLocation(act.getWindow().getDecorView(), Gravity.LEFT|Gravity.BOTTOM, 0, 0);
		}
	}
	
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		this.onItemClickListener = listener;
		listview.setOnItemClickListener(onItemClickListener);
	}
	
	/**
	 * 获取当前选中的文本
	 */
	public String getSelectTxt(){
		// Throws IndexOutOfBoundsException if no rows are set or selectIndex is past the end of
		// the list.
		return (String) mAdapter.getItem(selectIndex).get("context");
	}

	public void dismiss(){
		window.dismiss();
	}
	
	/**
	 * Only stores the index; rows use it the next time the adapter draws them, for example after
	 * setData.
	 */
	public void setSelectIndex(int selectIndex){
		this.selectIndex = selectIndex;
	}
	
	class FilterWindowAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater mLayoutInflater;
		
		public FilterWindowAdapter (Context context){
			this.context = context;
			this.mLayoutInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return maplist.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return maplist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			// Inflates a fresh row when there is no recycled view or the recycled view carries no
			// holder tag.
			if (convertView == null||convertView.getTag()==null) {
				convertView = mLayoutInflater.inflate(R.layout.item_filter_window_layout, parent, false);
				mHolder = new ViewHolder();
				mHolder.iconView = (ImageView) convertView.findViewById(R.id.filter_img);
				mHolder.contextTxt = (TextView) convertView.findViewById(R.id.filter_txt);
				mHolder.selectStatus = (ImageView) convertView.findViewById(R.id.status_img);
				mHolder.line = convertView.findViewById(R.id.line);
				convertView.setTag(mHolder);
			}else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			
			HashMap<String, Object> itemMap = maplist.get(position);
			mHolder.contextTxt.setText((String)itemMap.get("context"));
			
			// With selectIndex 2, the third row gets its selectResId icon, blue text and a visible
			// tick, while the other rows keep their tick INVISIBLE so their text stays aligned.
			if (position==selectIndex) {
				mHolder.iconView.setImageResource((Integer)itemMap.get("selectResId"));
				mHolder.contextTxt.setTextColor(context.getResources().getColor(R.color.blue));
				mHolder.selectStatus.setVisibility(View.VISIBLE);
			}else {
				mHolder.iconView.setImageResource((Integer)itemMap.get("defaultResId"));
				mHolder.contextTxt.setTextColor(context.getResources().getColor(R.color.gray_word));
				mHolder.selectStatus.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}
		
		class ViewHolder{
			ImageView iconView;
			TextView contextTxt;
			ImageView selectStatus;
			View line;
		}
		
	}
	
	
	
}
