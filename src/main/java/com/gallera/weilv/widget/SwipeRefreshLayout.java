/*
 * Everything shown on screen follows two numbers: pullDistance, how much of the header is visible,
 * and pushDistance, how much of the footer; onLayout places the content, header and footer from
 * them. Touch input sets them through onInterceptTouchEvent and onTouchEvent, which share
 * startDragIfNeeded to choose a pull or a push once the finger passes the slop at the content's
 * edge. finishDrag then either holds the bar open and starts a refresh or load, or animates it
 * back to 0. While refreshing or loadingMore is set no new drag can start, until
 * setRefreshing(false) or setLoadMore(false).
 */
package com.gallera.weilv.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

/**
 * Pull-to-refresh and push-to-load-more around one content view (its single child in the
 * layout).
 * <p>
 * Pulling down while the content is at its top slides a header in from above (and, with
 * setTargetScrollWithLayout(true), the default, moves the content down with it). The
 * OnPullRefreshListener hears every distance change (0 once the header is gone again), whether
 * letting go now would refresh (onPullEnable, when that changes), and onRefresh when the finger
 * is lifted past the header's height; the header then stays until setRefreshing(false).
 * <p>
 * Pushing up while the content is at its bottom works the same with a footer and the
 * OnPushLoadMoreListener (onPushDistance, onPushEnable, onLoadMore); the footer stays until
 * setLoadMore(false). Load-more needs a listener. setPullEnabled(boolean) and
 * setPushEnabled(boolean) switch the pull and the push gesture on or off (both on at first).
 */
public class SwipeRefreshLayout extends ViewGroup {

    /** The header or footer moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Length in milliseconds of each open or close animation.
     */
    private static final int ANIMATE_DURATION = 200;
    /**
     * Least height of the header and footer, in dp.
     */
    private static final int DEFAULT_BAR_HEIGHT_DP = 50;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_PULL = 1;
    private static final int DRAG_PUSH = 2;

    private final FrameLayout headerContainer;
    private final FrameLayout footerContainer;
    /**
     * Cached content view, found again by getTarget when it has left this layout.
     */
    private View mTarget;

    private final int touchSlop;
    private final int minBarHeight;
    /**
     * Last measured header and footer heights, 0 until first measured.
     */
    private int headerHeight;
    private int footerHeight;

    private boolean targetScrollWithLayout = true;
    private boolean pullEnabled = true;
    private boolean pushEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;

    /**
     * Shown height of the header and footer in pixels; 0 means hidden.
     */
    private int pullDistance;
    private int pushDistance;
    /**
     * Last value sent to onPullEnable or onPushEnable in the current drag, so each change is sent
     * only once.
     */
    private boolean lastPullEnable;
    private boolean lastPushEnable;

    private int dragMode = DRAG_NONE;
    private float initialDownY;
    /**
     * The y a drag is measured from, one slop past the down, so the bar starts from 0 and does not
     * jump by the slop.
     */
    private float initialMotionY;

    private ValueAnimator pullAnimator;
    private ValueAnimator pushAnimator;

    private OnPullRefreshListener onPullRefreshListener;
    private OnPushLoadMoreListener onPushLoadMoreListener;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 50dp in pixels; for example 150 at density 3.
        minBarHeight = (int) (DEFAULT_BAR_HEIGHT_DP * getResources().getDisplayMetrics().density);

