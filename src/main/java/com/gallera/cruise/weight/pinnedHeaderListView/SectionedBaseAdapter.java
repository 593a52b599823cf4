package com.gallera.cruise.weight.pinnedHeaderListView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a list grouped into sections: each section is one header row followed by its item
 * rows. Subclasses describe sections and items; this class maps flat list positions onto them.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    public SectionedBaseAdapter() {
    }

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        // Each section adds one header row plus its items. Sections of 3 and 0 items give (3+1) +
        // (0+1) = 5 rows, so an empty section still shows its header.
        for (int s = 0; s < getSectionCount(); s++) {
            count += getCountForSection(s) + 1;
        }
        return count;
    }

    /**
     * The section a flat position falls into (its header or one of its items).
     */
    public final int getSectionForPosition(int position) {
        // Scans from the first section on every call, so each lookup grows with the number of
        // sections.
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            // Sections fill consecutive ranges [start, end). A position past the last range gives
            // section 0.
            int end = start + getCountForSection(s) + 1;
            if (position >= start && position < end) {
                return s;
            }
            start = end;
        }
        return 0;
    }

    /**
     * The item index inside its section, or -1 for a header row.
     */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            int end = start + getCountForSection(s) + 1;
            if (position >= start && position < end) {
                // Minus one for the header: in a section starting at 4, position 4 is the header
                // (-1) and 5 is item 0.
                return position - start - 1;
            }
            start = end;
        }
        // Out-of-range positions also give -1 and are then treated as headers.
        return -1;
    }

    public final boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    /**
     * Null for a header row, the section item otherwise.
     */
    @Override
    public final Object getItem(int position) {
        int inSection = getPositionInSectionForPosition(position);
        if (inSection < 0) {
            return null;
        }
        return getItem(getSectionForPosition(position), inSection);
    }

    @Override
    public final long getItemId(int position) {
        int inSection = getPositionInSectionForPosition(position);
        if (inSection < 0) {
            return -1;
        }
        return getItemId(getSectionForPosition(position), inSection);
    }

    @Override
    public int getViewTypeCount() {
        // Type ids 0 and 1 must stay below this count. Headers and items are recycled apart, so a
        // convertView is always of the row's own kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        if (inSection < 0) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, inSection, convertView, parent);
    }
}
