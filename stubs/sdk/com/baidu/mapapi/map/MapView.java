/*
 * Stand-in for the Baidu map SDK's MapView (the vendor jar is not served).
 * A map renderer with no tiles and no network: a plain FrameLayout that paints a pale ground,
 * the markers it was given (their image, bottom centre on their point, lower zIndex first) and,
 * when shown, a scale bar. It keeps every overlay added through its BaiduMap so a test can count
 * them: getOverlays(). The map counts as loaded once the view has been laid out with a size;
 * BaiduMap's map-loaded callback is then called. onResume/onPause only keep the state;
 * onDestroy drops every overlay and takes no more. The zoom-control flag is kept, no controls
 * are drawn; panning and zooming by touch do nothing.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A view that shows a map.
 */
public class MapView extends FrameLayout {

    private static final int GROUND = Color.rgb(0xEE, 0xF1, 0xE8);

    private final BaiduMap map;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scaleControlShown = true;
    private boolean zoomControlsShown = true;
    private boolean loaded;
    private boolean paused;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new BaiduMap(this);
        setWillNotDraw(false);
    }

    /** The controller of this map. */
    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
        invalidate();
    }

    public void showZoomControls(boolean show) {
        // Only kept as a flag here. The Baidu MapView shows or hides its zoom buttons.
        zoomControlsShown = show;
    }

    public boolean isScaleControlShown() {
        return scaleControlShown;
    }

    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    public void onResume() {
        // Only a flag here, where the Baidu MapView resumes and pauses its map rendering.
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    /** Ends the map: every overlay is dropped and none is taken any more. */
    public void onDestroy() {
        destroyed = true;
        overlays.clear();
        invalidate();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Whether the map has been laid out and is showing. */
    public boolean isMapLoaded() {
        return loaded;
    }

    /** The overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    void addOverlay(Overlay overlay) {
        overlays.add(overlay);
        invalidate();
    }

    void removeOverlay(Overlay overlay) {
        if (overlays.remove(overlay))
            invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!loaded && !destroyed && w > 0 && h > 0) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.notifyLoaded();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(GROUND);
        Projection projection = map.getProjection();
        List<Overlay> sorted = new ArrayList<Overlay>(overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.getZIndex() < b.getZIndex() ? -1 : (a.getZIndex() == b.getZIndex() ? 0 : 1);
            }
        });
        for (Overlay overlay : sorted) {
            if (overlay instanceof Marker)
                drawMarker(canvas, projection, (Marker) overlay);
        }
        if (scaleControlShown)
            drawScale(canvas, projection);
    }

    private void drawMarker(Canvas canvas, Projection projection, Marker marker) {
        Point point = projection.toScreenLocation(marker.getPosition());
        Bitmap bitmap = marker.getIcon().getBitmap(getResources());
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, point.x - bitmap.getWidth() / 2f, point.y - bitmap.getHeight(), null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(point.x, point.y, 6f, paint);
        }
    }

    /** A bar about a fifth of the width, with a round ground distance. */
    private void drawScale(Canvas canvas, Projection projection) {
        double metersPerPixel = projection.metersPerPixel();
        if (getWidth() <= 0 || metersPerPixel <= 0)
            return;
        double wanted = metersPerPixel * getWidth() / 5d;
        double step = Math.pow(10, Math.floor(Math.log10(wanted)));
        double meters = step;
        if (step * 5 <= wanted)
            meters = step * 5;
        else if (step * 2 <= wanted)
            meters = step * 2;
        float length = (float) (meters / metersPerPixel);
        float density = getResources().getDisplayMetrics().density;
        float left = 10 * density;
        float bottom = getHeight() - 10 * density;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(left, bottom, left + length, bottom, paint);
        paint.setTextSize(11 * density);
        String label = meters >= 1000 ? ((long) (meters / 1000)) + "公里" : ((long) meters) + "米";
        canvas.drawText(label, left, bottom - 4 * density, paint);
    }
}
