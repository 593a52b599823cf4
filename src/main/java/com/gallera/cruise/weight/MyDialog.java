package com.gallera.cruise.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gallera.weilv.R;

/**
 * Chooser dialog of the order form: pick a contact from the phone book (toContact) or from my
 * customers (toCommon). The callback may be set after show(); it is read when a choice is
 * tapped.
 */
public class MyDialog extends Dialog implements View.OnClickListener {

    private TextView msgTxt;
    private CallBack callBack;

    private MyDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.my_dialog);
        setCanceledOnTouchOutside(true);
        msgTxt = (TextView) findViewById(R.id.my_dialog_msg);
        findViewById(R.id.my_dialog_contact).setOnClickListener(this);
        findViewById(R.id.my_dialog_common).setOnClickListener(this);
        findViewById(R.id.my_dialog_cancel).setOnClickListener(this);
    }

    /**
     * The constructor is private; this is the only way to get the dialog.
     */
    public static MyDialog createBuilder(Context context) {
        return new MyDialog(context);
    }

    /**
     * Sets the prompt line and returns the dialog for chaining.
     */
    public MyDialog setMsg(String msg) {
        msgTxt.setText(msg);
        return this;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        // Every button closes the dialog first, so cancel needs no branch of its own and a tap
        // with no callback set still leaves nothing on screen.
        dismiss();
        int id = v.getId();
        // Without a callback, contact and common only close the dialog, as cancel does.
        if (callBack == null) {
            return;
        }
        if (id == R.id.my_dialog_contact) {
            callBack.toContact();
        } else if (id == R.id.my_dialog_common) {
            callBack.toCommon();
        }
    }

    /**
     * The two sources a contact can be taken from.
     */
    public interface CallBack {
        void toContact();

        void toCommon();
    }
}
