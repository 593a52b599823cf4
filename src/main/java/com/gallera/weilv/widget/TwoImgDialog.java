/*
 * Dialog that inflates a layout with a title, two image-and-text rows and a close button. Those
 * views are exposed as public fields for callers to fill in. createBuilder and the one-argument
 * constructor apply the CruiseDialog style, and the close button only dismisses.
 */
package com.gallera.weilv.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.weilv.R;

public class TwoImgDialog extends Dialog {
	
	private Context context = null;
	
	
	public LinearLayout linear1;
	public LinearLayout linear2;

	public TextView titleTxt;
	
	public TextView desTxt1;
	public TextView desTxt2;
	
	public ImageView img1;
	public ImageView img2;
	
	public Button closeBtn;
	
	/**
	 * 创建一个使用默认样式的弹窗
	 * @param context
	 * @return
	 */
	public static TwoImgDialog createBuilder(Context context){
		return new TwoImgDialog(context);
	}
	
	/**
	 * Delegates to the styled constructor, which already inflates the views; context is then
	 * assigned again.
	 */
	public TwoImgDialog(Context context) {
		this(context, R.style.CruiseDialog);
		this.context = context;
	}

	/**
	 * Does not call setDialogContentView, so the public view fields stay null with this
	 * constructor.
	 */
	public TwoImgDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public TwoImgDialog(Context context, int defaultStyle) {
			super(context, defaultStyle);
		// context must be set before setDialogContentView, which inflates through it.
		this.context = context;
			setDialogContentView();
			
	}
	
	
	private void setDialogContentView() {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_two_img, null);
		
		titleTxt=(TextView) v.findViewById(R.id.title_text);
		
		linear1=(LinearLayout) v.findViewById(R.id.linear1);
		img1=(ImageView) v.findViewById(R.id.img1);
		desTxt1=(TextView) v.findViewById(R.id.destext1);
		
		linear2=(LinearLayout) v.findViewById(R.id.linear2);
		img2=(ImageView) v.findViewById(R.id.img2);
		desTxt2=(TextView) v.findViewById(R.id.destext2);
		
		closeBtn=(Button) v.findViewById(R.id.close_btn);
		
		// The fields are filled from the inflated view before it becomes the content, so callers
		// can use them right after construction.
		setContentView(v);

		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dismiss();
				
			}
		});
	}
}
