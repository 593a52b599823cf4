/*
 * Dialog with a single text field plus confirm and cancel buttons, built from the
 * custom_input_dialog layout. Each constructor stores its optional extra (a confirm label or a
 * cancel flag) before calling init, which inflates the layout, looks up the views, applies the
 * confirm label and wires both buttons through NoDoubleClickListener. Cancel just dismisses;
 * confirm runs the stored action, which by default also dismisses. Callers read the typed text
 * with getInputTxt.
 */
package com.gallera.weilv.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NoDoubleClickListener;

/**
 * 带输入框Dialog
 */
public class InputBaseDialog extends Dialog {

	public CusFntTextView title_tv;
	private EditText inputEdt;
	private Context context;
	public CusFntButton cancel_bt;
	public CusFntButton confirm_bt;
	private String confirm;
	private String cancel;
	private String mContentText;
	private boolean mShowContent;
	private boolean hascancle;
	private OnConfirmAct onConfirmAct; //确定动作事件

	public InputBaseDialog(Context context,
						   OnConfirmAct onConfirmAct) {
		super(context, R.style.MyDialog);
		this.context = context;
		init(onConfirmAct);
	}

	public InputBaseDialog(Context context,
						   OnConfirmAct onConfirmAct, String confirm) {
		super(context, R.style.MyDialog);
		this.context = context;
		// Must be assigned before init, because initView applies this label only if
		// GeneralUtil.strNotNull accepts it.
		this.confirm = confirm;
		init(onConfirmAct);
	}

	public InputBaseDialog(Context context,
						   OnConfirmAct onConfirmAct,boolean hascancle) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.hascancle=hascancle;
		init(onConfirmAct);
	}


	private void init(OnConfirmAct onConfirmAct) {
		// A null action becomes one that only dismisses, so the constructor never leaves the
		// action null.
		if (onConfirmAct != null) {
			this.onConfirmAct = onConfirmAct;
		} else {
			this.onConfirmAct = new OnConfirmAct() {
				@Override
				public void confirmAct() {
					dismiss();
				}
			};
		}
		setContentView(R.layout.custom_input_dialog);
		initView();
		initListener();
		// 触摸屏幕外不可取消
		setCanceledOnTouchOutside(false);
	}

	private void initView() {
		cancel_bt = (CusFntButton) findViewById(R.id.cancel_bt);
		confirm_bt = (CusFntButton) findViewById(R.id.confirm_bt);
		inputEdt = (EditText) findViewById(R.id.dialog_edit);
		title_tv = (CusFntTextView) findViewById(R.id.title_text);
		if (GeneralUtil.strNotNull(confirm)){
			confirm_bt.setText(confirm);
		}
	}

	public InputBaseDialog setCannelTxt(String str) {
		cancel_bt.setText(str);
		return this;
	}

	public InputBaseDialog setConfirmTxt(String str) {
		confirm_bt.setText(str);
		return this;
	}

	public String getInputTxt() {
		return inputEdt.getText().toString();
	}

	public InputBaseDialog setInputHintText(String str) {
		inputEdt.setHint(str);
		return this;
	}
	public InputBaseDialog setTitle(String text) {
		title_tv.setText(text);
		return this;
	}

	public InputBaseDialog setTitleColorSize(){
		title_tv.setTextColor(context.getResources().getColor(R.color.black_word));
		inputEdt.setTextColor(context.getResources().getColor(R.color.blue));
		// setTextSize with a plain float uses scaled-pixel units, so these are 16sp and 18sp.
		title_tv.setTextSize(16);
		inputEdt.setTextSize(18);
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

	// 确定时执行的方法
	public interface OnConfirmAct {
		public void confirmAct();
	}


	public void setOnConfirmAct(OnConfirmAct onConfirmAct) {
		this.onConfirmAct = onConfirmAct;
	}

	/**
	 * Dismisses the dialog at once, then replaces the NoDoubleClickListener set in initListener
	 * with the given listener.
	 */
	public void setCancelListener(View.OnClickListener listener){
		dismiss();
		cancel_bt.setOnClickListener(listener);
	};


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

	   //设置密码类型
    public void setPassword() {
    	// Combining the text class with the password variation masks the typed characters.
    	inputEdt.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
