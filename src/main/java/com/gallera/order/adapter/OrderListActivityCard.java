/*
 * Binds one order, given as JSON text, onto a list row: product name, creation time, contacts,
 * order number, an order-kind label and a rounded thumbnail. The pair pay_status then order_status
 * picks the state image and the text and tap action of the single bottom-right button. Depending
 * on the branch, the button opens a delete dialog, the order detail, the cashback screen or a
 * refund screen, each tagged with toWhere "toMy". initView must run before initData, because
 * initData writes only through the views initView caches. The type field carries a flag from
 * binding into later button taps.
 */
package com.gallera.order.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.gallera.base.BaseCard;
import com.gallera.order.activity.BackMoneyActivity;
import com.gallera.order.activity.ChangeOrderPriceActivity;
import com.gallera.order.activity.DeleteOrderDialogActivity;
import com.gallera.order.activity.DrawBackActivity;
import com.gallera.order.activity.DrawBackActivity2;
import com.gallera.order.activity.OrderDetialActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.DateUtil;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.widget.CusFntTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单列表
 */
public class OrderListActivityCard extends BaseCard {
    /**
     * Cached by initView; initData dereferences them, so calling initData first would throw
     * NullPointerException.
     */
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
     * Flag passed to the cashback and refund screens through Intent.setType. Click handlers read
     * it when tapped, not when bound, so they see the value left by the most recent initData.
     * Branches that do not assign it keep the earlier value, starting from the empty string.
     */
    private String type = "";
    /**
     * Price-change link, shown only for unpaid orders whose assistant_pay_type is not "1" and
     * whose cached is_change_price value equals "assistant".
     */
    private CusFntTextView change_price;

    @Override
    public int getLayoutId() {
        // OrderListCard inflates this same layout, so every id looked up in either card's initView
        // must exist in it.
        return R.layout.order_list_card;
    }

    @Override
    protected void initView(View v) {
        // findViewById returns null for an id missing from the layout; that only shows up later as
        // a NullPointerException in initData.
        mName = (CusFntTextView) v.findViewById(R.id.txt_order_name);
        riv2_order = (ImageView) v.findViewById(R.id.riv2_order);
        order_state_img = (ImageView) v.findViewById(R.id.order_state_img);
        order_create_time = (CusFntTextView) v.findViewById(R.id.order_create_time);
        order_item_contactName = (CusFntTextView) v.findViewById(R.id.order_item_contactName);
        order_item_contactPhone = (CusFntTextView) v.findViewById(R.id.order_item_contactPhone);
        bottom_right_btn = (CusFntTextView) v.findViewById(R.id.bottom_right_btn);
        order_item_productType = (CusFntTextView) v.findViewById(R.id.order_item_productType);
        do_type = (CusFntTextView) v.findViewById(R.id.do_type);
        order_ass_mem = (CusFntTextView) v.findViewById(R.id.order_ass_mem);
        // Only this card looks up change_price; initData hides it again on each bind before any
        // branch may show it.
        change_price = (CusFntTextView) v.findViewById(R.id.change_price);
    }

