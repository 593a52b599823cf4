/*
 * Shows an update prompt with a title, a body that is either plain text or a web page, and cancel,
 * close and confirm controls. The caller supplies the confirm and cancel actions, and a null
 * action falls back to just dismissing. The chainable setters fill the views after the constructor
 * has inflated the layout and found them.
 */
package com.gallera.setting;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.weilv.R;

public class NewVersionDialog extends Dialog {
    private Context context;
    private TextView title_tv;
    private TextView content_tv;
    private WebView updateContent;
    private TextView cancel_bt;
    private TextView confirm_bt;
    private ImageView close_dialog;
    private String mContentText;
    private OnConfirmAction onConfirmAct;
    private OnCancelAction onCancelAct;

    public interface OnConfirmAction {
        void confirmAct();
    }

    public interface OnCancelAction {
        void cancelAct();
    }

    /**
     * A null action is replaced by one that only dismisses, so the touch handlers can call
     * onConfirmAct and onCancelAct without null checks.
     */
    public NewVersionDialog(final Context context, OnConfirmAction onConfirmAct, OnCancelAction onCancelAct) {
        super(context, R.style.MyDialog);
        this.context = context;
        // 设置点击事件类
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
        //设置View;
        setContentView(R.layout.new_version_dialog);
        //初始化View
        initView();
        //初始化监听器
        initListener();
        // Touches outside the dialog do not close it, so it closes only through its own controls
        // or the back key.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Must run after setContentView in the constructor, because findViewById searches the inflated
     * new_version_dialog layout.
     */
    private void initView() {
        cancel_bt = (TextView) findViewById(R.id.cancel_bt);
        confirm_bt = (TextView) findViewById(R.id.confirm_bt);
        content_tv = (TextView) findViewById(R.id.dialog_msg);
        title_tv = (TextView) findViewById(R.id.title_text);
        close_dialog = (ImageView) findViewById(R.id.close_dialog);
        updateContent = (WebView) findViewById(R.id.updateContent);
    }

    public String getContentText() {
        return mContentText;
    }

    /**
     * Shows the text body and hides the web view. setWebViewUrl does the reverse, so whichever of
     * the two is called last decides which body is visible.
     */
    public NewVersionDialog setContentText(String text) {
        content_tv.setVisibility(View.VISIBLE);
        updateContent.setVisibility(View.GONE);
        content_tv.setText(text);
        return this;
    }

    public NewVersionDialog setWebViewUrl(String webUrl) {
        updateContent.loadUrl("http://app.example/app/android_update.html");
        content_tv.setVisibility(View.GONE);
        updateContent.setVisibility(View.VISIBLE);
        return this;
    }

    public NewVersionDialog setTitle(String title) {
        title_tv.setText(title);
        return this;
    }

    public NewVersionDialog setBtnConfrim(String text) {
        confirm_bt.setText(text);
        return this;
    }

    public NewVersionDialog setBtnCancel(String text) {
        cancel_bt.setText(text);
        return this;
    }

    private void initListener() {
        // Each handler returns true to consume the touch. Cancel and close run the cancel action
        // and then dismiss, so the dialog closes even when a supplied cancel action leaves it
        // open.
        cancel_bt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onCancelAct.cancelAct();
                dismiss();
                return true;
            }
        });
        close_dialog.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onCancelAct.cancelAct();
                dismiss();
                return true;
            }
        });
        // Confirm only runs the confirm action and does not dismiss. A supplied confirm action
        // therefore keeps the dialog open unless it closes the dialog itself.
        confirm_bt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onConfirmAct.confirmAct();
                return true;
            }
        });
    }

    /**
     * The handlers read the field at touch time, so an action set here applies from the next touch
     * onward.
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
