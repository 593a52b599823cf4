/*
 * Renders one entry of a search-history timeline: a month label, an optional year header, a node
 * marker, a top connector line and a set of city rows with counts. Every constructor inflates the
 * same layout into this view through init. setData then rebinds everything from a
 * NewSearchHistoryInfo plus three flags describing where the entry sits in the timeline.
 */
package com.gallera.customermanagement.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.customermanagement.bean.CityInfo;
import com.gallera.customermanagement.bean.NewSearchHistoryInfo;
import com.gallera.weilv.R;

import java.util.List;

public class SearchHistoryView extends LinearLayout
{
	private ItemContainer gv;
	private TextView tvMonth;
	private TextView tvYear;
	private View topline;
	private FrameLayout yearLayer;
	private ImageView ivNode;



	public SearchHistoryView(Context context)
	{
		super(context);
		init();
	}

	public SearchHistoryView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public SearchHistoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}


	private void init()
	{

		// With attachToRoot set to true, the inflated layout becomes the children of this
		// LinearLayout itself.
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.search_history_item, this, true);
		tvMonth = (TextView) rootView.findViewById(R.id.tv_month);
		topline = (View) rootView.findViewById(R.id.topline);
		gv = (ItemContainer) rootView.findViewById(R.id.gv);
		tvYear = (TextView) rootView.findViewById(R.id.tv_year);
		yearLayer = (FrameLayout) rootView.findViewById(R.id.year_layer);
		ivNode = (ImageView) rootView.findViewById(R.id.iv_node);
	}

	public void setData(NewSearchHistoryInfo info, boolean isUp, boolean isFirst, boolean isYearFirst)
	{
		// INVISIBLE hides the connector but keeps its space, so the node stays at the same
		// position as in other entries.
		if (isUp)
		{
			topline.setVisibility(View.INVISIBLE);

		} else
		{
			topline.setVisibility(View.VISIBLE);
		}
		// The node is drawn selected for every entry except the first.
		ivNode.setSelected(!isFirst);

		// The year header appears only on the first entry of a year; GONE also removes its space
		// for the other entries.
		if (isYearFirst)
		{
			yearLayer.setVisibility(View.VISIBLE);
			tvYear.setText(info.getYear());
		} else
		{
			yearLayer.setVisibility(View.GONE);
		}

		tvMonth.setText(info.getMonth());

		// Old city rows are cleared before new ones are added, so rebinding the view does not
		// append duplicates.
		if (gv.getChildCount()>0)
		{
			gv.removeAllViews();
		}

		List<CityInfo> infos = info.getCityInfos();
		for (CityInfo cityInfo:infos ) {
			// Inflating against gv without attaching gives the row gv's layout params, and addView
			// then attaches it explicitly.
			View view = LayoutInflater.from(getContext()).inflate(R.layout.search_city_item, gv, false);
			TextView tvCity = (TextView) view.findViewById(R.id.tv_city);
			TextView tvTime = (TextView) view.findViewById(R.id.tv_time);

			tvCity.setText(cityInfo.getName());
			// The count is written followed by a fixed suffix character.
			tvTime.setText(String.format("%s次",cityInfo.getTime()));
			gv.addView(view);

		}
	}

	/**
	 * Holds the city and time labels of a single search_city_item view, looked up once from its
	 * root.
	 */
	public static class ViewHolder {
		public View rootView;
		public TextView tvCity;
		public TextView tvTime;

		public ViewHolder(View rootView) {
			this.rootView = rootView;
			tvCity = (TextView) rootView.findViewById(R.id.tv_city);
			tvTime = (TextView) rootView.findViewById(R.id.tv_time);
		}
	}
}
