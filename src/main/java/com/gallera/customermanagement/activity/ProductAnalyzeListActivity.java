/*
 * Shows a paged list of per-product statistics for the signed-in user over a chosen date range,
 * loaded from a statistics endpoint. The date field holds the range as start and end epoch seconds
 * joined by a hyphen. onCreate sets an initial range, the date popup's callback replaces it, and
 * every request sends it, as does the intent that opens the detail screen. The page and datas
 * fields are shared by pull-to-refresh, load-more, the retry handlers and loadData. Anything that
 * starts over sets page to 1 and clears datas before calling loadData, and each non-empty reply
 * appends rows and advances page.
 */
package com.gallera.customermanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.newNet.NetHelper;
import com.gallera.common.newNet.callback.StringCallback;
import com.gallera.common.newNet.core.Action1;
import com.gallera.cruise.weight.LoadListView;
import com.gallera.customermanagement.adapter.ProductAnalyzaListAdapter;
import com.gallera.customermanagement.bean.ProductAnalyzeBean;
import com.gallera.customermanagement.operateanalysis.OperateAnalysisPop;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.DateUtil;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.LoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductAnalyzeListActivity extends BaseActivity{
    private LoadDataErrorView error_view;
    private LoadListView listView;
    private ProductAnalyzaListAdapter adapter;
    private TextView date_time;
    private ImageView date_img;
    private RelativeLayout date_time_lay;
    /**
     * Rows shown by the adapter, which holds this same list instance, so it is only cleared and
     * appended in place and never reassigned.
     */
    private List<ProductAnalyzeBean> datas=new ArrayList<>();
    /**
     * Sent as the "skip" parameter: 1 is the first page, and it rises by one after each reply that
     * adds rows, so after two filled pages the next request sends skip=3.
     */
    private int page=1;
    private OperateAnalysisPop popDate;
    /**
     * Range sent as "date" and passed to the detail screen, such as "1000000000-1000086400", where
     * both ends are epoch seconds.
     */
    private String date = "";
    private LoadingDialog dialog;
    /**
     * format1 gives the dotted form shown in date_time, and format2 parses the dashed strings the
     * date popup returns.
     */
    private SimpleDateFormat format1 = new SimpleDateFormat("yyyy.MM.dd");
    private SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_product_analyze_list);
        // The loading dialog is shown only here, and whichever loadData outcome comes first
        // dismisses it, so later loads never show it.
        dialog = LoadingDialog.createDialog(this);
        dialog.show();
        // The initial range uses one value for both start and end, the same shape the popup
        // callback builds when no end date is picked.
        date = DateUtil.getDateToSecond(DateUtil.getFileName())+"-"+DateUtil.getDateToSecond(DateUtil.getFileName());
        loadData();
    }

    @Override
    protected void initView() {
        error_view = (LoadDataErrorView) findViewById(R.id.error_view);
        popDate = new OperateAnalysisPop(this);
        listView = (LoadListView) findViewById(R.id.pro_an_list);
        date_time = (TextView) findViewById(R.id.date_time);
        date_img = (ImageView) findViewById(R.id.date_img);
        date_time_lay = (RelativeLayout) findViewById(R.id.date_time_lay);
        // The label shows the same date with dots in place of hyphens, matching format1's style.
        date_time.setText(DateUtil.getFileName().replace("-","."));
        adapter=new ProductAnalyzaListAdapter(this,datas);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initValue() {
        setTitle("产品分析");
        // Load-more continues from the current page, while refresh resets page and rows and
        // notifies the adapter so the old rows disappear before the reply arrives.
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
        listView.setOnLoadItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProductAnalyzeListActivity.this, ProductAnalyzeDetialActivity.class);
                intent.putExtra("date",date);
                // Positions are shifted down by one to index datas, so position 1 opens
                // datas.get(0).
                intent.putExtra("product_id",datas.get(position-1).getProduct_id());
                startActivity(intent);
            }
        });

        date_time_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow turns up while the popup is open, and the dismiss listener below turns
                // it back down.
                date_img.setImageResource(R.drawable.pro_an_date_up_img);
                popDate.showAsDropDown(date_time_lay);
            }
        });
        popDate.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                date_img.setImageResource(R.drawable.pro_an_date_down_img);
            }
        });
        popDate.setCallBack(new OperateAnalysisPop.CallBack() {
            @Override
            public void call(String start, String end) {
                try {
                    if (TextUtils.isEmpty(end)) {
                        date_time.setText(format1.format(format2.parse(start)));
                        date = format2.parse(start).getTime() / 1000 + "-" + format2.parse(start).getTime() / 1000;
                    } else {
                        String tl = format1.format(format2.parse(start)) + "-" + format1.format(format2.parse(end));
                        date_time.setText(tl);
                        date = format2.parse(start).getTime() / 1000 + "-" + format2.parse(end).getTime() / 1000;
                    }

                    // A new range always starts again from the first page with emptied rows.
                    page=1;
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    loadData();
                } catch (ParseException e) {
                    // Every parse runs before the label or date is set, so on a parse failure the
                    // old label, range and rows all stay and only the trace is logged.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void recycle() {

    }
    /**
     * Requests the current page for the current range and appends the reply to datas. Without a
     * network it sends nothing: it ends the active list indicator and shows the error view with a
     * retry. Callers that start over set page to 1 and clear datas first.
     */
    private synchronized void  loadData(){
        if (!NetworkUtil.isNetworkAvailable(this)){
            if (dialog.isShowing())
                dialog.dismiss();
            // page 1 means a first load or refresh is in progress, so the refresh indicator is
            // ended; any other page ends the load-more footer.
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
        NetHelper.bindLifecycel(this).post("https://www.api.example/v1/statistics/product").addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                // The user is identified by the cached "id", "type" is fixed at "6", and "limit"
                // sets a page size of 10 rows.
                parameters.put("assistant_id", UserInfoCache.getUserBaseInfo(ProductAnalyzeListActivity.this,"id"));
                parameters.put("date",date);
                parameters.put("type","6");
                parameters.put("skip", page+"");
                parameters.put("limit","10");

            }
        }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                if (dialog.isShowing())
                    dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    // Any reply whose status is not "succeed" is handled below the same way as an
                    // empty page.
                    if ("succeed".equals(object.optString("status"))) {
                        // A reply without a "data" object is treated as an empty page.
                        JSONObject data = object.optJSONObject("data");
                        JSONArray products = data != null ? data.optJSONArray("product") : null;
                        // Rows are appended rather than replaced, so load-more pages accumulate.
                        // page advances only in this branch, so an empty or failed reply leaves
                        // the next request on the same page.
                        if (products!=null && products.length()>0){
                            error_view.setVisibility(View.GONE);
                            for (int i = 0 ; i < products.length() ; i ++){
                                JSONObject productObj = products.getJSONObject(i);
                                ProductAnalyzeBean b = new ProductAnalyzeBean();
                                b.setProduct_id(productObj.optString("product_id"));
                                b.setProduct_name(productObj.optString("product_name"));
                                b.setAlbum(productObj.optString("album"));
                                // Each field is read with optString, so a missing key gives an
                                // empty string instead of throwing; only an array element that is
                                // not an object throws.
                                b.setCount(productObj.optString("count"));
                                b.setPercent(productObj.optString("percent"));
                                b.setSecond(productObj.optString("second"));
                                datas.add(b);
                            }
                            adapter.notifyDataSetChanged();
                            if (page==1)
                                listView.reflashComplete();
                            else
                                listView.loadComplete();
                            page++;
                        }else {
                            // An empty first page shows the no-data view with a retry, while an
                            // empty later page means the end was reached and is shown as a toast.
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
                                GeneralUtil.toastShowCenter(ProductAnalyzeListActivity.this, "暂无更多数据");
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
                            GeneralUtil.toastShowCenter(ProductAnalyzeListActivity.this, "暂无更多数据");
                            listView.loadComplete();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged: page does not advance, and neither list
                    // indicator is ended here.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorType, String result) {
                if (dialog.isShowing())
                    dialog.dismiss();
                // A transport failure on the first page shows the server-error view with a retry;
                // on a later page the footer ends and the callback's message is shown as a toast.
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
                    GeneralUtil.toastShowCenter(ProductAnalyzeListActivity.this,result);
                }
            }
        });
    }
}
