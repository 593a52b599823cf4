/*
 * Full-screen guide overlay shown as a PopupWindow, with a guide layout on a translucent dark
 * background. Unlike the sibling guide popups it wires up no skip text. A tap on the root view
 * dismisses it.
 */
package com.gallera.weilv.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.gallera.weilv.R;

/**
 * 工单页面弹出的第五次引导页
 *
 */
public class WorkPopCode extends PopupWindow {

	private View mMenuView;

	/**
	 * The warning is suppressed for LayoutParams.FILL_PARENT, the deprecated name for
	 * MATCH_PARENT.
	 */
	@SuppressWarnings("deprecation")
	public WorkPopCode(final Activity context, View.OnClickListener onClickListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the width and height come from the popup setters below,
		// not from the layout's root.
		mMenuView = inflater.inflate(R.layout.work_guide5, null);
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
