/*
 * Loads the visitor distribution for the range in the "date" extra and shows it in the content
 * frame as a province list fragment or a map fragment, switched by two tab labels. onCreate reads
 * the extra and starts the request. The reply is normalised into the shared info field, and
 * showContent builds the fragment of whichever tab showMap marks. Tab taps before the reply only
 * change which label is selected, and the reply then shows the selected tab.
 */
package com.gallera.customermanagement.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.newNet.NetHelper;
import com.gallera.common.newNet.callback.BeanCallback;
import com.gallera.common.newNet.core.Action1;
import com.gallera.common.newNet.core.JsonStyle;
import com.gallera.customermanagement.activity.clientlistfragment.ClientListFragment;
import com.gallera.customermanagement.activity.clientlistfragment.ClientMapFragment;
import com.gallera.customermanagement.bean.ClientDistributeInfo;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * 客户分布: where my visitors came from in the date range chosen on the customer analysis screen
 * (extra "date", "start-end" in unix seconds), as a list by province or as points on a map.
 */
public class ClientDistributeActivity extends BaseActivity implements View.OnClickListener {

    private static final String url = "https://api.example/v1/statistics/distribution";

    private TextView tvList;
    private TextView tvMap;
    private TextView tvEmpty;
    private LoadingDialog loadingDialog;
    /**
     * Sent unchanged as the request's date parameter; null when the intent has no "date" extra.
     */
    private String date;
    /**
     * Null until a reply arrives and after an error; once set, neither of its lists is null, which
     * showContent relies on.
     */
    private ClientDistributeInfo info;
    /** true while the map tab is selected. */
    private boolean showMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        date = getIntent().getStringExtra("date");
        setContentView(R.layout.activity_client_distribute);
        // Must run after initView and initValue have set loadingDialog and tvEmpty, which
        // getNetDatas and its callbacks use.
        getNetDatas();
    }

    @Override
    protected void initView() {
        tvList = (TextView) findViewById(R.id.tv_distribute_list);
        tvMap = (TextView) findViewById(R.id.tv_distribute_map);
        tvEmpty = (TextView) findViewById(R.id.tv_distribute_empty);
    }

    @Override
    protected void initValue() {
        setTitle("客户分布");
        loadingDialog = LoadingDialog.createDialog(this);
        tvList.setOnClickListener(this);
        tvMap.setOnClickListener(this);
        // Matches showMap starting false, so the list tab is the one the reply fills.
        tvList.setSelected(true);
    }

    @Override
    protected void recycle() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_distribute_list) {
            selectTab(false);
        } else if (id == R.id.tv_distribute_map) {
            selectTab(true);
        }
    }

    /**
     * The flag and both labels change before showContent, so the fragment it builds matches the
     * highlighted tab.
     */
    private void selectTab(boolean map) {
        showMap = map;
        tvList.setSelected(!map);
        tvMap.setSelected(map);
        showContent();
    }

    /**
     * Puts the fragment of the selected tab into the content frame with the loaded data.
     */
    private void showContent() {
        // A tab tap before the reply, or after an error, stops here; the reply calls showContent
        // itself once info is set.
        if (info == null) {
            return;
        }
        Fragment fragment;
        if (showMap) {
            // Every call builds a new fragment from fresh copies of the lists, and replace drops
            // the previous tab's fragment from the frame.
            fragment = ClientMapFragment.getInstance(
                    new ArrayList<ClientDistributeInfo.CoordinateEntity>(info.getCoordinate()));
        } else {
            fragment = ClientListFragment.getInstance(
                    new ArrayList<ClientDistributeInfo.ListsEntity>(info.getLists()));
        }
        // Unlike commit, this does not throw when the reply arrives after the activity has saved
        // its state.
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_distribute_content, fragment)
                .commitAllowingStateLoss();
    }

    private void getNetDatas() {
        loadingDialog.show();
        NetHelper.bindLifecycel(this)
                .post(url)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        parameters.put("date", date);
                        parameters.put("type", "6");
                    }
                })
                .setJsonStyle(new JsonStyle())
                .resultBean(ClientDistributeInfo.class, new BeanCallback<ClientDistributeInfo>() {
                    @Override
                    public void resultBean(ClientDistributeInfo data) {
                        loadingDialog.dismiss();
                        // A null body becomes an empty info, and null lists become empty ones
                        // below, so the isEmpty check and the copies in showContent never meet
                        // null.
                        info = data == null ? new ClientDistributeInfo() : data;
                        if (info.getLists() == null) {
                            info.setLists(new ArrayList<ClientDistributeInfo.ListsEntity>());
                        }
                        if (info.getCoordinate() == null) {
                            info.setCoordinate(new ArrayList<ClientDistributeInfo.CoordinateEntity>());
                        }
                        // The empty hint depends only on the province list, on both tabs; the
                        // coordinates do not affect it.
                        tvEmpty.setVisibility(info.getLists().isEmpty() ? View.VISIBLE : View.GONE);
                        showContent();
                    }

                    @Override
                    public void onError(int statusCode, String error) {
                        loadingDialog.dismiss();
                        // Status -3 gets the network-check toast and any other code the generic
                        // failure text.
                        tvEmpty.setVisibility(View.VISIBLE);
                        GeneralUtil.toastShowCenter(ClientDistributeActivity.this,
                                statusCode == -3 ? "请检查网络！" : "获取数据失败");
                    }
                });
    }
}
