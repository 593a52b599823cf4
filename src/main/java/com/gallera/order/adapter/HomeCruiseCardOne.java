/*
 * Cruise route card that fills a grid from a JSON array of routes and opens the cruise list for a
 * tapped route. initData parses the array and builds one HomeTypeBean per element, with a picture
 * picked by index. On every call it also sets a fresh grid adapter and click listener.
 */
package com.gallera.order.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.gallera.base.BaseCard;
import com.gallera.cruise.activity.CruiseListActivity;
import com.gallera.order.bean.HomeTypeBean;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCruiseCardOne extends BaseCard{
	
	private NoScrollGridView three_grid;
	private ImageView title_img;
	private CusFntTextView title;
	private HomeGridItemAdapter adapter;
	private List<HomeTypeBean> datas = new ArrayList<HomeTypeBean>();
	private CusFntTextView hot_pro;
	
	@Override
	public int getLayoutId() {
		return R.layout.home_card_one;
	}

	@Override
	protected void initView(View root) {
		three_grid = (NoScrollGridView) root.findViewById(R.id.one_grid);
		title_img = (ImageView) root.findViewById(R.id.title_img);
		title = (CusFntTextView) root.findViewById(android.support.v4.R.id.title);
		hot_pro = (CusFntTextView) root.findViewById(R.id.hot_pro);
		title.setText("邮轮");
		title_img.setImageResource(R.drawable.home_cruise);
		hot_pro.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData(Object O, int i) throws Exception {
		// A malformed string makes the JSONArray constructor throw JSONException before the old
		// data is cleared, and the exception leaves initData through its throws clause.
		final JSONArray arr = new JSONArray(O.toString());
		this.datas.clear();
		// The parameter i is reused as the loop counter, so its incoming value is ignored.
		for (i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			switch (i) {
			case 0:
				datas.add(new HomeTypeBean(obj.optString("name"),obj.optString("id"),R.drawable.cruise_dongnanya));
				break;
			case 1:
				datas.add(new HomeTypeBean(obj.optString("name"),obj.optString("id"),R.drawable.cruise_rihan));
				break;
			case 2:
				datas.add(new HomeTypeBean(obj.optString("name"),obj.optString("id"),R.drawable.cruise_riben));
				break;
			case 3:
				datas.add(new HomeTypeBean(obj.optString("name"),obj.optString("id"),R.drawable.cruise_hanguo));
				break;
			// Elements from index 4 onward reuse the picture given to index 0.
			default:
				datas.add(new HomeTypeBean(obj.optString("name"),obj.optString("id"),R.drawable.cruise_dongnanya));
				break;
			}
		}

		adapter = new HomeGridItemAdapter(datas,context);
		three_grid.setAdapter(adapter);
		three_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(context,CruiseListActivity.class);
				try {
					// The grid position indexes the captured array directly, since datas holds one
					// bean per element in the same order. Name and id go out as line_name and
					// line.
					intent.putExtra("line_name", arr.getJSONObject(position).optString("name"));
					intent.putExtra("line", arr.getJSONObject(position).optString("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				context.startActivity(intent);
			}
		});
	}
}
