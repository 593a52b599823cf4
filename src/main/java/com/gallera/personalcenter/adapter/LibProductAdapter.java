package com.gallera.personalcenter.adapter;

import android.content.Context;

/**
 * Rows of my purchased tour products (我的采购). The list comes from the same endpoint as the
 * product library and carries the same fields, so the rows are the product library's cards.
 */
public class LibProductAdapter extends MyProductAdapter {

    /**
     * Adds nothing; the card list set up by MyProductAdapter applies unchanged.
     */
    public LibProductAdapter(Context context) {
        super(context);
    }
}
