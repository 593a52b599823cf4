/*
 * Hosts a ListView backed by a TripAdapter and lets the owning screen push itinerary data and the
 * detail flag through setSchedulesInfo.
 */
package com.gallera.tour.fragment;

import android.view.View;
import android.widget.ListView;

import com.gallera.base.BaseFragment;
import com.gallera.tour.adapter.TripAdapter;
import com.gallera.weilv.R;

import org.json.JSONArray;

public class DetailsTripFragment extends BaseFragment {
    private TripAdapter adapter;
    public ListView tripList;

    @Override
    public int getLayoutId() {
        return R.layout.details_trip_fragment;
    }

    @Override
    public void initViews(View view) {
        adapter = new TripAdapter(getActivity());
        tripList = (ListView) view.findViewById(R.id.trip_list);
        tripList.setAdapter(adapter);
    }

    /**
     * A null array is ignored and the rows already shown stay. The adapter exists only after
     * initViews has run.
     */
    public void setSchedulesInfo(JSONArray schedulesInfo, boolean isTripDetails) {
        if (schedulesInfo != null) {
            adapter.setData(schedulesInfo, isTripDetails);
        }
    }
}
