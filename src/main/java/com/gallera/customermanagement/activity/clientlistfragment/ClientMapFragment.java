/*
 * Shows client locations on a map, with each pin dropping in as an animated image before it
 * becomes a real map marker. Coordinates come from the arguments, and filterData removes entries
 * without a LatLng. As a result, datas and the imageViews list created later in initImageView line
 * up index by index. After layout, one placeholder image per coordinate is added to the overlay
 * container. Once the map has loaded, a background task posts the drop animation for each index on
 * the main thread, waiting a random 150 to 249 ms between them. When each animation ends, it adds
 * a marker at that coordinate and hides the image. The MapView is driven by the fragment's pause,
 * resume and destroy callbacks.
 */
package com.gallera.customermanagement.activity.clientlistfragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.gallera.common.async.core.ThreadManager;
import com.gallera.customermanagement.bean.ClientDistributeInfo;
import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class ClientMapFragment extends Fragment {

    private MapView mapView;
    private BaiduMap map;
    private BitmapDescriptor bitmapDescriptor;

    private List<ImageView> imageViews;
    private FrameLayout layoutParent;
    /**
     * After filterData, every element has a LatLng, and index i matches imageViews index i.
     */
    private ArrayList<ClientDistributeInfo.CoordinateEntity> datas;

    /**
     * Bound to the main looper, so the background loop in setDownImages can start animations on
     * the UI thread.
     */
    private Handler handler;
    /**
     * The running drop loop. It is kept so that onDestroyView can cancel it.
     */
    private Future<?> task;
    private View view;
    /**
     * Holds only the most recently created animation set, because each imageDownAinim call
     * replaces it.
     */
    private AnimatorSet animatorSet;

    public static ClientMapFragment getInstance(ArrayList<ClientDistributeInfo.CoordinateEntity> list){

        ClientMapFragment clientMapFragment = new ClientMapFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data",list);
        clientMapFragment.setArguments(bundle);
        return clientMapFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        datas =  getArguments().getParcelableArrayList("data");
        handler=new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_client_map, container, false);
        mapView = (MapView) view.findViewById(R.id.mapView);
        layoutParent = (FrameLayout) view.findViewById(R.id.layout_parent);

        // Filtering must happen before setMapView, because initImageView creates one image per
        // remaining entry.
        filterData();

        setMapView();
        return view;
    }

    private void filterData() {

        // After a removal, i-- makes the loop re-check the element that shifted into slot i.
        // Example: for [a,null,null,b], removing at 1 gives [a,null,b], and index 1 is checked
        // again, so the second null is removed too.
        for (int i = 0; i < datas.size(); i++) {
            ClientDistributeInfo.CoordinateEntity coordinateEntity = datas.get(i);
            if (coordinateEntity.getLatLng() == null){
                datas.remove(i);

                i--;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listeners from the latest set, so its end callback no longer adds a marker
        // or hides its image.
        if (animatorSet != null)
            animatorSet.removeAllListeners();
        // cancel(true) interrupts the loop's sleep. The loop catches the interruption and returns,
        // so no further drops are posted.
        if (task != null){
            if (!task.isCancelled())
                task.cancel(true);
        }
        // mapView.onDestroy is not called immediately. It runs on the main thread about 400 ms
        // after this callback, after a sleep on an I/O thread.
        final ThreadManager threadManager = ThreadManager.getInstance();
        threadManager.ioTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(400);
                    threadManager.toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mapView.onDestroy();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the fragment's pause to the map view.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment's resume to the map view.
        mapView.onResume();
    }

    /**
     * 设置地图
     */
    private void setMapView() {
        map = mapView.getMap();

        // Hides the scale and zoom controls, so the map shows only its tiles and the markers.
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);

        // Centres the map on a fixed coordinate, independent of the client data.
        LatLng latLng = new LatLng(34.774143,113.718263);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        map.setMapStatus(mapStatusUpdate);

        // A second status update sets only the zoom, so the centre set above is kept.
        MapStatusUpdate mapStatusUpdate1 = MapStatusUpdateFactory.zoomTo(6.0f);
        map.setMapStatus(mapStatusUpdate1);

        // One descriptor, from the same drawable as the falling images, is shared by every marker
        // added in the end callback.
        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.point);

        // Posted to the view's queue, so the placeholders are added after onCreateView has
        // returned the layout.
        view.post(new Runnable() {
            @Override
            public void run() {
                initImageView();
            }
        });

        // Drops start only after the map reports it has loaded, because imageDownAinim projects
        // coordinates to screen points through the map.
        mapView.getMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                setDownImages();
            }
        });
    }

    /**
     * 初始化ImageView
     */
    private void initImageView(){

        imageViews = new ArrayList<ImageView>();
        int num = datas.size();

        for (int i = 0; i < num; i++) {
            ImageView iv = new ImageView(getActivity());
            // Each image is 88 by 116 pixels. A top margin of -116, its full height, places it
            // just above the container's top edge before it drops.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(88, 116);
            layoutParams.setMargins(0,-116,0,0);
            iv.setLayoutParams(layoutParams);
            iv.setBackgroundResource(R.drawable.point);
            imageViews.add(iv);
            layoutParent.addView(iv);
        }
    }

    /**
     * 依次添加image view
     */
    private void setDownImages() {

        // Runs on a background thread and reads imageViews, which initImageView fills on the main
        // thread.
        task = ThreadManager.getInstance().ioTask(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < imageViews.size(); i++) {

                    final int position = i;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageDownAinim(position);
                        }
                    });

                    try {
                        // 150 + 100 × [0,1) gives pauses from 150 to 249 ms, so the pins land one
                        // after another rather than all at once.
                        int pauseMillis = (int) (150 + 100 * Math.random());//生成一个150~250的随机数
                        Thread.sleep(pauseMillis);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and stops the loop, which is how
                        // cancellation in onDestroyView ends it.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        });

    }

    /**
     * image下降动画
     *
     * @param index 坐标和ImageView的下标
     */
    private void imageDownAinim(final int index) {
        // The projection uses the map's state at the moment this runs, so the landing point
        // matches the current pan and zoom.
        Point point = map.getProjection().toScreenLocation(datas.get(index).getLatLng());

        final ImageView iv = imageViews.get(index);

        // Measured sizes, which are 88 by 116 once layout has run. The offsets below rely on them.
        int currentImageWidth = iv.getWidth();
        int currentImageHeight = iv.getHeight();

        // 处理centerBottom
        // -------------------
        // |                 |
        // |                 |
        // |                 |
        // |1_______________2|
        // |3_______4________|
        // |                 |
        // |                 |
        // |                 |
        // -------------------
        int translationX = point.x - currentImageWidth / 2;
        // Example: for point (400,300), translationX is 400−44=356 and translationY is 300+58=358.
        // The image's top goes from -116 to 242, so its centre lands on (400,300); the scaling
        // then shrinks it around that centre.
        int translationY = point.y + currentImageHeight / 2;
        int durationTime = (int) (150 + 100 * Math.random());//生成一个150~250的随机数
        // With a duration of 0, the horizontal move is instant. The vertical drop and the scaling
        // run only after it.
        ObjectAnimator translX = ObjectAnimator.ofFloat(iv, "translationX", translationX).setDuration(0);
        ObjectAnimator translY = ObjectAnimator.ofFloat(iv, "translationY", translationY).setDuration(durationTime);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv,"scaleX",0.6637f).setDuration(durationTime);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv,"scaleY",0.6637f).setDuration(durationTime);

        animatorSet = new AnimatorSet();
        // Plays the X jump first, then the Y drop together with both scale animations.
        animatorSet.play(translX).before(translY).with(scaleX).with(scaleY);
        animatorSet.start();
        // The listener is added after start(), but it still receives the end event, because the
        // animation finishes later on the UI thread.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //添加覆盖物
                MarkerOptions options = new MarkerOptions().position(datas.get(index).getLatLng())
                .icon(bitmapDescriptor).zIndex(8);

                // Adds a real marker at the same coordinate with the shared icon and z-index 8.
                // From here on it moves with the map.
                map.addOverlay(options);

                // The placeholder is hidden only once its marker exists, so the pin stays visible
                // throughout.
                iv.setVisibility(View.GONE);
            }
        });

    }
}
