/*
 * Pull-to-refresh layout that relays the base SwipeRefreshLayout's pull and push callbacks to two
 * simple listeners and, on SDK versions above 18, animates a custom header while the user pulls.
 * The header has a frame animation plus two images that slide across the screen width;
 * onPullDistance starts or resumes them while the pull grows and stops or pauses them while it
 * shrinks or ends. On SDK 18 and below no header is built, so animationDrawable and set1 stay null
 * and every use of them is null-checked.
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

/**
 * 对象:NewSwipeRefreshLayout
 * 功能:下拉刷新的View
 */
@SuppressLint("NewApi")
public class NewSwipeRefreshLayout extends SwipeRefreshLayout {

    private OnLoadingListener loadingListener;
    private OnRefreshListener onRefreshListener;
    private ImageView img1;//header里横向移动的图片
    private ImageView img2;//header里横向移动的图片

    private AnimationDrawable animationDrawable;
    private AnimatorSet set1;
    /**
     * Last non-zero pull distance, compared with the next one to tell whether the user is pulling
     * further or easing back.
     */
    private int pullDis;//下拉距离

    public NewSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public NewSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // AnimatorSet pause, resume and isPaused need API 19, and set1 is only created inside this
        // branch.
        if (DeviceUtils.getSDKVersion() > 18) {
            View view = createHeaderView(context);
            setHeaderView(view);
            setHeaderViewAnim(context);
        } else {
            setTargetScrollWithLayout(false);
        }

        // Push-to-load-more only forwards onLoadMore to loadingListener; the distance and enable
        // callbacks are ignored.
        setOnPushLoadMoreListener(new OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(loadingListener!=null){
                    loadingListener.onLoading();
                }
            }

            @Override
            public void onPushDistance(int distance) {
            }

            @Override
            public void onPushEnable(boolean enable) {
            }
        });
        setOnPullRefreshListener(new SwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                if(onRefreshListener!=null){
                    onRefreshListener.onRefresh();
                }
            }

            @Override
            public void onPullDistance(int distance) {
                // Zero means the header is back at rest, so both animations halt; pullDis keeps
                // its last value.
                if (distance == 0) {
                    if (set1!=null&&!set1.isPaused()) {
                        set1.pause();
                    }
                    if(animationDrawable!=null){
                        animationDrawable.stop();
                    }
                } else {
                    // Example: after a pull of 80, a distance of 60 counts as easing back and
                    // pauses the animations, while 100 resumes them; an equal distance takes the
                    // resume branch.
                    if (pullDis > distance) {
                        if(animationDrawable!=null){
                            animationDrawable.stop();
                        }
                        if (set1!=null&&!set1.isPaused()) {
                            set1.pause();
                        }
                    } else {

                        if(animationDrawable != null){
                            animationDrawable.start();
                        }
                        if (set1 != null) {
                            if (set1.isPaused()) {
                                set1.resume();
                            }
                            // resume only continues a set that was paused, so the first pull needs
                            // start.
                            if(!set1.isStarted()){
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

    private ImageView refreshAnim;

    public void setLoadingListener(OnLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    private View createHeaderView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_head, null);
        if (DeviceUtils.getSDKVersion() > 18) {
            refreshAnim = (ImageView) view.findViewById(R.id.refresh_anim);
            refreshAnim.setBackgroundResource(R.drawable.anim_refresh);
            // The anim_refresh background set on the previous line is read back as an
            // AnimationDrawable so it can be started and stopped.
            animationDrawable = (AnimationDrawable) refreshAnim.getBackground();
            img1 = (ImageView) view.findViewById(R.id.img1);
            img2 = (ImageView) view.findViewById(R.id.img2);
        }
        return view;
    }

    //设置刷新的监听
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    //刷新的通用接口
    public interface OnRefreshListener {
        public void onRefresh();
    }

    //加载的通用接口
    public interface OnLoadingListener {
        public void onLoading();
    }

    //为下拉刷新的header设置动画
    private void setHeaderViewAnim(Context context) {
        int scW = DeviceUtils.getScreenWidth(context);
        //动画没有动过时的效果
        ObjectAnimator.ofFloat(img1, "translationX", 0, 0).setDuration(0).start();
        ObjectAnimator.ofFloat(img2, "translationX", 0, -scW).setDuration(0).start();
        //通过ObjectAnimator来设置header的动画
        ObjectAnimator o1 = ObjectAnimator.ofFloat(img1, "translationX", 0, scW).setDuration(0);
        ObjectAnimator o2 = ObjectAnimator.ofFloat(img2, "translationX", -scW, 0).setDuration(0);
        o1.setRepeatCount(ValueAnimator.INFINITE);
        o2.setRepeatCount(ValueAnimator.INFINITE);
        o1.setRepeatMode(ValueAnimator.RESTART);
        o2.setRepeatMode(ValueAnimator.RESTART);
        o1.setInterpolator(new LinearInterpolator());
        o2.setInterpolator(new LinearInterpolator());
        set1 = new AnimatorSet();
        // The set's 3000 ms duration overrides the zero durations of o1 and o2, so with scW 1080
        // img1 slides 0 to 1080 while img2 slides -1080 to 0 each cycle, then both restart, making
        // the pair scroll continuously.
        set1.setDuration(3000);
        set1.playTogether(o1, o2);
    }
}
