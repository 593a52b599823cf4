package com.gallera.common.expectanim;

import android.view.View;

/**
 * Works out the size a view has once its scale is applied.
 */
public class ViewCalculator {

    public float finalWidthOfView(View view) {
        // For example, width 200 at scaleX 0.5 gives 100.
        return view.getWidth() * view.getScaleX();
    }

    public float finalHeightOfView(View view) {
        return view.getHeight() * view.getScaleY();
    }
}
