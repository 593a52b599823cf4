/*
 * Lists assistants with paging, pull-to-refresh and a live keyword search. Both lists are fed by
 * loadData. Type 0 appends a page to datas for listView and advances page after each non-empty
 * page. Type 1 replaces search_datas for the current keyword and shows the search_lay overlay.
 * Refresh resets page to 1 and clears datas. Load-more and the error-view retries call loadData
 * again with the current page. Tapping a search result opens AssistantDetialActivity with the
 * result's assistant id.
 */
package com.gallera.customermanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gallera.base.BaseActivity;
import com.gallera.common.newNet.NetHelper;
import com.gallera.common.newNet.callback.StringCallback;
import com.gallera.common.newNet.core.Action1;
import com.gallera.cruise.weight.LoadListView;
import com.gallera.customermanagement.adapter.AssisitantSearchListAdapter;
import com.gallera.customermanagement.adapter.AssistantListAdapter;
import com.gallera.customermanagement.bean.AssistantBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.widget.ClearEditText;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管家列表
 *
 */
public class AssistantListActivity extends BaseActivity {

    //数据模块
    private ListView search_list;
    /**
     * Backing list for search_adapter. It is cleared when the input changes and again when a
     * matching response arrives.
     */
    private List<AssistantBean> search_datas = new ArrayList<>();
    private AssisitantSearchListAdapter search_adapter;

    /**
     * Accumulates type 0 pages across load-more calls. It is cleared only by refresh or by an
     * error-view retry.
     */
    private List<AssistantBean> datas = new ArrayList<>();
    private AssistantListAdapter adapter;

    /**
     * The next page to request; 1 also means "first page" when loadData chooses between
     * reflashComplete and loadComplete. After two non-empty pages it is 3.
     */
    private int page = 1;

    //加载数据对话框
    private LoadingDialog dialog;

    //错误提示页面
    private LoadDataErrorView error_view;

    //控件模块
    private LoadListView listView;//搜索列表前数据显示列表
    /**
     * Overlay that is visible only after a search returns results. It is hidden on empty input, an
     * empty result or any search failure.
     */
    private LinearLayout search_lay;//搜索列表

