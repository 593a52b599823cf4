/*
 * A confirm/cancel dialog on the custom_dialog layout, with chainable setters for title, message
 * and button labels. Each constructor stores the context and its option, then init picks the
 * confirm action, sets the content view, finds the views and wires both buttons through
 * NoDoubleClickListener. Cancel dismisses the dialog, and confirm runs the stored OnConfirmAct,
 * which by default just dismisses. Touches outside the dialog do not close it.
 */
package com.gallera.weilv.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NoDoubleClickListener;

public class BaseDialog extends Dialog {
	private String confirm,cancel;
	private boolean hascancle;
	private CusFntTextView content_tv;
	private CusFntTextView title_tv;
	private OnConfirmAct onConfirmAct;
	private Context ct;
	public CusFntButton confirm_bt,cancel_bt;
	private boolean mShowContent;
	private String mContentText;

	public BaseDialog(Context context, OnConfirmAct onConfirmAct) {
		super(context, R.style.MyDialog);
		ct = context;
		init(onConfirmAct);
	}

	public BaseDialog(Context context, OnConfirmAct onConfirmAct,String confirm){
		super(context, R.style.MyDialog);
		ct = context;
		// Must be stored before init, because initView reads it to relabel the confirm button.
		this.confirm = confirm;
		init(onConfirmAct);
	}

	public BaseDialog(Context context, OnConfirmAct onConfirmAct, boolean hascancle2){
		super(context, R.style.MyDialog);
		ct = context;
		this.hascancle = hascancle2;
		init(onConfirmAct);
	}

	/**
	 * A null action is replaced by one that dismisses, so the confirm click never calls a null
	 * action.
	 */
	private void init(OnConfirmAct onConfirmAct) {
		if(onConfirmAct != null){
			this.onConfirmAct = onConfirmAct;
		}else{
			this.onConfirmAct = new OnConfirmAct() {

				@Override
				public void confirmAct() {
					dismiss();
				}
			};
		}
		// Must come before initView, whose findViewById calls search this layout.
		setContentView(R.layout.custom_dialog);

		initView();
		initListener();
		setCanceledOnTouchOutside(false);
	}


	private void initView() {
		cancel_bt = (CusFntButton) findViewById(R.id.cancel_bt);
		confirm_bt = (CusFntButton) findViewById(R.id.confirm_bt);
		content_tv = (CusFntTextView) findViewById(R.id.dialog_msg);
		title_tv = (CusFntTextView) findViewById(R.id.title_text);

		// When strNotNull rejects confirm, the button keeps its label from the layout.
		if (GeneralUtil.strNotNull(confirm)) {
			confirm_bt.setText(confirm);
		}
	}

	public BaseDialog setCannelTxt(String str){
		cancel_bt.setText(str);
		return this;
	}
	public BaseDialog setConfirmTxt(String str){
		confirm_bt.setText(str);
		return this;
	}

	public String getContentText() {
		return mContentText;
	}

	public BaseDialog setContentText(String text){
		content_tv.setText(text);
		return this;
	}

	public BaseDialog setTitle(String title){
		title_tv.setText(title);
		return this;
	}


	/**
	 * Sizes use TextView's default unit, scaled pixels.
	 */
	public BaseDialog setTitleColorSize(){
		title_tv.setTextColor(ct.getResources().getColor(R.color.black_word));
		content_tv.setTextColor(ct.getResources().getColor(R.color.blue));
		title_tv.setTextSize(16);
		content_tv.setTextSize(18);
		return this;
	}

	private void initListener() {
		cancel_bt.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				super.onNoDoubleClick(v);
				dismiss();
			}
		});
		confirm_bt.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				super.onNoDoubleClick(v);
				onConfirmAct.confirmAct();
			}
		});
	}

	/**
	 * Unlike the constructors, this stores the action exactly as given, with no dismiss fallback.
	 */
	public void setOnConfirmAct(OnConfirmAct onConfirmAct) {
		this.onConfirmAct = onConfirmAct;
	}
	public interface OnConfirmAct{
		public void confirmAct();
	}

	/**
	 * Replaces the handler that dismissed on cancel, so closing on cancel is now up to
	 * cancelListener.
	 */
	public void setCancelListener(View.OnClickListener cancelListener) {
		this.dismiss();
		cancel_bt.setOnClickListener(cancelListener);
		
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
