/*
 * Shows refund rules taken from the static TourHelpBean.rules when the view is built, and falls
 * back to a fixed refund notice when that value is null or blank.
 */
package com.gallera.tour.fragment;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.gallera.base.BaseFragment;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;

public class BackRulesFragment extends BaseFragment {
    private TextView rules;
    private TextView rulesTitle;

    @Override
    public int getLayoutId() {
        return R.layout.back_rules;
    }

    @Override
    public void initViews(View view) {
        rules = (TextView) view.findViewById(R.id.rules_txt);
        rulesTitle = (TextView) view.findViewById(R.id.rules_title);

        Object content = TourHelpBean.rules;
        if (content != null && !"".equals(content.toString().trim())) {
            String result = "";
            // A String[] is read as title plus lines: element 0 goes to the title, and the rest
            // are each followed by a newline. For example {"T","a","b"} gives title T and text
            // "a\nb\n". Any other object is rendered as HTML from its toString.
            if (content instanceof String[]) {
                String[] rs = (String[]) content;
                rulesTitle.setVisibility(View.VISIBLE);
                rulesTitle.setText(rs[0]);
                for (int i = 1; i < rs.length; i++) {
                    result += rs[i] + "\n";
                }
                rules.setText(result);
            } else {
                result = content.toString();
                rules.setText(Html.fromHtml(result.toString()));
            }
        } else {
            rules.setText("本产品不支持过期(回团24小时后)退款，详细事宜请咨询您的管家");
        }
    }
}
