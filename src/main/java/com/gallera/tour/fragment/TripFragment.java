/*
 * Embeds the itinerary in a NoScrollListView through a TripAdapter, always in compact mode, so
 * titles take one line and descriptions and images stay hidden.
 */
package com.gallera.tour.fragment;

import android.view.View;

import com.gallera.base.BaseFragment;
import com.gallera.tour.adapter.TripAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.NoScrollListView;

import org.json.JSONArray;

public class TripFragment extends BaseFragment {
    private TripAdapter adapter;
    public NoScrollListView tripList;

    @Override
    public int getLayoutId() {
        return R.layout.trip_fragment;
    }

    @Override
    public void initViews(View view) {

        adapter = new TripAdapter(getActivity());
        tripList = (NoScrollListView) view.findViewById(R.id.trip_list);
        tripList.setAdapter(adapter);
    }

    /**
     * A null array is ignored. The adapter exists only after initViews has run.
     */
    public void setSchedulesInfo(JSONArray schedulesInfo) {
        if (schedulesInfo != null) {
            adapter.setData(schedulesInfo, false);
        }
    }
}
