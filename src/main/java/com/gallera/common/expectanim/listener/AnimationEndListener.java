/*
 * Callback receiving the ExpectAnim instance once its animation finishes.
 */
package com.gallera.common.expectanim.listener;

import com.gallera.common.expectanim.ExpectAnim;

public interface AnimationEndListener {
    void onAnimationEnd(ExpectAnim expectAnim);
}