    @Override
    public void initData(final Object mode, int position) throws Exception {
        // Only JSONException is caught here. NumberFormatException from the numeric parses below
        // escapes through the throws clause to the caller.
        try {
            if (mode != null) {
                // mode is re-read through toString(), so it must render as JSON object text.
                // Malformed text throws JSONException, and the views keep whatever they showed
                // before.
                final JSONObject object = new JSONObject(mode.toString());
                mName.setText(object.optString("product_name"));
                // optString yields "" when create_time is absent, and Long.parseLong("") throws
                // NumberFormatException, so the field must be a whole number.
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
                // Reset before the switch so a reused row never keeps the link from an earlier
                // order; only the unpaid payable branch can show it again.
                change_price.setVisibility(View.GONE);
                ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(object.optString("thumb")), riv2_order, 5.0F);
                // optString returns "" when order_status is absent, so a missing status matches
                // none of the literals and lands in the last else of either pay_status case.
                final String order_s = object.optString("order_status");
                // pay_status must parse as an int, or NumberFormatException is thrown. Values
                // other than 0 and 1 clear the state image and hide the button.
                switch (Integer.parseInt(object.optString("pay_status"))) {
                    // Unpaid orders. do_type is hidden only here, so for other pay_status values
                    // it keeps whatever visibility it last had.
                    case 0:
                        do_type.setVisibility(View.GONE);

                        // Example: order_status "12" with group "member" shows order_cannel and
                        // hides the button. With any other group the button reads 删除 and opens
                        // DeleteOrderDialogActivity.
                        if (order_s.equals("11") || order_s.equals("12")) {
                            order_state_img.setImageResource(R.drawable.order_cannel);
                            if ("member".equals(object.optString("group"))) {
                                bottom_right_btn.setVisibility(View.GONE);
                            } else {
                                bottom_right_btn.setVisibility(View.VISIBLE);
                                bottom_right_btn.setText("删除");
                                bottom_right_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, DeleteOrderDialogActivity.class);
                                        // The delete dialog receives the category under the key
                                        // cat_id, while the detail screen below receives it as
                                        // product_category.
                                        intent.putExtra("order_id", object.optString("order_id"));
                                        intent.putExtra("cat_id", object.optString("product_category"));
                                        intent.putExtra("toWhere", "toMy");
                                        context.startActivity(intent);
                                    }
                                });
                            }
                        } else if (order_s.equals("90") || order_s.equals("91") || order_s.equals("92")) {
                            // Statuses "90" to "92" show order_yes. Tapping only changes the
                            // button text to 已提醒; it starts no screen, and the next bind sets 提醒
                            // again.
                            order_state_img.setImageResource(R.drawable.order_yes);
                            bottom_right_btn.setText("提醒");
                            bottom_right_btn.setVisibility(View.VISIBLE);
                            bottom_right_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bottom_right_btn.setText("已提醒");
                                }
                            });
                        } else {
                            bottom_right_btn.setVisibility(View.VISIBLE);
                            // assistant_pay_type "1" labels the button 查看 instead of 付款, but both
                            // labels open the same detail screen. Only the 付款 path can reveal the
                            // price-change link.
                            if ("1".equals(object.optString("assistant_pay_type"))) {
                                bottom_right_btn.setText("查看");
                            } else {
                                bottom_right_btn.setText("付款");
                                // The literal's equals is null-safe, so a null cached value also
                                // takes the else branch and hides the link.
                                if ("assistant".equals(UserInfoCache.getUserBaseInfo(context,"is_change_price"))) {
                                    change_price.setVisibility(View.VISIBLE);
                                    change_price.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent cp = new Intent(context, ChangeOrderPriceActivity.class);
                                            cp.putExtra("order_id", object.optString("order_id"));
                                            cp.putExtra("product_category", object.optString("product_category"));
                                            context.startActivity(cp);
                                        }
                                    });
                                } else {
                                    change_price.setVisibility(View.GONE);
                                }
                            }
                            order_state_img.setImageResource(R.drawable.order_paying);
                            // The listener is replaced on each bind, so a reused row never opens
                            // the previous row's order.
                            bottom_right_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, OrderDetialActivity.class);
                                    intent.putExtra("order_id", object.optString("order_id"));
                                    intent.putExtra("product_category", object.optString("product_category"));
                                    intent.putExtra("toWhere", "toMy");
                                    context.startActivity(intent);
                                }
                            });
                        }
                        break;
                    // Paid orders. order_status "2" shows order_over with a cashback button for
                    // member orders only. Any other status shows the paid, refunding or refunded
                    // state with a refund button.
                    case 1:
                        if (order_s.equals("2")) {
                            order_state_img.setImageResource(R.drawable.order_over);
                            if ("member".equals(object.optString("group"))) {
                                bottom_right_btn.setVisibility(View.VISIBLE);
                                // cashback "0" gives 返现 with type "0", and "1" gives 已返现 with type
                                // "1". Any other value hides the button, yet the listener below is
                                // still attached and type keeps its previous value.
                                if ("0".equals(object.optString("cashback"))) {
                                    bottom_right_btn.setText("返现");
                                    type = "0";
                                } else if ("1".equals(object.optString("cashback"))) {
                                    bottom_right_btn.setText("已返现");
                                    type = "1";
                                } else {
                                    bottom_right_btn.setVisibility(View.GONE);
                                }
                                bottom_right_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, BackMoneyActivity.class);
                                        // setType stores the flag as the Intent's MIME type and
                                        // clears any data URI, so the receiving activity must read
                                        // it with getType.
                                        intent.setType(type);
                                        intent.putExtra("order_id", object.optString("order_id"));
                                        intent.putExtra("toWhere", "toMy");
                                        context.startActivity(intent);
                                    }
                                });
                            } else {
                                bottom_right_btn.setVisibility(View.GONE);
                            }
                        } else {
                            // Default image for paid orders; statuses "6" and "7" overwrite it
                            // just below.
                            order_state_img.setImageResource(R.drawable.order_payed);
                            bottom_right_btn.setVisibility(View.VISIBLE);
                            // Example: order_status "6" gives order_tkz, 退款中 and type "1". Status
                            // "3" with group "assistant" gives order_payed, 申请退款 and type "0". The
                            // same status with group "member" hides the button.
                            if ("6".equals(order_s)) {
                                order_state_img.setImageResource(R.drawable.order_tkz);
                                bottom_right_btn.setText("退款中");
                                type = "1";
                            } else if ("7".equals(order_s)) {
                                order_state_img.setImageResource(R.drawable.order_ytk);
                                bottom_right_btn.setText("已退款");
                                type = "1";
                            } else if ("assistant".equals(object.optString("group"))) {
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
                                    // The refund screens get the raw thumb value, not the
                                    // GeneralUtil.getImgurl result used for the row image.
                                    intent.putExtra("pic_url", object.optString("thumb"));
                                    intent.putExtra("p_name", object.optString("product_name"));
                                    intent.putExtra("o_sn", object.optString("order_sn"));
                                    intent.putExtra("produce_id", object.optString("product_id"));
                                    intent.putExtra("cat_id", object.optString("product_category"));
                                    intent.putExtra("toWhere", "toMy");
                                    // Only this card forwards cancel_refund; optString passes ""
                                    // when the key is absent.
                                    intent.putExtra("cancel_refund", object.optString("cancel_refund"));
                                    context.startActivity(intent);
                                }
                            });
                        }
                        break;
                    default:
                        // Other pay_status values clear the image and the listener so a reused row
                        // shows no stale action. The texts and change_price state set before the
                        // switch still apply.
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
