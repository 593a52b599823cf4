/*
 * Reads the image list once in initValue, which needs the views found in initView to be in place,
 * and hands it to a pager adapter that builds each page's ImageView on demand and has Glide fill
 * it. The urls list is shared by the adapter, the indicator text and the bounds check on the
 * opening page, and it is filled before the adapter is set. The indicator is written once for the
 * opening page and again on every page change.
 */
package com.gallera.weilv.widget.imagepager;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.base.BaseActivity;
import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Full-screen viewer of a set of images: one image per page, swiped left and right, with "n/total"
 * under them; a tap closes it. Callers pass the image addresses in EXTRA_IMAGE_URLS (an
 * ArrayList&lt;String&gt; or a String[]) and the page to open in EXTRA_IMAGE_INDEX.
 */
public class ImagePagerActivity extends BaseActivity {

    private static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String EXTRA_IMAGE_INDEX = "image_index";

    private ViewPager pager;
    private TextView indicator;
    private final List<String> urls = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_pager);
    }

    @Override
    protected void initView() {
        pager = (ViewPager) findViewById(R.id.image_pager);
        indicator = (TextView) findViewById(R.id.image_indicator);
    }

    @Override
    protected void initValue() {
        // Either accepted form is copied into urls; any other type, or no extra at all, leaves
        // urls empty and the pager shows no pages.
        Object extra = getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
        urls.clear();
        if (extra instanceof List) {
            for (Object url : (List<?>) extra) {
                // Elements are turned into strings with toString, so a list of non-string objects
                // still works; a null element stays null.
                urls.add(url == null ? null : url.toString());
            }
        } else if (extra instanceof String[]) {
            urls.addAll(Arrays.asList((String[]) extra));
        }
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // An index outside the list falls back to the first page: with three images, 5 or -1 opens
        // page 0, and with no images it stays 0.
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        if (index < 0 || index >= urls.size()) {
            index = 0;
        }
        pager.setCurrentItem(index);
        // The listener above is for later page changes; the text for the opening page is set here.
        showIndicator(index);
    }

    private void showIndicator(int position) {
        // Positions count from 0 but are shown from 1, so position 0 of 3 images reads 1/3.
        indicator.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    @Override
    protected void recycle() {
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The same drawable is shown while loading and when loading fails.
            Glide.with(ImagePagerActivity.this).load(urls.get(position))
                    .placeholder(R.drawable.default_image_s)
                    .error(R.drawable.default_image_s)
                    .into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
