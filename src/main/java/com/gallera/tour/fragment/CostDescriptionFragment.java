/*
 * Fills two text views with the included and excluded fee descriptions held in TourHelpBean, each
 * parsed as HTML. Both values are read once in initViews, and a null value leaves that view with
 * whatever the layout already shows.
 */
package com.gallera.tour.fragment;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.gallera.base.BaseFragment;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;

public class CostDescriptionFragment extends BaseFragment {
    private TextView cost;
    private TextView noCost;

    @Override
    public int getLayoutId() {
        return R.layout.cost_description;
    }

    @Override
    public void initViews(View view) {
        cost = (TextView) view.findViewById(R.id.cost_txt);
        noCost = (TextView) view.findViewById(R.id.cost_no_txt);
        String content = TourHelpBean.feeInclude;
        String nofee = TourHelpBean.feeNoInclude;
        if (content != null) {
            cost.setText(Html.fromHtml(content));
        }
        if (nofee != null) {
            noCost.setText(Html.fromHtml(nofee));
        }
    }
}
