/*
 * Displays the booking notes from the static TourHelpBean.booking as HTML. It reads the value once
 * in initViews, so the value must be set before the view is built, and it hides the text view when
 * the value is null or only whitespace.
 */
package com.gallera.tour.fragment;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.gallera.base.BaseFragment;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;

public class BookingNoticeFragment extends BaseFragment {
    private TextView booking;

    @Override
    public int getLayoutId() {
        return R.layout.booking_notice;
    }

    @Override
    public void initViews(View view) {
        booking = (TextView) view.findViewById(R.id.booking_txt);
        String content = TourHelpBean.booking;
        if (content != null && !"".equals(content.trim())) {
            booking.setText(Html.fromHtml(content));
        } else {
            booking.setVisibility(View.GONE);
        }
    }
}
