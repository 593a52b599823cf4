package com.gallera.weilv.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.gallera.cruise.bean.CruiseDetailBean;
import com.gallera.cruise.weight.DetailImageCycleView;
import com.gallera.tour.help.TourisHomeAd;
import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel of the home and work screens: the cruise detail carousel (endless pager, one
 * page every 3 seconds, paused while touched) fed with the ads' image addresses, without the
 * cruise's port and date labels.
 */
public class ImageCycleView extends DetailImageCycleView {

    public ImageCycleView(Context context) {
        super(context);
        // This needs the superclass constructor to have inflated views with ids ad_port and
        // ad_time; otherwise findViewById returns null and this call throws.
        hideCruiseLabels();
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideCruiseLabels();
    }

    private void hideCruiseLabels() {
        findViewById(R.id.ad_port).setVisibility(GONE);
        findViewById(R.id.ad_time).setVisibility(GONE);
    }

    /**
     * Shows one page per ad, its image from getSrc(); clicks report the ad's index in the list.
     * An empty list hides the carousel.
     */
    public void setImageResources(List<TourisHomeAd> ads, ImageCycleViewListener listener) {
        ArrayList<String> urls = new ArrayList<String>();
        // A null list is treated as empty, giving a bean with an empty album list.
        if (ads != null) {
            for (TourisHomeAd ad : ads) {
                // There is one address per ad, in list order, so a click's index is also the ad's
                // index. A null address is added as it is.
                urls.add(ad.getSrc());
            }
        }
        CruiseDetailBean bean = new CruiseDetailBean();
        bean.setAlbumBeanList(urls);
        // The bean carries only the album list, which is why the cruise labels are hidden rather
        // than filled.
        setImageResources(bean, listener);
    }

    /**
     * Loads each page's image and hears clicks on it.
     */
    public interface ImageCycleViewListener extends DetailImageCycleView.ImageCycleViewListener {
    }
}
