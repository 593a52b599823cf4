/*
 * Shows the signed-in user's itinerary list. The list is fetched page by page from a remote
 * endpoint and appended to a list that TravelItineraryListAdapter also reads. initView builds the
 * views and starts the first load, and initValue wires up pull-to-refresh, load-more, item clicks
 * and the share title; initValue uses listview, which initView assigns. loadDate is the one fetch
 * path: page 1 clears the list first, later pages append, and each outcome either fills the list,
 * shows a toast, or replaces the list with errorView offering a retry from page 1. Two flags
 * record whether opening an item should cause a reload on return and whether the caller should be
 * told to refresh.
 */
package com.gallera.travelitinerary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.cruise.weight.LoadListView;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelItineraryListActivity extends BaseActivity {

    private LoadListView listview;
    /**
     * Passed to the adapter by reference in initView, and loadDate changes it in place before
     * calling notifyDataSetChanged. Assigning a new list here would leave the adapter showing the
     * old one.
     */
    private List<TravelItinerayBean> datas = new ArrayList<TravelItinerayBean>();
    private TravelItineraryListAdapter adapter;
    /**
     * One-based page number sent to the server. Load-more increments it before fetching, refresh
     * and every retry reset it to 1, and a failed later page decrements it again.
     */
    private int page = 1;
    private LoadDataErrorView errorView;
    private LoadingDialog dialog;
    /**
     * Set when an item whose is_read is "2" is opened, and consumed by onResume to reload from
     * page 1.
     */
    private boolean is_refrash = false; //是否需要刷新
    /**
     * Once set it stays true, and both the back image and the hardware back key then return
     * RESULT_OK.
     */
    private boolean home_is_refrash = false; // 返回时是否通知上一页刷新

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_travel_itinerary);
    }

    @Override
    protected void initView() {
        listview = (LoadListView) findViewById(R.id.listview);
        errorView = (LoadDataErrorView) findViewById(R.id.errorView);
        dialog = LoadingDialog.createDialog(this);
        adapter = new TravelItineraryListAdapter(this, datas);
        listview.setAdapter(adapter);
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (home_is_refrash) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        // The first fetch runs with page still 1, so the list is cleared and filled from scratch.
        loadDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before loading so the reload happens once per return, not on every
        // later resume.
        if(is_refrash){
            is_refrash = false;
            page = 1;
            loadDate();
        }
    }

    @Override
    protected void initValue() {
        setTitle("行程信息");
        setOtherTitle("分享", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(TravelItineraryListActivity.this, ShareCustomActivity.class);
                startActivity(intent);
            }
        });
        listview.setInterface(new LoadListView.LoadListener() {
            @Override
            public void onLoad() {
                // The page advances before fetching; onError undoes this if the page fails, so the
                // next scroll asks for the same page again.
                page++;
                loadDate();
            }
        }, new LoadListView.ReflashListener() {
            @Override
            public void onReflash() {
                page = 1;
                loadDate();
            }
        });
        listview.setOnLoadItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
                // The click position is one ahead of the datas index, so position 1 maps to
                // datas.get(0). Opening an item whose is_read is "2" sets both flags, so this list
                // reloads on resume and the caller is later told to refresh.
                if("2".equals(datas.get(postion - 1).getIs_read())){
                    is_refrash = true;
                    home_is_refrash = true;
                }
                // The detail screen gets the item's custom_id and creator_id as string extras.
                Intent intent = new Intent(TravelItineraryListActivity.this, TravelItineraryDetialActivity.class);
                intent.putExtra("custom_id", datas.get(postion - 1).getCustom_id());
                intent.putExtra("creator_id", datas.get(postion - 1).getCreator_id());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void recycle() {

    }

    /**
     * 获取数据方法
     */
    private void loadDate() {
        // The dialog is shown before either branch, and every outcome below dismisses it.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // With no connection no request is sent: the list is hidden and errorView, using status -3
        // for this case, offers a retry from page 1.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            dialog.dismiss();
            errorView.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            errorView.setErrorStatus(-3, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    page = 1;
                    loadDate();
                }
            });
        } else {
            // Clearing before the request means a refresh fills the list fresh instead of
            // appending the same entries again.
            if (1 == page) {
                datas.clear();
                adapter.notifyDataSetChanged();
            }
            NetHelper.bindLifecycel(this).post("https://api.itinerary.example/v1/custom_trip_v1/member_list")
                    .addParameters(new Action1<ArrayMap<String, String>>() {
                        @Override
                        public void call(ArrayMap<String, String> parameters) {
                            // uid comes from the cached user info, and page is sent as decimal
                            // text, for example "3".
                            parameters.put("uid", UserInfoCache.getUserBaseInfo(TravelItineraryListActivity.this, "id"));
                            parameters.put("page", page + "");
                        }
                    }).resultString(new StringCallback() {
                @Override
                public void onSucceed(String result) {
                    dialog.dismiss();
                    try {
                        JSONObject json = new JSONObject(result);
                        String status = json.optString("status");
                        // Only a status of "succeed" is read further; any other status takes the
                        // same path as an empty result.
                        if ("succeed".equals(status)) {
                            // Items are nested two levels down, under data and then data again.
                            JSONArray datasArr = json.optJSONObject("data").optJSONArray("data");
                            if (datasArr == null || datasArr.length() <= 0) {
                                if (page == 1) {
                                    errorView.setVisibility(View.VISIBLE);
                                    listview.setVisibility(View.GONE);
                                    errorView.setErrorStatus(1, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            page = 1;
                                            loadDate();
                                        }
                                    });
                                } else {
                                    GeneralUtil.toastShowCenter(TravelItineraryListActivity.this, "暂无更多数据！");
                                }
                            } else {
                                // The list is restored here in case an earlier failure had swapped
                                // errorView in.
                                errorView.setVisibility(View.GONE);
                                listview.setVisibility(View.VISIBLE);
                                for (int i = 0; i < datasArr.length(); i++) {
                                    JSONObject bean = datasArr.getJSONObject(i);
                                    // JSON keys fill the bean in constructor order, so custom_sn,
                                    // name, price, status and start_date land in travel_sn,
                                    // pro_name, travel_price, travel_type and travel_date.
                                    datas.add(new TravelItinerayBean(bean.optString("custom_sn"), bean
                                            .optString("name"), bean.optString("price"), bean.optString("status"), bean
                                            .optString("days"), bean.optString("start_date"), bean
                                            .optString("custom_id"), bean.optString("status_text"), bean
                                            .optString("creator_id"), bean.optString("is_read")));
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            if (page == 1) {
                                errorView.setVisibility(View.VISIBLE);
                                listview.setVisibility(View.GONE);
                                errorView.setErrorStatus(1, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        page = 1;
                                        loadDate();
                                    }
                                });
                            } else {
                                GeneralUtil.toastShowCenter(TravelItineraryListActivity.this, "暂无更多数据！");
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON, or an array entry that is not an object,
                        // ends up here. Page 1 then shows errorView with status -2, and later
                        // pages only show a toast.
                        if (page == 1) {
                            errorView.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                            errorView.setErrorStatus(-2, new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    page = 1;
                                    loadDate();
                                }
                            });
                        } else {
                            GeneralUtil.toastShowCenter(TravelItineraryListActivity.this, "暂无更多数据！");
                        }
                        e.printStackTrace();
                    }
                    // This stops whichever indicator started the load: page 1 means a refresh, and
                    // any higher page means load-more.
                    if (page == 1) {
                        listview.reflashComplete();
                    } else {
                        listview.loadComplete();
                    }
                }

                @Override
                public void onError(int errorType, String error) {
                    dialog.dismiss();
                    // A failed first page ends the refresh indicator and replaces the list with
                    // errorView.
                    if (page == 1) {
                        listview.reflashComplete();
                        errorView.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        errorView.setErrorStatus(1, new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                page = 1;
                                loadDate();
                            }
                        });
                    } else {
                        listview.loadComplete();
                        // This reverses the increment from onLoad so the failed page is requested
                        // again on the next scroll.
                        page--;
                        GeneralUtil.toastShowCenter(TravelItineraryListActivity.this, "暂无更多数据！");
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; all other keys get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // This follows the same result rule as the back image, so both exits report the refresh
        // request to the caller.
        if (home_is_refrash) {
            setResult(RESULT_OK);
        }
        finish();
        return super.onKeyDown(keyCode, event);
    }
}
