/*
 * Loads the cabins of one cruise product, turns each into price lines for the butler to fill in,
 * checks them and posts the result. loadCabins parses the reply, and buildPriceLines rewrites
 * every cabin's lines and guest count before the adapter is created, so the adapter gets
 * whole-number texts. commit reads each line's assistant price from those same cabin beans. It
 * copies the selling price into discounted cabins, validates every line and totals each cabin
 * through cabinTotal. send posts the resulting JSON and closes the screen on status "1".
 */
package com.gallera.cruise.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.cruise.adapter.CruiseButlerPriceAdapter;
import com.gallera.cruise.bean.CruiseCabinInfoBean;
import com.gallera.cruise.json.CruiseJsonUtils;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 管家定价 of a cruise (extra "product_id"; "type" "1" when one of my products is put back on
 * sale, otherwise it is a purchase). Each cabin is a section of CruiseButlerPriceAdapter with one
 * price line per bed price (persons 1/2, 3/4 adult, 3/4 child): cost, suggested price and the
 * butler's price; the cabin's last line carries the lowest allowed total. Submitting checks the
 * adapter's rules (no price below cost, no total below the lowest selling price) and closes with
 * RESULT_OK.
 */
public class ButlerPriceActivity extends BaseActivity {

    /**
     * The cabin request sends assistant_id, seller_id and product_id; the submit request also
     * sends type and price_json.
     */
    public static final String CABIN_URL = "https://www.travelhost.example/api/concept_cruise_v5/get_cabin_price";
    public static final String SUBMIT_URL = "https://www.travelhost.example/api/concept_cruise_v5/assistant_set_price";

    private TextView productTxt, emptyTxt;
    private ListView priceList;
    private Button commitBtn;
    private LoadingDialog loading;

