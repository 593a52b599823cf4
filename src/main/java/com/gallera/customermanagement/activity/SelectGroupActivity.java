/*
 * Lets the user pick a target group and moves one or more customers into it. initValue reads an
 * optional single customer id, disables the "完成" title action and loads the current assistant's
 * groups into the adapter; it uses views found in initView, so initView must run first. Tapping a
 * row stores that group's g_id and enables "完成". Pressing it posts g_id plus a JSON array of
 * member ids, taken from the intent id when present and otherwise from RemoveGroupBean's
 * comma-separated selection. On success it returns to MyCustomerActivity and clears that
 * selection.
 */
package com.gallera.customermanagement.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.customermanagement.adapter.SelectGroupAdapter;
import com.gallera.customermanagement.bean.RemoveGroupBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class SelectGroupActivity extends BaseActivity implements View.OnClickListener {

    private ListView listGroup;
    private TextView addGroup;
    private SelectGroupAdapter adapter;
    private LoadingDialog loading;
    /**
     * Holds the group objects shown by the adapter. It is created empty in initValue, and
     * getGroupData only appends to it.
     */
    private JSONArray data;
    /**
     * Stays null until a row is tapped. The "完成" action is disabled until then, so removeGroup
     * only runs after a group has been chosen.
     */
    private String g_id;
    /**
     * The single customer id from the launching intent. When it is empty, removeGroup takes the
     * ids from RemoveGroupBean instead.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_group);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        // One dialog is shared by both requests; removeGroup replaces this message before showing
        // it again.
        loading = LoadingDialog.createDialog(this);
        loading.setMessage("正在获取分组列表");
        listGroup = (ListView) findViewById(R.id.list_group);
        addGroup = (TextView) findViewById(R.id.add_group);
        adapter = new SelectGroupAdapter(this);
        listGroup.setAdapter(adapter);
        setListener();
    }

    private void setListener() {
        addGroup.setOnClickListener(this);
        listGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected group id comes from the tapped row's JSON object, and removeGroup
                // sends it as "g_id".
                g_id = adapter.getItem(position).optString("g_id");
                // "完成" becomes enabled and recoloured only here, after the first selection.
                otherTxt.setTextColor(getResources().getColor(R.color.customer_word_color));
                otherTxt.setEnabled(true);
                // Passes the tapped position to the adapter as its selected row.
                adapter.setIndex(position);
            }
        });
    }

    @Override
    protected void recycle() {
    }

    @Override
    protected void initValue() {
        setTitle("移动分组");
        // Clicking this label does not add a group; onClick finishes the activity.
        addGroup.setText("移动分组");
        id = getIntent().getStringExtra("id");
        setOtherTitle("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeGroup();
            }
        });
        // "完成" starts greyed and disabled, so removeGroup cannot run before g_id is set.
        otherTxt.setTextColor(getResources().getColor(R.color.prompt_word));
        otherTxt.setEnabled(false);
        // The array must exist before the group list response arrives, because getGroupData
        // appends to it.
        data = new JSONArray();
        getCustomerGroup();
    }

    /**
     * 查询分组信息
     */
    private void getCustomerGroup() {
        loading.show();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("assistant_id", UserUtils.getHousekeeperId());
        NetHelper.bindLifecycel(this).post("https://www.service.example/v1/member_customer_group/list_group").setParameters(map).resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                try {
                    // The dialog is dismissed before parsing, so it closes even if parsing throws.
                    loading.dismiss();
                    JSONObject obj = new JSONObject(result);
                    String status = obj.optString("status");
                    // Only the status "succeed" counts as success. Any other status shows the
                    // server's "message" field.
                    if ("succeed".equals(status)) {
                        getGroupData(obj);
                    } else {
                        GeneralUtil.toastShowCenter(SelectGroupActivity.this, obj.optString("message"));
                    }
                } catch (Exception e) {
                    GeneralUtil.toastShowCenter(SelectGroupActivity.this, "获取分组列表失败！");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorType, String result) {
                loading.dismiss();
                GeneralUtil.toastShowCenter(SelectGroupActivity.this, "获取分组列表失败！");
            }
        });
    }

    /**
     * 获取网络请求的数据之后放到list, 在adapter中循环展示
     *
     * @param obj json对象
     * @throws Exception 可能导致json解析异常
     */
    private void getGroupData(JSONObject obj) throws Exception {
        // optJSONArray returns null when "data" is absent or is not an array.
        JSONArray array = obj.optJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject group = array.optJSONObject(i);
            data.put(group);
        }
        // The adapter receives the whole array built up in the field, not only this response's
        // groups.
        adapter.setData(data);
    }

    @Override
    public void onClick(View view) {
        // Only the add_group label is handled, and it closes the screen.
        switch (view.getId()) {
            case R.id.add_group:
                finish();
                break;
        }
    }

    /**
     * 客户移动分组
     */
    private void removeGroup() {
        loading.setMessage("正在移动分组");
        loading.show();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("g_id", g_id);
        // With no intent id, ids come from the shared selection. Example: "12,,34," splits to
        // ["12","","34"], because split drops trailing empty strings. The empty entry is skipped,
        // so m_ids becomes ["12","34"]. If the selection is empty, m_ids is not sent at all.
        if (TextUtils.isEmpty(id)) {
            String value = RemoveGroupBean.getValue();
            if (!TextUtils.isEmpty(value)) {
                String[] ids = value.split(",");
                JSONArray array = new JSONArray();
                for (String id : ids) {
                    if (!TextUtils.isEmpty(id)) {
                        array.put(id);
                    }
                }
                map.put("m_ids", array.toString());
            }
        } else {
            // A single intent id such as "7" is still sent as a one-element array, ["7"].
            JSONArray array = new JSONArray();
            array.put(id);
            map.put("m_ids", array.toString());
        }
        NetHelper.bindLifecycel(this).post("https://www.service.example/v1/member_customer_group/remove_member_group").setParameters(map).resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                try {
                    loading.dismiss();
                    JSONObject object = new JSONObject(result);
                    String status = object.optString("status");
                    if ("succeed".equals(status)) {
                        Intent intent = new Intent(SelectGroupActivity.this, MyCustomerActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing MyCustomerActivity in the
                        // task and finishes every activity above it, including this one. The
                        // intent is delivered to that instance instead of creating a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // The shared selection is cleared only after a successful move. On failure
                        // it stays, so the user can retry.
                        RemoveGroupBean.clearSelect();
                    } else {
                        GeneralUtil.toastShowCenter(SelectGroupActivity.this, object.optString("message"));
                    }
                } catch (JSONException e) {
                    loading.dismiss();
                    GeneralUtil.toastShowCenter(SelectGroupActivity.this, "获取分组列表失败！");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorType, String result) {
                loading.dismiss();
                GeneralUtil.toastShowCenter(SelectGroupActivity.this, "获取分组列表失败！");
            }
        });
    }
}
