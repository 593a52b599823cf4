/*
 * Card that fills two text views from one list item. initView binds the views once, and initData
 * then parses the item's string form as a JSON object and shows its product name and creation
 * time.
 */
package com.gallera.example;

import android.view.View;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.weilv.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CardExample3 extends BaseCard {

	private TextView text1;
	private TextView text2;

	public CardExample3() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.card_three;
	}

	@Override
	protected void initView(View view) {

		text1 = (TextView) view.findViewById(R.id.text1);
		text2 = (TextView) view.findViewById(android.support.v4.R.id.text2);
	}

	/**
	 * A null item leaves both views with their previous text; optString yields an empty string for
	 * a missing key, and unparsable text is only logged.
	 */
	@Override
	public void initData(Object item,int position) {
		if (item != null) {
			try {
				JSONObject data = new JSONObject(item.toString());
				text1.setText(data.optString("product_name"));
				text2.setText(data.optString("create_time"));
			} catch (JSONException e) {
				e.printStackTrace();
			}


		}
	}
}
