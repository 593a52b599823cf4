package com.gallera.weilv.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter over a fixed list of fragments, one page each, in list order.
 */
public class FragAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<Fragment>();

    /** The pager this adapter feeds; told of a new fragment list once it shows this adapter. */
    private ViewPager viewPager;

    /**
     * Item id of each fragment, given once in list order: the first list's ids are its positions
     * (so fragments restored by tag are found again), a later list's new fragments get new ids.
     */
    private Map<Fragment, Long> ids = new HashMap<Fragment, Long>();

    public FragAdapter(FragmentManager fm, ViewPager viewPager) {
        super(fm);
        this.viewPager = viewPager;
    }

    /**
     * A null list empties the pager.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
        for (int i = 0; i < this.fragments.size(); i++) {
            // Ids are handed out here in list order, before the pager asks, so they do not depend
            // on which page the pager asks for first.
            getItemId(i);
        }
        // Before the pager shows this adapter, it reads the new list itself when set, so no
        // notification is needed then.
        if (viewPager != null && viewPager.getAdapter() == this) {
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        Fragment fragment = fragments.get(position);
        if (!ids.containsKey(fragment)) {
            // The next id is the map's size, e.g. a first list of 3 gets 0, 1, 2 and a later new
            // fragment gets 3. Entries are never removed, so an id is never given twice.
            ids.put(fragment, (long) ids.size());
        }
        return ids.get(fragment);
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment still in the list moves to its new index; one no longer there gets
        // POSITION_NONE, so the pager drops its page.
        int index = fragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
