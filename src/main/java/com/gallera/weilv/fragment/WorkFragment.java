/*
 * Builds a work dashboard screen that shows two grids, a banner carousel, the user's name and
 * avatar, and a header whose text and background come from the server. Every reload goes through
 * loadDataPage: initial setup, swipe-to-refresh, the error view's retry, the public onRefresh, and
 * a RESULT_OK return for request code 1000. loadDataPage checks connectivity first. When online it
 * issues one request whose statistics, tools and banner arrays fill the adapters and bannerList.
 * The carousel click listener later reads bannerList by position. Four of the five popups get a
 * skip listener that dismisses its own popup and every popup after it in a fixed chain.
 */
package com.gallera.weilv.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.gallera.account.activity.ExtractCashDetailActivity;
import com.gallera.base.BaseFragment;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.customermanagement.activity.MyCustomerActivity;
import com.gallera.newrevision.activity.FootPrintActivity;
import com.gallera.newrevision.activity.supplier.MyToolsActivity;
import com.gallera.order.activity.OrderListActivity;
import com.gallera.personalcenter.activity.ProductManagerAct;
import com.gallera.tour.help.TourisHomeAd;
import com.gallera.travelitinerary.ShareCustomActivity;
import com.gallera.travelitinerary.TravelItineraryListActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.activity.AllToolsActivity;
import com.gallera.weilv.activity.ProductSearchActivity;
import com.gallera.weilv.activity.WebActivity;
import com.gallera.weilv.adapter.WorkCashAdapter;
import com.gallera.weilv.adapter.WorkToolsAdapter;
import com.gallera.weilv.card.WorkBean;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.CusSwipeRefreshLayout;
import com.gallera.weilv.widget.GlideCircleTransform;
import com.gallera.weilv.widget.ImageCycleView;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.NoScrollGridView;
import com.gallera.weilv.widget.RoundImageView2;
import com.gallera.weilv.widget.WorkPopCash;
import com.gallera.weilv.widget.WorkPopCode;
import com.gallera.weilv.widget.WorkPopCoustom;
import com.gallera.weilv.widget.WorkPopMy;
import com.gallera.weilv.widget.WorkPopTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides BaseFragment's getLayoutId and initViews. initViews creates the views, popups,
 * adapters and dialog and starts the first load, so those fields are null until it has run.
 */
public class WorkFragment extends BaseFragment {

    /**
     * The cash grid dispatches clicks by position. The tools grid dispatches by each item's
     * en_name.
     */
    private NoScrollGridView gridView_cash, gridView_tools;

    private ImageView iv_bg;
    private ScrollView scroll;
    private CusFntTextView tv_workname;
    private CusFntTextView tv_worknih;

    private WorkCashAdapter workCashAdapter;
    private WorkToolsAdapter workToolsAdapter;

    private LoadDataErrorView load_error;
    private RoundImageView2 iv_roundImageView2;

    private ImageCycleView iv_cycleView;
    private ArrayList<TourisHomeAd> imageUrls = new ArrayList<>();

    private WorkPopCash workPopCash;
    private WorkPopCoustom workPopCoustom;
    private WorkPopTools workPopTools;
    private WorkPopMy workPopMy;
    private WorkPopCode workPopCode;
    /**
     * Rebuilt on a successful load only when the response carries a non-empty banner array;
     * otherwise the previous list stays. Carousel clicks index into it directly.
     */
    private List<TourisHomeAd> bannerList;

    private Dialog progressDialog;

    /**
     * Both lists are replaced wholesale on each successful load by fastjson parsing, then pushed
     * into the adapters with replaceAll.
     */
    private List<WorkBean> statisticsList;
    private List<WorkBean> toolsList;

    private CusSwipeRefreshLayout swipeRefreshLayout;
    private String isguide;


    @Override
    public int getLayoutId() {
        return R.layout.activity_work;
    }

