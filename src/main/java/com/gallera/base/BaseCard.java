package com.gallera.base;

import android.content.Context;
import android.view.View;

/**
 * One row type of a BaseMultipleAdapter. The adapter creates the card, sets context, adapter and
 * tag (the adapter's item count), inflates getLayoutId(), calls initView() once and initData() for
 * every item the row shows.
 */
public abstract class BaseCard {

    protected Context context;
    protected BaseMultipleAdapter adapter;
    /**
     * tag is reset before every initData() call, so it always holds the adapter's current count.
     */
    protected int tag;

    public abstract int getLayoutId();

    protected abstract void initView(View root);

    public abstract void initData(Object item, int position) throws Exception;
}
