/*
 * Shows one cabin type of a cruise, read from the RoomBean under the "bean" extra, with its photo,
 * size, capacity, deck, window, description, rebate and up to three prices. onCreate runs
 * getIntentData, setDataToView and setOnEvent in that order: the first sets the type field and
 * restyles the bottom button, and the last reads type to pick the button's action. Type "1" makes
 * the page view-only, with the button closing it. Other types turn the button into a step to
 * CruiseFillOrderActivity, carrying the cruise detail bean from the "detailBean" extra.
 */
package com.gallera.cruise.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.R;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.base.BaseActivity;
import com.gallera.cruise.bean.CruiseDetailBean;
import com.gallera.cruise.util.Utility;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;

public class CruiseRoomDetailActivity extends BaseActivity {

    private TextView title;
    private ImageView back;
    private ImageView image;
    private TextView area;
    private TextView stay;
    private TextView floor;
    private TextView window;
    private TextView detail;
    private TextView tv_fanPrice_bili;
    private TextView tv_fanPrice;
    private TextView frist_price;
    private TextView second_price;
    private TextView third_price;
    private TextView bottom_btn;

    private CruiseDetailBean.RoomBean mRoomBean;
    private CruiseDetailBean mDetailBean;
    private LinearLayout one_price_lay, two_price_lay, three_price_lay;
    private String type;

    @Override
    protected void initView() {
        // This id resolves through the imported android.support.v4.R, while every other view here
        // uses the app's R by its full name.
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(com.gallera.weilv.R.id.back);
        image = (ImageView) findViewById(com.gallera.weilv.R.id.image);
        area = (TextView) findViewById(com.gallera.weilv.R.id.area);
        stay = (TextView) findViewById(com.gallera.weilv.R.id.stay);
        floor = (TextView) findViewById(com.gallera.weilv.R.id.floor);
        window = (TextView) findViewById(com.gallera.weilv.R.id.window);
        detail = (TextView) findViewById(com.gallera.weilv.R.id.detail);
        tv_fanPrice = (TextView) findViewById(com.gallera.weilv.R.id.tv_fanPrice);
        tv_fanPrice_bili = (TextView) findViewById(com.gallera.weilv.R.id.tv_fanPrice_bili);
        frist_price = (TextView) findViewById(com.gallera.weilv.R.id.frist_price);
        second_price = (TextView) findViewById(com.gallera.weilv.R.id.second_price);
        third_price = (TextView) findViewById(com.gallera.weilv.R.id.third_price);
        bottom_btn = (TextView) findViewById(com.gallera.weilv.R.id.bottom_btn);
        // The is_show_profit preference defaults to true. When it is false the rebate block is
        // made INVISIBLE, so it stays in the layout and keeps its space.
        if (!(boolean) SharedPreferencesUtils.getParam(this, "is_show_profit", true)) {
            findViewById(com.gallera.weilv.R.id.roomdetailFanliRL).setVisibility(View.INVISIBLE);
        }
        one_price_lay = (LinearLayout) findViewById(com.gallera.weilv.R.id.one_price_lay);
        two_price_lay = (LinearLayout) findViewById(com.gallera.weilv.R.id.two_price_lay);
        three_price_lay = (LinearLayout) findViewById(com.gallera.weilv.R.id.three_price_lay);


    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void recycle() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.gallera.weilv.R.layout.activity_cruise_roomdetail);
        // getIntentData sets bottom_btn's text, so initView must already have run. It must also
        // come before setOnEvent, which reads type.
        getIntentData();
        setDataToView();
        setOnEvent();
    }

    private void setOnEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // type comes from the "type" extra and is compared without a null check, so that extra
        // must be present.
        if (type.equals("1")) {
            bottom_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {

            bottom_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //选好了
                    Intent it = new Intent(CruiseRoomDetailActivity.this, CruiseFillOrderActivity.class);
                    it.putExtra("bean", mDetailBean);
                    // The fill-order screen gets the whole cruise detail plus the chosen cabin's
                    // type_id under "key". An intent type of "to_order" on this screen is passed
                    // on, and finish() drops this page from the back stack.
                    it.putExtra("key", mRoomBean.getType_id());
                    if (getIntent().getType() != null && "to_order".equals(getIntent().getType())) {
                        it.setType("to_order");
                    }
                    startActivity(it);
                    finish();
                }
            });
        }
    }


    private void setDataToView() {
        title.setText(mRoomBean.getCabin_name());
        Glide.with(this).load(GeneralUtil.getImgurl(mRoomBean.getCabin_thumb())).into(image);
        area.setText(mRoomBean.getSize() + "㎡");
        // Capacity reads as a range starting at one; for example, getNum() of 4 shows "1-4人".
        stay.setText("1-" + mRoomBean.getNum() + "人");
        floor.setText(mRoomBean.getFloors() + "层");
        // Only a window value of exactly "0" shows no window; any other string, including an empty
        // one, shows that the cabin has a window.
        if (mRoomBean.getWindow().equals("0")) {
            window.setText("无窗");
        } else {
            window.setText("有窗");
        }
        // The profile is HTML, so it is rendered with Html.fromHtml and turned back into plain
        // text. This drops the tags, and trim removes the outer whitespace.
        detail.setText(Html.fromHtml(mRoomBean.getProfile()).toString().trim());
        tv_fanPrice_bili.setText(Utility.decimal2Percent(0, mRoomBean.getCabin_rebate()));
        tv_fanPrice.setText(mRoomBean.getProfits());
        // Each price row is shown only for a non-zero price, prefixed with ¥. For example, a
        // second price of 0 hides two_price_lay entirely with GONE.
        if (GeneralUtil.strNotNull("" + mRoomBean.getFirst_price()) && mRoomBean.getFirst_price() != 0) {
            one_price_lay.setVisibility(View.VISIBLE);
            frist_price.setText("¥" + mRoomBean.getFirst_price());
        } else {
            one_price_lay.setVisibility(View.GONE);
        }
        if (GeneralUtil.strNotNull("" + mRoomBean.getSecond_price()) && mRoomBean.getSecond_price() != 0) {
            two_price_lay.setVisibility(View.VISIBLE);
            second_price.setText("¥" + mRoomBean.getSecond_price());
        } else {
            two_price_lay.setVisibility(View.GONE);

        }
        if (GeneralUtil.strNotNull("" + mRoomBean.getThird_price()) && mRoomBean.getThird_price() != 0) {
            three_price_lay.setVisibility(View.VISIBLE);
            third_price.setText("¥" + mRoomBean.getThird_price());
        } else {
            three_price_lay.setVisibility(View.GONE);

        }
    }

    private void getIntentData() {
        type = getIntent().getStringExtra("type");
        mRoomBean = (CruiseDetailBean.RoomBean) getIntent().getSerializableExtra("bean");
        mDetailBean = (CruiseDetailBean) getIntent().getSerializableExtra("detailBean");
        // In view-only mode the button reads 关闭详情 on a gray #A7B3BD background, and setOnEvent
        // then makes it only close the page.
        if (type.equals("1")) {
            bottom_btn.setText("关闭详情");
            bottom_btn.setBackgroundColor(Color.parseColor("#A7B3BD"));
        }
    }
}
