/*
 * Shows the result screen after a cruise order is submitted or paid, using the OrderProductBean
 * passed under the "ordermsg" extra. initView picks one of two layouts from the intent type: "1"
 * gives a paid-success text with the timeline hidden, and anything else gives a submitted text
 * with a three-step timeline. Both modes show the order number and price, and they keep the
 * add-guest button only for category "-5" orders. setListener and initValue wire the buttons,
 * which open the guest entry screen, the order detail screen or the home screen.
 */
package com.gallera.cruise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.gallera.base.ActivitysManager;
import com.gallera.base.BaseActivity;
import com.gallera.cruise.weight.TimeLineView;
import com.gallera.order.activity.OrderDetialActivity;
import com.gallera.order.bean.OrderProductBean;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.HomeActivity;
import com.gallera.weilv.widget.CusFntButton;
import com.gallera.weilv.widget.CusFntTextView;

public class CruisePayOverActivity extends BaseActivity {

    private TimeLineView time1, time2, time3;
    private CusFntButton add_room, order_detial;  //添加入住人按钮 //订单详情按钮
    private CusFntTextView order_sn, order_price;  //订单编号//订单价格
    private OrderProductBean orderproduct;   //订单数据
    private LinearLayout time_lay;
    private CusFntTextView txt1, txt2, txt_bottom;   //第一个TXT 第二个TXT 底部文字

    @Override
    protected void initView() {
        time_lay = (LinearLayout) this.findViewById(R.id.time_lay);
        time1 = (TimeLineView) this.findViewById(R.id.time1);
        time2 = (TimeLineView) this.findViewById(R.id.time2);
        time3 = (TimeLineView) this.findViewById(R.id.time3);
        txt1 = (CusFntTextView) this.findViewById(R.id.txt1);
        txt2 = (CusFntTextView) this.findViewById(R.id.txt2);
        order_sn = (CusFntTextView) this.findViewById(R.id.order_sn);
        order_price = (CusFntTextView) this.findViewById(R.id.order_price);
        txt_bottom = (CusFntTextView) this.findViewById(R.id.txt_bottom);
        add_room = (CusFntButton) this.findViewById(R.id.add_room);
        order_detial = (CusFntButton) this.findViewById(R.id.order_detial);
        // The ordermsg extra is required, because orderproduct is read below without a null check,
        // both for the category test and for the order number and price.
        orderproduct = (OrderProductBean) getIntent().getSerializableExtra("ordermsg");
        //1不显示时间轴是支付完成
        if (getIntent().getType() != null && "1".equals(getIntent().getType())) {
            setTitle("支付成功");
            txt1.setText("恭喜您，您的订单支付成功！");
            txt2.setText("期待您有个愉快的旅程！");
            txt_bottom.setText("*订单支付成功后，请保持手机畅通并注意查收短信，以便您的出行。");
            time_lay.setVisibility(View.GONE);
            //只有 -5 类订单才显示添加入住人按钮
            if (!"-5".equals(orderproduct.getProduct_category())) {
                add_room.setVisibility(View.GONE);
            }
        } else {
            setTitle("提交成功");
            txt1.setText("恭喜您，您的订单提交成功！");
            txt2.setText("供应商确认后即可支付订单，请耐心等待......");
            txt_bottom.setText("*订单确认后，会有短信通知您支付，请保持手机畅通并注意查收短信，以便您出行。");
            time_lay.setVisibility(View.VISIBLE);
            // Only the first of the three nodes gets blue and the order_commit drawable; the
            // confirm and pay nodes get gray_868686 and order_nocommit.
            time1.setVisibe(false, true, R.color.blue, R.drawable.order_commit);
            time2.setVisibe(true, true, R.color.gray_868686, R.drawable.order_nocommit);
            time3.setVisibe(true, false, R.color.gray_868686, R.drawable.order_nocommit);
            time1.setText("订单提交");
            time2.setText("订单确认");
            time3.setText("订单支付");
            if (!"-5".equals(orderproduct.getProduct_category())) {
                add_room.setVisibility(View.GONE);
            }
        }
        order_sn.setText(orderproduct.getOrder_sn());
        order_price.setText(orderproduct.getOrder_price());
    }

    @Override
    protected void recycle() {

    }

    @Override
    protected void initValue() {
        // backView and otherTxt are not declared in this class and come from BaseActivity. Back
        // calls finishActivitys on the ActivitysManager singleton and then finishes this screen,
        // whatever the to_order extra holds.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent().getStringExtra("to_order") != null && "to_order".equals(getIntent().getStringExtra("to_order"))) {
                    ActivitysManager.getInstance().finishActivitys();
                } else {
                    ActivitysManager.getInstance().finishActivitys();
                }

                finish();
            }
        });

        otherTxt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.back_home_icon), null, null, null);
        otherTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CruisePayOverActivity.this, HomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings a HomeActivity already in the task to the
                // front, drops the screens above it, and hands it this intent instead of creating
                // a new instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setListener dereferences add_room and order_detial, so initView must have assigned them
        // before this call.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cruise_pay_over);
        setListener();
    }

    private void setListener() {
        add_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //添加入住人跳转
                if ("-5".equals(orderproduct.getProduct_category())) {
                    Intent intent = new Intent(CruisePayOverActivity.this, AddLivePeopleActivity.class);
                    intent.setType("payover");
                    intent.putExtra("orderproduct", orderproduct);
                    startActivityForResult(intent, 1000);
                } else {
                    Intent intent = new Intent(CruisePayOverActivity.this, OrderDetialActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("order_id", orderproduct.getOrder_id());
                    intent.putExtra("product_category", orderproduct.getProduct_category());
                    startActivity(intent);
                    finish();
                }

            }
        });
        order_detial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //订单详情
                Intent intent = new Intent(CruisePayOverActivity.this, OrderDetialActivity.class);
                // CLEAR_TOP clears the screens above an OrderDetialActivity already in the task,
                // and finish() also removes this screen so that back does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("order_id", orderproduct.getOrder_id());
                intent.putExtra("product_category", orderproduct.getProduct_category());
                startActivity(intent);
                finish();
            }
        });
    }


}
