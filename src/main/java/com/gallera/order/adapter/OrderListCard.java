/*
 * Binds one order, given as JSON text, onto a list row: product name, creation time, contacts,
 * order number, an order-kind label and a rounded thumbnail. pay_status chooses the unpaid, paid
 * or neither path, and order_status then picks the state image and the bottom-right button's text,
 * colors and tap target. Depending on the branch, the button opens a delete dialog, the order
 * detail, the cashback screen or a refund screen, each tagged with toWhere "toOrder". initView
 * must run first to cache the views, and the type field carries a flag from binding into later
 * taps.
 */
package com.gallera.order.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.gallera.base.BaseCard;
import com.gallera.order.activity.BackMoneyActivity;
import com.gallera.order.activity.DeleteOrderDialogActivity;
import com.gallera.order.activity.DrawBackActivity;
import com.gallera.order.activity.DrawBackActivity2;
import com.gallera.order.activity.OrderDetialActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.DateUtil;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.widget.CusFntTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class OrderListCard extends BaseCard {
    private CusFntTextView order_create_time;
    private CusFntTextView order_ass_mem;
    private CusFntTextView order_item_contactName;
    private CusFntTextView order_item_contactPhone;
    private CusFntTextView bottom_right_btn;
    private ImageView riv2_order;
    private ImageView order_state_img;
    private CusFntTextView mName;
    private CusFntTextView order_item_productType;
    private CusFntTextView do_type;

    /**
     * Flag sent through Intent.setType. Click handlers read it at tap time, so they see the latest
     * bind's value. Branches that do not assign it keep the previous value, starting from the
     * empty string.
     */
    private String type = "";

    @Override
    public int getLayoutId() {
        // Shared with OrderListActivityCard, so both cards' initView lookups depend on the ids in
        // this layout.
        return R.layout.order_list_card;
    }

    @Override
    protected void initView(View v) {
        // findViewById returns null for an id absent from the layout; initData would then throw
        // NullPointerException on first use.
        mName = (CusFntTextView) v.findViewById(R.id.txt_order_name);
        riv2_order = (ImageView) v.findViewById(R.id.riv2_order);
        order_state_img = (ImageView) v.findViewById(R.id.order_state_img);
        order_create_time = (CusFntTextView) v.findViewById(R.id.order_create_time);
        order_item_contactName = (CusFntTextView) v.findViewById(R.id.order_item_contactName);
        order_item_contactPhone = (CusFntTextView) v.findViewById(R.id.order_item_contactPhone);
        bottom_right_btn = (CusFntTextView) v.findViewById(R.id.bottom_right_btn);
        order_item_productType = (CusFntTextView) v.findViewById(R.id.order_item_productType);
        do_type = (CusFntTextView) v.findViewById(R.id.do_type);
        // Unlike OrderListActivityCard, no change_price view is looked up or touched here.
        order_ass_mem = (CusFntTextView) v.findViewById(R.id.order_ass_mem);
    }

    @Override
    public void initData(final Object mode, int position) throws Exception {
        // Only JSONException is caught here; NumberFormatException from the numeric parses below
        // escapes through the throws clause.
        try {
            if (mode != null) {
                // mode must render as JSON object text through toString(). Malformed text throws
                // JSONException, and the row keeps its previous contents.
                final JSONObject object = new JSONObject(mode.toString());
                mName.setText(object.optString("product_name"));
                // optString gives "" for a missing create_time, and Long.parseLong("") throws
                // NumberFormatException.
                order_create_time.setText("下单时间：" + DateUtil.SecondToDate(Long.parseLong(object.optString("create_time"))));
                order_item_contactName.setText("联 系 人 ：" + object.optString("contacts"));
                order_item_contactPhone.setText("联系电话：" + object.optString("phone"));
                order_item_productType.setText("订单号：" + object.optString("order_sn"));
                // Any group other than "member", including a missing one, gets the 管家订单 label.
                if ("member".equals(object.optString("group"))) {
                    order_ass_mem.setText("客户订单");
                } else {
                    order_ass_mem.setText("管家订单");
                }
                ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(object.optString("thumb")), riv2_order, 5.0F);
                // A missing order_status becomes "" and falls to the last else of either
                // pay_status case.
                final String order_s = object.optString("order_status");
                // pay_status must be numeric, or NumberFormatException is thrown. Only 0 (unpaid)
                // and 1 (paid) show a state image and button.
                switch (Integer.parseInt(object.optString("pay_status"))) {
                    case 0:
                        // do_type is hidden only for unpaid orders; on the other paths it keeps
                        // its last visibility.
                        do_type.setVisibility(View.GONE);

                        // Example: order_status "11" shows order_cannel. Group "member" hides the
                        // button; any other group shows a purple 删除 button that opens
                        // DeleteOrderDialogActivity.
                        if (order_s.equals("11") || order_s.equals("12")) {
                            order_state_img.setImageResource(R.drawable.order_cannel);
                            if ("member".equals(object.optString("group"))) {
                                bottom_right_btn.setVisibility(View.GONE);
                            } else {
                                bottom_right_btn.setVisibility(View.VISIBLE);
                                bottom_right_btn.setText("删除");
                                // Background and text color are set in each branch because the
                                // row's views are reused, and the last styling applied would
                                // otherwise remain.
                                bottom_right_btn.setBackgroundResource(R.drawable.purple_button_bg);
                                bottom_right_btn.setTextColor(context.getResources().getColor(R.color.purple));
                                bottom_right_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, DeleteOrderDialogActivity.class);
                                        intent.putExtra("order_id", object.optString("order_id"));
                                        intent.putExtra("cat_id", object.optString("product_category"));
                                        intent.putExtra("toWhere", "toOrder");
                                        context.startActivity(intent);
                                    }
                                });
                            }
                        } else if (order_s.equals("90") || order_s.equals("91") || order_s.equals("92")) {
                            order_state_img.setImageResource(R.drawable.order_yes);
                            bottom_right_btn.setText("提醒");
                            bottom_right_btn.setBackgroundResource(R.drawable.blue_button_bg);
                            bottom_right_btn.setTextColor(context.getResources().getColor(R.color.blue));
                            bottom_right_btn.setVisibility(View.VISIBLE);
                            bottom_right_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bottom_right_btn.setText("已提醒");
                                }
                            });
                        } else {
                            bottom_right_btn.setVisibility(View.VISIBLE);
                            // assistant_pay_type "1" gives 查看 and anything else gives 付款. Both get
                            // the red style and open OrderDetialActivity.
                            if ("1".equals(object.optString("assistant_pay_type"))) {
                                bottom_right_btn.setText("查看");
                            } else {
                                bottom_right_btn.setText("付款");
                            }
                            order_state_img.setImageResource(R.drawable.order_paying);
                            bottom_right_btn.setBackgroundResource(R.drawable.red_button_bg);
                            bottom_right_btn.setTextColor(context.getResources().getColor(R.color.red));
                            // The listener is replaced on each bind, so a reused row never opens
                            // an earlier order.
                            bottom_right_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, OrderDetialActivity.class);
                                    intent.putExtra("order_id", object.optString("order_id"));
                                    intent.putExtra("product_category", object.optString("product_category"));
                                    intent.putExtra("toWhere", "toOrder");
                                    context.startActivity(intent);
                                }
                            });
                        }
                        break;
                    // Paid orders: "2" is the completed case, and every other order_status goes
                    // through the paid or refund branch.
                    case 1:
                        if (order_s.equals("2")) {
                            order_state_img.setImageResource(R.drawable.order_over);
                            //订单完成的按钮样式一样
                            bottom_right_btn.setBackgroundResource(R.drawable.red_button_bg);
                            if ("member".equals(object.optString("group"))) {
                                bottom_right_btn.setVisibility(View.VISIBLE);
                                // cashback "0" shows 返现 with type "0", and "1" shows 已返现 with type
                                // "1". Other values hide the button, while the listener is still
                                // attached and type keeps its previous value.
                                if ("0".equals(object.optString("cashback"))) {
                                    bottom_right_btn.setTextColor(context.getResources().getColor(R.color.red));
                                    bottom_right_btn.setText("返现");
                                    type = "0";
                                } else if ("1".equals(object.optString("cashback"))) {
                                    bottom_right_btn.setText("已返现");
                                    bottom_right_btn.setTextColor(context.getResources().getColor(R.color.red));
                                    type = "1";
                                } else {
                                    bottom_right_btn.setVisibility(View.GONE);
                                }
                                bottom_right_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, BackMoneyActivity.class);
                                        // setType puts the flag in the Intent's MIME type slot and
                                        // clears any data URI; the target reads it with getType.
                                        intent.setType(type);
                                        intent.putExtra("order_id", object.optString("order_id"));
                                        intent.putExtra("toWhere", "toOrder");
                                        context.startActivity(intent);
                                    }
                                });
                            } else {
                                bottom_right_btn.setVisibility(View.GONE);
                            }
                        } else {
                            // Default paid image; "6" and "7" replace it just below.
                            order_state_img.setImageResource(R.drawable.order_payed);
                            bottom_right_btn.setVisibility(View.VISIBLE);
                            // The red background is applied before the branches, so it stays set
                            // even when the last branch hides the button.
                            bottom_right_btn.setBackgroundResource(R.drawable.red_button_bg);
                            // Example: order_status "7" gives order_ytk, 已退款 and type "1". Status
                            // "3" with group "assistant" gives 申请退款 and type "0". The same status
                            // with group "member" hides the button.
                            if ("6".equals(order_s)) {
                                order_state_img.setImageResource(R.drawable.order_tkz);
                                bottom_right_btn.setTextColor(context.getResources().getColor(R.color.red));
                                bottom_right_btn.setText("退款中");
                                type = "1";
                            } else if ("7".equals(order_s)) {
                                order_state_img.setImageResource(R.drawable.order_ytk);
                                bottom_right_btn.setTextColor(context.getResources().getColor(R.color.red));
                                bottom_right_btn.setText("已退款");
                                type = "1";
                            } else if ("assistant".equals(object.optString("group"))) {
                                bottom_right_btn.setTextColor(context.getResources().getColor(R.color.red));
                                bottom_right_btn.setText("申请退款");
                                type = "0";
                            } else {
                                bottom_right_btn.setVisibility(View.GONE);
                            }
                            bottom_right_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent;
                                    // product_category "-5" routes to DrawBackActivity; any other
                                    // value, including a missing one, routes to DrawBackActivity2.
                                    if ("-5".equals(object.optString("product_category"))) {
                                        intent = new Intent(context, DrawBackActivity.class);
                                    } else {
                                        intent = new Intent(context, DrawBackActivity2.class);
                                    }
                                    intent.setType(type);
                                    intent.putExtra("order_id", object.optString("order_id"));
                                    // The raw thumb value is passed, not the GeneralUtil.getImgurl
                                    // result used for the row image.
                                    intent.putExtra("pic_url", object.optString("thumb"));
                                    intent.putExtra("p_name", object.optString("product_name"));
                                    intent.putExtra("o_sn", object.optString("order_sn"));
                                    intent.putExtra("produce_id", object.optString("product_id"));
                                    intent.putExtra("cat_id", object.optString("product_category"));
                                    intent.putExtra("toWhere", "toOrder");
                                    context.startActivity(intent);
                                }
                            });
                        }
                        break;
                    default:
                        // Other pay_status values clear the image and the listener. The
                        // background, text and colors from earlier binds are left as they were.
                        order_state_img.setImageDrawable(null);
                        bottom_right_btn.setVisibility(View.GONE);
                        bottom_right_btn.setOnClickListener(null);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
