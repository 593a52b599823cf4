/*
 * Confirm/cancel dialog built from the custom_dialog layout in the MyDialog style. The constructor
 * stores the two actions, substituting ones that just dismiss when null is passed, then inflates
 * the layout, looks up the buttons and text views and wires them to the actions. The chained
 * setters write into those views, which works because the constructor always performs the lookup
 * first. Touching outside the dialog does not close it.
 */
package com.gallera.weilv.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallera.weilv.R;

/**
 * 对象:CustomDialog 提示对话框：确定/取消
 */
public class CustomDialog extends Dialog {

    private TextView content_tv, title_tv;
    private String mContentText;

    private Context context;
    private Button cancel_bt, confirm_bt;

    private OnConfirmAction onConfirmAct; //确定动作事件
    private OnCancelAction onCancelAct;// 取消动作事件

    /**
     * Null for either action is allowed and becomes a handler that only dismisses the dialog.
     */
    public CustomDialog(Context context, OnConfirmAction onConfirmAct,
                        OnCancelAction onCancelAct) {
        super(context, R.style.MyDialog);
        this.context = context;
        if (onConfirmAct != null) {
            this.onConfirmAct = onConfirmAct;
        } else {
            this.onConfirmAct = new OnConfirmAction() {
                @Override
                public void confirmAct() {
                    dismiss();
                }
            };
        }

        if (onCancelAct != null) {
            this.onCancelAct = onCancelAct;
        } else {
            this.onCancelAct = new OnCancelAction() {
                @Override
                public void cancelAct() {
                    dismiss();
                }
            };
        }
        // setContentView must come before initView, since findViewById searches the inflated
        // layout; initListener then needs the buttons that initView found.
        setContentView(R.layout.custom_dialog);
        initView();
        initListener();
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        cancel_bt = (Button) findViewById(R.id.cancel_bt);
        confirm_bt = (Button) findViewById(R.id.confirm_bt);
        content_tv = (TextView) findViewById(R.id.dialog_msg);
        title_tv = (TextView) findViewById(R.id.title_text);
    }

    public String getContentText() {
        return mContentText;
    }

    public CustomDialog setContentText(String contentText) {
        content_tv.setText(contentText);
        return this;
    }

    public CustomDialog setTitle(String text) {
        title_tv.setText(text);
        return this;
    }

    public CustomDialog setBtnConfrim(String text) {
        confirm_bt.setText(text);
        return this;
    }

    public CustomDialog setBtnCancel(String text) {
        cancel_bt.setText(text);
        return this;
    }

    private void initListener() {
        // Returning true consumes the touch; the cancel action runs first and the dialog is then
        // dismissed whether or not the action dismissed it itself.
        cancel_bt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                onCancelAct.cancelAct();
                dismiss();
                return true;
            }
        });

        // Unlike cancel, confirm does not dismiss here, so a custom confirm action must call
        // dismiss itself if the dialog should close; the default one does.
        confirm_bt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                onConfirmAct.confirmAct();
                return true;
            }
        });
    }

    // 确定时执行的方法
    public interface OnConfirmAction {
        public void confirmAct();
    }

    // 取消时执行的方法
    public interface OnCancelAction {
        public void cancelAct();
    }

    /**
     * The action is read at touch time, so replacing it takes effect even while the dialog is
     * showing.
     */
    public void setOnConfirmAct(OnConfirmAction onConfirmAct) {
        this.onConfirmAct = onConfirmAct;
    }

    public void setOnCancelAct(OnCancelAction onCancelAct) {
        this.onCancelAct = onCancelAct;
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
