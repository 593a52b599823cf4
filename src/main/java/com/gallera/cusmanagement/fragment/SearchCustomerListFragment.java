/*
 * Lists customers from the local CustomerLocalCache so they can be picked as travellers into
 * CustomerSearchWindow's static selection list, with no server requests. onSearch stores keywords
 * in map and starts a refresh. beforeRefreshing resets paging, and getJSONArray reads each page
 * from the cache using pageindex and PAGE_SIZE, filtered by the keywords. getLayoutId must run
 * before the map is used, since that is where it is created.
 */
package com.gallera.cusmanagement.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.cusmanagement.CustomerSearchWindow;
import com.gallera.cusmanagement.SelectCustomerAct;
import com.gallera.cusmanagement.adapter.SelectCustomerAdapter2;
import com.gallera.cusmanagement.db.Customer;
import com.gallera.cusmanagement.db.CustomerLocalCache;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchCustomerListFragment extends BaseListRefreshFragment {

    /**
     * Builds the cache on first use, because it needs the activity.
     */
    public CustomerLocalCache getCustomerCache() {
        if (cache == null) {
            cache = new CustomerLocalCache(getActivity());
        }
        return cache;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);

        mListView.setDividerHeight(1);
        mListView.setDivider(new ColorDrawable(Color.WHITE));
        // A transparent root lets whatever lies behind the fragment show through.
        root.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void listItemClick(AdapterView<?> parent, View view, int position, long id) {
        onCustomerSelectItemClick(parent, view, position, id);
    }

    public void setListVisiable(int visiable) {
        mSwipeRefreshLayout.setVisibility(visiable);
    }

    /**
     * Toggles a customer in CustomerSearchWindow.selectResultList, which is shared statically with
     * the host. Unlike the picker in CustomerListFragment, any selected row can be removed. A
     * selectMaxNum of 0 means no limit; otherwise adding stops once the list reaches it.
     */
    private void onCustomerSelectItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject o = (JSONObject) mAdapter.getItem(position);
        int index = CustomerSearchWindow.getSelectIndex(o);
        if (index >= 0) {
            CustomerSearchWindow.selectResultList.remove(index);
            view.findViewById(R.id.selectedImg).setVisibility(View.GONE);
            view.findViewById(R.id.cancel_tv).setVisibility(View.GONE);
            view.findViewById(R.id.add_tv).setVisibility(View.VISIBLE);
        } else if (CustomerSearchWindow.selectMaxNum != 0 && CustomerSearchWindow.selectResultList.size() >= CustomerSearchWindow.selectMaxNum) {
            GeneralUtil.toastShowCenter(getActivity(), "您已选择" + CustomerSearchWindow.selectMaxNum + "位出游人，无法再添加");
        } else {
            CustomerSearchWindow.selectResultList.add(o);
            ImageView selectImg = (ImageView) view.findViewById(R.id.selectedImg);
            selectImg.setVisibility(View.VISIBLE);
            view.findViewById(R.id.cancel_tv).setVisibility(View.VISIBLE);
            view.findViewById(R.id.add_tv).setVisibility(View.GONE);
        }
    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new SelectCustomerAdapter2(getActivity());
    }

    /**
     * A null URL, together with the null params below, keeps every load on the local cache.
     */
    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public JsonStyle getJsonStyle() {
        JsonStyle style = new JsonStyle("1");
        style.statusKey = "status";
        style.dataKey = "data";
        style.messageKey = "msg";
        return style;
    }

    @Override
    protected JSONArray getJSONArray(String result) {
        JSONArray arr;
        arr = new JSONArray();
        // The offset counts whole pages: pageindex 1 with a page size of 30 starts at row 30. The
        // status list passed leaves out DELETE and DELETE1 rows.
        int startOffset = pageindex * PAGE_SIZE;
        List<Customer> pageList = getCustomerCache().getRawScrollData(startOffset, PAGE_SIZE, map.get("keywords"), "'ADD1','EDIT1','NORMAL','ADD','EDIT'", "id desc");
        if (pageList.size() > 0) {
            for (int i = 0; i < pageList.size(); i++) {
                arr.put(pageList.get(i).getJSONObject());
            }
            // setAdapter calls this twice per load when getUrl() is null: the first call sets
            // pageindex from the rows already shown, so the second call reads the next page.
            pageindex = mAdapter.getCount() / PAGE_SIZE;
        }
        if (getActivity() instanceof SelectCustomerAct) {
            // With nothing shown or read, the no-result view appears for non-empty keywords and
            // hides otherwise; this fragment has no no-data view.
            if (getActivity().findViewById(R.id.no_search_result) != null && mAdapter.getCount() == 0 && arr.length() == 0) {
                if (map.containsKey("keywords") && map.get("keywords").length() > 0) {
                    getActivity().findViewById(R.id.no_search_result).setVisibility(View.VISIBLE);
                } else {
                    getActivity().findViewById(R.id.no_search_result).setVisibility(View.GONE);
                }
            }
        }

        return arr;
    }

    @Override
    public Object getParams(int page, int pageSize) {
        return null;
    }

    /**
     * Blank text clears the keywords and hides the list. Text equal to the last search is ignored,
     * and new text clears the list and reloads.
     */
    public void onSearch(String keywords) {
        if (!GeneralUtil.strNotNull(keywords)) {
            map.remove("keywords");
            lastKeywords = "";
            mAdapter.clearDataList();
            setListVisiable(View.GONE);
        } else if (!lastKeywords.equals(keywords)) {
            map.put("keywords", keywords);
            lastKeywords = keywords;
            mAdapter.clearDataList();
            onRefreshing();
            setListVisiable(View.VISIBLE);
        }
    }

    private Map<String, String> map;

    private String lastKeywords = "";

    @Override
    public int getLayoutId() {
        map = new ArrayMap<>();
        return R.layout.listview_layout;
    }

    public void clearData() {
        mAdapter.clearDataList();
    }

    /**
     * A refresh restarts from offset 0.
     */
    @Override
    public void beforeRefreshing() {
        pageindex = 0;
        mAdapter.clearDataList();
    }

    /**
     * Page counter that sets the cache offset; it is recomputed from the adapter count after each
     * page that returns rows.
     */
    private int pageindex = 0;
    private CustomerLocalCache cache;
}
