/*
 * Fills a non-scrolling grid with tour categories parsed from a JSON array and opens the tour list
 * for the one tapped. initView must run before initData, because initData writes into the grid
 * found there. Each initData call rebuilds the bean list and attaches a new adapter and click
 * listener.
 */
package com.gallera.order.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gallera.base.BaseCard;
import com.gallera.order.bean.HomeTypeBean;
import com.gallera.tour.activity.TourListActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTourCardOne extends BaseCard{

	/**
	 * Kept across initData calls and cleared before each rebuild, so binding again does not append
	 * duplicates.
	 */
	private List<HomeTypeBean> datas = new ArrayList<HomeTypeBean>();
	private HomeGridItemAdapter adapter;
	private NoScrollGridView one_grid;

	@Override
	public int getLayoutId() {
		return R.layout.home_card_one;
	}

	@Override
	protected void initView(View root) {
		one_grid = (NoScrollGridView) root.findViewById(R.id.one_grid);

	}

	@Override
	public void initData(Object data, int index) throws Exception {
		final JSONArray arr= new JSONArray(data.toString());
		datas.clear();
		for (int j = 0; j < arr.length(); j++) {
		    JSONObject obj = arr.getJSONObject(j);
		    // The icon depends only on position, not on the entry's content. Indexes 0 to 3 get
		    // their own drawables and index 4 onward falls back to the index 0 icon; for example,
		    // a six-entry array shows that icon at positions 0, 4 and 5.
		    switch (j) {
			case 0:
				datas.add(new HomeTypeBean(obj.optString("name"),obj.optString("id"),R.drawable.gty_zhoubian));
				break;
			case 1:
				datas.add(new HomeTypeBean(obj.optString("name"),obj.optString("id"),R.drawable.gty_guoneiyou));
				break;
			case 2:
				datas.add(new HomeTypeBean(obj.optString("name"),obj.optString("id"),R.drawable.gty_chujing));
				break;
			case 3:
				datas.add(new HomeTypeBean(obj.optString("name"),obj.optString("id"),R.drawable.gty_gangaotai));
				break;
			default:
				datas.add(new HomeTypeBean(obj.optString("name"),obj.optString("id"),R.drawable.gty_zhoubian));
				break;
			}
		}
		adapter = new HomeGridItemAdapter(datas, context);
		one_grid.setAdapter(adapter);

		one_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
											int position, long arg3) {
				Intent intent = new Intent(context,  TourListActivity.class);// 跟团游列表页
				try {
					intent.putExtra("supply_type", "-1");// 传递类型 -1：跟团  1：当地参团
					// Reading from arr instead of datas works because each array entry added
					// exactly one bean, so a grid position is also a valid array index.
					intent.putExtra("route_type_name", arr.getJSONObject(position).optString("name"));// 玩法名字
					intent.putExtra("route_type", arr.getJSONObject(position).optString("id"));//玩法ID
				} catch (JSONException e) {
					e.printStackTrace();
				}
				context.startActivity(intent);
			}
		});;
	}

}
