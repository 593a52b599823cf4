/*
 * Shows a paged list of messages from one of two sources chosen by news_type. Type 0 loads
 * announcements with group ASSISTANT; type 1 loads push messages filtered by the user's phone,
 * platform and tag. The base list fragment takes the URL, request params and JSON keys from the
 * overrides here. Tapping the title opens a drop-down, and the tapped row's index becomes the new
 * news_type before onSearch reloads. Opening an item whose status is "0" sets is_load, so onResume
 * reloads the list once the user returns.
 */
package com.gallera.personalcenter.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.order.adapter.SearchTitlteCenterAdapter;
import com.gallera.order.bean.HomeTypeBean;
import com.gallera.personalcenter.activity.SysNewsDetailAct;
import com.gallera.personalcenter.activity.SysNewsListAct;
import com.gallera.personalcenter.adapter.SysNewsAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SysNewsFragment extends BaseListRefreshFragment implements View.OnClickListener{
	private RelativeLayout layout;
	private Map<String, String> map;
	private ImageView back_img,title_up_img;
	private TextView title;
	public PopupWindow popupWindow;
	private View popview;
	private ListView mPopListView;
	/**
	 * 0 means system messages and 1 means activity notices, matching the row order of
	 * str_list_order.
	 */
	private int news_type=0;
	private List<HomeTypeBean> str_list_order=new ArrayList<>();
	private boolean is_load=false;
	String url = "";
	boolean is_first_in = true;
	@Override
	public void listItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each list item is a JSONObject passed whole as the "one" extra; push items also get the
		// intent type "push".
		JSONObject o=(JSONObject)mAdapter.getItem(position);
		Intent intent=new Intent(getActivity(),SysNewsDetailAct.class);
		if(news_type==1){
			intent.setType("push");
		}
		intent.putExtra("one", o.toString());
		// Only items with status "0" flag a reload on return.
		if("0".equals(o.optString("status"))){
			is_load=true;
		}
		startActivity(intent);
	}
	
	@Override
	public void initViews(View root) {
		super.initViews(root);
		layout = (RelativeLayout) root.findViewById(R.id.layout);
		title = (TextView) root.findViewById(R.id.title);
		back_img = (ImageView) root.findViewById(R.id.back_img);
		title_up_img = (ImageView) root.findViewById(R.id.title_up_img);
		popview = getActivity().getLayoutInflater().inflate(R.layout.popup_dialog,
				null);
		mPopListView = (ListView) popview.findViewById(R.id.dialogsimple_list);
		back_img.setOnClickListener(this);
		title.setOnClickListener(this);
		title_up_img.setOnClickListener(this);
		// The initial type comes from the static field on SysNewsListAct.
		news_type=SysNewsListAct.news_type;
		if(news_type==0){
			title.setText("系统消息");
		}else{
			title.setText("活动公告");
		}
	}

	@Override
	public BaseSimpleAdapter getAdapter() {
		return new SysNewsAdapter(getActivity());
	}

	@Override
	public String getUrl() {
		// Only the first call copies the static type, so later refreshes keep the type chosen in
		// the popup instead of reverting it.
		if(is_first_in){
			news_type=SysNewsListAct.news_type;
			is_first_in=false;
		}
		// The list is cleared before refilling, so repeated refreshes don't append duplicate rows;
		// row 0 and row 1 must stay in news_type order.
		str_list_order.clear();
		str_list_order.add(new HomeTypeBean("系统消息", "", 0));
		str_list_order.add(new HomeTypeBean("活动公告", "", 0));
		if(news_type==0){
			url = "https://www.tourapp.example/api/announce/get_list";
		}else{
			url = "https://www.tourapp.example/api/jpush/get_list";
		}
		return url;
	}

	@Override
	public Object getParams(int page, int pageSize) {
		// The map persists between calls, so each branch removes the other type's keys; switching
		// from 1 to 0, for example, drops phone, platform and tag and adds group.
		map.put("page", page+"");
		map.put("limit", pageSize+"");
		if(news_type==0){
			map.remove("phone");
			map.remove("platform");
			map.remove("tag");
			map.put("group", "ASSISTANT");
		}else{
			map.remove("group");
			map.put("phone", UserInfoCache.getUserBaseInfo(getActivity(), "mobile"));
			map.put("platform", "android");
			map.put("tag", UserInfoCache.getUserSellerInfo(getActivity(), "mobile"));
		}
		map.put("user_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
		return map;
	}

	@Override
	public int getLayoutId() {
		// Creates the shared param map that getParams and onSearch depend on, so this must run
		// before either of them.
		map = new ArrayMap<>();
		return R.layout.sys_news_fragment_list;
	}

	@Override
	public JsonStyle getJsonStyle() {
		JsonStyle style = new JsonStyle("1", "-1");
		style.statusKey = "status";
		style.dataKey = "data";
		style.messageKey = "msg";
		return style;
	}

	/**
	 * A null argument merges nothing and just reloads with the current params, as the popup does.
	 */
	public void onSearch(Map<String, String> m) {
		if (map != null && m != null)
			map.putAll(m);
		onRefreshing();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title:
		case R.id.title_up_img:
			showPopUp(view, str_list_order, popview);
			// The item listener is set again on every opening; picking row N sets the title and
			// news_type to N, reloads, then closes the popup.
			mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long arg3) {
					title.setText(str_list_order.get(position).getName());
					news_type=position;
					onSearch(null);
					popupWindow.dismiss();
				}
			});
			// The arrow points up while the popup is open; the dismiss listener turns it back
			// down.
			title_up_img.setImageResource(R.drawable.order_top_title_up);
			break;
		case R.id.back_img:
			getActivity().finish();
			break;
		}
		
	}
	
	private synchronized void showPopUp(View v, List<HomeTypeBean> strList,
			View pview) {
		// A new PopupWindow is built on every opening, while the same inflated content view is
		// reused.
		popupWindow = new PopupWindow(pview, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Dims the window to half opacity while the popup shows; the dismiss listener restores it
		// to 1.
		backgroundAlpha(0.5f);
		SearchTitlteCenterAdapter stadapter = new SearchTitlteCenterAdapter(
				strList, getActivity());
		mPopListView.setAdapter(stadapter);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				title_up_img
						.setImageResource(R.drawable.order_top_title_down);
				backgroundAlpha(1f);
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// Together with focusable and outside-touchable, a background drawable lets a tap outside
		// or Back dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.MenuPop);
		// The popup always drops below layout, not below the view that was clicked.
		popupWindow.showAsDropDown(layout, 0, 0);

	}
	
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// One-shot flag: cleared before reloading so that only one return triggers a refresh.
		if (is_load) {
			is_load = false;
			onRefreshing();
		}
	}
	
}
