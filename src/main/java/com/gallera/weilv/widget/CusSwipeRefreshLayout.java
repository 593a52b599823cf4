/*
 * Extends the package's pull-to-refresh layout with a header that animates while the user pulls:
 * an AnimationDrawable on refresh_anim and an AnimatorSet sliding img1 and img2 across the screen.
 * The pull listener set in the constructor runs the animations while the pull distance grows, and
 * pauses them when it shrinks or drops to zero. It also forwards refresh events to this class's
 * own OnRefreshListener. On SDK 18 and below no header is built, so set1 and animationDrawable
 * stay null and only the refresh forwarding remains.
 */
package com.gallera.weilv.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.gallera.weilv.R;
import com.gallera.weilv.utils.DeviceUtils;

@SuppressLint("NewApi")
public class CusSwipeRefreshLayout extends SwipeRefreshLayout {

    private OnRefreshListener onRefreshListener;

    private AnimatorSet set1;

    private ImageView img1, img2;
    private ImageView refreshAnim;
    private AnimationDrawable animationDrawable;

    public CusSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    private int pullDis;

    public CusSwipeRefreshLayout(final Context context, AttributeSet attrs) {

        super(context, attrs);
        // AnimatorSet pause and resume exist from API 19, which this check matches.
        if(DeviceUtils.getSDKVersion()>18) {

            View headerView = createHeaderView(context);
            refreshAnim = (ImageView) headerView.findViewById(R.id.refresh_anim);


            refreshAnim.setBackgroundResource(R.drawable.anim_refresh);
            animationDrawable = (AnimationDrawable) refreshAnim.getBackground();

            img1 = (ImageView) headerView.findViewById(R.id.img1);
            img2 = (ImageView) headerView.findViewById(R.id.img2);
            setHeaderView(headerView);

            setHeaderViewAnim(context);
        }else{
            setTargetScrollWithLayout(false);
        }

        setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }

            @Override
            public void onPullDistance(int distance) {
                if (distance == 0) {
                    if (set1 != null && !set1.isPaused()) {
                        set1.pause();
                    }
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                } else {
                    // pullDis keeps the last non-zero distance, even across a return to zero.
                    // After a pull ending at 200, the next report of 30 counts as shrinking and
                    // pauses; then 40 after 30 counts as growing.
                    if (pullDis > distance) {
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                        if (set1 != null && !set1.isPaused()) {
                            set1.pause();
                        }
                    } else {
                        if (animationDrawable != null) {
                            animationDrawable.start();
                        }
                        if (set1 != null) {
                            if (set1.isPaused()) {
                                set1.resume();
                            }
                            // isStarted stays true while paused, so start runs only the first time
                            // and resume handles later pulls.
                            if (!set1.isStarted()) {
                                set1.start();
                            }
                        }

                    }
                    pullDis = distance;
                }
            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });

    }

    private View createHeaderView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_head, null);
    }

    /**
     * Takes this class's own OnRefreshListener type, which the pull listener installed in the
     * constructor reads on each refresh, so it can be set any time after construction.
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * 设置刷新图片动画
     *
     * @param context
     */
    private void setHeaderViewAnim(Context context) {
        int scW = DeviceUtils.getScreenWidth(context);
        // Zero-duration animators place img1 at 0 and img2 one screen width to its left straight
        // away.
        ObjectAnimator.ofFloat(img1, "translationX", 0, 0).setDuration(0)
                .start();
        ObjectAnimator.ofFloat(img2, "translationX", 0, -scW).setDuration(0).start();
        // o1 moves img1 from 0 to the screen width and o2 moves img2 from minus the width to 0,
        // linear and repeating forever. set1's 3000 ms duration replaces their zero durations, so
        // the pair scrolls right with a 3 s period.
        ObjectAnimator o1 = ObjectAnimator.ofFloat(img1, "translationX", 0,
                scW).setDuration(0);
        ObjectAnimator o2 = ObjectAnimator.ofFloat(img2, "translationX", -scW,
                0).setDuration(0);
        o1.setRepeatCount(ValueAnimator.INFINITE);
        o2.setRepeatCount(ValueAnimator.INFINITE);
        o1.setRepeatMode(ValueAnimator.RESTART);
        o2.setRepeatMode(ValueAnimator.RESTART);
        o1.setInterpolator(new LinearInterpolator());
        o2.setInterpolator(new LinearInterpolator());
        set1 = new AnimatorSet();
        set1.setDuration(3000);
        set1.playTogether(o1, o2);
    }

}
