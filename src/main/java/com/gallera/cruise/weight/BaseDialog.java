/*
 * A modal confirm/cancel dialog using the MyDialog style and the cruise_dialog layout. Every
 * constructor stores its optional value and then calls init. init chooses the confirm action, sets
 * the content view, looks up the widgets and attaches the touch listeners, so the text setters
 * work only after construction; they return the dialog so calls can be chained. Cancel closes the
 * dialog, and confirm runs whatever OnConfirmAct is current at release time, which setOnConfirmAct
 * can swap later. Touching outside the dialog does not close it.
 */
package com.gallera.cruise.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.CusFntButton;
import com.gallera.weilv.widget.CusFntTextView;

/**
 * 自定义对话框(弹窗)
 */
public class BaseDialog extends Dialog {

    private CusFntButton cancel_bt; // 取消按钮
    private CusFntButton confirm_bt; // 确定按钮
    private CusFntTextView content_tv;
    private CusFntTextView title_tv;
    private OnConfirmAct onConfirmAct; // 按钮接口点击事件
    private String mContentText; // 正文内容
    private boolean mShowContent; // 是否显示正文内容 true：显示 false：不显示

    private Context context;
    private String cancel;
    private String confirm;
    private boolean hascancle ;


    /**
     * 构造方法
     *
     * @param context           上下文
     * @param onConfirmAct      正确按钮接口方法
     */
    public BaseDialog(Context context, OnConfirmAct onConfirmAct) {
        super(context, R.style.MyDialog);
        this.context=context;
        init(onConfirmAct);

    }

    public BaseDialog(Context context, OnConfirmAct onConfirmAct,String confirm) {
        super(context, R.style.MyDialog);
        this.context=context;
        // confirm has to be set before init, because initView reads it to relabel the confirm
        // button.
        this.confirm=confirm;
        init(onConfirmAct);

    }
    public BaseDialog(Context context, OnConfirmAct onConfirmAct,boolean hascancle) {
        super(context, R.style.MyDialog);
        this.context=context;
        this.hascancle=hascancle;
        init(onConfirmAct);

    }
    private void init(OnConfirmAct onConfirmAct){
        // A null callback falls back to an action that just closes the dialog.
        if(onConfirmAct != null)
            this.onConfirmAct = onConfirmAct;
        else // 如果确定按钮接口为null，按钮结果则为默认关闭对话框
            this.onConfirmAct = new OnConfirmAct() {
                @Override
                public void confirmAct() {
                    dismiss();
                }
            };
        // The layout must be set before initView, since findViewById searches the dialog's content
        // view.
        setContentView(R.layout.cruise_dialog);

        initView(); // 初始化控件资源
        initListener(); // 初始化监听器
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        cancel_bt = (CusFntButton) findViewById(R.id.cancel_bt);
        confirm_bt= (CusFntButton) findViewById(R.id.confirm_bt);
        content_tv = (CusFntTextView) findViewById(R.id.dialog_msg);
        title_tv=(CusFntTextView) findViewById(R.id.title_text);
        // The button keeps the layout's default label unless GeneralUtil.strNotNull accepts the
        // supplied text.
        if (GeneralUtil.strNotNull(confirm)){
            confirm_bt.setText(confirm);
        }
    }
    /**
     * Each setter writes straight to its widget and returns this, so calls like
     * setTitle(...).setContentText(...).show() can be chained.
     */
    public BaseDialog setCannelTxt(String text){
        cancel_bt.setText(text);
        return this;
    }
    public BaseDialog setConfirmTxt(String text){
        confirm_bt.setText(text);
        return this;
    }
    public String getContentText() {
        return mContentText;
    }

    public BaseDialog setContentText(String contentText){
        content_tv.setText( contentText);
        return this;
    }

    public BaseDialog setTitle(String title){
        title_tv.setText(title);
        return this;
    }

    private void initListener() {
            // Cancel reacts to the first touch event it gets (normally the press) and closes at
            // once, without waiting for release.
            cancel_bt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return true;
                }
            });
        confirm_bt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            // Runs once per tap, when the touch is released.
            if (event.getAction() == MotionEvent.ACTION_UP)
                onConfirmAct.confirmAct();
                // Returning true consumes every event, so the button's own click handling never
                // runs; only ACTION_UP triggers the confirm action.
                return true;
            }
        });
    }

    /**
     * 对话框 确定按钮点击接口
     */
    public interface OnConfirmAct {
        /**
         * Called when the confirm button is released; the default supplied by init just dismisses
         * the dialog.
         */
        void confirmAct();
    }

    /**
     *
     * 为对话框对象重新赋 OnConfirmAct 类型的实例
     * @param onConfirmAct
     */
    public void setOnConfirmAct(OnConfirmAct onConfirmAct){
        // Unlike the constructors, this stores the argument as given and does not substitute the
        // dismiss default for null.
        this.onConfirmAct = onConfirmAct;
    }


    /**
     * 显示弹窗
     */
    public void show() {
        super.show();

    }

    /**
     * 隐藏弹窗
     */
    public void hide() {
        super.hide();
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        super.dismiss();
    }
}
