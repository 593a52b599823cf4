package com.gallera.personalcenter.searchresult;

import android.content.Context;

/**
 * Cruise rows of the filtered result list (MyLibProductAct): the product library's cruise adapter,
 * bound to this package's list fragment.
 */
public class CruiseLibAdapter2 extends com.gallera.personalcenter.adapter.CruiseLibAdapter2 {

    public CruiseLibAdapter2(Context context) {
        super(context);
    }

    /**
     * Overloads the parent setter for this package's fragment type and stores the fragment through
     * setHostFragment.
     */
    public void setLibFragment(MyProductLibFragment fragment) {
        setHostFragment(fragment);
    }
}
