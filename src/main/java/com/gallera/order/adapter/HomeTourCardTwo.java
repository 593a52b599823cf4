/*
 * Shows a second category grid whose taps open the tour list with supply_type "1" instead of "-1".
 * It inflates the same layout and grid id as HomeTourCardOne and differs only in the header set up
 * in initView, the icon table and the supply_type it sends. initData parses the JSON array,
 * rebuilds the bean list and binds a fresh adapter and listener; tap positions index back into
 * that same array.
 */
package com.gallera.order.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.gallera.base.BaseCard;
import com.gallera.order.bean.HomeTypeBean;
import com.gallera.tour.activity.TourListActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTourCardTwo extends BaseCard {

	private NoScrollGridView two_grid;
	private List<HomeTypeBean> datas = new ArrayList<HomeTypeBean>();
	private HomeGridItemAdapter adapter;
	private ImageView title_img;
	private CusFntTextView title;
	private CusFntTextView hot_pro;

	@Override
	public int getLayoutId() {
		// Shares its layout with HomeTourCardOne, which is why the grid is looked up under
		// R.id.one_grid below.
		return R.layout.home_card_one;
	}

	@Override
	protected void initView(View root) {
		two_grid = (NoScrollGridView) root.findViewById(R.id.one_grid);
		title_img = (ImageView) root.findViewById(R.id.title_img);
		title = (CusFntTextView) root.findViewById(R.id.title);
		// The header text and icon are fixed here, not taken from the data, so they are set once
		// per view rather than once per initData call.
		title.setText("当地参团");
		title_img.setImageResource(R.drawable.home_ddct);

		hot_pro = (CusFntTextView) root.findViewById(R.id.hot_pro);
		// This card turns on the hot_pro label, which HomeTourCardOne never touches.
		hot_pro.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData(Object data, int index) throws Exception {
		final JSONArray arr= new JSONArray(data.toString());
		datas.clear();
		for (int j = 0; j < arr.length(); j++) {
		    JSONObject obj = arr.getJSONObject(j);
		    // Only two icons exist here. Index 1 uses the second one, and index 0 plus every index
		    // from 2 up use the first; for example, three entries show first, second, first.
		    switch (j) {
			case 0:
				datas.add(new HomeTypeBean(obj.optString("name"),obj.optString("id"),R.drawable.ddct_guonei));
				break;
			case 1:
				datas.add(new HomeTypeBean(obj.optString("name"),obj.optString("id"),R.drawable.ddct_chujing));
				break;
			default:
				datas.add(new HomeTypeBean(obj.optString("name"),obj.optString("id"),R.drawable.ddct_guonei));
				break;
			}
		}
		adapter = new HomeGridItemAdapter(datas, context);
		two_grid.setAdapter(adapter);

		two_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
											int position, long arg3) {
				Intent intent = new Intent(context,  TourListActivity.class);// 跟团游列表页
				try {
					intent.putExtra("supply_type", "1");// 传递类型 -1：跟团  1：当地参团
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
