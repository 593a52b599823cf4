/*
 * Stand-in for the Baidu map SDK's BaiduMap (the vendor jar is not served).
 * The controller of one stand-in MapView: it keeps the camera (centre + zoom, set at once by
 * setMapStatus), hands added overlays to the view (which keeps and draws them; none is added
 * once the view is destroyed), gives a Projection for the current camera and view size, and
 * calls the map-loaded callback once the view has been laid out (there are no tiles to load).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Controls what a MapView shows.
 */
public class BaiduMap {

    /** Told when the map is ready to show things. */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /** Where a fresh map looks: the centre of Beijing at city zoom. */
    private static final MapStatus START = new MapStatus(new LatLng(39.915, 116.404), 12f);

    private final MapView view;
    private MapStatus status = START;
    private OnMapLoadedCallback loadedCallback;
    private OnMapLoadedCallback toldCallback;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** Moves and/or zooms the camera at once. */
    public void setMapStatus(MapStatusUpdate update) {
        if (update == null)
            return;
        status = update.applyTo(status);
        view.invalidate();
    }

    /** The camera now. */
    public MapStatus getMapStatus() {
        return status;
    }

    /**
     * The callback is called once the view is laid out; when it already is, right after this
     * call (on the main thread).
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (callback != null && view.isMapLoaded())
            view.post(new Runnable() {
                @Override
                public void run() {
                    notifyLoaded();
                }
            });
    }

    /** Pixel conversion for the camera and view size of this moment. */
    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    /**
     * Puts the overlay on the map and returns it; returns null (and adds nothing) once the view
     * has been destroyed.
     */
    public Overlay addOverlay(OverlayOptions options) {
        if (view.isDestroyed())
            return null;
        Overlay overlay = options.createOverlay(this);
        view.addOverlay(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        view.removeOverlay(overlay);
    }

    /** Tells the callback (once) that the map is loaded. */
    void notifyLoaded() {
        OnMapLoadedCallback callback = loadedCallback;
        if (callback != null && callback != toldCallback && !view.isDestroyed()) {
            toldCallback = callback;
            callback.onMapLoaded();
        }
    }
}
