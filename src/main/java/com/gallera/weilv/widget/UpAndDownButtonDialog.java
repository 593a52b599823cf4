/*
 * Dialog with a title and two stacked buttons, each given FontSetting's custom font in the
 * constructor. The setTitile, setOkButton and setCancelButton setters return the dialog, so calls
 * can be chained before showing it.
 */
package com.gallera.weilv.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.utils.FontSetting;

/**
 * 上下button的dialog
 *
 */
public class UpAndDownButtonDialog extends Dialog {
    private TextView  tvTitle;
    private Button btOk;
    private Button btNo;

    public UpAndDownButtonDialog(Context context) {
        super(context, R.style.MyDialog);
        // The content view must be set first; findViewById on a dialog finds nothing until then.
        setContentView(R.layout.up_down_button_dialog);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        btOk = (Button) findViewById(R.id.bt_ok);
        btNo = (Button) findViewById(R.id.bt_no);
        FontSetting.setCustomFont(tvTitle);
        FontSetting.setCustomFont(btOk);
        FontSetting.setCustomFont(btNo);
    }

    public UpAndDownButtonDialog setTitile(String titile) {
        tvTitle.setText(titile);
        return this;
    }

    /**
     * Sets the label and the click listener together; the listener receives the button view, not
     * the dialog.
     */
    public UpAndDownButtonDialog setOkButton(String okButtonText, View.OnClickListener onClickListener){
        btOk.setText(okButtonText);
        btOk.setOnClickListener(onClickListener);
        return this;
    }

    public UpAndDownButtonDialog setCancelButton(String cancelButtonText, View.OnClickListener onClickListener){
        btNo.setText(cancelButtonText);
        btNo.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * Changes only the label and keeps any listener already set. Unlike the other setters it
     * returns nothing, so it cannot be chained.
     */
    public void setCancelButtonText(String cancelButtonText){
        btNo.setText(cancelButtonText);
    }
}
