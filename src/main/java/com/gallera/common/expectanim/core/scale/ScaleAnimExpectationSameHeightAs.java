/*
 * Scales a view so its height matches another view's final height as computed by viewCalculator,
 * taking the Y factor as a ratio of the two heights and reusing it for X only when keepRatio is
 * set.
 */
package com.gallera.common.expectanim.core.scale;

import android.view.View;

public class ScaleAnimExpectationSameHeightAs extends ScaleAnimExpectationViewDependant {
    public ScaleAnimExpectationSameHeightAs(View otherView, Integer gravityHorizontal, Integer gravityVertical) {
        super(otherView, gravityHorizontal, gravityVertical);
    }

    @Override
    public Float getCalculatedValueScaleX(View viewToMove) {
        // Without keepRatio this returns null instead of a factor, so this expectation gives the
        // horizontal axis no value.
        return keepRatio ? getCalculatedValueScaleY(viewToMove) : null;
    }

    @Override
    public Float getCalculatedValueScaleY(View viewToMove) {
        int viewToMoveHeight = viewToMove.getHeight();
        float otherViewHeight = viewCalculator.finalHeightOfView(otherView);
        //noinspection SimplifiableIfStatement
        if (otherViewHeight == 0 || viewToMoveHeight == 0) {
            // A zero height on either side yields 0 instead of an infinite or NaN ratio from the
            // float division.
            return 0f;
        } else {
            // Example: other view 200 px tall and this view 100 px tall gives 2.0.
            return otherViewHeight / viewToMoveHeight;
        }
    }
}
