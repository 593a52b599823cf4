/*
 * Shows a member's footprint as two tabs in a ViewPager, a browse list and a searched-keyword
 * list, plus a link to the recommendation list. The member id from the "id" extra is passed to
 * both fragments and to HisLikeListActivity. initValue uses memberId, which initView reads, so it
 * depends on initView having run first. lastTv tracks the selected tab label so that only one
 * label is selected at a time. Tab clicks and swipes both reset the two fragments' lists.
 */
package com.gallera.customermanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.customermanagement.activity.historyfragment.BrowseFragment;
import com.gallera.customermanagement.activity.historyfragment.SearchFragment;
import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity {

    /**
     * These two endpoints are handed to the fragments, which make the requests.
     */
    private static final String browseUrl = "https://www.travel-app.example/v1/footprint/browse";
    private static final String searchUrl = "https://www.travel-app.example/v1/footprint/search_kw";
    private ImageView backImg;
    private TextView tvTitle;
    private TextView tvBrowsed;
    private TextView tvSearched;
    /**
     * lastTv holds the currently selected tab label, so onPageSelected can deselect it before
     * selecting the new one.
     */
    private View lastTv;
    private ViewPager viewpage;
    private BrowseFragment browseFragment;
    private SearchFragment searchFragment;
    private TextView tvGuess;
    private LinearLayout llLabel;
    private View line;
    private String memberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
    }

    @Override
    protected void initView() {
        backImg = (ImageView) findViewById(R.id.back_img);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBrowsed = (TextView) findViewById(R.id.tv_browsed);
        tvSearched = (TextView) findViewById(R.id.tv_searched);
        viewpage = (ViewPager) findViewById(R.id.viewpage);
        tvGuess = (TextView) findViewById(R.id.tv_guess);
        llLabel = (LinearLayout) findViewById(R.id.ll_label);
        line = findViewById(R.id.line);

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("浏览足迹");
        // The browse label starts selected to match the ViewPager's default page 0.
        tvBrowsed.setSelected(true);
        lastTv = tvBrowsed;
        memberId = getIntent().getStringExtra("id");
        tvGuess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HistoryActivity.this, HisLikeListActivity.class);
                intent.putExtra("id", memberId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initValue() {
        // Both fragments must exist before any page change or tab click, because resetViews calls
        // into both of them.
        browseFragment = BrowseFragment.getInstance(browseUrl,0, memberId);
        searchFragment = SearchFragment.getInstance(searchUrl, memberId);
        // The list order fixes the positions, 0 for browse and 1 for search, which the switch in
        // onPageSelected and the setCurrentItem calls rely on.
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(browseFragment);
        fragments.add(searchFragment);
        viewpage.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe also resets both lists. Only positions 0 and 1 exist, so every selection
                // ends with one label selected.
                resetViews();
                lastTv.setSelected(false);
                switch (position) {
                    case 0:
                        tvBrowsed.setSelected(true);
                        lastTv = tvBrowsed;
                        break;
                    case 1:
                        tvSearched.setSelected(true);
                        lastTv = tvSearched;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tvBrowsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetViews();
                // The click only moves the pager, and onPageSelected updates the label. Because
                // onPageSelected also calls resetViews, a tab click that changes the page resets
                // the lists twice.
                viewpage.setCurrentItem(0, true);
            }
        });
        tvSearched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetViews();
                viewpage.setCurrentItem(1, true);
            }
        });
    }

    /**
     * This dereferences both fragments, so it must not run before initValue has created them.
     */
    private void resetViews() {
        browseFragment.resetListView();
        searchFragment.resetListView();
    }


    @Override
    protected void recycle() {

    }
}
