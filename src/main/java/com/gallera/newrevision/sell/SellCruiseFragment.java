package com.gallera.newrevision.sell;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cruise page of the legacy sell tab (NewSellFragment gives it the "-5" tab): my cruise products,
 * paged; a tap opens the cruise detail. Cruise counterpart of SellTourFragment.
 */
@SuppressLint("ValidFragment")
public class SellCruiseFragment extends BaseListRefreshFragment {

    private Map<String, String> map;

    /**
     * Same arguments as SellTourFragment (parent tab host, tab name, route type); the cruise list
     * is one category, so none of them changes the request.
     */
    public SellCruiseFragment() {
    }

    public SellCruiseFragment(NewSellFragment parentfragment, String tname, String productType) {
    }

    @Override
    protected void listItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject o = (JSONObject) mAdapter.getItem(position);
        if (o == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            GeneralUtil.toastShowCenter(getActivity(), "网络君已失联，请检查您的网络~");
            return;
        }
        Intent intent = new Intent(getActivity(), CruiseDetailActivity.class);
        intent.putExtra("product_id", o.optString("product_id"));
        // Status 2 is a cruise on sale in my shop.
        intent.putExtra("typeFrom", 2 == o.optInt("status") ? 1 : 2);
        startActivityForResult(intent, 0);
    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new SellCruiseAdapter(getActivity(), this);
    }

    @Override
    public String getUrl() {
        return "https://www.tripdesk.example/api/concept_cruise_v1/assistant_product_list";
    }

    @Override
    public Object getParams(int page, int pageSize) {
        map.put("branch_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
        map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
        map.put("page", page + "");
        map.put("page_size", PAGE_SIZE + "");
        return map;
    }

    @Override
    protected JSONArray getJSONArray(String result) throws JSONException {
        JSONObject obj = new JSONObject(result);
        String status = obj.optString("status");
        // "1" carries the list, "2" means no products; anything else is an error with a message.
        if ("1".equals(status)) {
            JSONObject data = obj.optJSONObject("data");
            JSONArray list = data == null ? null : data.optJSONArray("product_list");
            return list == null ? new JSONArray() : list;
        } else if ("2".equals(status)) {
            return new JSONArray();
        }
        GeneralUtil.toastShowCenter(getActivity(), obj.optString("msg"));
        return null;
    }

    @Override
    public int getLayoutId() {
        PAGE_SIZE = 8;
        map = new ArrayMap<>();
        return R.layout.tour_fragment;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        mListView.setDivider(getActivity().getResources().getDrawable(R.color.gray_line));
        mListView.setDividerHeight(1);
        LinearLayout bottom_lay = (LinearLayout) view.findViewById(R.id.bottom_lay);
        bottom_lay.setVisibility(View.GONE);
    }
}
