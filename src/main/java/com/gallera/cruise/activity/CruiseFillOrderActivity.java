/*
 * Builds the cruise order form from the detail bean passed in, keeps each cabin's guest counts on
 * the RoomBean objects themselves, and submits the order as one JSON text. initValue keeps the
 * rooms of the chosen type, zeroes their counts and inflates one row per room; each row's plus and
 * minus buttons change the shared RoomBean and call showTotal, which sums roomPrice over all rooms
 * and adds tourPrice. The excursion choice arrives through the static selectIndex, and it only
 * counts after onActivityResult sets tourChosen. submit checks the contact and the counts, builds
 * dataMain and dataCruise, posts them, and then routes on the order status the server returns.
 */
package com.gallera.cruise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.cruise.bean.CruiseDetailBean;
import com.gallera.cruise.json.CruiseJsonUtils;
import com.gallera.order.bean.OrderProductBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.DateUtil;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写订单 for a cruise (extras "bean", the CruiseDetailBean, and "key", the cabin type chosen;
 * intent type "to_order" is passed on). The butler sets adults and children per cabin of that
 * type, may pick a shore excursion (CruiseTourListActivity, which hands its choice back in
 * selectIndex/cruiseDetailBean and result 201), fills the contact and submits the order. A
 * submitted order goes on to the result screen (waiting for confirmation) or to payment.
 */
