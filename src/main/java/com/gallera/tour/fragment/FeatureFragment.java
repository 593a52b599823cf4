/*
 * Shows an HTML feature text clipped to seven lines, with a toggle image that expands or collapses
 * it. setFeature sets the text and waits for the next layout pass to read the real line count.
 * That count decides whether the toggle is needed and is the expanded height onClick uses. After
 * each toggle, another one-shot layout listener asks the hosting TourDetailsActivity to set its
 * tourTripFeature pager to item 1.
 */
package com.gallera.tour.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.base.BaseFragment;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.weilv.R;

@SuppressLint("NewApi")
public class FeatureFragment extends BaseFragment implements View.OnClickListener {
    private TextView featureTxt;
    private ImageView moreImg;
    /**
     * Filled by the layout listener after setFeature; it is 0 until that first layout pass
     * completes.
     */
    private int lineCount;
    public View content;

    @Override
    public int getLayoutId() {
        return R.layout.feature_fragment;
    }

    @Override
    public void initViews(View view) {

        featureTxt = (TextView) view.findViewById(R.id.feature_txt);
        content = view.findViewById(R.id.feature_layout);
        moreImg = (ImageView) view.findViewById(R.id.more_img);
        moreImg.setOnClickListener(this);

    }

    public void setFeature(String feature) {
        if (feature != null) {
            // Two full-width spaces indent the first line of the paragraph.
            featureTxt.setText("　　" + Html.fromHtml(feature));
        }

        featureTxt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lineCount = featureTxt.getLineCount();
                // For example, 5 lines hides the toggle, while 10 lines are clamped to 7 and keep
                // the toggle.
                if (lineCount <= 7) {
                    moreImg.setVisibility(View.GONE);
                } else {
                    featureTxt.setMaxLines(7);
                }
                // The listener removes itself after one run; API levels above 15 use the newer
                // method name and older ones use the deprecated one.
                if (Build.VERSION.SDK_INT > 15) {
                    featureTxt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    featureTxt.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_img:
                // The selected state records whether the text is currently expanded.
                if (moreImg.isSelected()) {
                    featureTxt.setMaxLines(7);
                    moreImg.setSelected(false);
                } else {
                    featureTxt.setMaxLines(lineCount);
                    moreImg.setSelected(true);
                }
                // Waits until the resized text is laid out before moving the activity's pager. The
                // cast requires the host to be a TourDetailsActivity.
                content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ((TourDetailsActivity) getActivity()).tourTripFeature.setCurrentItem(1);
                        if (Build.VERSION.SDK_INT > 15) {
                            featureTxt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            featureTxt.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
                break;
        }
    }
}
