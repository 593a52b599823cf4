/*
 * Interface for turning motion events into gesture listener callbacks and reporting scale state.
 */
package com.gallera.weilv.widget.imagepager.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);

}
