/*
 * knobPos alone drives drawing: a drag moves it straight with the finger, and changeState or
 * moveKnobTo animate it to 0 or 1 over 150ms. isOpen is the logical state and changes at once,
 * while the knob catches up. A release or a click goes through changeState, which tells the
 * listener only when isOpen really changes; a cancel or setState never tells it.
 */
package com.gallera.weilv.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * On/off switch: a rounded track with a round knob, blue when on and grey when off. A tap flips
 * it, and a drag moves the knob and leaves it on the side where it is let go; a change made by
 * the user is told to the SlideListener. setState only shows a state and tells nobody.
 */
public class SlideSwitch extends View {

    private static final int COLOR_ON = 0xFF2E8BE6;
    private static final int COLOR_OFF = 0xFFDADADA;
    private static final int COLOR_KNOB = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final int touchSlop;

    private boolean isOpen;
    /** Knob position from 0 (off, left) to 1 (on, right). */
    private float knobPos;
    /**
     * Where the finger went down and where the knob was then; a drag adds the finger's travel to
     * that knob position.
     */
    private float downX;
    private float downKnobPos;
    private boolean dragging;
    /**
     * The running knob animation, cancelled before any new one starts or the state is set so that
     * two never fight.
     */
    private ValueAnimator animator;
    private SlideListener listener;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    /**
     * Jumps the knob at once, without animation and without the listener.
     */
    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        if (animator != null) {
            animator.cancel();
        }
        knobPos = isOpen ? 1f : 0f;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 50 by 28dp; resolveSize keeps to an exact or at-most size from the parent.
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float travel = getTravel();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downKnobPos = knobPos;
                dragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the drag away from the knob.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // Until the finger passes the slop the gesture is a tap, and release counts as a
                // click.
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging && travel > 0) {
                    // Finger pixels become a fraction of the travel. Example: travel 60px, knob at
                    // 0, dx 30 gives 0.5; the result is clamped to 0..1.
                    knobPos = Math.max(0f, Math.min(1f, downKnobPos + dx / travel));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // The knob's side at release decides; if that is the current state the knob
                    // slides back and the listener hears nothing.
                    changeState(knobPos >= 0.5f);
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A cancelled gesture changes nothing and returns the knob to the side of isOpen.
                moveKnobTo(isOpen);
                return true;
            default:
                return true;
        }
    }

    /**
     * A click (a tap, or a click from code) flips the switch.
     */
    @Override
    public boolean performClick() {
        // The state flips before super runs any OnClickListener, so such a listener already sees
        // the new state.
        changeState(!isOpen);
        return super.performClick();
    }

    private void changeState(boolean open) {
        // The listener fires only on a real change.
        boolean changed = open != isOpen;
        isOpen = open;
        moveKnobTo(open);
        if (changed && listener != null) {
            if (open) {
                listener.open();
            } else {
                listener.close();
            }
        }
    }

    private void moveKnobTo(boolean open) {
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current knobPos lets a half-dragged knob finish from where it was let
        // go.
        animator = ValueAnimator.ofFloat(knobPos, open ? 1f : 0f);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                knobPos = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** How far the knob's centre moves from off to on, in pixels. */
    private float getTravel() {
        // The knob is as wide as the inner height, so its centre moves width minus height.
        // Example: 150 by 84px gives 66; a view taller than wide gives 0.
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0f, w - h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        if (w <= 0 || h <= 0) {
            return;
        }
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setStyle(Paint.Style.FILL);
        // Colour follows the knob's half, not isOpen, so it changes during a drag and an
        // animation.
        paint.setColor(knobPos >= 0.5f ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, h / 2f, h / 2f, paint);

        float radius = h / 2f;
        float cx = getPaddingLeft() + radius + getTravel() * knobPos;
        float cy = getPaddingTop() + radius;
        paint.setColor(COLOR_KNOB);
        // The knob is inset from the track by 8% of the height. Example: h 84 gives radius 42 -
        // 6.72 = 35.28.
        canvas.drawCircle(cx, cy, radius - h * 0.08f, paint);
    }

    /**
     * Told when the user switches it on (open) or off (close).
     */
    public interface SlideListener {

        void open();

        void close();
    }
}