    private String productId;
    private String type;
    /**
     * Starts empty, so a commit made before a successful load stops at the empty check in commit.
     */
    private List<CruiseCabinInfoBean.CabinBean> cabins = new ArrayList<CruiseCabinInfoBean.CabinBean>();
    private CruiseButlerPriceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_butler_price);
    }

    @Override
    protected void initView() {
        productTxt = (TextView) findViewById(R.id.butler_price_product);
        emptyTxt = (TextView) findViewById(R.id.butler_price_empty);
        priceList = (ListView) findViewById(R.id.butler_price_list);
        commitBtn = (Button) findViewById(R.id.butler_price_commit);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        loading = LoadingDialog.createDialog(this);
    }

    @Override
    protected void initValue() {
        setTitle("管家定价");
        productId = getIntent().getStringExtra("product_id");
        type = getIntent().getStringExtra("type");
        commitBtn.setText("1".equals(type) ? "上架" : "采购");
        // Without a product id the screen closes, and return keeps loadCabins from running.
        if (!GeneralUtil.strNotNull(productId)) {
            GeneralUtil.toastShowCenter(this, "本产品未找到数据");
            finish();
            return;
        }
        loadCabins();
    }

    private void loadCabins() {
        loading.setMessage("正在加载,请稍后...");
        loading.show();
        NetHelper.bindLifecycel(this).post(CABIN_URL).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("assistant_id", UserUtils.getHousekeeperId());
                parameters.put("seller_id", UserUtils.getSellerId());
                parameters.put("product_id", productId);
            }
        }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {
                loading.dismiss();
                CruiseCabinInfoBean info = CruiseJsonUtils.parseCabinInfoJson(ret);
                // Any status other than "1" shows the server's msg, or the generic text when msg
                // is empty, and showEmpty disables the commit button.
                if (!"1".equals(info.getStatus())) {
                    showEmpty(GeneralUtil.strNotNull(info.getMsg()) ? info.getMsg() : "获取网络数据失败,请返回上页重试...");
                    return;
                }
                productTxt.setText(info.getProduct_name());
                // A missing room list becomes an empty list, so the loop and the empty check below
                // still work and the empty notice appears.
                cabins = info.getRoomBeanList() == null
                        ? new ArrayList<CruiseCabinInfoBean.CabinBean>() : info.getRoomBeanList();
                for (CruiseCabinInfoBean.CabinBean cabin : cabins) {
                    // The lines are rebuilt before the adapter exists, replacing whatever price
                    // list the parser gave each cabin.
                    cabin.setPriceListBean(buildPriceLines(cabin));
                }
                if (cabins.isEmpty()) {
                    showEmpty("该邮轮暂无可定价的舱房");
                    return;
                }
                emptyTxt.setVisibility(View.GONE);
                priceList.setVisibility(View.VISIBLE);
                // A new adapter is made on each successful load and given the cabins and their
                // count.
                adapter = new CruiseButlerPriceAdapter(ButlerPriceActivity.this, cabins, cabins.size());
                priceList.setAdapter(adapter);
            }

            @Override
            public void onError(int errorType, String message) {
                loading.dismiss();
                showEmpty("获取网络数据失败,请返回上页重试...");
            }
        });
    }

    /**
     * Besides swapping the list for the message, this disables the commit button.
     */
    private void showEmpty(String msg) {
        priceList.setVisibility(View.GONE);
        emptyTxt.setVisibility(View.VISIBLE);
        emptyTxt.setText(msg);
        commitBtn.setEnabled(false);
    }

    /**
     * True only for a non-empty text whose whole-number value is above 0: "300" passes, while "0",
     * "" and "abc" do not.
     */
    private static boolean positive(String value) {
        return GeneralUtil.strNotNull(value) && num(value) > 0;
    }

    /**
     * An empty or non-numeric text becomes "0".
     */
    private static String whole(String value) {
        return String.valueOf(num(value));
    }

    /**
     * One line per bed price the cabin has (the first always); the adapter parses every price as
     * a whole number, so they are given as whole numbers. A product already mine starts from its
     * current selling prices.
     */
    private List<CruiseCabinInfoBean.PriceListBean> buildPriceLines(CruiseCabinInfoBean.CabinBean cabin) {
        // The four arrays share one index: 0 for persons 1/2, 1 for the adult 3/4 price and 2 for
        // the child 3/4 price.
        String[] names = {"第1/2人价", "第3/4人成人价", "第3/4人儿童价"};
        String[] basic = {cabin.getFirst_price_basic(), cabin.getSecond_price_basic(), cabin.getThird_price_basic()};
        String[] suggested = {cabin.getFirst_suggested_price(), cabin.getSecond_suggested_price(), cabin.getThird_suggested_price()};
        String[] sell = {cabin.getSeller_first_price(), cabin.getSeller_second_price(), cabin.getSeller_third_price()};
        List<CruiseCabinInfoBean.PriceListBean> lines = new ArrayList<CruiseCabinInfoBean.PriceListBean>();
        for (int i = 0; i < 3; i++) {
            // The second and third lines exist only with a positive cost. With costs "1000", "0"
            // and "500" the cabin gets two lines, persons 1/2 and the child price, so the second
            // line is not always the adult one.
            if (i > 0 && !positive(basic[i])) {
                continue;
            }
            CruiseCabinInfoBean.PriceListBean line = new CruiseCabinInfoBean.PriceListBean();
            line.setItem_name(names[i]);
            line.setBasic_price(whole(basic[i]));
            line.setSuggested_price(whole(suggested[i]));
            // The selling price is the seller's own when it is above 0, otherwise the suggested
            // price.
            line.setSell_price(positive(sell[i]) ? whole(sell[i]) : whole(suggested[i]));
            // The butler price is filled in advance only when one of my products is put back on
            // sale, has a positive selling price and is not a discounted cabin; in every other
            // case it stays unset here.
            if ("1".equals(type) && positive(sell[i]) && !"1".equals(cabin.getIs_favorable())) {
                line.setAssistantPrice(whole(sell[i]));
            }
            lines.add(line);
        }
        if (lines.size() == 3 && num(cabin.getNum()) < 3) {
            // Three lines mean at least three guests; the adapter multiplies by num - 2.
            cabin.setNum("3");
        } else {
            // Otherwise the guest count is rewritten as a whole-number text, so an empty num
            // becomes "0".
            cabin.setNum(whole(cabin.getNum()));
        }
        // The lowest allowed total sits only on the cabin's last line, which is where commit reads
        // it; without a positive min_sell_price no line carries one.
        if (positive(cabin.getMin_sell_price())) {
            lines.get(lines.size() - 1).setPricecount(whole(cabin.getMin_sell_price()));
        }
        return lines;
    }

    /**
     * The total of a cabin by the adapter's rule: persons 1/2 at the first price, the others at
     * the lower of the remaining prices.
     */
    private static int cabinTotal(CruiseCabinInfoBean.CabinBean cabin) {
        // Totals use the butler prices, not the cost or selling prices. One line at 1000 gives
        // 2000. Two lines at 1000 and 600 with num "4" give 2000 + 600 × 2 = 3200. Three lines at
        // 1000, 600 and 400 with num "3" give 2000 + 400 × 1 = 2400.
        List<CruiseCabinInfoBean.PriceListBean> pbs = cabin.getPriceListBean();
        int first = num(pbs.get(0).getAssistantPrice());
        if (pbs.size() == 1) {
            return first * 2;
        } else if (pbs.size() == 2) {
            return first * 2 + num(pbs.get(1).getAssistantPrice()) * (num(cabin.getNum()) - 2);
        }
        int lower = Math.min(num(pbs.get(1).getAssistantPrice()),
                num(pbs.get(2).getAssistantPrice()));
        return first * 2 + lower * (num(cabin.getNum()) - 2);
    }

    private void commit() {
        if (cabins.isEmpty()) {
            GeneralUtil.toastShowCenter(this, "本产品网络加载尚未完成或尚无数据");
            return;
        }
        JSONArray priceJson = new JSONArray();
        try {
            // Cabins are checked in list order, and the first failing line stops the whole submit
            // with a toast, so nothing is sent while any cabin is invalid.
            for (CruiseCabinInfoBean.CabinBean cabin : cabins) {
                List<CruiseCabinInfoBean.PriceListBean> pbs = cabin.getPriceListBean();
                JSONArray prices = new JSONArray();
                for (CruiseCabinInfoBean.PriceListBean pb : pbs) {
                    int price = num(pb.getAssistantPrice());
                    if (price <= 0 && "1".equals(cabin.getIs_favorable())) {
                        // A discounted cabin cannot be edited: its selling price is the butler price.
                        pb.setAssistantPrice(pb.getSell_price());
                        price = num(pb.getSell_price());
                    }
                    // A price still at 0 or below means a non-discounted cabin whose butler price
                    // was never filled or is not a number.
                    if (price <= 0) {
                        GeneralUtil.toastShowCenter(this, "请填写" + cabin.getCabin_name() + "的管家定价");
                        return;
                    }
                    // Each line must reach its own cost: a cost of 1000 with a butler price of 900
                    // is refused.
                    if (price < num(pb.getBasic_price())) {
                        GeneralUtil.toastShowCenter(this, "管家定价不得低于成本价");
                        return;
                    }
                    // Prices go out as whole-number texts in line order.
                    prices.put(String.valueOf(price));
                }
                // The total is taken after the loop, so it includes the prices just copied into
                // discounted cabins.
                int total = cabinTotal(cabin);
                String min = pbs.get(pbs.size() - 1).getPricecount();
                // With a min of "2500", a total of 2400 is refused; a cabin whose last line has no
                // pricecount skips this check.
                if (GeneralUtil.strNotNull(min) && total < num(min)) {
                    GeneralUtil.toastShowCenter(this, "管家定价不能低于最低起售价");
                    return;
                }
                JSONObject obj = new JSONObject();
                obj.put("c_id", cabin.getC_id());
                obj.put("cabin_id", cabin.getCabin_id());
                obj.put("prices", prices);
                obj.put("total", String.valueOf(total));
                priceJson.put(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        send(priceJson.toString());
    }

    private void send(final String priceJson) {
        loading.setMessage("正在提交...");
        loading.show();
        // The button stays disabled while the request runs so a second tap cannot post again, and
        // both outcomes enable it again.
        commitBtn.setEnabled(false);
        NetHelper.bindLifecycel(this).post(SUBMIT_URL).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("assistant_id", UserUtils.getHousekeeperId());
                parameters.put("seller_id", UserUtils.getSellerId());
                parameters.put("product_id", productId);
                // Any type other than "1", including a missing one, is sent as a purchase, "0".
                parameters.put("type", "1".equals(type) ? "1" : "0");
                parameters.put("price_json", priceJson);
            }
        }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {
                loading.dismiss();
                commitBtn.setEnabled(true);
                try {
                    JSONObject obj = new JSONObject(ret);
                    // This API reports success in "status", while the order API in
                    // AddLivePeopleActivity uses "state".
                    if ("1".equals(obj.optString("status"))) {
                        GeneralUtil.toastShowCenter(ButlerPriceActivity.this, "1".equals(type) ? "上架成功" : "采购成功");
                        // CruiseDetailActivity opens this screen for a result, and on RESULT_OK it
                        // passes the result on and reloads.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        GeneralUtil.toastShowCenter(ButlerPriceActivity.this,
                                GeneralUtil.strNotNull(obj.optString("msg")) ? obj.optString("msg") : "提交失败,请重试!");
                    }
                } catch (Exception e) {
                    GeneralUtil.toastShowCenter(ButlerPriceActivity.this, "提交失败,请重试!");
                }
            }

            @Override
            public void onError(int errorType, String message) {
                loading.dismiss();
                commitBtn.setEnabled(true);
                GeneralUtil.toastShowCenter(ButlerPriceActivity.this, "服务器出去旅行了，请稍等片刻~");
            }
        });
    }

    @Override
    protected void recycle() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Whole-number value of a server number text (decimals dropped); 0 for empty or non-numeric
     * text.
     */
    private static int num(String value) {
        try {
            // Only NumberFormatException becomes 0; any other exception from GeneralUtil.getNum
            // reaches the caller.
            return GeneralUtil.getNum(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