public class CruiseFillOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Posted to by submit with the member_id, wltoken and orderdata parameters.
     */
    public static final String URL = "https://www.travel-shop.example/api/orderApi/postOrder";
    /**
     * Request code for the excursion list; onActivityResult also requires the same number, 201, as
     * the result code.
     */
    private static final int REQUEST_TOUR = 201;

    /** Shore excursion chosen in CruiseTourListActivity (index into the detail's tour list). */
    public static int selectIndex;
    /** Detail bean handed back by CruiseTourListActivity together with selectIndex. */
    public static CruiseDetailBean cruiseDetailBean;

    private TextView productTxt, setoffTxt, tourTxt, totalTxt;
    private LinearLayout cabinLay;
    private View tourLay;
    private EditText contactNameEdt, contactPhoneEdt, contactEmailEdt;
    private Button submitBtn;
    private LoadingDialog loading;

    private CruiseDetailBean detailBean;
    /**
     * Rooms shown on the form, in row order. The row listeners, showTotal and submit all read
     * these same RoomBean objects, so the counts live on the beans and the number views only
     * mirror them.
     */
    private final List<CruiseDetailBean.RoomBean> rooms = new ArrayList<CruiseDetailBean.RoomBean>();
    /**
     * Set only by a 201 result from the excursion list. Until then tourPrice and submit ignore
     * selectIndex, so its default of 0 adds no tour.
     */
    private boolean tourChosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cruise_fill_order);
    }

    @Override
    protected void initView() {
        productTxt = (TextView) findViewById(R.id.fill_product_name);
        setoffTxt = (TextView) findViewById(R.id.fill_setoff);
        cabinLay = (LinearLayout) findViewById(R.id.fill_cabin_lay);
        tourLay = findViewById(R.id.fill_tour_lay);
        tourTxt = (TextView) findViewById(R.id.fill_tour_txt);
        contactNameEdt = (EditText) findViewById(R.id.fill_contact_name);
        contactPhoneEdt = (EditText) findViewById(R.id.fill_contact_phone);
        contactEmailEdt = (EditText) findViewById(R.id.fill_contact_email);
        totalTxt = (TextView) findViewById(R.id.fill_total_price);
        submitBtn = (Button) findViewById(R.id.fill_submit);
        tourLay.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        loading = LoadingDialog.createDialog(this);
    }

    @Override
    protected void initValue() {
        setTitle("填写订单");
        detailBean = (CruiseDetailBean) getIntent().getSerializableExtra("bean");
        // Nothing can be shown without the bean, and the return after finish() stops the rest of
        // this method from dereferencing null.
        if (detailBean == null) {
            GeneralUtil.toastShowCenter(this, "本产品未找到数据");
            finish();
            return;
        }
        // Static fields keep their values across activity instances, so any choice left from an
        // earlier form is reset here before the excursion list can read it.
        selectIndex = 0;
        cruiseDetailBean = detailBean;
        productTxt.setText(detailBean.getProduct_name());
        String setoff = detailBean.getSetoff_date();
        // setoff_date is expected as seconds in text form; null or non-numeric text fails to
        // parse, and the raw text (or strNullBack's result for null) is shown instead.
        try {
            setoffTxt.setText("出发日期：" + DateUtil.SecondToDateNianYueRi(Long.parseLong(setoff)));
        } catch (Exception e) {
            setoffTxt.setText("出发日期：" + GeneralUtil.strNullBack(setoff));
        }
        String key = getIntent().getStringExtra("key");
        if (detailBean.getRoomBeanList() != null) {
            for (CruiseDetailBean.RoomBean room : detailBean.getRoomBeanList()) {
                // A null key keeps every room, otherwise only rooms whose type_id equals the key.
                // Counts are zeroed so the form starts with no guests, whatever the bean carried.
                if (key == null || key.equals(room.getType_id())) {
                    room.setAdultCount(0);
                    room.setChildCount(0);
                    rooms.add(room);
                }
            }
        }
        for (CruiseDetailBean.RoomBean room : rooms) {
            addCabinRow(room);
        }
        // The excursion row is hidden when there are no tours, so its click can't open an empty
        // list.
        boolean hasTours = detailBean.getTourBeanList() != null && !detailBean.getTourBeanList().isEmpty();
        tourLay.setVisibility(hasTours ? View.VISIBLE : View.GONE);
        tourTxt.setText("岸上观光：不选择");
        contactNameEdt.setText(UserUtils.getHousekeeperName());
        contactPhoneEdt.setText(UserUtils.getHousekeeperPhoneNum());
        // Email is filled in only when the butler has one stored; name and phone are filled in
        // unconditionally.
        if (GeneralUtil.strNotNull(UserUtils.getHousekeeperEmailNum())) {
            contactEmailEdt.setText(UserUtils.getHousekeeperEmailNum());
        }
        // Shows ¥0 at first, because every count is zero and no tour is chosen yet.
        showTotal();
    }

    private void addCabinRow(final CruiseDetailBean.RoomBean room) {
        // Inflated with attachToRoot false and added at the end, so rows follow the order of
        // rooms. All four listeners capture the same room and its two count views, which keeps the
        // view text and the bean in step.
        View row = LayoutInflater.from(this).inflate(R.layout.item_cruise_fill_order_cabin, cabinLay, false);
        ((TextView) row.findViewById(R.id.fill_cabin_name)).setText(room.getCabin_name());
        ((TextView) row.findViewById(R.id.fill_cabin_info)).setText(
                GeneralUtil.strNullBack(room.getType_name()) + "  可住" + GeneralUtil.strNullBack(room.getNum()) + "人");
        ((TextView) row.findViewById(R.id.fill_cabin_price)).setText("¥" + room.getMinPrice() + "/人起");
        final TextView adultNum = (TextView) row.findViewById(R.id.fill_adult_num);
        final TextView childNum = (TextView) row.findViewById(R.id.fill_child_num);
        adultNum.setText("0");
        childNum.setText("0");
        row.findViewById(R.id.fill_adult_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus does nothing at zero, so counts never go below 0.
                if (room.getAdultCount() > 0) {
                    room.setAdultCount(room.getAdultCount() - 1);
                    adultNum.setText(String.valueOf(room.getAdultCount()));
                    showTotal();
                }
            }
        });
        row.findViewById(R.id.fill_adult_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adults and children share one capacity. With num "3" and 2 adults plus 1 child,
                // both plus buttons are refused with a toast.
                if (room.getAdultCount() + room.getChildCount() >= capacity(room)) {
                    GeneralUtil.toastShowCenter(CruiseFillOrderActivity.this, "超出舱房可住人数");
                    return;
                }
                room.setAdultCount(room.getAdultCount() + 1);
                adultNum.setText(String.valueOf(room.getAdultCount()));
                showTotal();
            }
        });
        row.findViewById(R.id.fill_child_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (room.getChildCount() > 0) {
                    room.setChildCount(room.getChildCount() - 1);
                    childNum.setText(String.valueOf(room.getChildCount()));
                    showTotal();
                }
            }
        });
        row.findViewById(R.id.fill_child_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (room.getAdultCount() + room.getChildCount() >= capacity(room)) {
                    GeneralUtil.toastShowCenter(CruiseFillOrderActivity.this, "超出舱房可住人数");
                    return;
                }
                room.setChildCount(room.getChildCount() + 1);
                childNum.setText(String.valueOf(room.getChildCount()));
                showTotal();
            }
        });
        cabinLay.addView(row);
    }

    /**
     * Guests a cabin holds (its "num"; 2 when the value is missing).
     */
    private static int capacity(CruiseDetailBean.RoomBean room) {
        // A stored 0 or negative value also falls back to 2, not just a missing or unreadable one.
        int num = num(room.getNum());
        return num > 0 ? num : 2;
    }

    /**
     * Price of one cabin: guests 1 and 2 at the first bed price, further adults at the second and
     * further children at the third (the second when there is no third).
     */
    private static int roomPrice(CruiseDetailBean.RoomBean room) {
        int total = 0;
        int guest = 0;
        // Adults are counted before children, so they take the first-price slots. With prices
        // 1000/600/400, 3 adults and 1 child give 1000+1000+600+400 = 3000, while 1 adult and 2
        // children give 1000+1000+400 = 2400.
        for (int i = 0; i < room.getAdultCount(); i++, guest++) {
            total += guest < 2 ? room.getFirst_price() : room.getSecond_price();
        }
        for (int i = 0; i < room.getChildCount(); i++, guest++) {
            if (guest < 2) {
                total += room.getFirst_price();
            } else {
                total += room.getThird_price() != 0 ? room.getThird_price() : room.getSecond_price();
            }
        }
        return total;
    }

    private int tourPrice() {
        // Adds nothing until a tour has been chosen and the index fits the list; a tour whose
        // fee_status is "1" adds nothing either.
        if (!tourChosen || detailBean.getTourBeanList() == null || selectIndex < 0
                || selectIndex >= detailBean.getTourBeanList().size()) {
            return 0;
        }
        CruiseDetailBean.TourBean tour = detailBean.getTourBeanList().get(selectIndex);
        if ("1".equals(tour.getFee_status())) {
            return 0;
        }
        int people = 0;
        for (CruiseDetailBean.RoomBean room : rooms) {
            people += room.getAdultCount() + room.getChildCount();
        }
        // Per-person price times the guests in all rooms: a price of "300" with 2 adults and 1
        // child gives 900. A price num can't read counts as 0.
        return num(tour.getTour_price()) * people;
    }

    private void showTotal() {
        // Recomputed in full from the beans on every call instead of adjusted, so the text matches
        // the counts and tour at the time of the call.
        int total = 0;
        for (CruiseDetailBean.RoomBean room : rooms) {
            total += roomPrice(room);
        }
        total += tourPrice();
        totalTxt.setText("¥" + total);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fill_tour_lay) {
            Intent intent = new Intent(this, CruiseTourListActivity.class);
            intent.putExtra("tourLinebean", detailBean);
            // The current index is passed so the list can show the existing choice. The choice
            // comes back through the statics; the result Intent's data is not read.
            intent.putExtra("index", selectIndex);
            startActivityForResult(intent, REQUEST_TOUR);
        } else if (v.getId() == R.id.fill_submit) {
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 201 counts as a choice. Any other result, including going back, leaves
        // tourChosen and the tour text unchanged.
        if (requestCode == REQUEST_TOUR && resultCode == 201) {
            tourChosen = true;
            List<CruiseDetailBean.TourBean> tours = detailBean.getTourBeanList();
            if (tours != null && selectIndex >= 0 && selectIndex < tours.size()) {
                tourTxt.setText("岸上观光：" + tours.get(selectIndex).getTour_name());
            }
            showTotal();
        }
    }

    /**
     * Every early return below happens before the button is disabled, so a refused form stays
     * usable.
     */
    private void submit() {
        final String name = contactNameEdt.getText().toString().trim();
        final String phone = contactPhoneEdt.getText().toString().trim();
        final String email = contactEmailEdt.getText().toString().trim();
        if (!GeneralUtil.strNotNull(name)) {
            GeneralUtil.toastShowCenter(this, "请填写联系人姓名");
            return;
        }
        // Only the length is tested: the text must be exactly 11 characters.
        if (phone.length() != 11) {
            GeneralUtil.toastShowCenter(this, "请正确填写联系人手机号(11位数字)");
            return;
        }
        int people = 0;
        JSONArray roomInfo = new JSONArray();
        try {
            for (CruiseDetailBean.RoomBean room : rooms) {
                // Empty rooms are skipped, but a room that has only children stops the whole
                // submit with a toast.
                if (room.getAdultCount() + room.getChildCount() == 0) {
                    continue;
                }
                if (room.getAdultCount() == 0) {
                    GeneralUtil.toastShowCenter(this, "每间舱房至少需要一位成人");
                    return;
                }
                people += room.getAdultCount() + room.getChildCount();
                JSONObject r = new JSONObject();
                r.put("c_id", room.getC_id());
                r.put("cabin_id", room.getCabin_id());
                r.put("type_id", room.getType_id());
                r.put("adult_number", room.getAdultCount());
                r.put("children", room.getChildCount());
                roomInfo.put(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // At least one room must have guests.
        if (people == 0) {
            GeneralUtil.toastShowCenter(this, "请选择入住人数");
            return;
        }
        final String orderdata;
        try {
            JSONObject main = new JSONObject();
            main.put("contacts", name);
            main.put("email", email);
            main.put("phone", phone);
            main.put("member_id", UserUtils.getHousekeeperId());
            // member_id and assistant_id both carry the butler's id.
            main.put("assistant_id", UserUtils.getHousekeeperId());
            main.put("group", "assistant");
            main.put("order_source", "android");
            main.put("product_category", "-5");
            main.put("product_id", detailBean.getProduct_id());
            main.put("product_name", detailBean.getProduct_name());
            JSONObject cruise = new JSONObject();
            cruise.put("setoff_date", GeneralUtil.strNullBack(detailBean.getSetoff_date()));
            cruise.put("room_info", roomInfo);
            JSONArray tourInfo = new JSONArray();
            List<CruiseDetailBean.TourBean> tours = detailBean.getTourBeanList();
            // tour_info stays an empty array unless a tour was chosen and the index fits; then it
            // holds that one tour_id.
            if (tourChosen && tours != null && selectIndex >= 0 && selectIndex < tours.size()) {
                tourInfo.put(tours.get(selectIndex).getTour_id());
            }
            cruise.put("tour_info", tourInfo);
            JSONObject all = new JSONObject();
            all.put("dataMain", main);
            all.put("dataCruise", cruise);
            // Assigned once and final, so the parameter callback below can read it.
            orderdata = all.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        loading.setMessage("正在提交订单...");
        loading.show();
        // Disabled while the request runs so a second tap can't post the order twice; both
        // callbacks enable it again.
        submitBtn.setEnabled(false);
        NetHelper.bindLifecycel(this).post(URL).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("member_id", UserUtils.getHousekeeperId());
                parameters.put("wltoken", UserUtils.getToken());
                parameters.put("orderdata", orderdata);
            }
        }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {
                loading.dismiss();
                submitBtn.setEnabled(true);
                OrderProductBean data = CruiseJsonUtils.parseOrderPostJson(ret);
                // A state of "1" means accepted. Otherwise the server's msg, or a generic text, is
                // shown and the form stays open for another try.
                if (!"1".equals(data.getState())) {
                    GeneralUtil.toastShowCenter(CruiseFillOrderActivity.this,
                            GeneralUtil.strNotNull(data.getMsg()) ? data.getMsg() : "提交订单失败,请重试");
                    return;
                }
                GeneralUtil.toastShowCenter(CruiseFillOrderActivity.this, "订单提交成功");
                String status = GeneralUtil.strNullBack(data.getOrder_status());
                // Status "11" keeps the user on this screen after the success toast.
                if ("11".equals(status)) {
                    return;
                }
                Intent intent = new Intent();
                // Statuses "90", "91", "92" and "12" go to CruisePayOverActivity with type "2" and
                // the incoming type passed on as to_order; every other status goes to
                // CruisePayOrderActivity.
                if ("90".equals(status) || "91".equals(status) || "92".equals(status) || "12".equals(status)) {
                    intent.setClass(CruiseFillOrderActivity.this, CruisePayOverActivity.class);
                    intent.setType("2");
                    intent.putExtra("to_order", getIntent().getType());
                } else {
                    intent.setClass(CruiseFillOrderActivity.this, CruisePayOrderActivity.class);
                }
                // A to_order type replaces the "2" set above, so CruisePayOverActivity then gets
                // "to_order" both as its type and as the to_order extra.
                if ("to_order".equals(getIntent().getType())) {
                    intent.setType("to_order");
                }
                intent.putExtra("ordermsg", data);
                startActivity(intent);
                // Finishing drops the form, so going back from the next screen doesn't return to
                // an order that was already submitted.
                finish();
            }

            @Override
            public void onError(int errorType, String message) {
                loading.dismiss();
                submitBtn.setEnabled(true);
                GeneralUtil.toastShowCenter(CruiseFillOrderActivity.this, "服务器出去旅行了，请稍等片刻~");
            }
        });
    }

    @Override
    protected void recycle() {
        // Dismisses a dialog that is still showing, so it isn't left attached to a finished
        // activity.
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
            return GeneralUtil.getNum(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
