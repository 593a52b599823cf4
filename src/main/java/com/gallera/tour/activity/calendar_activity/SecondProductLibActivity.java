/*
 * Lets the user set adult and child prices for one schedule date and returns them to the caller.
 * The launching Intent supplies a ProductLibInfo under INFO and a TravelLibInfo under "libInfo".
 * onCreate builds the loading dialog, initView looks up the views, and bindView fills them. When
 * the TravelLibInfo form is 0, the price ranges and the child section come from the extras.
 * Otherwise a POST fetches them, and the reply sets the minimum prices, the child flag and
 * isConnectSuccessful. The commit button runs submit, which checks each entered price against its
 * minimum and, when all pass, writes the prices into the ProductLibInfo and finishes with result
 * code 1.
 */
package com.gallera.tour.activity.calendar_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.FontSetting;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ParseString;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.LoadingDialog;

/**
 * 自定义班期价格页面
 */

public class SecondProductLibActivity extends Activity {

    /**
     * Extra key used both for the incoming ProductLibInfo and for the one returned in the result
     * Intent.
     */
    public static final String INFO = "info";
    private ImageView backImg;
    private Button btCancel;//取消按钮
    private Button btCommit;//确定按钮
    private ProductLibInfo info;
    private CusFntTextView tvTitle;
    private TextView tvDate;
    private TextView tvAdultLowPrice;
    private TextView tvAdultHighPrice;
    private EditText etAdultHousekeeperPrice;
    private TextView tvChildLowPrice;
    private TextView tvChildHighPrice;
    private EditText etChildHousekeeperPrice;
    /**
     * Minimum adult price shown in the hint; in non-zero forms it is also the bound submit checks
     * against, filled from the server reply.
     */
    private float minAdult;
    private float minChild;
    private LoadingDialog loadingDialog;
    private LinearLayout llChildPart;
    /**
     * Set only in the network success callback; in non-zero forms the commit button refuses to
     * submit until it is true.
     */
    private boolean isConnectSuccessful = false;
    /**
     * Whether the child section is shown and must be filled, decided either in bindView's local
     * branch or in the network reply.
     */
    private boolean hasChild = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_product_lib);
        FontSetting.setCustomFont(this);
        // The dialog is made before initView because bindView may show it right away in non-zero
        // forms.
        loadingDialog = LoadingDialog.createDialog(this);
        loadingDialog.setMessage("数据加载中...");
        initView();
    }

    private void initView() {
        backImg = (ImageView) findViewById(R.id.back_img);
        tvTitle = (CusFntTextView) findViewById(R.id.tv_title);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvAdultLowPrice = (TextView) findViewById(R.id.tv_adultLowPrice);
        tvAdultHighPrice = (TextView) findViewById(R.id.tv_adultHighPrice);
        etAdultHousekeeperPrice = (EditText) findViewById(R.id.et_adultHousekeeperPrice);
        tvChildLowPrice = (TextView) findViewById(R.id.tv_childLowPrice);
        tvChildHighPrice = (TextView) findViewById(R.id.tv_childHighPrice);
        etChildHousekeeperPrice = (EditText) findViewById(R.id.et_childHousekeeperPrice);
        llChildPart = (LinearLayout) findViewById(R.id.ll_childPart);
        btCancel = (Button) findViewById(R.id.bt_cancel);
        btCommit = (Button) findViewById(R.id.bt_commit);
        btCommit.setText("确定");
        bindView();
    }

    private void bindView() {
        tvTitle.setText("自定义班期价格");
        // Both extras must be present; this info object is the one submit edits and sends back.
        info = getIntent().getParcelableExtra(INFO);
        final TravelLibInfo libInfo = getIntent().getParcelableExtra("libInfo");
        tvDate.setText(info.getDate_time());
        // Form 0 works from the extras alone: the adult field starts at the current sell price,
        // and the range comes from libInfo's low and high adult strings.
        if (libInfo.getForm() == 0) {
            //成人和儿童的管家定价
            etAdultHousekeeperPrice.setText(info.getSell_price());
            tvAdultLowPrice.setText(String.format("%.2f", Float.parseFloat(libInfo.getLowAdultPrice())));
            tvAdultHighPrice.setText(String.format("%.2f", Float.parseFloat(libInfo.getHighAdultPrice())));
            minAdult = ParseString.parseFloat(libInfo.getLowAdultPrice());
            etAdultHousekeeperPrice.setHint(String.format("最低%.2f起", minAdult));

            // Child price starts at 0, so an absent or unparsable child sell price hides the child
            // section; for example "80" gives 80 and shows it, while null or "abc" leave 0.
            float child = 0;
            try {
                child = Float.parseFloat(info.getChild_sell_price());
            } catch (Exception e) {
                // 无儿童价时按 0 处理
            }
            if (child > 0) {
                hasChild = true;
                llChildPart.setVisibility(View.VISIBLE);
                tvChildLowPrice.setText(String.format("%.2f", Float.parseFloat(libInfo.getLowChildPrice())));
                tvChildHighPrice.setText(String.format("%.2f", Float.parseFloat(libInfo.getHighChildPrice())));
                minChild = ParseString.parseFloat(libInfo.getLowChildPrice());
                etChildHousekeeperPrice.setHint(String.format("最低%.2f起", minChild));
                etChildHousekeeperPrice.setText(info.getChild_sell_price());
            } else {
                // GONE drops the child section from the layout entirely.
                llChildPart.setVisibility(View.GONE);
            }
        } else {
            // Other forms fetch the date's prices from the server; the dialog stays up until one
            // of the callbacks dismisses it.
            loadingDialog.show();
            etAdultHousekeeperPrice.setText(info.getAdult());

            String priceUrl = "https://www.travel.example/api/concept_travel/get_price_by_date";
            // The request is tied to this Activity's lifecycle, and its parameters name the
            // product, the date and the current housekeeper.
            NetHelper.bindLifecycel(SecondProductLibActivity.this)
                    .post(priceUrl)
                    .addParameters(new Action1<ArrayMap<String, String>>() {
                        @Override
                        public void call(ArrayMap<String, String> parameters) {
                            parameters.put("product_id", libInfo.getProductId());
                            parameters.put("date_time", info.getDate_time());
                            parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        }
                    }).resultString(new StringCallback() {
                @Override
                public void onSucceed(String result) {
                    loadingDialog.dismiss();
                    isConnectSuccessful = true;
                    JSONObject jsonObject = JSON.parseObject(result);
                    Float adultLowPrice = jsonObject.getFloat("adult");
                    Float adultHighPrice = jsonObject.getFloat("seller_adult");
                    Float childLowPrice = jsonObject.getFloat("child");
                    Float childHighPrice = jsonObject.getFloat("seller_child");

                    // zd_adult and zd_child become the minimums, while adult/child give the low
                    // end of each range and seller_adult/seller_child the high end.
                    minAdult = jsonObject.getFloat("zd_adult");
                    tvAdultLowPrice.setText(String.format("%.2f", adultLowPrice));
                    tvAdultHighPrice.setText(String.format("%.2f", adultHighPrice));
                    etAdultHousekeeperPrice.setHint(String.format("最低%.2f起", minAdult));
                    // Child pricing applies only when both child prices are present and above
                    // zero; for example child 0 with seller_child 50 hides the section.
                    hasChild = (childLowPrice != null && childHighPrice != null
                            && (childLowPrice > 0) && (childHighPrice > 0));
                    if (hasChild) {
                        llChildPart.setVisibility(View.VISIBLE);
                        minChild = jsonObject.getFloat("zd_child");
                        tvChildLowPrice.setText(String.format("%.2f", childLowPrice));
                        tvChildHighPrice.setText(String.format("%.2f", childHighPrice));
                        etChildHousekeeperPrice.setHint(String.format("最低%.2f起", minChild));
                        // The child field is filled from info's child price, whereas the local
                        // branch uses the child sell price.
                        etChildHousekeeperPrice.setText(info.getChild());
                    } else {
                        // INVISIBLE keeps the section's space in the layout, unlike the GONE used
                        // in the local branch.
                        llChildPart.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onError(int errorType, String error) {
                    loadingDialog.dismiss();
                    GeneralUtil.toastShowCenter(SecondProductLibActivity.this, "获取网络数据失败,请返回上页重试...");
                }
            });
        }
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-zero forms may submit only after a successful fetch, since minAdult and
                // minChild come from it; form 0 submits at once.
                if (libInfo.getForm() != 0) {
                    if (isConnectSuccessful) {
                        submit(libInfo);
                    } else {
                        GeneralUtil.toastShowCenter(SecondProductLibActivity.this, "获取网络数据失败,请返回上页重试...");
                    }
                } else {
                    submit(libInfo);
                }
            }
        });
    }

    /**
     * Validates the entered prices and, if they pass, returns them to the caller; otherwise it
     * shows a toast and the page stays open.
     */
    private void submit(TravelLibInfo libInfo) {
        String adultHousekeeperPrice = etAdultHousekeeperPrice.getText().toString().trim();
        // The child text is read even without a child section, so whatever the hidden field holds
        // is what gets stored.
        String childHousekeeperPrice = etChildHousekeeperPrice.getText().toString().trim();
        if (TextUtils.isEmpty(adultHousekeeperPrice)) {
            GeneralUtil.toastShowCenter(SecondProductLibActivity.this, "管家定价不能为空");
        } else {
            // An empty child field blocks submit only when the child section applies.
            if (hasChild) {
                childHousekeeperPrice = etChildHousekeeperPrice.getText().toString().trim();
                if (TextUtils.isEmpty(childHousekeeperPrice)) {
                    GeneralUtil.toastShowCenter(SecondProductLibActivity.this, "管家定价不能为空");
                    return;
                }
            }
            // Both flags start true, so a missing child section never blocks the result.
            boolean adultB = true;
            boolean childB = true;
            // Form 0 compares against libInfo's minimum settlement prices, not the minAdult shown
            // in the hint. A price equal to the minimum passes, and any parse failure marks both
            // prices as failing.
            if (libInfo.getForm() == 0) {
                try {
                    Float adult = Float.parseFloat(adultHousekeeperPrice);
                    if (adult < libInfo.getMinAdultPrice()) {//低于最小值
                        adultB = false;
                    }

                    if (hasChild) {
                        Float child = Float.parseFloat(childHousekeeperPrice);
                        if (child < libInfo.getMinChildPrice()) {
                            childB = false;
                        }
                    }
                } catch (Exception e) {
                    adultB = false;
                    childB = false;
                }
            } else {
                try {
                    // Other forms compare against the server minimums; for example minAdult 100
                    // accepts "100" and rejects "99.5".
                    if (minAdult <= Float.parseFloat(adultHousekeeperPrice)) {
                        adultB = true;
                    } else {
                        adultB = false;
                    }
                    if (hasChild) {
                        if (minChild <= Float.parseFloat(childHousekeeperPrice)) {
                            childB = true;
                        } else {
                            childB = false;
                        }
                    }
                } catch (NumberFormatException e) {
                    adultB = false;
                    childB = false;
                }
            }
            // Both strings are stored as typed after trimming, then info goes back under INFO with
            // result code 1.
            if (adultB && childB) {
                info.setAdult(adultHousekeeperPrice);
                info.setChild(childHousekeeperPrice);
                Intent back = new Intent();
                back.putExtra(INFO, info);
                setResult(1, back);
                SecondProductLibActivity.this.finish();
            } else {
                // The message names the lowest starting price for server-priced forms and the cost
                // price for form 0.
                if (libInfo.getForm() != 0) {
                    GeneralUtil.toastShowCenter(SecondProductLibActivity.this, "管家定价不能低于最低起售价");
                } else {
                    GeneralUtil.toastShowCenter(SecondProductLibActivity.this, "管家定价不能小于成本价");
                }
            }
        }
    }

}
