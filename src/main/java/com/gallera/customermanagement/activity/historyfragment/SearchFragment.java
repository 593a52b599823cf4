/*
 * Shows a member's search history as a paged, pull-to-refresh list of year-month groups, each
 * holding keyword and count pairs. Each response is sorted by year and then month, both
 * descending, and folded into one group per year-month. The first non-empty page builds the
 * adapter and attaches the refresh, load-more and scroll listeners, and later pages are appended
 * and re-sorted. A null adapter on the list marks that no page has loaded yet, and refresh,
 * load-more and retry share the page counter. Scroll offsets go to an optional ListScrollListener
 * with index 1.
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
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.gallera.common.newNet.NetHelper;
import com.gallera.common.newNet.callback.ListCallback;
import com.gallera.common.newNet.core.Action1;
import com.gallera.common.newNet.core.JsonStyle;
import com.gallera.customermanagement.adapter.SearchHistoryView;
import com.gallera.customermanagement.bean.CityInfo;
import com.gallera.customermanagement.bean.NewSearchHistoryInfo;
import com.gallera.customermanagement.bean.SearchHistoryInfo;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.LoadingDialog;
import com.gallera.weilv.widget.NewSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class SearchFragment extends Fragment {

    /**
     * Bundle key for the request URL, shared by getInstance and onCreate.
     */
    private static final String URL = "param1";

    private String url;
    private String memberId;

    private ListView listView;
    private View root;
    private NewSwipeRefreshLayout refreshLayout;
    private LoadDataErrorView errorView;
    private LoadingDialog loadingDialog;

    /**
     * 1-based page number. Refresh and retry reset it to 1, and load-more raises it by one.
     */
    private int page = 1;

    /**
     * Groups shown by the list. This is set from the first non-empty page and passed to initViews,
     * whose adapter reads this same list, so after that it is only changed in place and never
     * reassigned.
     */
    private List<NewSearchHistoryInfo> infos;
    //列表滑动监听
    private ListScrollListener listScrollListener;

    public SearchFragment() {
        // Required empty public constructor
    }

    public void setListScrollListener(ListScrollListener listScrollListener) {
        this.listScrollListener = listScrollListener;
    }

    /**
     * Stores the URL and member id in the arguments bundle so onCreate can read them back, also
     * after the system recreates the fragment.
     */
    public static SearchFragment getInstance(String param,String memberId) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(URL, param);
        args.putString("memberId", memberId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(URL);
            memberId = getArguments().getString("memberId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (root == null) {
            // Runs once per fragment instance. Later calls return the cached root with its adapter
            // and listeners intact.
            root = inflater.inflate(R.layout.fragment_search, container, false);
            listView = (ListView) root.findViewById(R.id.listview);
            refreshLayout = (NewSwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
            errorView = (LoadDataErrorView) root.findViewById(R.id.error_view);
            loadingDialog = LoadingDialog.createDialog(getActivity());
            getNetDatas();
        }
        return root;
    }

    /**
     * Shared end step of every response. It dismisses the dialog, stops the refresh and load-more
     * indicators, then shows either the list or the error view.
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
        // GET to url with the member id, the current page and a page size of 20. The response is
        // delivered to resultBeanList as a list of SearchHistoryInfo.
        NetHelper.bindLifecycel(getActivity())
                .get(url)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> param) {
                        param.put("member_id", memberId);
                        param.put("page", Integer.toString(page));
                        param.put("page_size", "20");
                    }
                })
                .setJsonStyle(new JsonStyle())
                .printData()
                .resultList(SearchHistoryInfo.class, new ListCallback<SearchHistoryInfo>() {
                    @Override
                    public void resultBeanList(List<SearchHistoryInfo> infos) {
                        // Clears the dialog and indicators on every success, before the cases
                        // below.
                        showOrHideList(true);
                        // A null adapter means no page has been shown yet, since initViews is the
                        // only place an adapter is set.
                        BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
                        // Empty first page. The error view gets status 1 with a retry from page 1,
                        // and no adapter is set, so the next success is again treated as a first
                        // load.
                        if (infos.isEmpty() && adapter == null) {
                            showOrHideList(false);
                            errorView.setErrorStatus(1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    page = 1;
                                    getNetDatas();
                                }
                            });
                        } else if (!infos.isEmpty()) {
                            // Sorts by year and then month, both descending, so records with the
                            // same year and month sit next to each other for the grouping pass.
                            Collections.sort(infos, new Comparator<SearchHistoryInfo>() {
                                @Override
                                public int compare(SearchHistoryInfo o1, SearchHistoryInfo o2) {
                                    int result = o2.getYear().compareTo(o1.getYear());
                                    if (result == 0) {
                                        result = o2.getMonth().compareTo(o1.getMonth());
                                    }
                                    return result;
                                }
                            });
                            List<NewSearchHistoryInfo> newSearchHistoryInfos = new ArrayList<NewSearchHistoryInfo>();
                            // A single pass compares each record with the last group built. A
                            // matching year and month adds an entry to that group; otherwise a new
                            // group is started. Example: records (Y,3,a), (Y,3,b), (Y,2,c) become
                            // two groups, month 3 holding a and b and month 2 holding c.
                            for (int i = 0; i < infos.size(); i++) {
                                SearchHistoryInfo searchHistoryInfo = infos.get(i);
                                if (!newSearchHistoryInfos.isEmpty()) {
                                    NewSearchHistoryInfo newSearchHistoryInfo = newSearchHistoryInfos.get(newSearchHistoryInfos.size() - 1);
                                    if (newSearchHistoryInfo.getYear().equals(searchHistoryInfo.getYear()) &&
                                            newSearchHistoryInfo.getMonth().equals(searchHistoryInfo.getMonth())) {
                                        // Each record becomes a CityInfo whose name is the keyword
                                        // and whose time is the count.
                                        CityInfo cityInfo = new CityInfo();
                                        cityInfo.setName(searchHistoryInfo.getKeyword());
                                        cityInfo.setTime(searchHistoryInfo.getCount());
                                        newSearchHistoryInfo.getCityInfos().add(cityInfo);
                                    } else {
                                        NewSearchHistoryInfo newSearchHistoryInfo1 = new NewSearchHistoryInfo();
                                        newSearchHistoryInfo1.setYear(searchHistoryInfo.getYear());
                                        newSearchHistoryInfo1.setMonth(searchHistoryInfo.getMonth());
                                        ArrayList<CityInfo> cityInfos = new ArrayList<CityInfo>();
                                        CityInfo cityInfo = new CityInfo();
                                        cityInfo.setTime(searchHistoryInfo.getCount());
                                        cityInfo.setName(searchHistoryInfo.getKeyword());
                                        cityInfos.add(cityInfo);
                                        newSearchHistoryInfo1.setCityInfos(cityInfos);
                                        newSearchHistoryInfos.add(newSearchHistoryInfo1);
                                    }
                                } else {
                                    // The first record always opens the first group.
                                    NewSearchHistoryInfo newSearchHistoryInfo = new NewSearchHistoryInfo();
                                    newSearchHistoryInfo.setYear(searchHistoryInfo.getYear());
                                    newSearchHistoryInfo.setMonth(searchHistoryInfo.getMonth());
                                    ArrayList<CityInfo> cityInfos = new ArrayList<CityInfo>();
                                    CityInfo cityInfo = new CityInfo();
                                    cityInfo.setTime(searchHistoryInfo.getCount());
                                    cityInfo.setName(searchHistoryInfo.getKeyword());
                                    cityInfos.add(cityInfo);
                                    newSearchHistoryInfo.setCityInfos(cityInfos);
                                    newSearchHistoryInfos.add(newSearchHistoryInfo);
                                }
                            }
                            // First non-empty page: keeps the groups, builds the adapter on them
                            // and attaches the listeners, which happens only this once.
                            if (adapter == null) {
                                SearchFragment.this.infos = newSearchHistoryInfos;
                                initViews(SearchFragment.this.infos);
                                setListener();
                                refreshLayout.setOnRefreshListener(new NewSwipeRefreshLayout.OnRefreshListener() {
                                    @Override
                                    public void onRefresh() {
                                        page = 1;
                                        // Clears the shared list in place and redraws before
                                        // requesting page 1. Since the adapter exists, that result
                                        // then goes through the append branch.
                                        SearchFragment.this.infos.clear();
                                        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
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
                            } else {
                                // Later pages are appended and the whole list is re-sorted by year
                                // and month, descending. Collections.sort is stable, so groups
                                // with equal year and month keep their arrival order.
                                SearchFragment.this.infos.addAll(newSearchHistoryInfos);
                                Collections.sort(SearchFragment.this.infos, new Comparator<NewSearchHistoryInfo>() {
                                    @Override
                                    public int compare(NewSearchHistoryInfo o1, NewSearchHistoryInfo o2) {
                                        int result = o2.getYear().compareTo(o1.getYear());
                                        if (result == 0) {
                                            result = o2.getMonth().compareTo(o1.getMonth());
                                        }
                                        return result;
                                    }
                                });
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }

                    @Override
                    public void onError(int errorNo, String errorMag) {
                        showOrHideList(false);
                        // -3 passes through unchanged, and any other error number is shown as
                        // style -2.
                        int errorStyle = errorNo == -3 ? -3 : -2;
                        errorView.setErrorStatus(errorStyle, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                page = 1;
                                // infos is null until a first page has loaded, and from then on
                                // the list also has an adapter, so both are touched only in that
                                // case.
                                if (SearchFragment.this.infos != null) {
                                    SearchFragment.this.infos.clear();
                                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                                }
                                getNetDatas();
                            }
                        });
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root from its old container so onCreateView can hand it out again,
        // because a view that still has a parent cannot be added elsewhere.
        if (root != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    /**
     * Scrolls to the first row once the view exists, since listView is only set in onCreateView.
     */
    public void resetListView(){
        if(root != null){
            listView.setSelection(0);
        }
    }

    /**
     * Estimates a pixel scroll offset from the heights of rows already seen as the first visible
     * row, and reports it with the list's maximum scroll amount.
     */
    private void setListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private SparseArray recordSp = new SparseArray(0);
            private int mCurrentfirstVisibleItem = 0;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                mCurrentfirstVisibleItem = firstVisibleItem;
                // With no children, nothing is recorded or reported.
                View firstView = view.getChildAt(0);
                if (null != firstView) {
                    ItemRecod itemRecod = (ItemRecod)recordSp.get(firstVisibleItem);
                    if (null == itemRecod) {
                        itemRecod = new ItemRecod();
                    }
                    itemRecod.height = firstView.getHeight();
                    itemRecod.top = firstView.getTop();
                    // append replaces an existing record for the same position, so each position
                    // keeps its latest height and top.
                    recordSp.append(firstVisibleItem, itemRecod);
                    int h = getScrollY();
                    if(listScrollListener != null){
                        // Index 1 is fixed here, where BrowseFragment passes its own index.
                        listScrollListener.onScrolling(1,h,listView.getMaxScrollAmount());
                    }
                }
            }

            // Sums the recorded heights above the first visible row and subtracts that row's top.
            // Example: rows 0 and 1 at 150 px each, with row 2 at top -30, give 300 + 30 = 330.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod)recordSp.get(i);
                    // items skipped during a fast scroll have no record
                    if (null != itemRecod) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod)recordSp.get(mCurrentfirstVisibleItem);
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
     * The adapter reads the given list directly, so clear or addAll on SearchFragment.infos
     * followed by notifyDataSetChanged changes what is shown.
     */
    private void initViews(final List<NewSearchHistoryInfo> infos) {
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return infos.size();
            }

            @Override
            public Object getItem(int position) {
                return infos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Rows are recycled, and this adapter only ever creates SearchHistoryView, so
                    // the cast below holds for reused views too.
                    convertView = new SearchHistoryView(getActivity());
                }
                // topLine marks the first row, and statusBlue marks every even position.
                boolean topLine = position == 0;
                boolean statusBlue = position % 2 == 0;
                NewSearchHistoryInfo info = infos.get(position);
                boolean last = false;
                // last marks the final group of a year: either the last row, or a row whose next
                // row has another year. Short-circuiting means position + 1 is only read when it
                // exists. Example: years Y, Y, Z give false, true, true.
                if (position == infos.size() - 1 || !info.getYear().equals(infos.get(position + 1).getYear())) {
                    last = true;
                }
                ((SearchHistoryView) convertView).setData(info, topLine, statusBlue, last);
                return convertView;
            }
        });
    }
}
