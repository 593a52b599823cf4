/*
 * Shows one member's paged browse history in a pull-to-refresh list fetched over HTTP, and reports
 * its scroll offset to an outside listener. onCreate reads the URL, index and member id that
 * getInstance stored in the arguments, and onCreateView inflates the layout once and starts the
 * first request. Each response is parsed by parseDates. The first non-empty page creates the
 * adapter and wires the refresh, load-more and scroll listeners, while later pages are appended to
 * the same list and re-sorted. All these paths share the page counter, and a failure or an empty
 * first page replaces the list with an error view that offers a retry.
 */
package com.gallera.customermanagement.activity.historyfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallera.common.newNet.NetHelper;
import com.gallera.common.newNet.callback.StringCallback;
import com.gallera.common.newNet.core.Action1;
import com.gallera.common.newNet.core.JsonStyle;
import com.gallera.customermanagement.adapter.HistoryAdapter;
import com.gallera.customermanagement.bean.DemoHistoryInfo;
import com.gallera.customermanagement.bean.IHistoryInfo;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.LoadingDialog;
import com.gallera.weilv.widget.NewSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrowseFragment extends Fragment {

    private String url;//请求链接
    private int index; //所在性质
    private String memberId;//用户id

    /**
     * 1-based page number sent with each request. Refresh and retry set it back to 1, and each
     * load-more raises it by one.
     */
    private int page = 1;

    /**
     * Root view, inflated once and kept when the view is recreated, so the list, its adapter and
     * the loaded data survive. It is null until the first onCreateView.
     */
    private View view;
    private NewSwipeRefreshLayout refreshLayout;
    private ListView listView;
    private LoadDataErrorView errorView;

    /**
     * Stays null until the first non-empty page arrives. onSucceed uses whether it is null to tell
     * the first load apart from refreshes and later pages.
     */
    private HistoryAdapter historyAdapter;
    private LoadingDialog loadingDialog;

    /**
     * Assigned once, from the first non-empty page, at the same moment the adapter is built. After
     * that it is only changed in place with clear and addAll, each followed by
     * notifyDataSetChanged.
     */
    private List<IHistoryInfo> historyInfos;

    /**
     * Optional receiver of scroll offsets set by the host. It may stay null, which onScroll
     * checks.
     */
    private ListScrollListener listScrollListener;

    public void setListScrollListener(ListScrollListener listScrollListener) {
        this.listScrollListener = listScrollListener;
    }

    public BrowseFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the request URL, the index that is echoed back in scroll callbacks and the member id
     * into the arguments bundle, so onCreate can read them again even after the system recreates
     * the fragment.
     */
    public static BrowseFragment getInstance(String param,int index,String memberId) {
        BrowseFragment fragment = new BrowseFragment();
        Bundle args = new Bundle();
        args.putString("url", param);
        args.putInt("index", index);
        args.putString("memberId", memberId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, url and memberId stay null and index stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            index = bundle.getInt("index");
            memberId = bundle.getString("memberId");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its old container so the next onCreateView can return it
        // again, because a view that still has a parent cannot be added to another one.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and the first request happen only once. Later calls return the cached view as
        // it is, with its adapter and listeners already set.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_browse, container, false);
            listView = (ListView) view.findViewById(R.id.listview);
            refreshLayout = (NewSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
            errorView = (LoadDataErrorView) view.findViewById(R.id.error_view);
            loadingDialog = LoadingDialog.createDialog(getActivity());

            getNetDatas();
        }
        return view;
    }

    /**
     * Common end step of every response. It hides the loading dialog and stops both the refresh
     * and load-more indicators, then shows either the list or the error view.
     */
    private void showOrHideList(boolean isShow) {
        loadingDialog.dismiss();
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadMore(false);
        if (isShow) {
            listView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } else {
            refreshLayout.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void getNetDatas() {
        loadingDialog.show();
        // Builds a GET to url carrying the assistant id read from the user cache, the member id,
        // the current page and a fixed page size of 20.
        NetHelper.bindLifecycel(getActivity())
                .get(url)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> param) {
                        param.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
                        param.put("member_id", memberId);
                        param.put("page", Integer.toString(page));
                        param.put("page_size", "20");
                    }
                })
                .setJsonStyle(new JsonStyle())
                .printData()
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String data) {
                        List<IHistoryInfo> infos = parseDates(data);
                        // Runs before the branch so the dialog and indicators are cleared on every
                        // success. The empty-first-page case then switches to the error view right
                        // after.
                        showOrHideList(true);
                        if (historyAdapter == null) {
                            // First load returned no rows. The error view gets status 1 with a
                            // retry that starts again from page 1, and no adapter is created, so
                            // the next success is still treated as a first load.
                            if (infos.isEmpty()) {
                                showOrHideList(false);
                                errorView.setErrorStatus(1, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        page = 1;
                                        getNetDatas();
                                    }
                                });
                            } else {
                                historyInfos = infos;
                                historyAdapter = new HistoryAdapter(historyInfos);
                                setListener();
                                listView.setAdapter(historyAdapter);
                                // Refresh empties the list and redraws before fetching page 1.
                                // Because the adapter now exists, that response goes through the
                                // append branch below, so refresh never builds a second adapter.
                                refreshLayout.setOnRefreshListener(new NewSwipeRefreshLayout.OnRefreshListener() {
                                    @Override
                                    public void onRefresh() {
                                        page = 1;
                                        historyInfos.clear();
                                        historyAdapter.notifyDataSetChanged();
                                        getNetDatas();
                                    }
                                });
                                refreshLayout.setLoadingListener(new NewSwipeRefreshLayout.OnLoadingListener() {
                                    @Override
                                    public void onLoading() {
                                        page++;
                                        getNetDatas();
                                    }
                                });
                            }
                        } else {
                            // Results from refresh, retry and load-more land here. The sort uses
                            // the info type's own ordering, so merged pages follow that order
                            // rather than arrival order. An empty page adds nothing and leaves the
                            // list as it was.
                            historyInfos.addAll(infos);
                            Collections.sort(historyInfos);
                            historyAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(int errorType, String errorMsg) {
                        showOrHideList(false);
                        // Error type -3 is passed through unchanged, and every other type is shown
                        // with style -2.
                        int errorStyle = errorType == -3 ? -3 : -2;
                        errorView.setErrorStatus(errorStyle, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                page = 1;
                                // The list is non-null only once a page has loaded, which is also
                                // when the adapter exists, so both are touched only then.
                                if (historyInfos != null) {
                                    historyInfos.clear();
                                    historyAdapter.notifyDataSetChanged();
                                }
                                getNetDatas();
                            }
                        });
                    }
                });
    }

    /**
     * Scrolls back to the first row. It is skipped before the view exists, since listView is only
     * set in onCreateView.
     */
    public void resetListView(){
        if(view != null){
            listView.setSelection(0);
        }
    }


    /**
     * Estimates the list's vertical scroll offset in pixels from remembered row sizes, and
     * forwards it with this fragment's index and the list's maximum scroll amount.
     */
    private void setListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Record of each row's last seen height and top, keyed by position. Only rows that
            // have been the first visible row get a record.
            private SparseArray recordSp = new SparseArray(0);
            private int mCurrentfirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                mCurrentfirstVisibleItem = firstVisibleItem;
                // Child 0 is the row at firstVisibleItem. When there are no children nothing is
                // recorded or reported.
                View firstView = view.getChildAt(0);
                if (null != firstView) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecod) {
                        itemRecod = new ItemRecod();
                    }
                    itemRecod.height = firstView.getHeight();
                    itemRecod.top = firstView.getTop();
                    // append replaces the record when the key already exists, so each position
                    // keeps a single record holding its latest values.
                    recordSp.append(firstVisibleItem, itemRecod);
                    int h = getScrollY();
                    if (listScrollListener != null) {
                        listScrollListener.onScrolling(index, h, listView.getMaxScrollAmount());
                    }
                }
            }

            // The offset is the summed heights of recorded rows above the first visible one, minus
            // that row's top, which is zero or negative while the row is partly scrolled off.
            // Example: rows 0 and 1 recorded at 200 px each, with row 2 first visible at top -50,
            // give 400 - (-50) = 450.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    // items skipped during a fast scroll have no record
                    if (null != itemRecod) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                // onScroll records this position just before calling, so in that path the fallback
                // record with top 0 is not reached.
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }

            class ItemRecod {
                int height = 0;
                int top = 0;
            }
        });
    }

    /**
     * Expects a JSON array of groups, each with a date and an items array, and flattens it into
     * one info per item carrying its group's date. Example: two groups holding two and one items
     * yield three infos, and the first two share the first group's date.
     */
    private List<IHistoryInfo> parseDates(String data) {
        List<IHistoryInfo> datas = new ArrayList<>();
        JSONArray array = JSON.parseArray(data);
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            String date = jsonObject.getString("date");
            JSONArray items = jsonObject.getJSONArray("items");
            for (int j = 0; j < items.size(); j++) {
                JSONObject object = items.getJSONObject(j);
                DemoHistoryInfo info = new DemoHistoryInfo();
                info.setDate(date);
                // Response keys map to differently named setters; for example, count goes to
                // setTime and avg_remainTime to setSecond. getIntValue yields 0 when a status
                // field is absent.
                info.setProductPrice(object.getString("adultPrice"));
                info.setProductTitle(object.getString("product_name"));
                info.setProductUrl(object.getString("album"));
                info.setSecond(object.getString("avg_remainTime"));
                info.setTime(object.getString("count"));
                info.setStatus(object.getIntValue("status"));
                info.setAssistant_status(object.getIntValue("assistant_status"));
                info.setProduct_id(object.getString("product_id"));
                info.setRoute_type(object.getString("route_type"));
                datas.add(info);
            }
        }
        // Each page is sorted on its own here, and merged pages are sorted again in onSucceed.
        Collections.sort(datas);
        return datas;
    }
}