    @Override
    public void initViews(View view) {

        isguide = SharedPreferencesUtils.getParam("isguide", "");

        // A single dialog is reused for every load: it is shown in loadDataPage and dismissed in
        // both onSucceed and onError.
        progressDialog = GeneralUtil.createDialog(getActivity(), "正在加载中...");
        // The skip listener fields already hold instances here, because field initializers run
        // when the fragment is constructed, before initViews. Passing them now therefore never
        // hands a popup a null listener.
        workPopCash = new WorkPopCash(getActivity(), cashSkipListener);
        workPopCoustom = new WorkPopCoustom(getActivity(), customSkipListener);
        workPopTools = new WorkPopTools(getActivity(), toolsSkipListener);
        workPopMy = new WorkPopMy(getActivity(), mySkipListener);
        // No skip listener is passed to this popup; every one of the four skip listeners dismisses
        // it instead.
        workPopCode = new WorkPopCode(getActivity(), null);

        gridView_cash = (NoScrollGridView) view.findViewById(R.id.gridView_cash);
        gridView_tools = (NoScrollGridView) view.findViewById(R.id.gridView_tools);
        scroll = (ScrollView) view.findViewById(R.id.scroll);
        iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
        load_error = (LoadDataErrorView) view.findViewById(R.id.load_error);
        iv_roundImageView2 = (RoundImageView2) view.findViewById(R.id.iv_roundImageView2);
        tv_workname = (CusFntTextView) view.findViewById(R.id.tv_workname);
        tv_worknih = (CusFntTextView) view.findViewById(R.id.tv_worknih);
        iv_cycleView = (ImageCycleView) view.findViewById(R.id.iv_cycleView);
        swipeRefreshLayout = (CusSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);


        // The adapters start empty and stay empty until the first successful response calls
        // replaceAll on them.
        workCashAdapter = new WorkCashAdapter();
        workToolsAdapter = new WorkToolsAdapter();

        gridView_cash.setAdapter(workCashAdapter);
        gridView_tools.setAdapter(workToolsAdapter);

        // The name and avatar come from the local UserInfoCache, not the network response, so they
        // are set once here and are not updated by a refresh.
        tv_workname.setText(UserInfoCache.getUserBaseInfo(getActivity(),"name"));
        // GlideCircleTransform crops the avatar to a circle. The same default drawable is shown
        // while loading and on failure.
        Glide.with(getActivity())
                .load(GeneralUtil.getImgurl(GeneralUtil.getImgurl(UserInfoCache.getUserBaseInfo(getActivity(),"avatar"))))
                .placeholder(R.drawable.default_image_s)
                .error(R.drawable.default_image_s)
                .transform(new GlideCircleTransform(getActivity()))
                .into(iv_roundImageView2);

        initListener();

        loadDataPage();

        // This runs right after loadDataPage has only started the request, so it acts on the
        // layout before any response has filled the grids.
        scroll.smoothScrollTo(0, 20);
        scroll.setFocusable(true);
    }

