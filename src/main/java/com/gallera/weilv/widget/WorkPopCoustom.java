/*
 * Full-screen guide overlay built as a PopupWindow on a translucent dark background. Its skip text
 * forwards clicks to the listener from the caller. A tap elsewhere on the root view dismisses the
 * popup.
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
 * 工单页面弹出的第二次引导页
 *
 */
public class WorkPopCoustom extends PopupWindow {

	private View mMenuView;
	private TextView tv_skip2;

	/**
	 * Suppression covers LayoutParams.FILL_PARENT, the deprecated name for MATCH_PARENT.
	 */
	@SuppressWarnings("deprecation")
	public WorkPopCoustom(final Activity context, View.OnClickListener onClickListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.work_guide2, null);
		tv_skip2 = (TextView) mMenuView.findViewById(R.id.tv_skip2);
		// The skip view handles its own click, so the root's dismiss handler does not run for it;
		// whether skipping also closes the popup is left to this listener.
		tv_skip2.setOnClickListener(onClickListener);
		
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
