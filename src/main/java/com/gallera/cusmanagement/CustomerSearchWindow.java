/*
 * Implements a full-screen popup for searching cached customers by keyword and toggling them as
 * selected travellers. Typing calls onSearch through a text watcher; onSearch resets paging and
 * calls loadData, which reads one 30-row page from CustomerLocalCache into the adapter, and
 * pull-up loading fetches further pages with the last keyword. Selections live in the static
 * selectResultList, which the constructor and show replace with the caller's list. Pressing done
 * copies that list into SelectCustomerAct.selectResultList and refreshes its fragment after a
 * short delay. Cancel clears the list and dismisses.
 */
package com.gallera.cusmanagement;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallera.cruise.weight.LoadListView;
import com.gallera.cusmanagement.adapter.SelectCustomerAdapter2;
import com.gallera.cusmanagement.db.Customer;
import com.gallera.cusmanagement.db.CustomerLocalCache;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择出游人搜索类
 *
 */
public class CustomerSearchWindow {
    private SelectCustomerAct act;
    /**
     * Static and replaced by reference in the constructor and show, so adding, removing or
     * clearing here changes the caller's list object.
     */
    public static ArrayList<JSONObject> selectResultList = new ArrayList<>();
    /**
     * Selection limit; 0 means unlimited, as the item-click check skips the size test then.
     */
    public static int selectMaxNum = 1;
    private PopupWindow window;
    private ClearEditText searchEditText;
    private TextView cancelTxt;
    private LoadListView loadListView;
    private SelectCustomerAdapter2 mAdapter;
    private LinearLayout noResultLinear;
    private CustomerLocalCache cache;
    private final int PAGE_SIZE = 30;

    private int page = 0;
    private int totalpage;

    /**
     * Remembers the previous keyword so repeated text-change events with the same trimmed text do
     * not reload, and so pull-up paging reuses it.
     */
    private String lastkeyWords = "";

    public CustomerSearchWindow(SelectCustomerAct context, int maxNum, ArrayList<JSONObject> selectResultList) {
        act = context;
        cache = new CustomerLocalCache(this.act);
        selectMaxNum = maxNum;
        CustomerSearchWindow.selectResultList = selectResultList;

        onCreate();
    }

    /**
     * An empty keyword only resets to page 0 and empties the list; a new keyword also loads page
     * 0; the same keyword does nothing.
     */
    protected void onSearch(String keyWords) {
        if (!GeneralUtil.strNotNull(keyWords)) {
            page = 0;
            mAdapter.clearDataList();
        } else {
            if (!keyWords.equals(lastkeyWords)) {
                page = 0;
                mAdapter.clearDataList();
                loadData(keyWords);
            }
        }
        lastkeyWords = keyWords;
    }

