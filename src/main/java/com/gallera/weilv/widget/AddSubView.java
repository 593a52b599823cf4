/*
 * A counter widget with minus and plus buttons around a number, inflated into this LinearLayout
 * from the add_or_subtract layout. The count lives both in the TextView text and in the number
 * field. setNum writes the text, then configView parses it back into number and greys out and
 * disables minus at zero. The click handlers from either listener setter step number, redraw it
 * through setNum, then report the new value. The minus handler ignores clicks unless number is
 * above 0, so the buttons never take the count below zero.
 */
package com.gallera.weilv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.weilv.R;

public class AddSubView extends LinearLayout{
    private TextView tv_num;
    private ImageView iv_subtract,iv_add;
    private View rootView;
    /**
     * Tracks the displayed text only after setNum has run; before that it is 0, so a first plus
     * click reports 1 whatever the layout shows.
     */
    private int number;
    public interface AddSubListener{
        void listen(int num);
    }

    public interface AddSubTagListener{
        void listenWithTag(int num, int tag, int type);
    }

    public AddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(R.layout.add_or_subtract, this, true);
        iv_subtract = (ImageView) rootView.findViewById(R.id.iv_subtract);
        tv_num = (TextView) rootView.findViewById(R.id.tv_num);
        iv_add = (ImageView) rootView.findViewById(R.id.iv_add);
    }

    /**
     * A negative num is accepted; minus stays enabled for it, but the minus handler ignores clicks
     * while number is not above 0.
     */
    public void setNum(int num) {
        tv_num.setText(Integer.toString(num));
        configView();
    }

    /**
     * Replaces any listeners set by setTagNumListener, since both set the same buttons' click
     * listeners.
     */
    public void setNumListener(final AddSubListener listener) {
        iv_subtract.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number > 0) {
                    number--;
                    setNum(number);
                    listener.listen(number);
                }
            }
        });
        iv_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                number++;
                setNum(number);
                listener.listen(number);
            }
        });
    }

    private void configView() {
        // Reading the text back keeps number equal to what setNum just wrote.
        number = Integer.parseInt(tv_num.getText().toString());
        if (number == 0) {
            iv_subtract.setImageResource(R.drawable.subtract_off);
            iv_subtract.setEnabled(false);
            tv_num.setTextColor(getContext().getResources().getColor(R.color.gray_word));
        } else {
            iv_subtract.setImageResource(R.drawable.subtract_icon);
            iv_subtract.setEnabled(true);
            tv_num.setTextColor(getContext().getResources().getColor(R.color.black_word));
        }
    }

    /**
     * Replaces the handlers from setNumListener; tag is passed back unchanged so one listener can
     * serve several counters.
     */
    public void setTagNumListener(final AddSubTagListener tagListener, final int tag) {
        iv_subtract.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number > 0) {
                    number--;
                    setNum(number);
                    tagListener.listenWithTag(number, tag, 0);
                }
            }
        });
        iv_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                number++;
                setNum(number);
                // The third argument is 1 for add and 0 for subtract, so the listener can tell the
                // direction.
                tagListener.listenWithTag(number, tag, 1);
            }
        });
    }
}
