package com.gallera.weilv.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.TextView;

import com.gallera.weilv.R;

/**
 * Loading dialog with one line of text. It is built like GeneralUtil.createDialog (style
 * progress_dialog, layout progressbar_wait, text in id_tv_loadingmsg) but is always created, and
 * show() does nothing once its activity is finishing, so a late reply cannot crash the screen.
 */
public class LoadingDialog extends Dialog {

    /** Text shown until setMessage gives another. */
    private static final String DEFAULT_MESSAGE = "正在加载中...";

    private TextView msgView;

    public LoadingDialog(Context context) {
        this(context, R.style.progress_dialog);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.progressbar_wait);
        // The back key can close it.
        setCancelable(true);
        // With a transparent window background, only the layout shows, not the theme's dialog
        // frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        msgView = (TextView) findViewById(R.id.id_tv_loadingmsg);
        msgView.setText(DEFAULT_MESSAGE);
    }

    public static LoadingDialog createDialog(Context context) {
        return new LoadingDialog(context);
    }

    public void setMessage(String message) {
        msgView.setText(message);
    }

    @Override
    public void show() {
        // The dialog's context is a theme wrapper around the activity that created it.
        Context context = getContext();
        // Unwraps context wrappers until it reaches an Activity or a wrapper with no base, e.g. a
        // theme wrapper around the activity.
        while (!(context instanceof Activity) && context instanceof ContextWrapper
                && ((ContextWrapper) context).getBaseContext() != null) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A context that is no Activity, such as the application, shows the dialog without this
        // check.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            // A finishing activity may already have lost its window, and adding a dialog window to
            // it throws.
            return;
        }
        super.show();
    }
}
