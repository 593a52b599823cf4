/*
 * Shows a filter screen for a product list: it posts the caller's search context to a filters
 * endpoint, builds one row per returned filter plus a price section, lets each row be edited in
 * SelectFilterDataAct, and returns the choices to the caller. Selections live in filterObjList,
 * with one JSON object per filter, and in PriceRangeManager. getfilterJson flattens them to a
 * param_name-to-value map, while getfilterJsonArr keeps the whole objects with the price object
 * last. A caller can pass that array back as filters_jsonarr, and getFilterObj and
 * refreshOtherFilterViews split it again to restore the earlier state. Confirm and reset do
 * nothing until the filters request has succeeded and filterInitResult is set.
 */
package com.gallera.newfilter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterAct extends BaseActivity {
    /**
     * Search context copied from the launching intent in initValue. Each non-empty one is sent
     * with the filters request, while cat_id and flag are put into the parameters even when null.
     */
    private String title, cat_id, flag, supplier_id, classify_id, keyword, line_id, supply_type, is_favorable, is_hot;
    private AnimationDrawable animDraw;
    private ImageView progressview;
    private RelativeLayout price_relative;
    private Button confirmBtn;
    private LinearLayout other_linear;
    /**
     * Result code passed to setResult when the user confirms; the returned intent carries
     * filters_json and filters_jsonarr.
     */
    public static final int FILTER_RESULT_OK = 1000;
    private PriceRangeManager priceManager;
    private LayoutInflater inflater;
    /**
     * Raw body of the last successful filters response. It is null until then, and the confirm and
     * reset actions use it as their readiness check.
     */
    private String filterInitResult;
    /**
     * Saved selection array from the caller, holding the filters followed by the price object as
     * its last element. The next refreshOtherFilterViews consumes it and sets it back to null.
     */
    private JSONArray filterJSONArr;
    /**
     * Current state of each filter row, in row order; each row's View tag is its index in this
     * list.
     */
    private List<JSONObject> filterObjList;
    /**
     * Static, so it is shared by every instance. finish sets it true, and onError checks it before
     * touching views.
     */
    public static boolean isdestory = false;
    /**
     * Index of the row whose editor was opened last, so onActivityResult knows which entry to
     * replace.
     */
    private int operIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reset before super.onCreate so a new screen does not inherit the true left by a screen
        // that already finished.
        isdestory = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_lookproduct_filter);
        setListeners();
    }

    private void setListeners() {
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the filter data has loaded.
                if (GeneralUtil.strNotNull(filterInitResult)) {
                    Intent intent = new Intent();
                    intent.putExtra("filters_json", getfilterJson());
                    intent.putExtra("filters_jsonarr", getfilterJsonArr());
                    setResult(FILTER_RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Builds the array form: every filter object as is, then the price object. The price object is
     * always the last element, even when no price was chosen, because getFilterObj drops the last
     * element and refreshOtherFilterViews reads it back as the price.
     */
    protected String getfilterJsonArr() {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < filterObjList.size(); i++) {
            arr.put(filterObjList.get(i));
        }
        JSONObject pobj = priceManager.getSelectValue();
        // With no price choice, the placeholder {"datasource":0} fills the last slot;
        // setSelectValueObj treats datasource 0 as nothing selected.
        if (pobj == null) {
            pobj = new JSONObject();
            try {
                pobj.put("datasource", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        arr.put(pobj);
        return arr.toString();
    }

    /**
     * Builds a flat object mapping each filter's param_name to its value. For example, a filter
     * {param_name:"days", value:"3"} becomes "days":"3". The price entry is added only when one is
     * selected, and if two entries share a param_name, the later one wins.
     */
    protected String getfilterJson() {
        JSONObject obj = new JSONObject();
        try {
            for (int i = 0; i < filterObjList.size(); i++) {
                obj.put(filterObjList.get(i).optString("param_name"), filterObjList.get(i)
                        .optString("value"));
            }
            JSONObject pobj = priceManager.getSelectValue();
            if (pobj != null) {
                obj.put(pobj.optString("param_name"), pobj.optString("value"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    protected void initView() {
        other_linear = (LinearLayout) findViewById(R.id.other_filter_linear);
        price_relative = (RelativeLayout) findViewById(R.id.price_range_rel);
        // PriceRangeManager looks up its views inside price_relative, so it must be created after
        // that view is found.
        priceManager = new PriceRangeManager(this, price_relative);
        inflater = LayoutInflater.from(this);
        progressview = (ImageView) findViewById(R.id.progressview);
        // The progress image's drawable is cast to AnimationDrawable; it is started when the
        // request parameters are built and stopped when the response arrives.
        animDraw = (AnimationDrawable) progressview.getDrawable();
        confirmBtn = (Button) findViewById(R.id.confrimBtn);
    }

    @Override
    protected void initValue() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            cat_id = bundle.getString("cat_id");
            flag = bundle.getString("flag");
            supplier_id = bundle.getString("supplier_id");
            classify_id = bundle.getString("classify_id");
            keyword = bundle.getString("keyword");
            line_id = bundle.getString("line_id");
            supply_type = bundle.getString("supply_type");
            is_favorable = bundle.getString("is_favorable");
            is_hot = bundle.getString("is_hot");
            // A string produced earlier by getfilterJsonArr; once the filters load, it restores
            // that earlier selection.
            String filter_jsonarr_str = bundle.getString("filters_jsonarr");
            if (GeneralUtil.strNotNull(filter_jsonarr_str)) {
                try {
                    filterJSONArr = new JSONArray(filter_jsonarr_str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The request runs after the extras are read because its parameters come from them.
        loadFilterInitData();
        setTitle("筛选");
        setOtherTitle("重置", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty, non-null array makes getFilterObj rebuild the rows from the server's
                // filter_list. Because the array is empty, refreshOtherFilterViews re-applies
                // neither a saved price nor the current one after fillData.
                if (GeneralUtil.strNotNull(filterInitResult)) {
                    filterJSONArr = new JSONArray();
                    filterObjList = getFilterObj();
                    refreshOtherFilterViews();
                }
            }
        });
    }

    /**
     * Without a network, only a toast is shown and no request is made, so confirm and reset stay
     * inert.
     */
    private void loadFilterInitData() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            GeneralUtil.toastShowCenter(FilterAct.this, "连接失败，请检查你的网络后重试");
            return;
        }
        NetHelper.bindLifecycel(this)
                .post("https://www.travel-api.example/api/concept_travel_v5/get_filters_list")
                .addParameters(new Action1<ArrayMap<String, String>>() {

                    @Override
                    public void call(ArrayMap<String, String> params) {
                        params.put("cat_id", cat_id);
                        params.put("flag", flag);
                        // assistant_id and branch_id come from the cached user profile rather than
                        // from the intent.
                        params.put("assistant_id", UserInfoCache.getUserBaseInfo(FilterAct.this, "id"));
                        params.put("branch_id", UserInfoCache.getUserSellerInfo(FilterAct.this, "id"));
                        if (GeneralUtil.strNotNull(supplier_id)) {
                            params.put("supplier_id", supplier_id);
                        }
                        if (GeneralUtil.strNotNull(classify_id)) {
                            params.put("classify_id", classify_id);
                        }
                        if (GeneralUtil.strNotNull(line_id)) {
                            params.put("line_id", line_id);
                        }
                        if (GeneralUtil.strNotNull(keyword)) {
                            params.put("keyword", keyword);
                        }
                        if (GeneralUtil.strNotNull(supply_type)) {
                            params.put("supply_type", supply_type);
                        }
                        if (GeneralUtil.strNotNull(is_favorable)) {
                            params.put("is_favorable", is_favorable);
                        }
                        if (GeneralUtil.strNotNull(is_hot)) {
                            params.put("is_hot", is_hot);
                        }
                        Log.i("TAG", params.toString());
                        progressview.setVisibility(View.VISIBLE);
                        // Stopping before starting makes the animation run again from its first
                        // frame.
                        if (animDraw != null) {
                            animDraw.stop();
                            animDraw.start();
                        }
                    }
                })
                .resultString(new StringCallback() {

                    @Override
                    public void onSucceed(String result) {
                        Log.i("Login---", result);
                        if (result != null) {
                            try {
                                JSONObject dataObj = new JSONObject(result);
                                // Only status "1" counts as success; any other status cancels the
                                // screen with RESULT_CANCELED. A body that is not JSON is only
                                // logged, and the screen stays unloaded.
                                if (dataObj.optString("status").equals("1")) {
                                    // Must be set before getFilterObj, which parses filter_list
                                    // from it when no saved array is present.
                                    filterInitResult = result;
                                    filterObjList = getFilterObj();
                                    refreshOtherFilterViews();
                                    findViewById(R.id.lineView).setVisibility(View.VISIBLE);
                                } else {
                                    GeneralUtil.toastShow(FilterAct.this, "获取数据失败！");
                                    setResult(Activity.RESULT_CANCELED);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached on every success callback, including a failure status, so the
                        // spinner always ends.
                        if (animDraw != null) {
                            animDraw.stop();
                        }
                        progressview.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        // Skips the UI work if finish has already run.
                        if (!isdestory) {
                            GeneralUtil.toastShowCenter(FilterAct.this, "网络请求失败！");
                            if (animDraw != null) {
                                animDraw.stop();
                            }
                            progressview.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void refreshOtherFilterViews() {
        // fillData below resets the price views, so once the saved selection has been restored
        // the current price choice is kept here and put back after it.
        JSONObject price = filterJSONArr == null ? priceManager.getSelectValue() : null;
        // Rows are rebuilt only when the count changed. Otherwise the existing rows are reused,
        // and only their value text and listener are updated, so editing one selection does not
        // re-inflate the list.
        if (other_linear.getChildCount() != filterObjList.size()) {
            other_linear.removeAllViews();
            for (int i = 0; i < filterObjList.size(); i++) {
                View itemView = inflater.inflate(R.layout.item_filter_layout, null);
                TextView descri = (TextView) itemView.findViewById(R.id.desTxt);
                TextView value = (TextView) itemView.findViewById(R.id.valueTxt);
                JSONObject obj = filterObjList.get(i);
                descri.setText(obj.optString("filter_name"));
                // A filter with an empty value shows the placeholder in grey; a filter with a
                // value shows its display name in blue.
                if (GeneralUtil.strNotNull(obj.optString("value"))) {
                    value.setText(obj.optString("name"));
                    value.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    value.setText("全部");
                    value.setTextColor(Color.parseColor("#a1a1a1"));
                }
                // clicklistener reads this index back to find the row's object in filterObjList.
                itemView.setTag(i);
                itemView.setOnClickListener(clicklistener);
                other_linear.addView(itemView);
            }
        } else {
            for (int i = 0; i < other_linear.getChildCount(); i++) {
                View itemView = other_linear.getChildAt(i);
                TextView view = (TextView) itemView.findViewById(R.id.desTxt);
                TextView value = (TextView) itemView.findViewById(R.id.valueTxt);
                JSONObject obj = filterObjList.get(i);
                if (GeneralUtil.strNotNull(obj.optString("value"))) {
                    value.setText(obj.optString("name"));
                    value.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    value.setText("全部");
                    value.setTextColor(Color.parseColor("#a1a1a1"));
                }
                itemView.setOnClickListener(clicklistener);
            }
        }
        // Hides the divider under the last row.
        if(other_linear.getChildCount()>0) {
            other_linear.getChildAt(other_linear.getChildCount() - 1).findViewById(R.id.line).setVisibility(View.GONE);
        }
        try {
            // The price section is shown only when price_filter exists and its min and max differ;
            // for example, min 0 and max 0 hide it. getInt throws if either key is missing, which
            // skips this block with only a log entry.
            JSONObject pObj = new JSONObject(filterInitResult).optJSONObject("data").optJSONObject("price_filter");
            if (pObj != null&&pObj.getInt("min")!=pObj.getInt("max")) {
                findViewById(R.id.scrollview).setBackgroundColor(getResources().getColor(R.color.white));
                price_relative.setVisibility(View.VISIBLE);
                priceManager.fillData(pObj);
            } else {
                findViewById(R.id.scrollview).setBackgroundColor(getResources().getColor(R.color.bg_about));
                price_relative.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A saved array carries the price object as its last element, so that element restores the
        // tag or slider choice. Otherwise, the price captured before fillData is put back.
        if (filterJSONArr != null && filterJSONArr.length() > 0) {
            priceManager.setSelectValueObj(filterJSONArr.optJSONObject(filterJSONArr.length() - 1));
        } else if (price != null) {
            priceManager.setSelectValueObj(price);
        }
        // Cleared so the saved selection applies once; later refreshes keep the user's current
        // choices.
        filterJSONArr = null;
    }

    /**
     * Builds the row list from the saved array minus its last, price element; for example, a saved
     * array of length 3 gives rows 0 and 1. If no saved array exists, it uses data.filter_list
     * from the response. A parse error returns whatever was collected so far.
     */
    private List<JSONObject> getFilterObj() {
        List<JSONObject> listObj = new ArrayList<JSONObject>();
        try {
            if (filterJSONArr != null && filterJSONArr.length() > 0) {
                for (int i = 0; i < filterJSONArr.length() - 1; i++) {
                    listObj.add(filterJSONArr.optJSONObject(i));
                }
            } else {
                JSONArray arr = new JSONObject(filterInitResult).optJSONObject("data").optJSONArray("filter_list");
                for (int i = 0; i < arr.length(); i++) {
                    listObj.add(arr.optJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listObj;
    }

    /**
     * Opens SelectFilterDataAct for the tapped row with request code 10. It passes the row's
     * object as keyObj and the current flat selection as filters_json.
     */
    public OnClickListener clicklistener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            operIndex = (Integer) v.getTag();
            Intent intent = new Intent();
            JSONObject obj = filterObjList.get(operIndex);
            Bundle bundle = new Bundle();
            bundle.putString("keyObj", obj.toString());
            bundle.putString("filters_json", getfilterJson());
            intent.putExtras(bundle);
            intent.setClass(FilterAct.this, SelectFilterDataAct.class);
            startActivityForResult(intent, 10);
        }
    };

    /**
     * Stops and drops the animation, then raises isdestory so a late onError callback leaves the
     * views alone.
     */
    @Override
    public void finish() {
        super.finish();
        if (animDraw != null) {
            animDraw.stop();
            animDraw = null;
        }
        isdestory = true;
    }

    @Override
    protected void recycle() {

    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        // Any request code is accepted. On RESULT_OK, the returned keyObj replaces the filter at
        // operIndex, and the screen is redrawn, which also re-fills the price section and carries
        // the current price choice over.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String resultStr = bundle.getString("keyObj");
                try {
                    JSONObject resultObj = new JSONObject(resultStr);
                    filterObjList.set(operIndex, resultObj);
                    refreshOtherFilterViews();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
