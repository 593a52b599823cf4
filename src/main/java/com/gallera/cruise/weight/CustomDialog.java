/*
 * A modal confirm/cancel dialog styled with MyDialog and inflated from bulter_custom_dialog. Each
 * constructor records its optional argument and then calls init. init installs the confirm
 * callback, with a close-only default, sets the layout, binds the buttons and text views and
 * attaches their touch listeners. Text setters therefore rely on construction having finished, and
 * they return the dialog for chaining. Cancel closes on touch, and confirm invokes the current
 * callback, which setOnConfirmAct may replace at any time. Touching outside the dialog does not
 * close it.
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
public class CustomDialog extends Dialog {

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
    public CustomDialog(Context context, OnConfirmAct onConfirmAct) {
        super(context, R.style.MyDialog);
        this.context=context;
        init(onConfirmAct);

    }

    public CustomDialog(Context context, OnConfirmAct onConfirmAct,String confirm) {
        super(context, R.style.MyDialog);
        this.context=context;
        // Stored before init runs, because initView reads confirm to decide whether to relabel the
        // confirm button.
        this.confirm=confirm;
        init(onConfirmAct);

    }
    public CustomDialog(Context context, OnConfirmAct onConfirmAct,boolean hascancle) {
        super(context, R.style.MyDialog);
        this.context=context;
        this.hascancle=hascancle;
        init(onConfirmAct);

    }
    private void init(OnConfirmAct onConfirmAct){
        // When no callback is given, confirm falls back to simply closing the dialog.
        if(onConfirmAct != null)
            this.onConfirmAct = onConfirmAct;
        else // 如果确定按钮接口为null，按钮结果则为默认关闭对话框
            this.onConfirmAct = new OnConfirmAct() {
                @Override
                public void confirmAct() {
                    dismiss();
                }
            };
        // setContentView has to come before initView, because the findViewById lookups resolve
        // against this layout.
        setContentView(R.layout.bulter_custom_dialog);

        initView(); // 初始化控件资源
        initListener(); // 初始化监听器
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        cancel_bt = (CusFntButton) findViewById(R.id.cancel_bt);
        confirm_bt= (CusFntButton) findViewById(R.id.confirm_bt);
        content_tv = (CusFntTextView) findViewById(R.id.dialog_msg);
        title_tv=(CusFntTextView) findViewById(R.id.title_text);
        // The layout's default confirm label stays unless GeneralUtil.strNotNull accepts the
        // constructor text.
        if (GeneralUtil.strNotNull(confirm)){
            confirm_bt.setText(confirm);
        }
    }
    /**
     * Writes directly to the bound button and returns this for chaining, so it is valid only after
     * the constructor has run.
     */
    public CustomDialog setCannelTxt(String text){
        cancel_bt.setText(text);
        return this;
    }
    public CustomDialog setConfirmTxt(String text){
        confirm_bt.setText(text);
        return this;
    }
    public String getContentText() {
        return mContentText;
    }

    public CustomDialog setContentText(String contentText){
        content_tv.setText( contentText);
        return this;
    }

    public CustomDialog setTitle(String title){
        title_tv.setText(title);
        return this;
    }

    private void initListener() {
        // The first touch event (normally the press) closes the dialog; the event is consumed, so
        // no click is delivered.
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
            // Runs once per completed click, when the finger lifts.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onConfirmAct.confirmAct();
            }
                // Returning true for every action swallows the button's normal click path, so the
                // callback fires only from the ACTION_UP check.
                return true;
            }
        });
    }

    /**
     * 对话框 确定按钮点击接口
     */
    public interface OnConfirmAct {
        /**
         * Invoked on release of the confirm button; the init default just dismisses.
         */
        void confirmAct();
    }

    /**
     *
     * 为对话框对象重新赋 OnConfirmAct 类型的实例
     * @param onConfirmAct
     */
    public void setOnConfirmAct(OnConfirmAct onConfirmAct){
        // The value is stored exactly as passed; the null-to-dismiss fallback is applied only in
        // init.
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
