/*
 * Fetches one order by id and renders it, switching between the content block and an error text.
 * initValue needs an order id and calls loadDetail. A successful reply is kept in order, and
 * showOrder renders it and decides which of the pay and add-guest buttons appear. Clicks do
 * nothing until order is set. Pay and add-guest both pass toOrderProduct() to another screen for a
 * result, and a matching result marks this screen RESULT_OK for its caller and reloads.
 */
package com.gallera.order.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.cruise.activity.AddLivePeopleActivity;
import com.gallera.cruise.activity.CruisePayOrderActivity;
import com.gallera.order.bean.OrderProductBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.DateUtil;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情: loads one order (extras "order_id", "product_category"; "toWhere" names the list it
 * came from) and shows its fields, travellers and state. An unpaid order can be paid (opens the
 * payment screen; a paid result reloads the detail), a paid cruise order can get its room guests,
 * and the contact can be called.
 */
public class OrderDetialActivity extends BaseActivity implements View.OnClickListener {

    public static final String URL = "https://www.travel-shop.example/api/orderApi/orderDetail";
    /**
     * Request code for the payment screen. onActivityResult expects that screen to answer with
     * result code 3000 rather than RESULT_OK.
     */
    private static final int REQUEST_PAY = 3000;
    private static final int REQUEST_LIVE_PEOPLE = 1000;

    private TextView productNameTxt, orderSnTxt, stateTxt, priceTxt, createTimeTxt, contactsTxt,
            phoneTxt, groupTxt, peopleTxt, personsTxt, errorTxt;
    private Button payBtn, addPeopleBtn;
    private View contentLay;
    private LoadingDialog loading;

