package com.gallera.common.expectanim.core.scale;

import android.view.View;

import com.gallera.common.expectanim.ViewCalculator;

/**
 * A scale expectation that depends on the size of another view: subclasses return the scale that
 * makes the animated view match otherView (null leaves that axis unchanged).
 */
public abstract class ScaleAnimExpectationViewDependant {

    protected final View otherView;
    /**
     * Boxed, so these may be null; subclasses must check before unboxing.
     */
    protected final Integer gravityHorizontal;
    protected final Integer gravityVertical;
    /** Whether the other axis scales by the same factor. */
    protected boolean keepRatio;
    /**
     * Shared calculator for the scaled sizes of otherView and the animated view.
     */
    protected ViewCalculator viewCalculator = new ViewCalculator();

    /**
     * keepRatio starts false; subclasses set it.
     */
    public ScaleAnimExpectationViewDependant(View otherView, Integer gravityHorizontal, Integer gravityVertical) {
        this.otherView = otherView;
        this.gravityHorizontal = gravityHorizontal;
        this.gravityVertical = gravityVertical;
    }

    public abstract Float getCalculatedValueScaleX(View viewToMove);

    public abstract Float getCalculatedValueScaleY(View viewToMove);
}
