package com.gallera.weilv.widget;

/**
 * One dot of the gesture lock (LocusPassWordView): its centre in view pixels, its index 0-8 (row
 * by row) and its state.
 */
public class Point {

    /** Not part of the current pattern. */
    public static final int STATE_NORMAL = 0;
    /** Part of the pattern being drawn or just drawn. */
    public static final int STATE_CHECK = 1;
    /** Part of a pattern that was marked wrong. */
    public static final int STATE_CHECK_ERROR = 2;

    public float x;
    public float y;
    public int index;
    public int state = STATE_NORMAL;

    public Point(float x, float y, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }
}
