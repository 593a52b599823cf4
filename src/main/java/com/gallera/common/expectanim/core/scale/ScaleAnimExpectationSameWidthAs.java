/*
 * Scales a view so its width matches another view's final width as computed by viewCalculator,
 * taking the X factor as a ratio of the two widths and reusing it for Y only when keepRatio is
 * set.
 */
package com.gallera.common.expectanim.core.scale;

import android.view.View;

public class ScaleAnimExpectationSameWidthAs extends ScaleAnimExpectationViewDependant {
    public ScaleAnimExpectationSameWidthAs(View otherView, Integer gravityHorizontal, Integer gravityVertical) {
        super(otherView, gravityHorizontal, gravityVertical);
    }

    @Override
    public Float getCalculatedValueScaleX(View viewToMove) {
        int viewToMoveWidth = viewToMove.getWidth();
        float otherViewWidth = viewCalculator.finalWidthOfView(otherView);
        //noinspection SimplifiableIfStatement
        if (otherViewWidth == 0 || viewToMoveWidth == 0) {
            // A zero width on either side yields 0 instead of an infinite or NaN ratio from the
            // float division.
            return 0f;
        } else {
            // Example: other view 150 px wide and this view 300 px wide gives 0.5.
            return otherViewWidth / viewToMoveWidth;
        }
    }

    @Override
    public Float getCalculatedValueScaleY(View viewToMove) {
        // Without keepRatio this returns null, so this expectation gives the vertical axis no
        // value.
        return keepRatio ? getCalculatedValueScaleX(viewToMove) : null;
    }
}
