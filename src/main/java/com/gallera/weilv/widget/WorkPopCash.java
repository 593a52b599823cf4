/*
 * Full-screen guide overlay that a caller shows as a PopupWindow over its page. The guide layout
 * sits on a translucent dark background. A tap anywhere on the root view closes it, while the skip
 * text hands its click to the listener the caller passes in.
 */
package com.gallera.weilv.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallera.weilv.R;

/**
 * 工单页面弹出的第一次引导页
 *
 */
public class WorkPopCash extends PopupWindow {

	private View mMenuView;
	private TextView tv_skip1;

	/**
	 * FILL_PARENT is the deprecated name for MATCH_PARENT, which is why this warning is
	 * suppressed.
	 */
	@SuppressWarnings("deprecation")
	public WorkPopCash(final Activity context, View.OnClickListener onClickListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.work_guide1, null);
		tv_skip1 = (TextView) mMenuView.findViewById(R.id.tv_skip1);
		// A tap on the skip text goes to this listener rather than to the root's dismiss handler,
		// so closing on skip is up to the caller.
		tv_skip1.setOnClickListener(onClickListener);
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		//设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		//设置弹出窗体可获得焦点
		this.setFocusable(true);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//点击弹出框任意位置则销毁弹出框
		mMenuView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//点击隐藏引导窗
				dismiss();
			}
		});

	}

}
