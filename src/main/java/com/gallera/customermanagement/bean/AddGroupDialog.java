/*
 * Shows a modal input dialog in which the user types a group name and then confirms or cancels. A
 * caller builds it with a Call listener and opens it through one of the showTitle overloads. Each
 * overload stores the title, optional preset text and an integer flag, and updates the views
 * directly if they already exist. The views are created only in onCreate on the first show, so
 * values given before then wait in fields. On OK, non-empty text goes to the listener with the
 * stored flag and the dialog closes; empty text only shows a centred toast and keeps it open.
 */
package com.gallera.customermanagement.bean;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

/**
 * 弹出对话框   让用户输入内容
 */

public class AddGroupDialog extends Dialog {
    private TextView title;
    private EditText edit;
    private TextView cancel;
    private TextView ok;
    private String titleText;
    private String presetText;
    /**
     * Handed back unchanged to Call.call. Only the overloads taking an int change it, so the other
     * overloads reuse the last value, or 0 if none was ever set.
     */
    private int flag;

    /**
     * The listener is fixed here and has no setter; passing null makes OK just close the dialog.
     */
    public AddGroupDialog(Context context, Call call) {
        super(context, R.style.Dialog);
        this.call = call;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_group);

        cancel = (TextView) findViewById(R.id.cancel);
        ok = (TextView) findViewById(R.id.ok);
        title = (TextView) findViewById(android.support.v4.R.id.title);
        edit = (EditText) findViewById(R.id.edit);
        edit.setFocusable(true);

        // Taps outside do not close the dialog, so the typed text is not lost by a stray touch.
        setCanceledOnTouchOutside(false);


        // titleText is set by every showTitle taking a title and presetText only by the three-argument one, so values given before the
        // first show are applied here once the views exist.
        if(!TextUtils.isEmpty(titleText)){
            title.setText(titleText);
        }
        if(!TextUtils.isEmpty(presetText)){
            edit.setText(presetText);//设置已有的内容
            edit.setSelection(presetText.length());//将光标放置到最后
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without calling the listener, so anything typed is dropped.
                dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok();
            }
        });

    }

    /**
     * TextUtils.isEmpty rejects only empty text, so input of two spaces is accepted and passed on
     * as is.
     */
    private void ok() {
        String content = edit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            GeneralUtil.toastShowCenter(getContext(), "分组名称不能为空!");
        } else {
            if (call != null) {
                call.call(content, flag);
            }
            dismiss();
        }
    }

    private Call call;

    /**
     * Clears the box but keeps the old title and flag, so after showTitle("x", 2) a later
     * showTitle() still reports flag 2.
     */
    public void showTitle() {
if(edit!=null) {
    edit.setText("");
}
        showDialog();
    }

    public void showTitle(String msg) {
        this.titleText = msg;
        if(edit!=null) {
            edit.setText("");
        }
        if (title != null) {
            title.setText(msg);
        }
        showDialog();
    }

    public void showTitle(String msg, int flag) {
        this.titleText = msg;
        if(edit!=null) {
            edit.setText("");
        }
        if (title != null) {
            title.setText(msg);

        }
        this.flag = flag;
        showDialog();
    }
    /**
     * Used to edit an existing name: the old text is shown with the cursor after its last
     * character.
     */
    public void showTitle(String titleText,String presetText, int flag) {
        this.titleText = titleText;
        this.presetText = presetText ;
        if(edit!=null) {
            edit.setText(presetText);//设置已有的内容
            // presetText must not be null here, or length() throws once the views exist.
            edit.setSelection(presetText.length());//将光标放置到最后
        }
        if (title != null) {
            title.setText(titleText);

        }
        this.flag = flag;
        showDialog();
    }
    private void showDialog() {
        show();
    }

    public interface Call {
        void call(String content, int flag);
    }
}
