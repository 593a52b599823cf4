package com.gallera.weilv.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.gallera.weilv.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel that shows the items of a WheelViewAdapter with the current item in the middle
 * between two lines, fading towards the top and bottom. Dragging turns it, and on release it
 * settles on an item (a flick turns it further); a tap on an item above or below turns to that
 * item. A cyclic wheel goes round past its ends. Each change of the current item, by hand or by
 * setCurrentItem, is told to the changing listeners with the old and the new index.
 * <p>
 * Changing the adapter keeps the current index as it is, even if the new adapter is shorter.
 */
public class WheelView extends View {

    /**
     * The height asked for is five rows, unless the layout fixes the height.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int COLOR_LINE = 0xFFDADADA;
    private static final int COLOR_SHADOW = 0xE0FFFFFF;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private boolean isCyclic = false;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    /** Height of one item in pixels, measured from the adapter's views; 0 until measured. */
    private int itemHeight = 0;
    /** How far the items are moved down from their rest position, in pixels. */
    private float scrollingOffset = 0;

    /** Parent handed to the adapter when it builds item views; the views are only drawn. */
    private final LinearLayout itemsParent;
    /**
     * The last item view and the last empty view are kept apart and handed back to the adapter for
     * reuse, so an empty view is never reused as an item.
     */
    private View recycledItem;
    private View recycledEmpty;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint();
    private final int touchSlop;
    private final int defaultItemHeight;

    private float downY;
    private float lastY;
    private boolean moved;
    private VelocityTracker velocityTracker;
    private ValueAnimator scrollAnimator;

    /**
     * A data change drops the measured row height so it is read again from the new first item. The
     * current index stays as it is.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            itemHeight = 0;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        defaultItemHeight = (int) (40 * density);
        linePaint.setColor(COLOR_LINE);
        linePaint.setStrokeWidth(Math.max(1, density));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---------------------------------------------------------------- adapter and state

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * The observer moves to the new adapter, so the old one no longer triggers redraws. The
     * recycled views are dropped because the old adapter built them.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        recycledItem = null;
        recycledEmpty = null;
        itemHeight = 0;
        // The animation is stopped before the offset is reset, so no later update can move the
        // wheel again.
        stopScrolling();
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item; a cyclic wheel takes an index outside the items round to one
     * inside, any other wheel ignores it. A change is told to the changing listeners.
     */
    public void setCurrentItem(int index) {
        // Without stopping first, the next animation update would turn the wheel away from the new
        // index.
        stopScrolling();
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Example with 5 items: -1 becomes 4, and 7 becomes 2.
            index = ((index % count) + count) % count;
        }
        // Listeners hear only of real changes. During a drag or fling they are called once for
        // each row passed.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    // ---------------------------------------------------------------- measuring