    private void initListener() {
        // Dispatch depends only on position, so the order of the server's statistics array decides
        // which screen each cell opens. Positions above 8 do nothing. For example, position 4
        // opens OrderListActivity with order_s=2 and order_t=0.
        gridView_cash.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WorkBean descWorkBean = (WorkBean) parent.getItemAtPosition(position);
                switch (position) {
                    case 0:
                        Intent intent = new Intent(WeiLvApplication.getApplication(), OrderListActivity.class);
                        intent.putExtra("order_s", 0);
                        intent.putExtra("order_t", 0);
                        startActivity(intent);
                        break;
                    // Opens the same screen with the same extras as case 0.
                    case 1:
                        Intent intents = new Intent(WeiLvApplication.getApplication(), OrderListActivity.class);
                        intents.putExtra("order_s", 0);
                        intents.putExtra("order_t", 0);
                        startActivity(intents);

                        break;
                    case 2:
                        Intent rebatesActivity = new Intent(WeiLvApplication.getApplication(), ExtractCashDetailActivity.class);
                        rebatesActivity.putExtra("journal", "journal");
                        startActivity(rebatesActivity);
                        break;
                    case 3:
                        // This case uses the activity context and startActivityForResult with code
                        // 1000. onActivityResult can then reload the dashboard when the itinerary
                        // screen returns RESULT_OK.
                        Intent intento = new Intent(getActivity(), TravelItineraryListActivity.class);
                        startActivityForResult(intento, 1000);
                        break;
                    case 4:
                        Intent intent4 = new Intent(WeiLvApplication.getApplication(), OrderListActivity.class);
                        intent4.putExtra("order_s", 2);
                        intent4.putExtra("order_t", 0);
                        startActivity(intent4);
                        break;
                    case 5:
                        Intent intent5 = new Intent(WeiLvApplication.getApplication(), OrderListActivity.class);
                        intent5.putExtra("order_s", 4);
                        intent5.putExtra("order_t", 0);
                        startActivity(intent5);
                        break;
                    case 6:
                        // Cases 6 to 8 open the same product screen. Case 6 passes no pro_status,
                        // case 7 passes "5", and case 8 passes "1,2,6" as a single comma-separated
                        // string.
                        Intent intent_pc = new Intent(WeiLvApplication.getApplication(), ProductManagerAct.class);
                        startActivity(intent_pc);
                        break;

                    case 7:
                        Intent intent_fp = new Intent(WeiLvApplication.getApplication(), ProductManagerAct.class);
                        intent_fp.putExtra("pro_status", "5");
                        startActivity(intent_fp);
                        break;
                    case 8:

                        Intent intent_ftp = new Intent(WeiLvApplication.getApplication(), ProductManagerAct.class);
                        intent_ftp.putExtra("pro_status", "1,2,6");
                        startActivity(intent_ftp);

                        break;
                }
            }
        });

        // Dispatch depends on the clicked item's en_name, so the server's tool order does not
        // matter. Names not listed here do nothing. "contacts", "marketing" and "ask" only show a
        // centered toast.
        gridView_tools.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WorkBean toolsWorkBean = (WorkBean) parent.getItemAtPosition(position);
                String en_name = toolsWorkBean.getEn_name();
                // Calling equals on the literal keeps a null en_name from throwing; such an item
                // simply matches no branch.
                if ("product_manager".equals(en_name)) {
                    Intent intent6 = new Intent(WeiLvApplication.getApplication(), ProductManagerAct.class);
                    startActivity(intent6);
                } else if ("find_product".equals(en_name)) {
                    Intent intent7 = new Intent(WeiLvApplication.getApplication(), ProductSearchActivity.class);
                    startActivity(intent7);
                } else if ("customer".equals(en_name)) {
                    Intent intent8 = new Intent(WeiLvApplication.getApplication(), MyCustomerActivity.class);
                    startActivity(intent8);
                } else if ("share".equals(en_name)) {
                    Intent intent9 = new Intent(WeiLvApplication.getApplication(), ShareCustomActivity.class);
                    startActivity(intent9);
                } else if ("contacts".equals(en_name)) {
                    GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "敬请期待！");
                } else if ("footprint".equals(en_name)) {
                    Intent intent11 = new Intent(WeiLvApplication.getApplication(), FootPrintActivity.class);
                    startActivity(intent11);
                } else if ("tool".equals(en_name)) {
                    Intent intent1 = new Intent(WeiLvApplication.getApplication(), MyToolsActivity.class);
                    startActivity(intent1);
                } else if ("marketing".equals(en_name)) {
                    GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "敬请期待！");
                } else if ("order_manager".equals(en_name)) {
                    Intent order_list = new Intent(WeiLvApplication.getApplication(), OrderListActivity.class);
                    order_list.putExtra("order_s", 0);
                    order_list.putExtra("order_t", 0);
                    startActivity(order_list);

                } else if ("travel".equals(en_name)) {
                    // Uses the same request code 1000 as cash grid case 3, so both itinerary entry
                    // points trigger the same reload on return.
                    Intent intent15 = new Intent(getActivity(), TravelItineraryListActivity.class);
                    startActivityForResult(intent15, 1000);
                } else if ("ask".equals(en_name)) {
                    GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "敬请期待！");
                } else if ("all".equals(en_name)) {
                    //全部工具
                    Intent intent1 = new Intent(WeiLvApplication.getApplication(), AllToolsActivity.class);
                    startActivity(intent1);
                }
            }
        });

        // 下拉刷新时重新加载数据
        swipeRefreshLayout.setOnRefreshListener(new CusSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDataPage();
            }
        });

    }

    /**
     * When online, it shows the loading dialog, hides the error view and starts the request. When
     * offline, it shows the error view with status -3 and a retry that re-enters this method, then
     * shows a toast; no request is made in that case.
     */
    private void loadDataPage() {
        if (NetworkUtil.isNetworkAvailable(WeiLvApplication.getApplication())) {
            if (progressDialog != null)
                progressDialog.show();
            load_error.setVisibility(View.GONE);
            loadData();
        } else {
            load_error.setVisibility(View.VISIBLE);
            load_error.setErrorStatus(-3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDataPage();
                }
            });
            GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "请检查网络！");
        }
    }


    /**
     * 加载Data数据
     */
    private void loadData() {
        // Describes the response envelope to NetHelper: "succeed" is the success value, and
        // status, data and message are the key names.
        JsonStyle jsonStyle = new JsonStyle("succeed");
        jsonStyle.statusKey = "status";
        jsonStyle.dataKey = "data";
        jsonStyle.messageKey = "message";

        NetHelper.bindLifecycel(this)
                .get("https://api.travelhelper.example/v1/app_index")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> arrayMap) {
                        // The seller id comes from the cached seller info and the assistant id
                        // from UserUtils. size is always sent as the string "2".
                        arrayMap.put("seller_id", UserInfoCache.getUserSellerInfo(WeiLvApplication.getApplication(), "id"));
                        arrayMap.put("assistant_id", UserUtils.getHousekeeperId());
                        arrayMap.put("size", "2");
                    }
                })
                .printData()
                .setJsonStyle(jsonStyle)
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        // The dialog is dismissed before parsing, so it closes even if the JSON
                        // parse below throws.
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        try {
                            // The result is read as one object with assistant, statistics, tools
                            // and banner at its top level. optJSONObject and optJSONArray return
                            // null for a missing key instead of throwing.
                            JSONObject jsonObject = new JSONObject(result);

                            JSONObject assistant = jsonObject.optJSONObject("assistant");
                            JSONArray statistics = jsonObject.optJSONArray("statistics");
                            JSONArray tools = jsonObject.optJSONArray("tools");
                            JSONArray banner = jsonObject.optJSONArray("banner");

                            // The assistant's desc fills tv_worknih. Its background image is
                            // center-cropped into iv_bg, with work_head_default shown if loading
                            // fails.
                            tv_worknih.setText(assistant.optString("desc"));

                            Glide.with(getActivity())
                                    .load(assistant.optString("background"))
                                    .centerCrop()
                                    .error(R.drawable.work_head_default)
                                    .into(iv_bg);

                            // Each array is converted back to a string so fastjson can parse it
                            // into a list of WorkBean.
                            statisticsList = JSON.parseArray(statistics.toString(), WorkBean.class);
                            toolsList = JSON.parseArray(tools.toString(), WorkBean.class);
                            // Only a non-null, non-empty banner array replaces the list. Given
                            // "[]", the previous bannerList and carousel are kept as they were.
                            if (banner != null && !"[]".equals(banner.toString())) {
                                // The old list is cleared and dropped before a fresh one is
                                // filled, so the carousel never mixes banners from two responses.
                                if (bannerList != null) {
                                    bannerList.clear();
                                    bannerList = null;
                                }
                                bannerList = new ArrayList<>();
                                for (int i = 0; i < banner.length(); i++) {
                                    JSONObject jsonObj = banner.optJSONObject(i);
                                    TourisHomeAd tourisHome = new TourisHomeAd();
                                    // The banner's type goes into the link field. onImageClick
                                    // later compares that field with "1" and "2" to choose a
                                    // destination.
                                    tourisHome.setLink(jsonObj.optString("type"));
                                    tourisHome.setSrc(jsonObj.optString("picture"));
                                    tourisHome.setTitle(jsonObj.optString("title"));
                                    bannerList.add(tourisHome);
                                }
                            }
                            // setImages runs on every successful load and builds a new listener
                            // each time. The listener reads the bannerList field at click time, so
                            // it always sees the current list.
                            setImages();

                            if (statisticsList != null && toolsList != null || statisticsList.size() > 0 || statisticsList.size() > 0) {
                                scroll.setVisibility(View.VISIBLE);
                                workCashAdapter.replaceAll(statisticsList);
                                workToolsAdapter.replaceAll(toolsList);
                            } else {
                                scroll.setVisibility(View.GONE);
                            }
                            // Stops the pull-to-refresh indicator after the grids have been
                            // updated.
                            swipeRefreshLayout.setRefreshing(false);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // On failure it dismisses the dialog, shows a toast, hides the content and
                    // shows the error view with a retry. It also stops the refresh indicator, so a
                    // failed pull-to-refresh does not keep spinning.
                    @Override
                    public void onError(int errorType, String error) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "获取数据失败");
                        scroll.setVisibility(View.GONE);
                        load_error.setVisibility(View.VISIBLE);
                        // The error view receives the errorType reported by the network layer. The
                        // offline path in loadDataPage uses -3 instead.
                        load_error.setErrorStatus(errorType, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadDataPage();
                            }
                        });
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 顶部轮播图
     **/
    private void setImages() {

        // 设置图片资源
        ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

            // The position indexes bannerList directly. Link "1" opens the share screen. Link "2"
            // opens WebActivity with the banner's title and a fixed page address. Any other link
            // value does nothing.
            @Override
            public void onImageClick(int position, View imageView) {
                if (bannerList != null && bannerList.size() > 0) {

                    if ("1".equals(bannerList.get(position).getLink())) {
                        Intent intents = new Intent(WeiLvApplication.getApplication(), ShareCustomActivity.class);
                        startActivity(intents);
                    } else if ("2".equals(bannerList.get(position).getLink())) {
                        Intent intent = new Intent(WeiLvApplication.getApplication(), WebActivity.class);
                        intent.putExtra("title", bannerList.get(position).getTitle());
                        intent.putExtra("url", "https://api.travelhelper.example/h5_tools/enact/android.html");
                        startActivity(intent);

                    }

                }
            }

            // A URL that fails strNotNull leaves the ImageView untouched. Otherwise the URL is
            // resolved through getImgurl and loaded with the application context, so the load is
            // not tied to this fragment's lifecycle.
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                if (GeneralUtil.strNotNull(imageURL)) {

                    Glide.with(WeiLvApplication.getApplication())
                            .load(GeneralUtil.getImgurl(imageURL))
                            .error(R.drawable.newhome_default)
                            .into(imageView);

                }

            }
        };

        // The carousel is given images only when there is at least one banner. A null or empty
        // list leaves whatever it showed before.
        if (bannerList != null && bannerList.size() > 0) {
            iv_cycleView.setImageResources(bannerList, mAdCycleViewListener);
        }

        // pushImageCycle is called only when there is exactly one banner; with two or more it is
        // skipped.
        if (bannerList != null && bannerList.size() == 1) {
            iv_cycleView.pushImageCycle();
        }

    }

    /**
     * The skip chain narrows by one popup at each step. tv_skip1 dismisses all five popups,
     * tv_skip2 the last four, tv_skip3 the last three and tv_skip4 the last two. Clicks from any
     * other view id are ignored.
     */
    View.OnClickListener cashSkipListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_skip1: // 跳过按钮
                    workPopCash.dismiss();
                    workPopCoustom.dismiss();
                    workPopTools.dismiss();
                    workPopMy.dismiss();
                    workPopCode.dismiss();
                    break;
            }
        }
    };

    /**
     * Dismisses every popup except workPopCash: the custom, tools, my and code popups.
     */
    View.OnClickListener customSkipListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_skip2: // 跳过按钮
                    workPopCoustom.dismiss();
                    workPopTools.dismiss();
                    workPopMy.dismiss();
                    workPopCode.dismiss();
                    break;
            }
        }
    };

    /**
     * Dismisses the tools, my and code popups, leaving the cash and custom popups as they are.
     */
    View.OnClickListener toolsSkipListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_skip3: // 跳过按钮
                    workPopTools.dismiss();
                    workPopMy.dismiss();
                    workPopCode.dismiss();
                    break;
            }
        }
    };

    /**
     * Dismisses only the last two popups in the chain: the my and code popups.
     */
    View.OnClickListener mySkipListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_skip4: // 跳过按钮
                    workPopMy.dismiss();
                    workPopCode.dismiss();
                    break;
            }
        }
    };

    /**
     * Public entry that reloads through loadDataPage, the same path as swipe-to-refresh and the
     * retry buttons.
     */
    public void onRefresh() {
        // 加载数据
        loadDataPage();
    }

    /**
     * super runs first so the base fragment still sees the result. Only request code 1000, used by
     * both itinerary entry points, is handled, and the dashboard reloads only when that screen
     * returns RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    // 加载数据
                    loadDataPage();
                }
                break;
        }

    }

}
