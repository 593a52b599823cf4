/*
 * A bottom-aligned, full-width picker with five options, built as a DialogFragment. onCreateDialog
 * restores the selected type from saved state, puts the five TextViews in order into tvs, wires
 * their clicks and marks the current type as selected. onSaveInstanceState writes type back out.
 * Types are 1-based: the option at index i reports i + 1 to the TypeCallBack. A click here neither
 * moves the selection nor closes the dialog. The caller only learns the choice through the
 * callback.
 */
package com.gallera.weilv.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.List;

public class CertTypeDialog extends DialogFragment{
    private ViewHolder holder;
    private TypeCallBack callBack;
    private List<TextView> tvs;
    /**
     * A 1-based choice from 1 to 5. setType must set it before the dialog is created, since
     * initSelect reads tvs at type - 1 and the default 0 would give index -1.
     */
    private int type;
    private static final String KEY_TYPE = "type";

    public void setListener(TypeCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A saved value overrides one set through setType; the current field is the fallback
            // when the key is absent.
            type = savedInstanceState.getInt(KEY_TYPE, type);
        }
        final Dialog dialog = new Dialog(getActivity(), R.style.MenuDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cert_type_dialog);
        dialog.setCanceledOnTouchOutside(true);
        holder = new ViewHolder(dialog);
        tvs = new ArrayList<>();
        tvs.add(0, holder.tv1);
        tvs.add(1, holder.tv2);
        tvs.add(2, holder.tv3);
        tvs.add(3, holder.tv4);
        tvs.add(4, holder.tv5);
        initCallBack();
        // Needs tvs to be filled first, so it must follow the list setup above.
        initSelect(type);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TYPE, type);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Clears every option, then selects the one at type - 1; for example, type 3 selects tv3.
     */
    public void initSelect(int type) {
        for (TextView view : tvs) {
            view.setSelected(false);
        }
        tvs.get(type - 1).setSelected(true);
    }

    /**
     * 回调的类型从1开始，对应tv1到tv5
     */
    private void initCallBack() {
        for (int i = 0; i < tvs.size(); i++) {
            // Copies i into a final local so each listener keeps its own index.
            final int j = i;
            tvs.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // callBack is not kept across recreation, so a click without one does nothing.
                    if (callBack != null) {
                        callBack.callBack(j + 1);
                    }
                }
            });
        }
    }


    public static class ViewHolder{
        public Dialog rootView;
        public TextView tv1, tv2, tv3, tv4, tv5;
        public ViewHolder(Dialog rootView) {
            this.rootView = rootView;
            tv1 = (TextView) rootView.findViewById(R.id.tv1);
            tv2 = (TextView) rootView.findViewById(R.id.tv2);
            tv3 = (TextView) rootView.findViewById(R.id.tv3);
            tv4 = (TextView) rootView.findViewById(R.id.tv4);
            tv5 = (TextView) rootView.findViewById(R.id.tv5);
        }
    }

    public interface TypeCallBack{
        void callBack(int type);
    }
}