    private String orderId;
    private String productCategory;
    /**
     * Data object of the last successful reply. It stays null until then, which makes onClick
     * ignore every click, and each successful reload replaces it.
     */
    private JSONObject order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_detial);
    }

    @Override
    protected void initView() {
        contentLay = findViewById(R.id.detail_content);
        productNameTxt = (TextView) findViewById(R.id.detail_product_name);
        orderSnTxt = (TextView) findViewById(R.id.detail_order_sn);
        stateTxt = (TextView) findViewById(R.id.detail_state);
        priceTxt = (TextView) findViewById(R.id.detail_price);
        createTimeTxt = (TextView) findViewById(R.id.detail_create_time);
        contactsTxt = (TextView) findViewById(R.id.detail_contacts);
        phoneTxt = (TextView) findViewById(R.id.detail_phone);
        groupTxt = (TextView) findViewById(R.id.detail_group);
        peopleTxt = (TextView) findViewById(R.id.detail_people);
        personsTxt = (TextView) findViewById(R.id.detail_persons);
        errorTxt = (TextView) findViewById(R.id.detail_error);
        payBtn = (Button) findViewById(R.id.detail_pay_btn);
        addPeopleBtn = (Button) findViewById(R.id.detail_add_people_btn);
        payBtn.setOnClickListener(this);
        addPeopleBtn.setOnClickListener(this);
        phoneTxt.setOnClickListener(this);
        // Created once here and reused by every loadDetail call; recycle dismisses it if it is
        // still up.
        loading = LoadingDialog.createDialog(this);
        loading.setMessage("正在加载...");
    }

    @Override
    protected void initValue() {
        setTitle("订单详情");
        orderId = getIntent().getStringExtra("order_id");
        productCategory = getIntent().getStringExtra("product_category");
        // A missing or empty id ends the screen with a toast, and no request is sent.
        if (!GeneralUtil.strNotNull(orderId)) {
            GeneralUtil.toastShowCenter(this, "订单不存在");
            finish();
            return;
        }
        loadDetail();
    }

    private void loadDetail() {
        loading.show();
        NetHelper.bindLifecycel(this).post(URL).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                // The assistant id comes from UserUtils on each request. product_category is only
                // sent when the extra was present.
                parameters.put("assistant_id", UserUtils.getHousekeeperId());
                parameters.put("order_id", orderId);
                if (productCategory != null) {
                    parameters.put("product_category", productCategory);
                }
            }
        }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {
                // The dialog is dismissed before parsing, so a parse failure still leaves no
                // spinner.
                loading.dismiss();
                try {
                    JSONObject obj = new JSONObject(ret);
                    JSONObject data = obj.optJSONObject("data");
                    // Success needs status "1" and a data object. Anything else shows the server
                    // msg, or a default text when msg is empty.
                    if ("1".equals(obj.optString("status")) && data != null) {
                        order = data;
                        showOrder();
                    } else {
                        showError(GeneralUtil.strNotNull(obj.optString("msg")) ? obj.optString("msg") : "获取订单详情失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showError("获取订单详情失败");
                }
            }

            @Override
            public void onError(int errorType, String message) {
                loading.dismiss();
                // Transport errors also hide the content block through showError.
                showError("服务器出去旅行了，请稍等片刻~");
            }
        });
    }

    /**
     * Hiding the whole content block keeps values from an earlier successful load out of sight
     * behind the error.
     */
    private void showError(String msg) {
        contentLay.setVisibility(View.GONE);
        errorTxt.setVisibility(View.VISIBLE);
        errorTxt.setText(msg);
    }

    private void showOrder() {
        contentLay.setVisibility(View.VISIBLE);
        errorTxt.setVisibility(View.GONE);
        // The reply's category overrides the extra. When the key is missing, the extra value
        // (possibly null) is kept. The add-guest button rule and toOrderProduct both read this
        // field.
        productCategory = order.optString("product_category", productCategory);
        productNameTxt.setText(order.optString("product_name"));
        orderSnTxt.setText("订单号：" + order.optString("order_sn"));
        String payStatus = order.optString("pay_status");
        String orderStatus = order.optString("order_status");
        String state;
        try {
            // A throw from getOrderStates shows "未知" instead of ending the render.
            state = GeneralUtil.getOrderStates(payStatus, orderStatus);
        } catch (Exception e) {
            state = "未知";
        }
        stateTxt.setText("订单状态：" + state);
        priceTxt.setText("订单金额：¥" + order.optString("order_price"));
        String createTime = order.optString("create_time");
        // create_time is parsed as a long before formatting. An empty or non-numeric value makes
        // parseLong throw, and the raw text is shown; for example "" gives "下单时间：".
        try {
            createTimeTxt.setText("下单时间：" + DateUtil.SecondToDate(Long.parseLong(createTime)));
        } catch (Exception e) {
            createTimeTxt.setText("下单时间：" + createTime);
        }
        contactsTxt.setText("联 系 人 ：" + order.optString("contacts"));
        phoneTxt.setText("联系电话：" + order.optString("phone"));
        // Only group "member" gets the customer-order label. Anything else, including an empty
        // value, is labelled as an assistant order.
        groupTxt.setText("member".equals(order.optString("group")) ? "客户订单" : "管家订单");
        // The "0" fallbacks apply only when the key is absent, not when its value is empty.
        peopleTxt.setText("成人：" + order.optString("adult_number", "0") + "    儿童：" + order.optString("children", "0"));
        JSONArray persons = order.optJSONArray("person");
        StringBuilder sb = new StringBuilder();
        // Non-object entries are skipped. Each traveller becomes "name    phone", joined by
        // newlines. Two travellers give "出游人：\nA    p1\nB    p2"; none give "出游人：暂无".
        if (persons != null) {
            for (int i = 0; i < persons.length(); i++) {
                JSONObject p = persons.optJSONObject(i);
                if (p == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(p.optString("name")).append("    ").append(p.optString("phone"));
            }
        }
        personsTxt.setText(sb.length() > 0 ? "出游人：\n" + sb : "出游人：暂无");

        // Pay shows only for pay_status "0", an order_status outside 11, 12, 90, 91 and 92, and
        // assistant_pay_type not "1". For example, pay_status "0" with order_status "91" hides it.
        boolean unpaid = "0".equals(payStatus);
        boolean cancelled = "11".equals(orderStatus) || "12".equals(orderStatus);
        boolean waitConfirm = "90".equals(orderStatus) || "91".equals(orderStatus) || "92".equals(orderStatus);
        boolean canPay = unpaid && !cancelled && !waitConfirm && !"1".equals(order.optString("assistant_pay_type"));
        payBtn.setVisibility(canPay ? View.VISIBLE : View.GONE);
        // Add-guest needs pay_status "1" and the category resolved above to equal "-5".
        addPeopleBtn.setVisibility("1".equals(payStatus) && "-5".equals(productCategory) ? View.VISIBLE : View.GONE);
    }

    /**
     * The order as the payment and guest screens take it.
     */
    private OrderProductBean toOrderProduct() {
        // Built fresh on each click from the current order, so a reload is reflected in the next
        // launch.
        OrderProductBean bean = new OrderProductBean();
        // Falls back to the id from the intent when the reply has no order_id.
        bean.setOrder_id(order.optString("order_id", orderId));
        bean.setOrder_sn(order.optString("order_sn"));
        bean.setOrder_status(order.optString("order_status"));
        bean.setOrder_price(order.optString("order_price"));
        bean.setProduct_id(order.optString("product_id"));
        bean.setProduct_name(order.optString("product_name"));
        bean.setProduct_category(productCategory);
        bean.setContacts(order.optString("contacts"));
        bean.setPhone(order.optString("phone"));
        bean.setEmail(order.optString("email"));
        bean.setCreate_time(order.optString("create_time"));
        bean.setMember_id(order.optString("member_id"));
        bean.setGroup(order.optString("group"));
        bean.setAdult_number(order.optString("adult_number"));
        bean.setChildren(order.optString("children"));
        // adult_number goes in twice: once as text and once as an int through num. For example,
        // "2" gives 2 and "" gives 0.
        bean.setAdulenums(num(order.optString("adult_number")));
        return bean;
    }

    @Override
    public void onClick(View v) {
        // Guards every click until the first successful load; while loading or after an error,
        // nothing happens.
        if (order == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.detail_pay_btn) {
            Intent intent = new Intent(this, CruisePayOrderActivity.class);
            intent.putExtra("ordermsg", toOrderProduct());
            intent.putExtra("toWhere", "toOrder");
            startActivityForResult(intent, REQUEST_PAY);
        } else if (id == R.id.detail_add_people_btn) {
            Intent intent = new Intent(this, AddLivePeopleActivity.class);
            // Marks the launch with the type "detail", which AddLivePeopleActivity can read
            // through getType().
            intent.setType("detail");
            intent.putExtra("orderproduct", toOrderProduct());
            startActivityForResult(intent, REQUEST_LIVE_PEOPLE);
        } else if (id == R.id.detail_phone) {
            String phone = order.optString("phone");
            if (GeneralUtil.strNotNull(phone)) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. An empty phone does nothing.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pay screen is matched on result code 3000 and the guest screen on RESULT_OK. Any
        // other result leaves the screen as it is.
        if ((requestCode == REQUEST_PAY && resultCode == 3000)
                || (requestCode == REQUEST_LIVE_PEOPLE && resultCode == RESULT_OK)) {
            // Tells the caller the order changed before this screen reloads itself.
            setResult(RESULT_OK);
            loadDetail();
        }
    }

    @Override
    protected void recycle() {
        // Dismisses a dialog still showing, for example when the screen closes mid-request.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Whole-number value of a server number text (decimals dropped); 0 for empty or non-numeric
     * text.
     */
    private static int num(String value) {
        // Only NumberFormatException is turned into 0.
        try {
            return GeneralUtil.getNum(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
