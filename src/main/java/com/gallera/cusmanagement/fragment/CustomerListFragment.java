/*
 * Shows one list that switches between five modes: picking travellers, searching and listing
 * customers from the local CustomerLocalCache, and searching and listing members from a server
 * endpoint. setState picks the adapter for the mode, then either waits for keywords or loads at
 * once. When getUrl returns null, getJSONArray pages rows from the local cache; member modes
 * instead parse the server's "data" array and send paging fields from getParams. onSearch keeps
 * the keywords in map, which getJSONArray and getParams both read. Row taps select travellers into
 * SelectCustomerAct's shared list, toggle delete marks, or open detail or edit screens whose
 * results replace the tapped row.
 */
package com.gallera.cusmanagement.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseMultipleAdapter;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.cusmanagement.CustomerDetailAct;
import com.gallera.cusmanagement.CustomerListActivity2;
import com.gallera.cusmanagement.CustomerSearchAct;
import com.gallera.cusmanagement.EditCustomActivity;
import com.gallera.cusmanagement.SelectCustomerAct;
import com.gallera.cusmanagement.adapter.CustomerListAdapter2;
import com.gallera.cusmanagement.adapter.MemListAdapter;
import com.gallera.cusmanagement.adapter.SelectCustomerAdapter;
import com.gallera.cusmanagement.db.Customer;
import com.gallera.cusmanagement.db.CustomerLocalCache;
import com.gallera.memmanagent.MemSearchAct;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.BaseDialog;
import com.gallera.weilv.widget.Menu;
import com.gallera.weilv.widget.MenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerListFragment extends BaseListRefreshFragment {
    /**
     * Mode codes held in state; getAdapter, getUrl, getParams and the click handlers each branch
     * on them.
     */
    public static final int STATE_CUSTOMER_SELECT = 1;
    public static final int STATE_CUSTOMER_SEARCH = 2;
    public static final int STATE_MEM_SEARCH = 3;
    public static final int STATE_CUSTOMER_LIST = 4;
    public static final int STATE_MEM_LIST = 5;
    private String lastKeywords = "";
    /**
     * Defaults to the customer list, which initViews applies through setState.
     */
    private int state = STATE_CUSTOMER_LIST;
    private int pageindex = 0;
    private CustomerLocalCache cache;
    /**
     * Position of the last opened row, kept so onActivityResult can replace that row; -1 until a
     * row is tapped.
     */
    private int operIndex = -1;
    private boolean seleteToDel = false;            //true 为选择删除

    /**
     * Changes mode and rebuilds what depends on it, starting with a fresh adapter from getAdapter,
     * so rows of the old mode are dropped. Search modes start with the list and loader hidden
     * until onSearch gets keywords; other modes load at once. It uses mListView and loadLayout, so
     * it can only run once those views exist, as it does from initViews.
     */
    public void setState(int state) {
        this.state = state;
        // A page size of 30 is used both as the cache read length and as the server limit.
        PAGE_SIZE = 30;
        mAdapter = getAdapter();
        mListView.setAdapter(mAdapter);
        if (this.state == STATE_CUSTOMER_SEARCH || this.state == STATE_MEM_SEARCH) {
            setListVisiable(View.GONE);
            loadLayout.setVisibility(View.GONE);
        } else {
            pageindex = 0;
            onRefreshing();
        }
        ((MenuListView) mListView).setMenuCreator(null);
        mListView.setDividerHeight(1);
        mListView.setDivider(new ColorDrawable(Color.WHITE));
    }

    /**
     * Builds the cache on first use, because it needs the activity from getActivity().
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
        setState(state);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads only the plain customer list on return, so edits or deletes made in other
        // screens show up; other modes keep their rows.
        if (state == STATE_CUSTOMER_LIST) {
            onRefreshing();
        }
    }

    @Override
    public void listItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Member modes have no branch, so tapping a member row does nothing here.
        if (state == STATE_CUSTOMER_SELECT) {
            onCustomerSelectItemClick(parent, view, position, id);
        } else if (state == STATE_CUSTOMER_SEARCH || state == STATE_CUSTOMER_LIST) {
            onCustomerSearchItemClick(parent, view, position, id);
        }
    }

    @Override
    protected void menuItemClick(int position, Menu menu, int index) {
        super.menuItemClick(position, menu, index);
    }

    private void perfromCListMenuClick(int position, Menu menu, int index) {
        switch (index) {
            case 0:
                delOneCustomer(position);
                break;
        }
    }

    public void setListVisiable(int visiable) {
        mSwipeRefreshLayout.setVisibility(visiable);
    }

    /**
     * Deletes a customer after the user confirms. A row whose status is NORMAL, ADD or EDIT stays
     * in the cache, rewritten with status DELETE1; any other status, such as ADD1, makes the row
     * be removed by id instead. The choice is made before the dialog shows, but nothing changes
     * until confirm is pressed.
     */
    protected void delOneCustomer(final int position) {
        final JSONObject obj = (JSONObject) mAdapter.getItem(position);

        Customer customer = new Customer();
        customer.setJSONObj(obj);
        // id and customer_id are copied from the row so the cache update targets the same record.
        customer.id = obj.optInt("id");
        customer.customer_id = obj.optInt("customer_id");

        final List<Customer> list = new ArrayList<>();
        if (customer.status.equals("NORMAL") || customer.status.equals("ADD") || customer.status.equals("EDIT")) {
            customer.status = "DELETE1";
            list.add(customer);
        } else {
            customer.status = "DELETE";
        }

        final BaseDialog dialog = new BaseDialog(getActivity(), null);
        dialog.setTitle("温馨提示");
        dialog.setContentText("确定要删除" + customer.realname + "的相关资料吗?");
        dialog.setOnConfirmAct(new BaseDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                // A non-empty list means the status-rewrite case. Example: a row with status ADD1
                // and id 42 leaves list empty and calls deleteByIds("42").
                if (list.size() > 0) {
                    getCustomerCache().update(list);
                } else {
                    getCustomerCache().deleteByIds("" + obj.optInt("id"));
                }
                // The row is taken out of the adapter directly instead of reloading the page.
                mAdapter.removeData(position);
                GeneralUtil.toastShowCenter(getActivity(), "删除成功！");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void onCustomerSearchItemClick(AdapterView<?> parent, View view, int position, long id) {
        operIndex = position;
        JSONObject o = (JSONObject) mAdapter.getItem(position);
        // The sex icon resource is read from the tag on the row's icon view and passed on to the
        // next screen.
        Integer sexResId = (Integer) view.findViewById(R.id.icon_img).getTag();
        if (state == STATE_CUSTOMER_SEARCH) {
            saveToHisArr(o);
        }

        // In delete-selection mode a tap only flips the row's deleteSelect flag in its JSON and
        // swaps the check icon; no screen opens.
        if (state == STATE_CUSTOMER_LIST && seleteToDel) {
            boolean isSelect = o.optBoolean("deleteSelect");
            try {
                o.put("deleteSelect", !isSelect);
                ImageView selectStateImg = (ImageView) view.findViewById(R.id.select_state_img);
                if (!isSelect) {
                    selectStateImg.setImageResource(R.drawable.time_select);
                } else {
                    selectStateImg.setImageResource(R.drawable.time_normal);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JSONArray extendArr = o.optJSONArray("extend");
            Intent intent = new Intent();
            // In list mode, customers with a non-empty extend array open the detail screen and the
            // rest open the edit screen; search results always open detail.
            if (state != STATE_CUSTOMER_SEARCH) {
                if (extendArr != null && extendArr.length() > 0) {
                    intent.setClass(getActivity(), CustomerDetailAct.class);
                } else {
                    intent.setClass(getActivity(), EditCustomActivity.class);
                }
            } else {
                intent.setClass(getActivity(), CustomerDetailAct.class);
            }
            intent.putExtra("data", o.toString());
            intent.putExtra("sex", sexResId);
            // Request code 11 is what onActivityResult matches to write the returned row back at
            // operIndex.
            startActivityForResult(intent, 11);
        }
    }

    /**
     * Takes effect only in list mode, where the flag and the adapter's edit mode are set together;
     * in other modes the call is ignored.
     */
    public void setEditMode(boolean value) {
        if (state == STATE_CUSTOMER_LIST) {
            this.seleteToDel = value;
            ((CustomerListAdapter2) mAdapter).setEditMode(value);
        }
    }

    /**
     * Returns null in every mode except the customer list.
     */
    public CustomerListAdapter2 getCustomerListAdapter() {
        CustomerListAdapter2 adapter = null;
        if (state == STATE_CUSTOMER_LIST) {
            adapter = (CustomerListAdapter2) mAdapter;
        }
        return adapter;
    }

    /**
     * Keeps recent search picks in SharedPreferences as a JSON array under
     * his_search_customer_result. A customer already there, matched by id, is replaced in place. A
     * new one goes first, followed by at most the first four old entries, so the history holds at
     * most five. Example: [A,B,C,D,E] plus new F gives [F,A,B,C,D]; tapping C again gives
     * [A,B,C',D,E]. A row without an id throws JSONException and the history is not saved.
     */
    private void saveToHisArr(JSONObject o) {
        String customerStr = (String) SharedPreferencesUtils.getParam(getActivity(), "his_search_customer_result", "[]");
        try {
            JSONArray hisArr = new JSONArray(customerStr);
            boolean isHas = false;
            int i;
            for (i = 0; i < hisArr.length(); i++) {
                if (((JSONObject) hisArr.get(i)).getString("id").equals(o.getString("id"))) {
                    hisArr.put(i, o);
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                JSONArray arr = new JSONArray();
                arr.put(o);
                int size = Math.min(4, hisArr.length());
                for (i = 0; i < size; i++) {
                    JSONObject itemObj = (JSONObject) hisArr.get(i);
                    arr.put(itemObj);
                }
                hisArr = arr;
            }
            SharedPreferencesUtils.setParam(getActivity(), "his_search_customer_result", hisArr.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles a traveller in SelectCustomerAct.selectResultList, the static list shared with the
     * host activity, and flips the row's selected, cancel and add views to match.
     */
    private void onCustomerSelectItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject o = (JSONObject) mAdapter.getItem(position);
        int index = SelectCustomerAct.getSelectIndex(o);
        if (index >= 0) {
            // A traveller already selected whose is_insurance is "1" cannot be removed.
            if ("1".equals(SelectCustomerAct.selectResultList.get(index).optString("is_insurance"))) {
                GeneralUtil.toastShowCenter(getActivity(), "您不能修改此出游人");
            } else {
                SelectCustomerAct.selectResultList.remove(index);
                view.findViewById(R.id.selectedImg).setVisibility(View.GONE);
                view.findViewById(R.id.cancel_tv).setVisibility(View.GONE);
                view.findViewById(R.id.add_tv).setVisibility(View.VISIBLE);
            }
        } else if (SelectCustomerAct.selectMaxNum != 0 && SelectCustomerAct.selectResultList.size() >= SelectCustomerAct.selectMaxNum) {
            GeneralUtil.toastShowCenter(getActivity(), "您已选择" + SelectCustomerAct.selectMaxNum + "位出游人，无法再添加");
        } else {
            SelectCustomerAct.selectResultList.add(o);
            ImageView selectImg = (ImageView) view.findViewById(R.id.selectedImg);
            selectImg.setVisibility(View.VISIBLE);
            view.findViewById(R.id.cancel_tv).setVisibility(View.VISIBLE);
            view.findViewById(R.id.add_tv).setVisibility(View.GONE);
        }
    }

    /**
     * Customer search and list modes both use CustomerListAdapter2, and both member modes use
     * MemListAdapter; an unknown state gives null.
     */
    @Override
    public BaseSimpleAdapter getAdapter() {
        BaseMultipleAdapter adapter = null;
        switch (state) {
            case STATE_CUSTOMER_SELECT:
                adapter = new SelectCustomerAdapter(getActivity());
                break;
            case STATE_CUSTOMER_SEARCH:
                adapter = new CustomerListAdapter2(getActivity());
                break;
            case STATE_MEM_SEARCH:
                adapter = new MemListAdapter(getActivity());
                break;
            case STATE_CUSTOMER_LIST:
                adapter = new CustomerListAdapter2(getActivity());
                break;
            case STATE_MEM_LIST:
                adapter = new MemListAdapter(getActivity());
                break;
        }
        return adapter;
    }

    /**
     * Only member modes have an endpoint; the null returned for customer modes sends getJSONArray
     * into its local cache branch.
     */
    @Override
    public String getUrl() {
        String url = null;
        switch (state) {
            case STATE_MEM_SEARCH:
                url = "https://www.service.example/api/member/lists";
                break;
            case STATE_MEM_LIST:
                url = "https://www.service.example/api/member/lists";
                break;
        }
        return url;
    }

    /**
     * Names status, data and msg as the keys of a server reply for the base class.
     */
    @Override
    public JsonStyle getJsonStyle() {
        JsonStyle style = new JsonStyle("1");
        style.statusKey = "status";
        style.dataKey = "data";
        style.messageKey = "msg";
        return style;
    }

    public boolean hasData() {
        return mAdapter.getCount() > 0;
    }

    @Override
    protected JSONArray getJSONArray(String result) {
        JSONArray arr = null;
        // No URL means a customer mode served from the local cache.
        if (getUrl() == null || getUrl().length() <= 0) {                               //SQL
            arr = new JSONArray();
            // The offset is the count of rows already shown, so each call reads the next PAGE_SIZE
            // rows; beforeRefreshing empties the adapter so a refresh starts at 0. The status list
            // passed leaves out DELETE1 and DELETE, the values delOneCustomer writes, and rows are
            // ordered by id, newest first.
            List<Customer> pageList = getCustomerCache().getRawScrollData(mAdapter.getCount(), PAGE_SIZE, map.get("keywords"), "'ADD1','EDIT1','NORMAL','ADD','EDIT'", "id desc");
            if (pageList.size() > 0) {
                for (int i = 0; i < pageList.size(); i++) {
                    arr.put(pageList.get(i).getJSONObject());
                }
                // Example: with 60 rows shown and a page size of 30, pageindex becomes 2.
                pageindex = mAdapter.getCount() / PAGE_SIZE;
            }

            if (getActivity() instanceof CustomerListActivity2) {
                // Nothing shown and nothing read means the user has no customers, so the host
                // switches to its empty state; otherwise the submit bar shows and the empty view
                // hides.
                if (mAdapter.getCount() == 0 && pageList.size() == 0) {
                    CustomerListActivity2 act = (CustomerListActivity2) getActivity();
                    act.setNoCustomerState();
                    ((CustomerListActivity2) getActivity()).showAsyDialog();
                } else {
                    if (getActivity().findViewById(R.id.submitLinear) != null) {
                        getActivity().findViewById(R.id.submitLinear).setVisibility(View.VISIBLE);
                    }
                    if (getActivity().findViewById(R.id.linear_nodata) != null) {
                        getActivity().findViewById(R.id.linear_nodata).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.linear_nodata).findViewById(R.id.addBtn).setVisibility(View.GONE);
                    }
                }
            }

            if (STATE_CUSTOMER_SEARCH == state) {
                refreshSearchState(arr);

                if (getActivity() instanceof CustomerSearchAct) {
                    if (getActivity().findViewById(R.id.no_search_result) != null) {
                        // The no-result view appears only when nothing is shown or read for
                        // non-empty keywords; any other outcome also hides the history list.
                        if (mAdapter.getCount() == 0 && arr.length() == 0 && map.get("keywords").length() > 0) {
                            getActivity().findViewById(R.id.no_search_result).setVisibility(View.VISIBLE);
                        } else {
                            getActivity().findViewById(R.id.no_search_result).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.linear_history).setVisibility(View.GONE);
                        }
                    }
                    // Clears the search activity's static isSearch flag once the local search has
                    // answered.
                    CustomerSearchAct.isSearch = false;
                }
            }

            if (getActivity() instanceof SelectCustomerAct) {
                refreshSearchState(arr);
                // For the traveller picker, an empty result shows the no-result view when keywords
                // were given and the no-data view when they were not.
                if (getActivity().findViewById(R.id.no_search_result) != null && mAdapter.getCount() == 0 && arr.length() == 0) {
                    if (map.containsKey("keywords") && map.get("keywords").length() > 0) {
                        getActivity().findViewById(R.id.no_search_result).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.linear_nodata).setVisibility(View.GONE);
                    } else {
                        getActivity().findViewById(R.id.no_search_result).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.linear_nodata).setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {                                                                    //服务器
            // Server mode hides the customer-list host's empty and submit views, which belong to
            // the local modes.
            if (getActivity() instanceof CustomerListActivity2) {
                getActivity().findViewById(R.id.linear_nodata).setVisibility(View.GONE);
                getActivity().findViewById(R.id.submitLinear).setVisibility(View.GONE);
            }
            arr = getServerArr(result);
        }
        return arr;
    }

    /**
     * Reads the "data" array from a server reply. A null reply, an unparsable reply or a missing
     * array all give an empty array, so callers never get null.
     */
    private JSONArray getServerArr(String result) {
        JSONArray arr = new JSONArray();
        if (result != null) {
            try {
                JSONObject obj = new JSONObject(result);
                arr = obj.optJSONArray("data");
                if (arr == null) {
                    arr = new JSONArray();
                }
                // Member search views refresh only while MemSearchAct's isSearch flag is set.
                if (STATE_MEM_SEARCH == state && MemSearchAct.isSearch) {
                    refreshSearchState(arr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arr;
    }

    private void refreshSearchState(JSONArray arr) {
        // Empty or null results are not pushed to the host's search views.
        if (arr != null && arr.length() > 0) {
            if (getActivity() instanceof CustomerSearchAct) {
                ((CustomerSearchAct) getActivity()).refreshSearchViews(arr);
            } else if (getActivity() instanceof MemSearchAct) {
                ((MemSearchAct) getActivity()).refreshSearchViews(arr);
            } else if (getActivity() instanceof SelectCustomerAct) {
                ((SelectCustomerAct) getActivity()).refreshSearchViews(arr);
            }
        }
    }

    @Override
    public Object getParams(int page, int pageSize) {
        // Customer modes return null, since their rows come from the cache and not from a request.
        Map<String, String> map = null;
        if (state == STATE_MEM_LIST || state == STATE_MEM_SEARCH) {
            // Fields are written into the same map that onSearch fills, so member requests also
            // carry any current keywords. limit comes from PAGE_SIZE, while page comes from the
            // argument.
            this.map.put("limit", "" + PAGE_SIZE);
            this.map.put("page", "" + page);
            this.map.put("assistant_id", UserUtils.getHousekeeperId());
            this.map.put("role", "ASSISTANT");
            this.map.put("status", "NORMAL");
            map = this.map;
        }
        return map;
    }

    /**
     * Blank keywords clear the stored keywords, the last-search text and the list, and hide it.
     * Keywords equal to the last search do nothing, so repeated calls with the same text don't
     * reload; after a blank, the same text loads again.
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
            // Only customer modes clear the list at this point; member modes are not cleared here.
            if (state == STATE_CUSTOMER_LIST || STATE_CUSTOMER_SEARCH == state) {
                mAdapter.clearDataList();
            }
            onRefreshing();
            setListVisiable(View.VISIBLE);
        }
    }

    /**
     * Query fields: keywords from onSearch plus, in member modes, paging fields from getParams.
     * The map is non-null only after getLayoutId has run.
     */
    private Map<String, String> map;

    @Override
    public int getLayoutId() {
        // Created here rather than at declaration; onSearch, getParams and getJSONArray rely on it
        // existing.
        map = new ArrayMap<>();
        return R.layout.listview_layout;
    }

    public void clearData() {
        mAdapter.clearDataList();
    }

    /**
     * Resets paging and empties the adapter, so the cache offset in getJSONArray, which is the
     * adapter count, starts at 0 again.
     */
    @Override
    public void beforeRefreshing() {
        pageindex = 0;
        mAdapter.clearDataList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 11 with RESULT_OK is handled here: the returned data string replaces the
        // row at operIndex. Every other result goes to the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            try {
                JSONObject itemObj = new JSONObject(data.getStringExtra("data"));
                mAdapter.updateItem(operIndex, itemObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Redraws rows after their JSON was changed outside the adapter, such as deleteSelect flags.
     */
    public void setDataChangeNotify(){
        mAdapter.notifyDataSetChanged();
    }
}
