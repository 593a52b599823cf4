/*
 * A tab header with three text tabs, each with an indicator line, drives a paging view of
 * fragments so that tab and page stay in step. The constructor inflates the layout and wires tab
 * clicks. setManager must be called before setFragments, because setFragments builds the adapter
 * from the stored manager. A tab click, a page swipe, or a call to setCurrentItem all end in a
 * setXSelected helper. That helper highlights one tab, tells the optional OnChangeListener its
 * index, and moves the pager to the same index.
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
import com.gallera.weilv.widget.CustomViewPage;
import com.gallera.weilv.widget.FragAdapter;
import com.gallera.weilv.widget.OnChangeListener;

import java.util.ArrayList;
import java.util.List;

public class TourAuxiliary extends RelativeLayout implements View.OnClickListener {
    private CustomViewPage mViewPager;
    private FragAdapter adapter;
    private FragmentManager manager;
    /**
     * Starts as an empty list and is replaced wholesale by setFragments; the adapter receives
     * whatever list was passed, not a copy made here.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private View backLine, costLine, reserveLine;
    private TextView reserveTxt, costTxt, backTxt;
    private OnChangeListener changeListener;

    public TourAuxiliary(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tour_auxiliary, this);
        mViewPager = (CustomViewPage) findViewById(R.id.pager);
        mViewPager.setScanScroll(true);

        backLine = findViewById(R.id.back_line);
        costLine = findViewById(R.id.cost_line);
        reserveLine = findViewById(R.id.reserve_line);
        reserveTxt = (TextView) findViewById(R.id.reserve);
        costTxt = (TextView) findViewById(R.id.cost);
        backTxt = (TextView) findViewById(R.id.back);
        // With three tabs, a limit of 3 keeps every page alive while the others are shown, so
        // switching tabs does not rebuild fragments.
        mViewPager.setOffscreenPageLimit(3);
        initView();
    }

    public void setOnChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Only stored here; it takes effect when setFragments runs initFragement, so set it first.
     */
    public void setManager(FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * Each call builds a fresh adapter and page listener and resets the pager to page 0.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        initFragement();
    }

    private void initView() {
        reserveTxt.setOnClickListener(this);
        costTxt.setOnClickListener(this);
        backTxt.setOnClickListener(this);
        // Only the selected flag is set here; the starting colours and indicator lines come from
        // the layout until a tab is chosen.
        reserveTxt.setSelected(true);
    }

    private void initFragement() {
        // Uses the manager field as it stands at this moment, which is null if setManager was
        // never called.
        adapter = new FragAdapter(manager, mViewPager);
        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int item) {
                // Routes swipes through the same path as clicks, so the highlighted tab and the
                // listener follow the visible page.
                setCurrentItem(item);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mViewPager.setCurrentItem(0);
    }

    /**
     * Puts every tab in its unselected look: grey text, hidden line, selected flag cleared. Every
     * selection path calls this first, so exactly one tab ends up highlighted.
     */
    private void resetStatus() {
        reserveTxt.setTextColor(getResources().getColor(R.color.gray_word));
        costTxt.setTextColor(getResources().getColor(R.color.gray_word));
        backTxt.setTextColor(getResources().getColor(R.color.gray_word));
        reserveLine.setVisibility(View.INVISIBLE);
        costLine.setVisibility(View.INVISIBLE);
        backLine.setVisibility(View.INVISIBLE);
        reserveTxt.setSelected(false);
        costTxt.setSelected(false);
        backTxt.setSelected(false);
    }

    /**
     * Item 0 selects reserve and 1 selects cost. Any other value, including 2, negatives and
     * larger numbers, selects back; for example, 5 moves the pager to page 2.
     */
    public void setCurrentItem(int item) {
        resetStatus();
        if (item == 0) {
            setReserveSelected();

        } else if (1 == item) {
            setCostSelected();

        } else {
            setBackSelected();
        }
    }

    @Override
    public void onClick(View v) {
        // The reset clears every selected flag first, so the isSelected test in each case below
        // sees false for the clicked tab.
        resetStatus();
        switch (v.getId()) {
            case R.id.back:
                if (!backTxt.isSelected()) {
                    setBackSelected();
                }
                break;
            case R.id.reserve:
                if (!reserveTxt.isSelected()) {
                    setReserveSelected();
                }
                break;
            case R.id.cost:
                if (!costTxt.isSelected()) {
                    setCostSelected();
                }
                break;
            // Clicks from views other than the three tabs leave every tab in the reset state.
            default:
                break;
        }

    }

    private void setReserveSelected() {
        reserveTxt.setTextColor(getResources().getColor(R.color.blue));
        reserveLine.setVisibility(View.VISIBLE);
        reserveTxt.setSelected(true);
        if (changeListener != null) {
            // The index passed to the listener matches the pager position set on the next line: 0
            // for reserve, 1 for cost, 2 for back.
            changeListener.onChangeListener(0);
        }
        // The false argument jumps straight to the page without the smooth-scroll animation.
        mViewPager.setCurrentItem(0, false);
    }

    private void setCostSelected() {
        costTxt.setSelected(true);
        costTxt.setTextColor(getResources().getColor(R.color.blue));
        costLine.setVisibility(View.VISIBLE);
        if (changeListener != null) {
            changeListener.onChangeListener(1);
        }
        mViewPager.setCurrentItem(1, false);
    }

    private void setBackSelected() {
        backTxt.setSelected(true);
        backTxt.setTextColor(getResources().getColor(R.color.blue));
        backLine.setVisibility(View.VISIBLE);
        if (changeListener != null) {
            changeListener.onChangeListener(2);
        }
        mViewPager.setCurrentItem(2, false);
    }
}
