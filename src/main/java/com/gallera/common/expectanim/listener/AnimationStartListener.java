/*
 * Callback receiving the ExpectAnim instance when its animation starts.
 */
package com.gallera.common.expectanim.listener;

import com.gallera.common.expectanim.ExpectAnim;

public interface AnimationStartListener {
    void onAnimationStart(ExpectAnim expectAnim);
}
