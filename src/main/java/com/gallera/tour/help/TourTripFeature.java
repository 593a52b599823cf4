/*
 * A two-tab header, trip and feature, each with a text label and an indicator line, switches a
 * ViewPager between two fragments. The constructor inflates the layout and wires the clicks.
 * setManager must come before setFragments, because the adapter is built from the stored manager
 * when fragments arrive. Clicks and setCurrentItem both end in a helper that highlights one tab,
 * reports its index to the optional listener and jumps the pager. No page-change listener is
 * registered here, so the tab highlight changes only through clicks and setCurrentItem.
 */
package com.gallera.tour.help;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.widget.FragAdapter;
import com.gallera.weilv.widget.OnChangeListener;

import java.util.ArrayList;
import java.util.List;

public class TourTripFeature extends RelativeLayout implements View.OnClickListener {
    private ViewPager mViewPager;
    private FragAdapter adapter;
    private FragmentManager manager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private View tripView, featureView;
    private TextView tripTxt, featureTxt;
    private OnChangeListener changeListener;

    public TourTripFeature(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tour_trip_feature, this);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        tripView = findViewById(R.id.trip_line);
        featureView = findViewById(R.id.feature_line);
        tripTxt = (TextView) findViewById(R.id.trip);
        featureTxt = (TextView) findViewById(R.id.feature);
        // A limit of 2 covers the single neighbouring page, so both fragments stay alive.
        mViewPager.setOffscreenPageLimit(2);
        initView();
    }

    public void setOnChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setManager(FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * Builds a new adapter on each call and returns the pager to page 0; the list is handed on as
     * passed.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        initFragement();
    }

    /**
     * Reads only the first two arguments: fewer than two throws ArrayIndexOutOfBoundsException,
     * and extra titles are ignored.
     */
    public void setTabTitle(String... title) {
        tripTxt.setText(title[0]);
        featureTxt.setText(title[1]);
    }

    private void initView() {
        tripTxt.setOnClickListener(this);
        featureTxt.setOnClickListener(this);
        tripTxt.setSelected(true);
    }

    private void initFragement() {
        // The manager field is read here, so it must already be set through setManager.
        adapter = new FragAdapter(manager, mViewPager);
        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
    }

    /**
     * Returns both tabs to grey text, hidden line and cleared selected flag; every selection path
     * runs this first so only one tab stays highlighted.
     */
    private void resetStatus() {
        tripTxt.setTextColor(getResources().getColor(R.color.gray_word));
        featureTxt.setTextColor(getResources().getColor(R.color.gray_word));
        tripView.setVisibility(View.INVISIBLE);
        featureView.setVisibility(View.INVISIBLE);
        featureTxt.setSelected(false);
        tripTxt.setSelected(false);
    }

    /**
     * Zero selects trip; every other value, for example 1 or -1, selects feature and moves the
     * pager to page 1.
     */
    public void setCurrentItem(int item) {
        resetStatus();
        if (item == 0) {
            setTripSelected();
        } else {
            setFeatureSelected();
        }
    }

    @Override
    public void onClick(View v) {
        // After this reset neither tab is selected, so the isSelected test below passes for
        // whichever tab was clicked.
        resetStatus();
        switch (v.getId()) {
            case R.id.trip:
                if (!tripTxt.isSelected()) {
                    setTripSelected();
                }
                break;
            case R.id.feature:
                if (!featureTxt.isSelected()) {
                    setFeatureSelected();
                }
                break;
        }

    }

    private void setTripSelected() {
        tripTxt.setTextColor(getResources().getColor(R.color.blue));
        tripView.setVisibility(View.VISIBLE);
        tripTxt.setSelected(true);
        if (changeListener != null) {
            // Reports 0 for trip and 1 for feature, matching the page index set just after.
            changeListener.onChangeListener(0);
        }
        mViewPager.setCurrentItem(0, false);
    }

    private void setFeatureSelected() {
        featureTxt.setSelected(true);
        featureTxt.setTextColor(getResources().getColor(R.color.blue));
        featureView.setVisibility(View.VISIBLE);
        if (changeListener != null) {
            changeListener.onChangeListener(1);
        }
        mViewPager.setCurrentItem(1, false);
    }
}