    private int getItemHeight() {
        // Measured lazily from item 0. Every row is drawn at this one height.
        if (itemHeight == 0 && getItemsCount() > 0) {
            View view = viewAdapter.getItem(0, null, itemsParent);
            if (view != null) {
                // Before layout the width is 0, so the screen width stands in.
                int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = view.getMeasuredHeight();
            }
        }
        // Falls back to 40dp when there are no items, the view is null or it measures to 0.
        return itemHeight > 0 ? itemHeight : defaultItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = (int) (80 * getResources().getDisplayMetrics().density);
        int width = resolveSize(defaultWidth, widthMeasureSpec);
        // resolveSize lets an exact height win and caps the height at an AT_MOST limit.
        int height = resolveSize(getItemHeight() * DEFAULT_VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width can rewrap item text and change its height, so the height is measured again.
        itemHeight = 0;
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int count = getItemsCount();
        int rowHeight = getItemHeight();
        float centerY = height / 2f;

        if (count > 0) {
            // Covers half the height plus one extra row for the row shifted by scrolling. Example:
            // height 200 and rows of 40 give range 4, so rows -4 to 4 are tried.
            int range = (int) Math.ceil(centerY / rowHeight) + 1;
            for (int i = -range; i <= range; i++) {
                // Row 0 is the current item, centred on the middle and shifted down by the offset.
                float top = centerY - rowHeight / 2f + i * rowHeight + scrollingOffset;
                if (top > height || top + rowHeight < 0) {
                    continue;
                }
                int index = currentItem + i;
                View view;
                if (isCyclic) {
                    index = ((index % count) + count) % count;
                    view = viewAdapter.getItem(index, recycledItem, itemsParent);
                    recycledItem = view;
                } else if (index >= 0 && index < count) {
                    view = viewAdapter.getItem(index, recycledItem, itemsParent);
                    recycledItem = view;
                } else {
                    // Beyond the ends of a wheel that is not cyclic, the adapter's empty item
                    // fills the row.
                    view = viewAdapter.getEmptyItem(recycledEmpty, itemsParent);
                    recycledEmpty = view;
                }
                if (view == null) {
                    continue;
                }
                // Every view is forced to exactly one row, whatever height it asks for.
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
                view.layout(0, 0, width, rowHeight);
                // Save and restore stop the translations from adding up across rows.
                int save = canvas.save();
                canvas.translate(0, top);
                view.draw(canvas);
                canvas.restoreToCount(save);
            }
        }

        // Shadows fade the items towards the edges; the lines mark the current item.
        float shadowHeight = Math.max(0, centerY - rowHeight / 2f);
        // A wheel one row high or less has no room for shadows.
        if (shadowHeight > 0) {
            shadowPaint.setShader(new LinearGradient(0, 0, 0, shadowHeight, COLOR_SHADOW,
                    0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, shadowHeight, shadowPaint);
            shadowPaint.setShader(new LinearGradient(0, height, 0, height - shadowHeight,
                    COLOR_SHADOW, 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, height - shadowHeight, width, height, shadowPaint);
        }
        canvas.drawLine(0, centerY - rowHeight / 2f, width, centerY - rowHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2f, width, centerY + rowHeight / 2f, linePaint);
    }

    // ---------------------------------------------------------------- scrolling

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty or disabled wheel takes no touches, so the parent gets them.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScrolling();
                downY = lastY = event.getY();
                moved = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement within the touch slop still counts as a tap.
                if (!moved && Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    doScroll(event.getY() - lastY);
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                int rowHeight = getItemHeight();
                int items;
                if (moved) {
                    // A flick turns on for about a quarter of a second at its speed.
                    items = Math.round(velocity * 0.25f / rowHeight);
                } else {
                    // A tap on a row above the middle turns that row down into it, and below up.
                    items = -Math.round((event.getY() - getHeight() / 2f) / rowHeight);
                }
                // Subtracting the offset makes the wheel end exactly on a row. Example: a flick at
                // 2000 px/s with rows of 40 gives round(12.5) = 13 rows. A tap 70px below the
                // middle gives -2, which moves that row up into the middle.
                scrollBy(items * rowHeight - scrollingOffset);
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the items down by delta pixels (up when negative); whenever an item passes the
     * middle it becomes the current item. A wheel that is not cyclic stops at its ends.
     */
    private void doScroll(float delta) {
        int rowHeight = getItemHeight();
        int count = getItemsCount();
        scrollingOffset += delta;
        // Example with rows of 40: an offset of 25 passes 20, becomes -15, and the item above
        // becomes current.
        while (scrollingOffset > rowHeight / 2f) {
            if (!isCyclic && currentItem <= 0) {
                scrollingOffset = Math.min(scrollingOffset, 0);
                break;
            }
            scrollingOffset -= rowHeight;
            changeCurrentItem(currentItem - 1);
        }
        while (scrollingOffset < -rowHeight / 2f) {
            if (!isCyclic && currentItem >= count - 1) {
                scrollingOffset = Math.max(scrollingOffset, 0);
                break;
            }
            scrollingOffset += rowHeight;
            changeCurrentItem(currentItem + 1);
        }
        // Also clamps overshoots smaller than half a row at the ends.
        if (!isCyclic && currentItem <= 0 && scrollingOffset > 0) {
            scrollingOffset = 0;
        }
        if (!isCyclic && currentItem >= count - 1 && scrollingOffset < 0) {
            scrollingOffset = 0;
        }
        invalidate();
    }

    /** Turns the wheel by distance pixels, animated when it is on screen, ending on an item. */
    private void scrollBy(float distance) {
        stopScrolling();
        // Off screen there is nothing to animate, so the wheel jumps at once.
        if (distance == 0 || getWindowToken() == null) {
            doScroll(distance);
            scrollingOffset = 0;
            invalidate();
            return;
        }
        scrollAnimator = ValueAnimator.ofFloat(0, distance);
        // 150 ms plus 1 ms per 2 px, at most 600 ms. Example: 200 px takes 250 ms.
        scrollAnimator.setDuration(Math.min(600, 150 + (long) Math.abs(distance) / 2));
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Holds the part already applied, so each update scrolls only the new increment.
            private float done = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                doScroll(value - done);
                done = value;
            }
        });
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when the animation is cancelled, so a stopped scroll comes to rest on
                // the current item.
                scrollingOffset = 0;
                invalidate();
            }
        });
        scrollAnimator.start();
    }

    private void stopScrolling() {
        if (scrollAnimator != null) {
            // The field is cleared before cancel(), which runs the end listener above and zeroes
            // the offset.
            ValueAnimator animator = scrollAnimator;
            scrollAnimator = null;
            animator.cancel();
        }
    }
}
