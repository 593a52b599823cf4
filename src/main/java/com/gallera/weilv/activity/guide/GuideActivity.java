/*
 * Builds the guide pages in code, not from layouts: each page is a frame holding a cropped image
 * and a centred white caption, both picked by the page's position. initValue relies on the views
 * that initView looked up. The start button's visibility follows the selected page, so it can only
 * be tapped on the last one.
 */
package com.gallera.weilv.activity.guide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.LoginActivity;
import com.gallera.weilv.utils.SharedPreferencesUtils;

/**
 * First-run guide, shown by the splash screen while the "isFirstIn" preference is unset: a few
 * swipeable pages, each an image with a line on what the app does; the button on the last page
 * clears "isFirstIn" and goes on to the login screen, so later starts skip the guide.
 */
public class GuideActivity extends BaseActivity {

    /**
     * The order here is the page order. R.array.guide_captions needs at least as many entries as
     * this array, or building a page throws ArrayIndexOutOfBoundsException for that position.
     */
    private static final int[] PAGES = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    private ViewPager pager;
    private Button startBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void initView() {
        pager = (ViewPager) findViewById(R.id.guide_pager);
        startBtn = (Button) findViewById(R.id.guide_start_btn);
    }

    @Override
    protected void initValue() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object that instantiateItem returns is the page view itself, so a
                // reference comparison is enough to match them.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new page is built every time the pager asks for one, and destroyItem removes
                // it again. Nothing is cached between visits.
                FrameLayout page = new FrameLayout(GuideActivity.this);
                ImageView image = new ImageView(GuideActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(PAGES[position]);
                page.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                TextView caption = new TextView(GuideActivity.this);
                caption.setText(getResources().getStringArray(R.array.guide_captions)[position]);
                caption.setTextColor(Color.WHITE);
                // This single-argument setTextSize uses sp. The padding below is in raw pixels.
                caption.setTextSize(20);
                caption.setGravity(Gravity.CENTER);
                caption.setPadding(48, 0, 48, 0);
                page.addView(caption, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                // The same view has to be added to the container and returned, because
                // isViewFromObject matches them by identity.
                container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, only position 2 shows the button. Every other page hides it
                // with GONE.
                startBtn.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        // Sets the button for the starting page 0, which is visible only when that page is also
        // the last one.
        startBtn.setVisibility(PAGES.length == 1 ? View.VISIBLE : View.GONE);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.setParam("isFirstIn", false);
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                // Closing the guide keeps it off the back stack, so back on the login screen does
                // not return here.
                finish();
            }
        });
    }

    /**
     * Nothing to release, because the pager owns the page views.
     */
    @Override
    protected void recycle() {
    }
}
