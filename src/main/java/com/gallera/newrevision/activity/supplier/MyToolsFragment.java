/*
 * Fragment form of the tool grid, built on the same layout as MyToolsActivity. initViews does all
 * the setup in order: it binds the views, hides the back image, sets the title text, attaches an
 * empty adapter, wires the item click and starts the first load. loadDataPage checks connectivity
 * and then either calls loadData or shows the error view with a retry. loadData fetches a
 * MyToolsBean list and toggles the grid, the empty notice and the error view according to the
 * result. Tapping a tool opens MyToolsWebViewActivity with that bean.
 */
package com.gallera.newrevision.activity.supplier;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallera.base.BaseFragment;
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

public class MyToolsFragment extends BaseFragment {
    private MyToolsAdapter myToolsAdapter;
    private NoScrollGridView myToolsGridView;
    private LinearLayout ll_no_mytools;
    private TextView tv_building;
    private Dialog progressDialog;
    private ScrollView scroll;
    private LoadDataErrorView load_error;//加载错误页面
    private TextView titleText;
    private ImageView backView;

    /**
     * Empty public constructor, which Android needs in order to re-create the fragment by
     * reflection.
     */
    public MyToolsFragment() {
    }

    @Override
    public int getLayoutId() {
        // The activity layout is reused, so it must also contain the tv_title and back_img views
        // looked up in initViews; a missing id gives null and a crash on the next line that uses
        // it.
        return R.layout.activity_mytools;
    }

    @Override
    public void initViews(View view) {
        progressDialog = GeneralUtil.createDialog(getActivity(), "正在加载中...");
        myToolsGridView = (NoScrollGridView) view.findViewById(R.id.gridView);
        ll_no_mytools = (LinearLayout) view.findViewById(R.id.ll_no_mytools);
        scroll = (ScrollView) view.findViewById(R.id.scroll);
        tv_building = (TextView) view.findViewById(R.id.tv_building);
        load_error = (LoadDataErrorView) view.findViewById(R.id.load_error);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        backView = (ImageView) view.findViewById(R.id.back_img);
        // The title is set on tv_title directly and the back image is hidden, because this class
        // has no setTitle like the activity.
        backView.setVisibility(View.GONE);
        titleText.setText("我的工具");
        myToolsAdapter = new MyToolsAdapter();
        myToolsGridView.setAdapter(myToolsAdapter);

        // These run last because both need the grid, the adapter and the status views assigned
        // above.
        initListener();
        loadDataPage();
    }

    private void initListener() {
        myToolsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bean at the tapped position is passed under "myToolsBean", the key
                // MyToolsWebViewActivity reads back.
                MyToolsBean myToolsBean = (MyToolsBean) parent.getItemAtPosition(position);
                Intent intent = new Intent(WeiLvApplication.getApplication(), MyToolsWebViewActivity.class);
                intent.putExtra("myToolsBean", myToolsBean);
                // startActivity on a fragment requires it to be attached to an activity at click
                // time.
                startActivity(intent);
            }
        });
    }

    /**
     * Shared by the first load and by each retry. Online, it hides the status views, shows the
     * dialog and calls loadData. Offline, it shows the error view, whose click calls this method
     * again.
     */
    private void loadDataPage() {
        // The connectivity check and the toasts use the application context, so they do not depend
        // on getActivity.
        if (NetworkUtil.isNetworkAvailable(WeiLvApplication.getApplication())) {
            if (progressDialog != null) {
                progressDialog.show();
            }
            ll_no_mytools.setVisibility(View.GONE);
            load_error.setVisibility(View.GONE);
            loadData();
        } else {
            ll_no_mytools.setVisibility(View.VISIBLE);
            load_error.setVisibility(View.VISIBLE);
            // -3 marks the offline state on the error view, since no server code exists at this
            // point.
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
     * 获取数据
     */
    private void loadData() {
        // "succeed" is passed to the JsonStyle constructor, and "status", "data" and "message"
        // name the keys read from the server's reply.
        JsonStyle jsonStyle = new JsonStyle("succeed");
        jsonStyle.statusKey = "status";
        jsonStyle.dataKey = "data";
        jsonStyle.messageKey = "message";
        // The request is bound to this fragment's lifecycle, and the empty parameter callback
        // sends no parameters.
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
                        // An empty or null list shows the empty layout with tv_building and hides
                        // the scroll view. Otherwise the adapter contents are replaced wholesale.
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
