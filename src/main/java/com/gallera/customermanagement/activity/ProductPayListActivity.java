/*
 * Shows a paged list of payment records for one product and date range, both read from the
 * starting intent's "date" and "product_id" extras and sent unchanged with every request. loadData
 * fetches the current page of ten, appends the parsed rows to datas, which the adapter holds by
 * reference, and advances page only when rows arrive. Refresh and the retry handlers reset page to
 * 1 and clear datas before calling loadData again, while load-more continues from the current
 * page. Failures or empty results on the first page show the error view, and an empty later page
 * gives a toast.
 */
package com.gallera.customermanagement.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.gallera.base.BaseActivity;
import com.gallera.common.newNet.NetHelper;
import com.gallera.common.newNet.callback.StringCallback;
import com.gallera.common.newNet.core.Action1;
import com.gallera.cruise.weight.LoadListView;
import com.gallera.customermanagement.adapter.ProductPayListAdapter;
import com.gallera.customermanagement.bean.ProductAnalyzeBean;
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

public class ProductPayListActivity extends BaseActivity{
    private LoadDataErrorView error_view;
    private LoadListView listView;
    private ProductPayListAdapter adapter;
    /**
     * The same list instance the adapter displays, so it is only cleared and appended in place and
     * never reassigned.
     */
    private List<ProductAnalyzeBean> datas = new ArrayList<>();
    /**
     * Sent as "skip": it starts at 1 and rises by one per non-empty reply, so after two filled
     * pages the next request sends skip=3.
     */
    private int page = 1;
    private LoadingDialog dialog;
    private String date = "";
    private String product_id = "";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_product_pay_list);
        dialog = LoadingDialog.createDialog(this);
        dialog.show();
        // Both extras are read once here, so this screen never changes its range or product
        // afterwards.
        date = getIntent().getStringExtra("date");
        product_id = getIntent().getStringExtra("product_id");
        loadData();
    }

    @Override
    protected void initView() {
        error_view = (LoadDataErrorView) findViewById(R.id.error_view);
        listView = (LoadListView) findViewById(R.id.pro_pay_list);
        adapter = new ProductPayListAdapter(this,datas);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initValue() {
        setTitle("支付记录");
        // Load-more continues from the current page, while refresh empties the rows and notifies
        // the adapter before reloading from page 1.
        listView.setInterface(new LoadListView.LoadListener() {
            @Override
            public void onLoad() {
                loadData();
            }
        }, new LoadListView.ReflashListener() {
            @Override
            public void onReflash() {
                page=1;
                datas.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });
    }

    @Override
    protected void recycle() {

    }

    /**
     * Requests the current page of payment records and appends them to datas. Without a network it
     * sends nothing: it ends the active indicator and shows the no-network view, whose retry
     * restarts from page 1 with emptied rows.
     */
    private synchronized void  loadData(){
        if (!NetworkUtil.isNetworkAvailable(this)){
            if (dialog.isShowing())
                dialog.dismiss();
            // page 1 means a first load or refresh, so the refresh indicator is ended; any other
            // page ends the load-more footer.
            if (page==1)
                listView.reflashComplete();
            else
                listView.loadComplete();
            error_view.setVisibility(View.VISIBLE);
            // -3: no network
            error_view.setErrorStatus(-3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page=1;
                    datas.clear();
                    loadData();
                }
            });
            return;
        }
        NetHelper.bindLifecycel(this).post("https://www.api.example/v1/statistics/pay").addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("assistant_id", UserInfoCache.getUserBaseInfo(ProductPayListActivity.this,"id"));
                parameters.put("date",date);
                parameters.put("type","6");
                parameters.put("skip", page+"");
                parameters.put("limit","10");
                // The parameters match the product statistics request, plus the product_id taken
                // from the intent.
                parameters.put("product_id",product_id);

            }
        }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                if (dialog.isShowing())
                    dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    // A status other than "succeed" is handled below like an empty page.
                    if ("succeed".equals(object.optString("status"))) {
                        // Payment rows come under "lists"; a missing "data" object is treated as
                        // an empty page.
                        JSONObject data = object.optJSONObject("data");
                        JSONArray payments = data != null ? data.optJSONArray("lists") : null;
                        // Each payment is stored in the product bean: order_sn in percent,
                        // order_price in count and pay_time in second. The other fields stay
                        // unset, so the row display has to read these three.
                        if (payments!=null && payments.length()>0){
                            for (int i = 0 ; i < payments.length() ; i ++){
                                JSONObject paymentObj = payments.getJSONObject(i);
                                ProductAnalyzeBean b = new ProductAnalyzeBean();
                                b.setPercent(paymentObj.optString("order_sn"));
                                b.setCount(paymentObj.optString("order_price"));
                                b.setSecond(paymentObj.optString("pay_time"));
                                datas.add(b);
                            }
                            adapter.notifyDataSetChanged();
                            if (page==1)
                                listView.reflashComplete();
                            else
                                listView.loadComplete();
                            // page advances only after rows were added, so an empty or failed
                            // reply repeats the same skip on the next load.
                            page++;
                        }else {
                            // An empty first page shows the no-data view with a retry, and an
                            // empty later page is reported as the end of the data.
                            if (page==1){
                                listView.reflashComplete();
                                error_view.setVisibility(View.VISIBLE);
                                // 1: no data
                                error_view.setErrorStatus(1, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        page=1;
                                        datas.clear();
                                        loadData();
                                    }
                                });
                            }else{
                                GeneralUtil.toastShowCenter(ProductPayListActivity.this, "暂无更多数据");
                                listView.loadComplete();
                            }
                        }
                    }else{
                        if (page == 1) {
                            listView.reflashComplete();
                            error_view.setVisibility(View.VISIBLE);
                            error_view.setErrorStatus(1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    page = 1;
                                    datas.clear();
                                    loadData();
                                }
                            });
                        } else {
                            GeneralUtil.toastShowCenter(ProductPayListActivity.this, "暂无更多数据");
                            listView.loadComplete();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged: page stays the same, and no list indicator
                    // is ended here.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorType, String result) {
                if (dialog.isShowing())
                    dialog.dismiss();
                // A failure on the first page shows the server-error view with a retry; a failure
                // on a later page only ends the footer and keeps the rows already loaded.
                if (page==1)
                {
                    listView.reflashComplete();
                    error_view.setVisibility(View.VISIBLE);
                    // -2: server error
                    error_view.setErrorStatus(-2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            page=1;
                            datas.clear();
                            loadData();
                        }
                    });
                }else{
                    listView.loadComplete();
                }
            }
        });
    }
}
