/*
 * Shows a grid of tool entries loaded from a server, and opens the tapped entry in
 * MyToolsWebViewActivity. initView and initValue assign the views and an empty adapter. onCreate
 * then wires the item click and calls loadDataPage, which checks connectivity and either starts
 * loadData or shows the error view with a retry. loadData requests a MyToolsBean list through
 * NetHelper, and its callback switches between three states: the filled grid, the empty notice
 * with tv_building, or the error view. The progress dialog, the status views and the adapter are
 * shared fields that each of these steps shows, hides or fills.
 */
package com.gallera.newrevision.activity.supplier;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.ListCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.newrevision.adapter.MyToolsAdapter;
import com.gallera.newrevision.bean.MyToolsBean;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.NoScrollGridView;

import java.util.List;

public class MyToolsActivity extends BaseActivity {
    private MyToolsAdapter myToolsAdapter;
    private NoScrollGridView myToolsGridView;
    private LinearLayout ll_no_mytools;
    private TextView tv_building;
    /**
     * Created once in initView. Every load that reaches loadData shows it, and both callback
     * branches dismiss it.
     */
    private Dialog progressDialog;
    private ScrollView scroll;
    private LoadDataErrorView load_error;//加载错误页面


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytools);
        // Both calls use the grid, the adapter and the status views, so they depend on initView
        // and initValue having assigned those fields by the time setContentView returns.
        initListener();
        loadDataPage();
    }

    @Override
    protected void initView() {
        progressDialog = GeneralUtil.createDialog(this, "正在加载中...");
        myToolsGridView = (NoScrollGridView) findViewById(R.id.gridView);
        ll_no_mytools = (LinearLayout) findViewById(R.id.ll_no_mytools);
        scroll = (ScrollView) findViewById(R.id.scroll);
        tv_building = (TextView) findViewById(R.id.tv_building);
        load_error = (LoadDataErrorView) findViewById(R.id.load_error);
    }

    @Override
    protected void initValue() {
        setTitle("我的工具");
        myToolsAdapter = new MyToolsAdapter();
        // The adapter starts empty; loadData fills it through replaceAll only when a non-empty
        // list arrives.
        myToolsGridView.setAdapter(myToolsAdapter);
    }

    @Override
    protected void recycle() {

    }

    private void initListener() {
        myToolsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item at the tapped position is cast to MyToolsBean and sent whole under the
                // key "myToolsBean". MyToolsWebViewActivity reads it back with
                // getSerializableExtra, so the key must match on both sides and the bean must stay
                // serializable.
                MyToolsBean myToolsBean = (MyToolsBean) parent.getItemAtPosition(position);
                Intent intent = new Intent(WeiLvApplication.getApplication(), MyToolsWebViewActivity.class);
                intent.putExtra("myToolsBean", myToolsBean);
                startActivity(intent);
            }
        });
    }

    /**
     * Entry point for the first load and for every retry. With a network it hides the empty and
     * error views, shows the dialog and calls loadData. Without one it shows both views plus a
     * toast, and the retry listener re-enters this method, so each retry repeats the connectivity
     * check.
     */
    private void loadDataPage() {
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            if (progressDialog != null) {
                progressDialog.show();
            }
            ll_no_mytools.setVisibility(View.GONE);
            load_error.setVisibility(View.GONE);
            loadData();
        } else {
            ll_no_mytools.setVisibility(View.VISIBLE);
            load_error.setVisibility(View.VISIBLE);
            // -3 is the status given to the error view for the offline case, where no server error
            // code exists.
            load_error.setErrorStatus(-3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDataPage();
                }
            });
            GeneralUtil.toastShowCenter(getApplicationContext(), "请检查网络！");
        }
    }

    /**
     * 获取数据
     */
    private void loadData() {
        // Configures the reply format: "succeed" is passed to the constructor, and "status",
        // "data" and "message" are the key names used to parse the server's JSON.
        JsonStyle jsonStyle = new JsonStyle("succeed");
        jsonStyle.statusKey = "status";
        jsonStyle.dataKey = "data";
        jsonStyle.messageKey = "message";
        // Starts a GET bound to this activity through bindLifecycel. The parameter callback adds
        // nothing, so the request carries no parameters.
        NetHelper.bindLifecycel(this)
                .get("https://tools.example/v1/h5_tools")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {

                    }
                })
                .printData()
                .setJsonStyle(jsonStyle)
                .resultList(MyToolsBean.class, new ListCallback<MyToolsBean>() {

                    @Override
                    public void resultBeanList(List<MyToolsBean> datas) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // A null list and an empty list are handled the same way: the scroll
                        // container is hidden and the empty layout with tv_building is shown. A
                        // list with at least one item replaces the adapter contents and shows the
                        // scroll view.
                        if (datas != null && datas.size() > 0) {
                            ll_no_mytools.setVisibility(View.GONE);
                            scroll.setVisibility(View.VISIBLE);
                            myToolsAdapter.replaceAll(datas);
                        } else {
                            ll_no_mytools.setVisibility(View.VISIBLE);
                            scroll.setVisibility(View.GONE);
                            tv_building.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "我的工具获取失败");
                        ll_no_mytools.setVisibility(View.VISIBLE);
                        tv_building.setVisibility(View.GONE);
                        scroll.setVisibility(View.GONE);
                        load_error.setVisibility(View.VISIBLE);
                        load_error.setErrorStatus(errorCode, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadDataPage();
                            }
                        });
                    }
                });
    }


}
