/*
 * Bottom-tab pager widget. It inflates a layout that holds a ViewPager and five tab views, and it
 * keeps the highlighted tab, the shown page and a change listener in step. A tab click maps the
 * view id to a page index and goes through setItemPage. That method clears every tab's selected
 * state, marks the chosen tab, reports the index to the listener and jumps to the page without
 * animation. Callers must call setManager before setFragments, because the adapter is built from
 * the manager. They must also set the change listener before any tab is selected.
 */
package com.gallera.weilv.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.List;

public class RadioViewPage extends RelativeLayout implements View.OnClickListener {
    private ViewPager mViewPager;
    private FragAdapter adapter;
    private FragmentManager manager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private OnChangeListener changeListener;
    private View homeLayout;
    private View productLayout;
    private View orderLayout;
    private View myselfLayout;
    private View tools;

    public RadioViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.radio_viewpage, this);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // There are five pages and the limit is 4, so every page other than the current one stays
        // within range and no page is torn down when switching tabs.
        mViewPager.setOffscreenPageLimit(4);
        initView();
    }

    public void setOnChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setManager(FragmentManager manager) {
        this.manager = manager;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        initFragement();
    }

    private void initView() {
        homeLayout = this.findViewById(R.id.home_layout);
        productLayout = this.findViewById(R.id.product_layout);
        orderLayout = this.findViewById(R.id.order_layout);
        myselfLayout = this.findViewById(R.id.myself_layout2);
        tools = this.findViewById(R.id.tools);
        homeLayout.setOnClickListener(this);
        productLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        myselfLayout.setOnClickListener(this);
        tools.setOnClickListener(this);
        // Home starts highlighted without notifying the listener or moving the pager, which
        // matches page 0 set in initFragement.
        homeLayout.setSelected(true);
    }

    private void initFragement() {
        // A new adapter is made on every setFragments call, from whatever manager was set before
        // it.
        adapter = (new FragAdapter(manager, mViewPager));
        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
    }

    private void resetStatus() {
        homeLayout.setSelected(false);
        productLayout.setSelected(false);
        orderLayout.setSelected(false);
        myselfLayout.setSelected(false);
        tools.setSelected(false);
    }

    /**
     * The tab order by index is home 0, product 1, tools 2, order 3, myself 4. An index outside 0
     * to 4 clears every tab, selects nothing and leaves the pager where it was.
     */
    public void setItemPage(int index) {
        // Every tab is cleared first, so the isSelected checks in the select methods always pass.
        // Choosing the current tab again therefore still calls the listener and sets the page.
        resetStatus();
        switch (index) {
            case 0:
                selectHome();
                break;
            case 1:
                selectProduct();
                break;
            case 2:
                selectTools();
                break;
            case 3:
                selectOrder();
                break;
            case 4:
                selectMyself();
                break;

        }
    }

    private void selectHome() {
        if (!homeLayout.isSelected()) {
            homeLayout.setSelected(true);
            // changeListener is dereferenced without a check, so it has to be set before any
            // selection.
            changeListener.onChangeListener(0);
            mViewPager.setCurrentItem(0, false);
        }
    }

    private void selectProduct() {
        if (!productLayout.isSelected()) {
            productLayout.setSelected(true);
            changeListener.onChangeListener(1);
            mViewPager.setCurrentItem(1, false);
        }
    }

    private void selectTools() {
        if (!tools.isSelected()) {
            tools.setSelected(true);
            changeListener.onChangeListener(2);
            mViewPager.setCurrentItem(2, false);
        }
    }


    private void selectOrder() {
        if (!orderLayout.isSelected()) {
            orderLayout.setSelected(true);
            changeListener.onChangeListener(3);
            mViewPager.setCurrentItem(3, false);
        }
    }


    private void selectMyself() {
        if (!myselfLayout.isSelected()) {
            myselfLayout.setSelected(true);
            changeListener.onChangeListener(4);
            mViewPager.setCurrentItem(4, false);
        }
    }

    @Override
    public void onClick(View v) {
        // The tools view is handled last here but maps to index 2, so this mapping must stay in
        // agreement with setItemPage.
        switch (v.getId()) {
            case R.id.home_layout:
                setItemPage(0);
                break;
            case R.id.product_layout:
                setItemPage(1);
                break;
            case R.id.order_layout:
                setItemPage(3);
                break;
            case R.id.myself_layout2:
                setItemPage(4);
                break;
            case R.id.tools:
                setItemPage(2);
                break;
        }
    }
}