    private ClearEditText search_input;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_assistant_list);
        dialog = LoadingDialog.createDialog(this);
        // The dialog is shown before the first load, and each outcome in loadData dismisses it.
        dialog.show();
        loadData("https://www.sample-travel.example/v1/assistant_list/assistant_lists", 0, "");
    }

    @Override
    protected void initView() {

        error_view = (LoadDataErrorView) findViewById(R.id.error_view);

        search_input = (ClearEditText) findViewById(R.id.search_input);
        search_lay = (LinearLayout) findViewById(R.id.search_lay);
        search_list = (ListView) findViewById(R.id.search_list);
        listView = (LoadListView) findViewById(R.id.listView);

        // Each adapter holds the same list instance that loadData mutates, so notifyDataSetChanged
        // is enough to refresh it. Reassigning either list would leave its adapter showing stale
        // data.
        search_adapter = new AssisitantSearchListAdapter(AssistantListActivity.this, search_datas);
        search_list.setAdapter(search_adapter);

        adapter = new AssistantListAdapter(AssistantListActivity.this, datas);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initValue() {
        setTitle("管家列表");
        listView.setInterface(new LoadListView.LoadListener() {
            @Override
            public void onLoad() {
                // Requests whatever page currently holds, which is the page after the last
                // non-empty one.
                loadData("https://www.sample-travel.example/v1/assistant_list/assistant_lists", 0, "");
            }
        }, new LoadListView.ReflashListener() {
            @Override
            public void onReflash() {
                // page is reset before loading, so the response takes the first-page branches and
                // ends the refresh spinner rather than the load-more footer.
                page = 1;
                datas.clear();
                adapter.notifyDataSetChanged();
                loadData("https://www.sample-travel.example/v1/assistant_list/assistant_lists", 0, "");
            }
        });
        search_input.addTextChangedListener(new EditChangedListener());
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                //跳转到详情页面
                Intent intent = new Intent(AssistantListActivity.this, AssistantDetialActivity.class);
                // pos indexes search_datas directly, since search_adapter was built on that list.
                intent.putExtra("id", search_datas.get(pos).getAssistant_id());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void recycle() {

    }

    /**
     * 输入框文字变化监听
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Every non-empty edit fires a separate search. Responses for outdated keywords are
            // dropped in onSucceed.
            if (GeneralUtil.strNotNull(s.toString())) {
                search_datas.clear();
                loadData("https://www.sample-travel.example/v1/assistant_list/assistant_search", 1, s.toString());
            } else {
                // Clearing the input only hides the overlay; no request is sent.
                search_lay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载数据
     *
     * @param type 0为全部  1为查询
     */
    private synchronized void loadData(final String url, final int type, final String keyword) {
        // When offline, a list load ends whichever spinner page implies and shows error view -3,
        // whose retry restarts from page 1. A search only shows a toast.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            //请检查您的网络连接
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (type == 0) {
                if (page == 1) {
                    listView.reflashComplete();
                } else {
                    listView.loadComplete();
                }
                error_view.setVisibility(View.VISIBLE);
                error_view.setErrorStatus(-3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry resets paging the same way refresh does, so the retried
                        // request is treated as a first page.
                        page = 1;
                        datas.clear();
                        loadData("https://www.sample-travel.example/v1/assistant_list/assistant_lists", 0, "");
                    }
                });
            } else {
                GeneralUtil.toastShowCenter(this, "请检查您的网络连接");
            }
            return;
        }


        NetHelper.bindLifecycel(this).post(url)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        // A list load sends page and a fixed page_size of 10, so page 2 sends
                        // "page"="2". A search sends only the key.
                        if (type == 0) {
                            parameters.put("page", page + "");
                            parameters.put("page_size", "10");
                        } else {
                            parameters.put("key", keyword);
                        }
                    }
                })
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (type == 1) {
                            // The keyword captured with the request must still equal the input.
                            // Typing "a" then "ab" fires two requests, and a late "a" response is
                            // discarded.
                            if (!keyword.equals(search_input.getText().toString())) {
                                return;
                            }
                            search_datas.clear();
                        }
                        try {

                            JSONObject obj = new JSONObject(result);
                            // Here success is the string "succeed"; any other status takes the
                            // failure branch.
                            if ("succeed".equals(obj.optString("status"))) {
                                JSONObject data = obj.optJSONObject("data");
                                // A missing data object or assistants array is handled the same as
                                // an empty list.
                                JSONArray ass_list = data != null ? data.optJSONArray("assistants") : null;
                                if (ass_list != null && ass_list.length() > 0) {
                                    //解析数据
                                    for (int i = 0; i < ass_list.length(); i++) {
                                        JSONObject ass_bean = ass_list.getJSONObject(i);
                                        AssistantBean b = new AssistantBean();
                                        b.setAmobile(ass_bean.optString("amobile"));
                                        b.setAssistant_id(ass_bean.optString("assistant_id"));
                                        b.setAvatar(ass_bean.optString("avatar"));
                                        b.setNickname(ass_bean.optString("nickname"));
                                        // The list API names the assistant "aname"; it is stored
                                        // with setName.
                                        b.setName(ass_bean.optString("aname"));
                                        b.setSex(ass_bean.optString("gender"));
                                        b.setFinish_order_num(ass_bean.optString("finish_order_num"));
                                        b.setRegion_name(ass_bean.optString("region_name"));
                                        if (type == 0) {
                                            datas.add(b);
                                        } else {
                                            search_datas.add(b);
                                        }
                                    }
                                    if (type == 0) {
                                        adapter.notifyDataSetChanged();
                                        if (page == 1) {
                                            listView.reflashComplete();
                                        } else {
                                            listView.loadComplete();
                                        }
                                        // page advances only after a non-empty page. An empty page
                                        // leaves it unchanged, so the next load-more asks for the
                                        // same page.
                                        page++;
                                    } else {
                                        search_adapter.notifyDataSetChanged();
                                        search_lay.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (type == 1) {
                                        search_lay.setVisibility(View.GONE);
                                    } else {
                                        // An empty first page just ends the refresh, leaving the
                                        // list empty with no error view. An empty later page shows
                                        // a "no more data" toast.
                                        if (page == 1) {
                                            listView.reflashComplete();
                                        } else {
                                            GeneralUtil.toastShowCenter(AssistantListActivity.this, "暂无更多数据");
                                            listView.loadComplete();
                                        }
                                    }
                                }
                            } else {
                                // On a non-success status, a search toasts the server's "message"
                                // and hides the overlay. A list load shows error view 1 on the
                                // first page, or a "no more data" toast on later pages.
                                if (type == 1) {
                                    GeneralUtil.toastShowCenter(AssistantListActivity.this, obj.optString("message"));
                                    search_lay.setVisibility(View.GONE);
                                } else {
                                    if (page == 1) {
                                        listView.reflashComplete();
                                        error_view.setVisibility(View.VISIBLE);
                                        error_view.setErrorStatus(1, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                page = 1;
                                                datas.clear();
                                                loadData("https://www.sample-travel.example/v1/assistant_list/assistant_lists", 0, "");
                                            }
                                        });
                                    } else {
                                        GeneralUtil.toastShowCenter(AssistantListActivity.this, "暂无更多数据");
                                        listView.loadComplete();
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            // Parse errors are only logged; the dialog was already dismissed
                            // above.
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onError(int errorType, String result) {
                        // Transport errors branch like the status failure above, with error view
                        // code -2. On later pages the callback's error text is shown as the toast.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (type == 1) {
                            search_lay.setVisibility(View.GONE);
                        } else {
                            if (page == 1) {
                                listView.reflashComplete();
                                //请求错误
                                error_view.setVisibility(View.VISIBLE);
                                error_view.setErrorStatus(-2, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        page = 1;
                                        datas.clear();
                                        loadData("https://www.sample-travel.example/v1/assistant_list/assistant_lists", 0, "");
                                    }
                                });
                            } else {
                                listView.loadComplete();
                                GeneralUtil.toastShowCenter(AssistantListActivity.this, result);
                            }
                        }
                    }
                });

    }
}
