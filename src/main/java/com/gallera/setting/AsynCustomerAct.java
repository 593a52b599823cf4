package com.gallera.setting;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.cusmanagement.db.Customer;
import com.gallera.cusmanagement.db.CustomerLocalCache;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.UserUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步客户: syncs the local customer book (CustomerLocalCache) with the server. First the local
 * changes are uploaded (statuses ending in 1 are changes not sent yet; ADD/EDIT/DELETE were sent
 * and not yet confirmed), then the server's customers newer than the last synced id are
 * downloaded and stored as NORMAL. "asyn_way" 2 (the local book is empty) downloads the whole
 * book; any other way downloads only what is newer than the last synced id.
 */
public class AsynCustomerAct extends BaseActivity {

    private static final String UPDATE_URL = "https://www.housekeeper-api.example/api/customer/update";
    private static final String LIST_URL = "https://www.housekeeper-api.example/api/customer/lists";
    /** Local states that still have to reach the server. */
    private static final String PENDING_STATES = "'ADD1','EDIT1','DELETE1','ADD','EDIT','DELETE'";

    private TextView statusTxt;
    private ProgressBar progressBar;
    private Button actionBtn;
    private CustomerLocalCache cache;
    private int asynWay;
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than 2, including a missing extra, gives an incremental download.
        asynWay = getIntent().getIntExtra("asyn_way", 1);
        setContentView(R.layout.act_asyn_customer);
        // startSync uses the cache and the views, so initView and initValue must have run by this
        // point.
        startSync();
    }

    @Override
    protected void initView() {
        statusTxt = (TextView) findViewById(R.id.tv_asyn_status);
        progressBar = (ProgressBar) findViewById(R.id.pb_asyn);
        actionBtn = (Button) findViewById(R.id.btn_asyn_action);
    }

    @Override
    protected void initValue() {
        setTitle("同步客户");
        cache = new CustomerLocalCache(this);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a finished sync the button closes the screen; after a failure it restarts
                // from the upload.
                if (finished) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    startSync();
                }
            }
        });
    }

    @Override
    protected void recycle() {
    }

    private void showRunning(String text) {
        progressBar.setVisibility(View.VISIBLE);
        actionBtn.setVisibility(View.GONE);
        statusTxt.setText(text);
    }

    private void showFailed(String text) {
        // Cleared so the button retries instead of closing the screen.
        finished = false;
        progressBar.setVisibility(View.GONE);
        actionBtn.setVisibility(View.VISIBLE);
        actionBtn.setText("重试");
        statusTxt.setText(text);
    }

    private void showDone(int count) {
        finished = true;
        progressBar.setVisibility(View.GONE);
        actionBtn.setVisibility(View.VISIBLE);
        actionBtn.setText("完成");
        statusTxt.setText("同步完成，共同步" + count + "位客户");
        // Set already here, so leaving with Back after a sync also reports success.
        setResult(RESULT_OK);
    }

    private void startSync() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showFailed("同步失败，请检查网络！");
            return;
        }
        showRunning("正在上传本地客户信息...");
        uploadChanges();
    }

    /**
     * Sends every pending local change; on success the deleted ones are removed and the others
     * become NORMAL, then the download starts.
     */
    private void uploadChanges() {
        // Unsent changes become sent ones before the upload. If the upload fails they stay in
        // these states, and PENDING_STATES picks them up again on retry.
        cache.update_state("'ADD1'", "'ADD'");
        cache.update_state("'EDIT1'", "'EDIT'");
        cache.update_state("'DELETE1'", "'DELETE'");
        List<Customer> pending = cache.getRawScrollData(0, 0, null, PENDING_STATES, "id asc");
        if (pending.isEmpty()) {
            download();
            return;
        }
        final JSONArray data = new JSONArray();
        try {
            for (Customer customer : pending) {
                JSONObject obj = customer.getUpdateJSONObject();
                // This is the server id, not the local one; a customer added on this phone still
                // has 0 here.
                obj.put("id", customer.customer_id);
                data.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetHelper.bindLifecycel(this).post(UPDATE_URL)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        parameters.put("data", data.toString());
                    }
                })
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            if ("1".equals(obj.optString("status"))) {
                                // Only after the server confirmed the batch: DELETE rows go and
                                // ADD/EDIT rows become NORMAL. Rows in the 1-suffixed states are
                                // not matched and stay pending.
                                cache.delete("'DELETE'");
                                cache.update_state("'ADD','EDIT'", "'NORMAL'");
                                // The download runs only after a confirmed upload, so a failed
                                // upload stops the sync before any server data is stored.
                                download();
                            } else {
                                showFailed(GeneralUtil.strNotNull(obj.optString("msg")) ? obj.optString("msg") : "上传客户信息失败！");
                            }
                        } catch (JSONException e) {
                            showFailed("上传客户信息失败！");
                        }
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        showFailed("上传客户信息失败！");
                    }
                });
    }

    /**
     * Fetches the server's customers with an id above the last synced one (all of them for
     * asyn_way 2) and stores them: known ones (same server id) are updated, new ones added, and
     * rows the server reports as DELETE removed.
     */
    private void download() {
        showRunning("正在同步客户信息到本地...");
        // Way 2 sends max_id 0 to get every customer. Otherwise the stored maximum is sent, e.g.
        // 120 when the last sync ended at server id 120.
        final int maxId = asynWay == 2 ? 0 : cache.getMaxCustomId();
        NetHelper.bindLifecycel(this).post(LIST_URL)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        parameters.put("max_id", String.valueOf(maxId));
                    }
                })
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            if (!"1".equals(obj.optString("status"))) {
                                showFailed(GeneralUtil.strNotNull(obj.optString("msg")) ? obj.optString("msg") : "同步客户信息失败！");
                                return;
                            }
                            // Null when data is missing or not an array; store then adds nothing
                            // and keeps the stored maximum.
                            JSONArray arr = obj.optJSONArray("data");
                            showDone(store(arr, maxId));
                        } catch (JSONException e) {
                            showFailed("同步客户信息失败！");
                        }
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        showFailed("同步客户信息失败！");
                    }
                });
    }

    /**
     * The local id of a customer added on this phone (no server id yet) with the given number, or
     * 0; such a row is the local copy of a customer the upload just created on the server.
     */
    private int findUnsyncedByPhone(String phone) {
        if (!GeneralUtil.strNotNull(phone)) {
            return 0;
        }
        // NORMAL because the upload has just turned this phone's ADD rows into NORMAL while their
        // server id is still 0.
        List<Customer> candidates = cache.getRawScrollData(0, 0, phone, "'NORMAL'", "id asc");
        for (Customer local : candidates) {
            // Checked again so only a row with this exact number and no server id counts; the
            // lowest local id wins.
            if (local.customer_id == 0 && phone.equals(local.phone)) {
                return local.id;
            }
        }
        return 0;
    }

    /**
     * Writes the downloaded customers into the local book and remembers the highest server id.
     *
     * @return how many customers were added or updated
     */
    private int store(JSONArray arr, int maxId) {
        int count = 0;
        int newMax = maxId;
        List<Customer> toSave = new ArrayList<Customer>();
        List<Customer> toUpdate = new ArrayList<Customer>();
        List<String> toDelete = new ArrayList<String>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject item = arr.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Customer customer = new Customer();
            customer.setJSONObj(item);
            // Taken before the DELETE check, so deleted customers also advance the maximum: ids
            // 121 and 125 (DELETE) give 125.
            newMax = Math.max(newMax, customer.customer_id);
            int localId = cache.hasCustomerWithsId(String.valueOf(customer.customer_id));
            if (localId == 0) {
                // No row has this server id, so fall back to the local copy of a customer the
                // upload created; it is then updated, not added twice.
                localId = findUnsyncedByPhone(customer.phone);
            }
            if ("DELETE".equals(customer.status)) {
                if (localId > 0) {
                    toDelete.add(String.valueOf(localId));
                }
                continue;
            }
            customer.status = "NORMAL";
            if (localId > 0) {
                // The local id makes update target the existing row.
                customer.id = localId;
                toUpdate.add(customer);
            } else {
                toSave.add(customer);
            }
            // Deletions are not counted in the total shown to the user.
            count++;
        }
        // Writes happen after the loop, so the lookups above see the book as it was before this
        // download.
        if (!toSave.isEmpty()) {
            cache.save(toSave);
        }
        if (!toUpdate.isEmpty()) {
            cache.update(toUpdate);
        }
        if (!toDelete.isEmpty()) {
            cache.deleteByIds(android.text.TextUtils.join(",", toDelete));
        }
        // Saved even when nothing arrived; it never drops below maxId.
        cache.saveMaxCustomId(newMax);
        return count;
    }
}
