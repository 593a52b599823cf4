package com.gallera.personalcenter.adapter;

import android.content.Context;

import com.gallera.cruise.bean.CruiseListBean;
import com.gallera.personalcenter.fragment.CruiseFragment;

/**
 * Rows of the cruise tab of my product library (CruiseFragment): the same rows as CruiseLibAdapter,
 * with the butler-price screen opened through CruiseFragment.
 */
public class MyCruiseLibAdapter extends CruiseLibAdapter {

    /**
     * May be null; putaway then sends nothing.
     */
    private CruiseFragment fragment;

    public MyCruiseLibAdapter(Context context, CruiseListBean cruiseListBean, CruiseFragment fragment) {
        super(context, cruiseListBean);
        this.fragment = fragment;
    }

    /**
     * Take-down requests go to CruiseFragment, which sends them; without a fragment the call is
     * dropped.
     */
    @Override
    protected void putaway(String productId) {
        if (fragment != null) {
            fragment.reqPutaway(productId);
        }
    }
}