        headerContainer = new FrameLayout(context);
        headerContainer.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        footerContainer = new FrameLayout(context);
        footerContainer.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Both bars are added here, before any children from XML, which is why onFinishInflate
        // brings them back to the front.
        addView(headerContainer);
        addView(footerContainer);
    }

    // ---------------------------------------------------------------- setup

    /**
     * Replaces the header (a spinner by default); it is shown as tall as it measures, at least
     * 50dp.
     */
    public void setHeaderView(View headerView) {
        // A null view keeps the current header.
        if (headerView == null) {
            return;
        }
        headerContainer.removeAllViews();
        // A view can have only one parent, so it is taken from its old one first.
        if (headerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        }
        headerContainer.addView(headerView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces the footer (a spinner by default), like setHeaderView.
     */
    public void setFooterView(View footerView) {
        if (footerView == null) {
            return;
        }
        footerContainer.removeAllViews();
        if (footerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) footerView.getParent()).removeView(footerView);
        }
        footerContainer.addView(footerView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param scrollWithLayout true moves the content down with the header; false slides the
     *                         header over the content
     */
    public void setTargetScrollWithLayout(boolean scrollWithLayout) {
        this.targetScrollWithLayout = scrollWithLayout;
        // onLayout reads this flag, so a new layout shows the change.
        requestLayout();
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.onPullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        this.onPushLoadMoreListener = listener;
    }

    /**
     * Switches the pull-to-refresh gesture on or off.
     */
    public void setPullEnabled(boolean enable) {
        this.pullEnabled = enable;
    }

    /**
     * Switches the push-to-load-more gesture on or off.
     */
    public void setPushEnabled(boolean enable) {
        this.pushEnabled = enable;
    }

    /**
     * Shows (true) or hides (false) the refreshing header; it does not call onRefresh.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // True also blocks new drags; false hides the header and allows them again.
        animatePullTo(refreshing ? getHeaderHeight() : 0);
    }

    /**
     * Shows (true) or hides (false) the loading footer; it does not call onLoadMore.
     */
    public void setLoadMore(boolean loadMore) {
        this.loadingMore = loadMore;
        // Same as setRefreshing, for the footer and loadingMore.
        animatePushTo(loadMore ? getFooterHeight() : 0);
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Header and footer are drawn over the content.
        bringChildToFront(headerContainer);
        bringChildToFront(footerContainer);
    }

    private View getTarget() {
        // Scans again when the cached child was removed; the first child that is not a bar wins,
        // and with none the touch methods do nothing.
        if (mTarget == null || mTarget.getParent() != this) {
            mTarget = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerContainer && child != footerContainer) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes in every mode; the content gets exactly that size less padding,
        // never below 0.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View target = getTarget();
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
        headerHeight = measureBar(headerContainer, width);
        footerHeight = measureBar(footerContainer, width);
    }

    private int measureBar(FrameLayout bar, int width) {
        // Measured once freely for its natural height, then again exactly at that height or 50dp,
        // whichever is larger. Example: a spinner of 48dp ends up 50dp tall.
        bar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int barHeight = Math.max(bar.getMeasuredHeight(), minBarHeight);
        bar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
        return barHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View target = getTarget();
        if (target != null) {
            // Example: no padding, pullDistance 120, pushDistance 0 puts the content's top at 120
            // when it moves with the header, at 0 when it does not; a push always lifts it by
            // pushDistance.
            int top = getPaddingTop() + (targetScrollWithLayout ? pullDistance : 0) - pushDistance;
            target.layout(getPaddingLeft(), top, getPaddingLeft() + target.getMeasuredWidth(),
                    top + target.getMeasuredHeight());
        }
        // The header's bottom edge sits at pullDistance. Example: height 150, distance 60 lays it
        // out from -90 to 60. The footer's top sits pushDistance above the bottom.
        headerContainer.layout(0, pullDistance - headerHeight, width, pullDistance);
        footerContainer.layout(0, height - pushDistance, width, height - pushDistance + footerHeight);
    }

    private int getHeaderHeight() {
        // Measures on demand when no layout has run yet, so setRefreshing(true) before layout
        // still gets a height; the result is at least 50dp, so this happens once.
        if (headerHeight == 0) {
            headerHeight = measureBar(headerContainer, getWidth());
        }
        return headerHeight;
    }

    private int getFooterHeight() {
        if (footerHeight == 0) {
            footerHeight = measureBar(footerContainer, getWidth());
        }
        return footerHeight;
    }

    // ---------------------------------------------------------------- content position

    /** The view whose scroll position decides whether a pull or a push may start. */
    private View getScrollingView() {
        View target = getTarget();
        View scrolling = findScrollingView(target);
        // Falls back to the content itself when nothing inside it scrolls.
        return scrolling != null ? scrolling : target;
    }

    private static View findScrollingView(View view) {
        // Depth first, skipping views that are not visible; the first list, scroll view or web
        // view, or any view able to scroll right now, is chosen.
        if (view == null || view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof WebView
                || view.canScrollVertically(-1) || view.canScrollVertically(1)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollingView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean canChildScrollUp() {
        View view = getScrollingView();
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            // A list is at its top when the first item is shown and its top is not above the top
            // padding; an empty list counts as at its top.
            return list.getChildCount() > 0 && (list.getFirstVisiblePosition() > 0
                    || list.getChildAt(0).getTop() < list.getPaddingTop());
        }
        return view != null && view.canScrollVertically(-1);
    }

    private boolean canChildScrollDown() {
        View view = getScrollingView();
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            // A list is at its bottom when the last item is shown and ends within the bottom
            // padding; an empty list counts as at its bottom.
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
            int children = list.getChildCount();
            return children > 0 && (list.getLastVisiblePosition() < count - 1
                    || list.getChildAt(children - 1).getBottom() > list.getHeight() - list.getPaddingBottom());
        }
        return view != null && view.canScrollVertically(1);
    }

    // ---------------------------------------------------------------- touch

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // A list asks for the touch stream as soon as it scrolls; its edges still belong to the
        // pull and the push.
        if (getScrollingView() instanceof AbsListView) {
            // Not calling super also keeps the request from reaching this layout's own parents.
            return;
        }
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getTarget() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is noted here when a child takes it, and in onTouchEvent when none
                // does.
                initialDownY = ev.getY();
                dragMode = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE) {
                    startDragIfNeeded(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = DRAG_NONE;
                break;
            default:
                break;
        }
        // Once a drag mode is set, this layout takes over the rest of the gesture and the child
        // gets a cancel.
        return dragMode != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getTarget() == null) {
            return false;
        }
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = y;
                dragMode = DRAG_NONE;
                // Taking the down is what brings the later moves here when no child wants them.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE) {
                    startDragIfNeeded(y);
                }
                if (dragMode == DRAG_PULL) {
                    // The bar moves half as far as the finger. Example: 300px below initialMotionY
                    // gives 150. It is capped at twice the bar height and floored at 0, so moving
                    // back above the start hides the bar but keeps the drag.
                    int distance = (int) ((y - initialMotionY) * DRAG_RATE);
                    setPullDistance(Math.max(0, Math.min(distance, getHeaderHeight() * 2)));
                } else if (dragMode == DRAG_PUSH) {
                    int distance = (int) ((initialMotionY - y) * DRAG_RATE);
                    setPushDistance(Math.max(0, Math.min(distance, getFooterHeight() * 2)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                finishDrag(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishDrag(false);
                return true;
            default:
                return true;
        }
    }

    private void startDragIfNeeded(float y) {
        // No drag starts while a refresh or a load is shown.
        if (refreshing || loadingMore) {
            return;
        }
        float dy = y - initialDownY;
        // A pull is tried first: moved down past the slop, pull enabled, content at its top. A
        // push also needs a load-more listener.
        if (dy > touchSlop && pullEnabled && !canChildScrollUp()) {
            dragMode = DRAG_PULL;
            initialMotionY = initialDownY + touchSlop;
            // Stops a running return animation so it cannot fight the finger.
            stopAnimator(pullAnimator);
            // Each drag begins with 'letting go would not refresh', told to the listener at once.
            lastPullEnable = false;
            if (onPullRefreshListener != null) {
                onPullRefreshListener.onPullEnable(false);
            }
        } else if (dy < -touchSlop && pushEnabled && onPushLoadMoreListener != null
                && !canChildScrollDown()) {
            dragMode = DRAG_PUSH;
            initialMotionY = initialDownY - touchSlop;
            stopAnimator(pushAnimator);
            lastPushEnable = false;
            onPushLoadMoreListener.onPushEnable(false);
        }
    }

    private void finishDrag(boolean release) {
        int mode = dragMode;
        // Cleared first, so the distance changes below send no onPullEnable or onPushEnable.
        dragMode = DRAG_NONE;
        if (mode == DRAG_PULL) {
            // Only a lift can start work; a cancel always springs back. Example: header 150,
            // release at 160 sets refreshing, settles back to 150 and calls onRefresh.
            if (release && pullDistance >= getHeaderHeight()) {
                refreshing = true;
                animatePullTo(getHeaderHeight());
                if (onPullRefreshListener != null) {
                    onPullRefreshListener.onRefresh();
                }
            } else {
                animatePullTo(0);
            }
        } else if (mode == DRAG_PUSH) {
            if (release && pushDistance >= getFooterHeight()) {
                loadingMore = true;
                animatePushTo(getFooterHeight());
                if (onPushLoadMoreListener != null) {
                    onPushLoadMoreListener.onLoadMore();
                }
            } else {
                animatePushTo(0);
            }
        }
    }

    // ---------------------------------------------------------------- distances

    private void setPullDistance(int distance) {
        if (distance == pullDistance) {
            // An unchanged distance skips layout and listeners, so they hear only real changes.
            return;
        }
        pullDistance = distance;
        requestLayout();
        if (onPullRefreshListener != null) {
            onPullRefreshListener.onPullDistance(distance);
            // Ready means the whole header shows; this is sent only during a pull drag and only
            // when it changes.
            boolean enable = distance >= getHeaderHeight();
            if (dragMode == DRAG_PULL && enable != lastPullEnable) {
                lastPullEnable = enable;
                onPullRefreshListener.onPullEnable(enable);
            }
        }
    }

    private void setPushDistance(int distance) {
        if (distance == pushDistance) {
            return;
        }
        pushDistance = distance;
        requestLayout();
        if (onPushLoadMoreListener != null) {
            onPushLoadMoreListener.onPushDistance(distance);
            boolean enable = distance >= getFooterHeight();
            if (dragMode == DRAG_PUSH && enable != lastPushEnable) {
                lastPushEnable = enable;
                onPushLoadMoreListener.onPushEnable(enable);
            }
        }
    }

    private void animatePullTo(int to) {
        stopAnimator(pullAnimator);
        pullAnimator = null;
        // When not shown, not attached or already there, the distance is set at once, still
        // telling the listener.
        if (!isShown() || getWindowToken() == null || pullDistance == to) {
            setPullDistance(to);
            return;
        }
        // Runs from the current distance, so a partly shown bar finishes from where it is.
        pullAnimator = ValueAnimator.ofInt(pullDistance, to);
        pullAnimator.setDuration(ANIMATE_DURATION);
        pullAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPullDistance((Integer) animation.getAnimatedValue());
            }
        });
        pullAnimator.start();
    }

    private void animatePushTo(int to) {
        stopAnimator(pushAnimator);
        pushAnimator = null;
        if (!isShown() || getWindowToken() == null || pushDistance == to) {
            setPushDistance(to);
            return;
        }
        pushAnimator = ValueAnimator.ofInt(pushDistance, to);
        pushAnimator.setDuration(ANIMATE_DURATION);
        pushAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPushDistance((Integer) animation.getAnimatedValue());
            }
        });
        pushAnimator.start();
    }

    private static void stopAnimator(ValueAnimator animator) {
        if (animator != null) {
            // A cancelled animator leaves the distance where it stopped.
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animators from going on calling setPullDistance and setPushDistance after the
        // view leaves the window.
        stopAnimator(pullAnimator);
        stopAnimator(pushAnimator);
        super.onDetachedFromWindow();
    }

    /**
     * Hears the pull: onPullDistance with the header's shown height on every change (0 when it
     * is gone), onPullEnable when letting go would start (true) or no longer start (false) a
     * refresh, onRefresh when a refresh starts.
     */
    public interface OnPullRefreshListener {

        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    /**
     * Hears the push: onPushDistance with the footer's shown height on every change (0 when it
     * is gone), onPushEnable when letting go would start (true) or no longer start (false)
     * loading, onLoadMore when loading starts.
     */
    public interface OnPushLoadMoreListener {

        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }
}
