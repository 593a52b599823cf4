/*
 * Shows a keyword box as a full-width dialog pinned to the top of the screen. When send or Enter
 * is pressed, it passes the trimmed keyword to a SearchListener and closes. onCreateDialog builds
 * both the dialog and the EditText, so setListener only works after that has run.
 */
package com.gallera.newrevision.activity.supplier;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.gallera.weilv.R;

/**
 * 供应商搜索窗口
 */
public class SearchSupplierDialog extends DialogFragment {

    public SearchSupplierDialog() {
    }

    private EditText etKeyWord;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog uses the MyDialog style with no title bar and closes on outside touches. Its
        // window is then set to top gravity and full width.
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.supplier_search);
        dialog.setCanceledOnTouchOutside(true);
        Window wm = dialog.getWindow();
        WindowManager.LayoutParams wl = wm.getAttributes();
        wl.gravity = Gravity.TOP;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wm.setAttributes(wl);
        etKeyWord = (EditText) dialog.findViewById(R.id.et_keyword);
        return dialog;
    }

    public interface SearchListener {
        void onClicked(String keyword);
    }

    /**
     * Throws a NullPointerException if called before onCreateDialog, because etKeyWord is still
     * null. For example, typing " hotel " and pressing send hands "hotel" to the listener and
     * dismisses the dialog. Any other action returns false, so default handling continues.
     */
    public void setListener(final SearchListener listener) {
        etKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    listener.onClicked(etKeyWord.getText().toString().trim());
                    dismiss();
                    handled = true;
                }
                return handled;
            }
        });
    }
}