    private void onCreate() {
        View popview = LayoutInflater.from(act).inflate(R.layout.activity_customer_search2, null);
        searchEditText = (ClearEditText) popview.findViewById(R.id.searchEdit);
        cancelTxt = (TextView) popview.findViewById(R.id.cancelbtn);
        loadListView = (LoadListView) popview.findViewById(R.id.listView);
        noResultLinear = (LinearLayout) popview.findViewById(R.id.no_search_result);

        mAdapter = new SelectCustomerAdapter2(act);

        // Computed once per window; it counts all cached customers in the listed statuses, not
        // only those matching a keyword.
        totalpage = getTotalPage();
        setListeners();

        int scW = SelectCustomerAct.scW;
        // Popup height is the screen height from SelectCustomerAct minus the status bar, at full
        // screen width.
        int windowHeight = SelectCustomerAct.scH - WeiLvApplication.getStatusHeight(act);
        window = new PopupWindow(popview, scW, windowHeight);

        // 各种状态
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        ColorDrawable cd = new ColorDrawable(0);
        window.setBackgroundDrawable(cd);
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        // Dims the host activity to 40% while the popup is open; the dismiss listener restores
        // full opacity.
        lp.alpha = 0.4f;
        act.getWindow().setAttributes(lp);
        window.setAnimationStyle(R.style.MyDialog);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = act.getWindow().getAttributes();
                lp.alpha = 1f;
                act.getWindow().setAttributes(lp);

            }
        });

    }

    public void show(int maxNum, ArrayList<JSONObject> hasselectList) {
        selectMaxNum = maxNum;
        selectResultList = hasselectList;
        mAdapter.clearDataList();
        // Clearing the text goes through the text watcher, so onSearch also resets paging and
        // lastkeyWords to empty.
        searchEditText.setText("");
        window.showAtLocation(act.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    /**
     * 查询总页数
     *
     * @return
     */
    private int getTotalPage() {
        int totalCount = (int) cache.getCount("'ADD1','EDIT1','NORMAL','ADD','EDIT'");
        // Ceiling division by PAGE_SIZE: 61 customers give 61 / 30 = 2 plus one partial page, so
        // 3; 60 give 2; 0 give 0.
        return totalCount % PAGE_SIZE == 0 ? totalCount / PAGE_SIZE : totalCount / PAGE_SIZE + 1;
    }

    private void setListeners() {
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling discards the selection by clearing the shared list object, not by
                // replacing it.
                CustomerSearchWindow.selectResultList.clear();
                window.dismiss();
            }
        });

        searchEditText.addTextChangedListener(mTextWatcher);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    // The copy and dismissal are posted 200 ms later; the new ArrayList keeps
                    // later changes to selectResultList from reaching SelectCustomerAct's list.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<JSONObject> list = new ArrayList<>();
                            list.addAll(selectResultList);
                            SelectCustomerAct.selectResultList = list;
                            act.listFragment.mAdapter.notifyDataSetChanged();
                            window.dismiss();
                        }
                    }, 200);
                }

                // Returns true for every action, so the editor never applies its default handling.
                return true;
            }
        });
        loadListView.setAdapter(mAdapter);
        loadListView.setInterface(new LoadListView.LoadListener() {

            @Override
            public void onLoad() {

                // page is incremented before loading, so from page 0 the next pull fetches offset
                // 30; once page exceeds totalpage the user gets a toast and loading is ended.
                if (page <= totalpage) {
                    page++;
                    // Loads the next page with the current keyword, lastkeyWords.
                    loadData(lastkeyWords);
                } else {
                    GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "已经到底啦！");
                    mAdapter.notifyDataSetChanged();
                    loadListView.loadComplete();
                }

            }
            // 上拉加载接口
        }, new LoadListView.ReflashListener() {

            @Override
            public void onReflash() {

            }

        });
        // 下拉刷新接口
        loadListView.setRefreshable(false);
        loadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is reduced by one before looking up the adapter row.
                JSONObject o = (JSONObject) mAdapter.getItem(position - 1);
                // Selected state is decided by phone number through getSelectIndex, not by object
                // identity.
                int index = getSelectIndex(o);
                if (index >= 0) {
                    // An entry whose is_insurance is "1" in SelectCustomerAct's list cannot be
                    // deselected here; the user only sees a toast.
                    if ("1".equals(SelectCustomerAct.selectResultList.get(index).optString("is_insurance"))) {
                        GeneralUtil.toastShowCenter(act, "您不能修改此出游人");
                    } else {
                        selectResultList.remove(index);
                        view.findViewById(R.id.selectedImg).setVisibility(View.GONE);
                        view.findViewById(R.id.cancel_tv).setVisibility(View.GONE);
                        view.findViewById(R.id.add_tv).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (selectMaxNum != 0) {
                        // With a limit, adding stops once the list is full: for selectMaxNum 2 and
                        // two selected, the toast appears and nothing is added.
                        if (selectResultList.size() >= selectMaxNum) {
                            GeneralUtil.toastShowCenter(act, "您已选择" + selectMaxNum + "位出游人，无法再添加");
                            return;
                        }
                    }
                    selectResultList.add(o);
                    ((ImageView) view.findViewById(R.id.selectedImg)).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.cancel_tv).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.add_tv).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 根据关键字搜索
     *
     * @param keywords
     */
    protected void loadData(String keywords) {
        JSONArray arr = new JSONArray();
        // Offset is page times page size, so page 2 starts at row 60.
        int startOffset = page * PAGE_SIZE;
        // Reads only customers in the listed statuses, newest id first, matching the keyword.
        List<Customer> pageList = cache.getRawScrollData(startOffset, PAGE_SIZE, keywords, "'ADD1','EDIT1','NORMAL','ADD','EDIT'", "id desc");
        if (pageList.size() > 0) {
            for (int i = 0; i < pageList.size(); i++) {
                arr.put(pageList.get(i).getJSONObject());
            }
        }
        mAdapter.addDataList(arr);
        // The no-result view depends on the adapter's total count, so an empty later page keeps
        // earlier rows visible.
        if (mAdapter.getCount() == 0) {
            noResultLinear.setVisibility(View.VISIBLE);
        } else {
            noResultLinear.setVisibility(View.GONE);
        }
        // Ends the list's loading state even when the page was empty.
        loadListView.loadComplete();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String keyWords = searchEditText.getText().toString().trim();
            onSearch(keyWords);
        }
    };
    /**
     * Used only to delay the done action; it is created on the thread that builds this window.
     */
    private Handler handler = new Handler();

    /**
     * 获取指定客户所在结果集的index
     *
     * @param o
     * @return
     */
    public static int getSelectIndex(JSONObject o) {
        int resultIndex = -1;
        try {
            for (int i = 0; i < selectResultList.size(); i++) {
                if ((selectResultList.get(i)).getString("phone").equals(o.getString("phone"))) {
                    resultIndex = i;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultIndex;
    }
}
