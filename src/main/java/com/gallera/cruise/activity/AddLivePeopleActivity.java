/*
 * Lets the user fill in the guests of each booked cabin and send them back in one request.
 * initValue uses roomList and loading from initView, checks the order, attaches the adapter to
 * mList and calls loadRooms, which refills mList in place from the server. Each cabin keeps two
 * lists in step: the raw customer JSON texts, and the PersonInfo beans that toPerson builds from
 * them. onActivityResult finds the cabin and guest through the static pos and s_index and changes
 * both lists at the same index. save turns the beans into one JSON text through personJson and
 * closes the screen when the server answers state "1".
 */
package com.gallera.cruise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.cruise.adapter.AddLivePeopleAdapter;
import com.gallera.cruise.bean.AddLivePeopleBean;
import com.gallera.cruise.json.CruiseJsonUtils;
import com.gallera.order.bean.OrderProductBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加入住人: the booked cabins of a cruise order (extra "orderproduct"; the intent type tells
 * who opened it, "payover" for the result screen) with the guests of each. Guests are added from
 * my customers (request 102), as a new customer (1001) or edited (10); the cabin row and guest
 * index of the action are kept in pos and s_index by the adapter. 保存 sends every cabin's guests
 * and closes with RESULT_OK.
 */
public class AddLivePeopleActivity extends BaseActivity {

    /**
     * Both requests send member_id, wltoken and order_id; the save request also sends person_json,
     * built by personJson.
     */
    public static final String ROOM_URL = "https://www.travel-shop.example/api/orderApi/getRoomPerson";
    public static final String SAVE_URL = "https://www.travel-shop.example/api/orderApi/saveRoomPerson";

    /** Cabin row of the last guest action, set by AddLivePeopleAdapter. */
    public static int pos;
    /** Guest index inside that cabin for an edit, set by AddLivePeopleAdapter. */
    public static Integer s_index;

    private ListView roomList;
    private TextView emptyTxt;
    private LoadingDialog loading;
    private OrderProductBean orderproduct;
    /**
     * The adapter is built over this list, and loadRooms clears and refills it in place rather
     * than assigning a new list.
     */
    private final List<AddLivePeopleBean> mList = new ArrayList<AddLivePeopleBean>();
    private AddLivePeopleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_live_people);
    }

    @Override
    protected void initView() {
        roomList = (ListView) findViewById(R.id.live_people_list);
        emptyTxt = (TextView) findViewById(R.id.live_people_empty);
        loading = LoadingDialog.createDialog(this);
    }

    @Override
    protected void initValue() {
        setTitle("添加入住人");
        orderproduct = (OrderProductBean) getIntent().getSerializableExtra("orderproduct");
        // Without an order there is nothing to load, so return stops before the adapter is built
        // and before loadRooms, whose parameters read orderproduct.getOrder_id().
        if (orderproduct == null) {
            GeneralUtil.toastShowCenter(this, "订单不存在");
            finish();
            return;
        }
        adapter = new AddLivePeopleAdapter(this, mList);
        roomList.setAdapter(adapter);
        setOtherTitle("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        loadRooms();
    }

    private void loadRooms() {
        loading.setMessage("正在加载...");
        loading.show();
        NetHelper.bindLifecycel(this).post(ROOM_URL).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("member_id", UserUtils.getHousekeeperId());
                parameters.put("wltoken", UserUtils.getToken());
                parameters.put("order_id", orderproduct.getOrder_id());
            }
        }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {
                loading.dismiss();
                // A reload replaces every cabin, so guests that were picked but not yet saved are
                // dropped with the old beans.
                mList.clear();
                mList.addAll(CruiseJsonUtils.parseAddLivePeopleJsonList(ret));
                adapter.notifyDataSetChanged();
                // The empty text shows only when the server returned no cabins.
                emptyTxt.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int errorType, String message) {
                loading.dismiss();
                emptyTxt.setVisibility(View.VISIBLE);
                GeneralUtil.toastShowCenter(AddLivePeopleActivity.this, "服务器出去旅行了，请稍等片刻~");
            }
        });
    }

    /**
     * A guest from a customer JSON (realname, phone, extend certificates).
     */
    private static AddLivePeopleBean.PersonInfo toPerson(String customerJson, String roomId) {
        // The room id is set before parsing, so a customer JSON that fails to parse still gives a
        // guest bound to its cabin, with its other fields left unset.
        AddLivePeopleBean.PersonInfo info = new AddLivePeopleBean.PersonInfo();
        info.setRoom_id(roomId);
        try {
            JSONObject obj = new JSONObject(customerJson);
            info.setName(obj.optString("realname"));
            info.setPhone(obj.optString("phone"));
            JSONArray extend = obj.optJSONArray("extend");
            // Only the first certificate in extend is used, its type going to zj and its number to
            // zjh; a missing or empty array leaves both unset.
            if (extend != null && extend.length() > 0) {
                JSONObject cert = extend.optJSONObject(0);
                if (cert != null) {
                    info.setZj(cert.optString("type"));
                    info.setZjh(cert.optString("number"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * A cabin holds as many guests as its adult_number, never fewer than 0. A value of "2" allows
     * two guests, while an empty or non-numeric value allows none, so every add to that cabin is
     * refused.
     */
    private static int maxGuests(AddLivePeopleBean room) {
        return Math.max(0, num(room.getAdult_number()));
    }

    /**
     * Server beans may come without lists. Creating both here lets onActivityResult add, set and
     * clear without null checks, and keeps the two lists the same length.
     */
    private static void ensureLists(AddLivePeopleBean room) {
        if (room.getPersonList() == null) {
            room.setPersonList(new ArrayList<AddLivePeopleBean.PersonInfo>());
        }
        if (room.getPersonListJson() == null) {
            room.setPersonListJson(new ArrayList<String>());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. So is a pos that no longer fits the list, for example
        // after a reload returned fewer cabins than there were when the guest screen opened.
        if (data == null || pos < 0 || pos >= mList.size()) {
            return;
        }
        AddLivePeopleBean room = mList.get(pos);
        ensureLists(room);
        // An edit replaces one guest in both lists at s_index. A null s_index becomes -1, and no
        // index outside the cabin's list changes anything.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            String json = data.getStringExtra("data");
            int index = s_index == null ? -1 : s_index;
            if (json != null && index >= 0 && index < room.getPersonListJson().size()) {
                room.getPersonListJson().set(index, json);
                room.getPersonList().set(index, toPerson(json, room.getRoom_id()));
            }
        } else if (requestCode == 102 && resultCode == 2000) {
            ArrayList<String> selected = data.getStringArrayListExtra("selist");
            if (selected != null) {
                room.getPersonListJson().clear();
                room.getPersonList().clear();
                for (String json : selected) {
                    if (room.getPersonListJson().size() >= maxGuests(room)) {
                        break;
                    }
                    room.getPersonListJson().add(json);
                    room.getPersonList().add(toPerson(json, room.getRoom_id()));
                }
            }
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            String json = data.getStringExtra("data");
            if (json != null) {
                // A new customer is appended only while the cabin has room; a full cabin gets a
                // toast and the customer is not kept.
                if (room.getPersonListJson().size() >= maxGuests(room)) {
                    GeneralUtil.toastShowCenter(this, "该舱房入住人已满");
                } else {
                    room.getPersonListJson().add(json);
                    room.getPersonList().add(toPerson(json, room.getRoom_id()));
                }
            }
        } else {
            // Any other request or result code leaves the cabins untouched and skips the refresh.
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The guests of every cabin as the JSON sent with the save request.
     */
    private String personJson() {
        // Builds one object per cabin, in list order, holding room_id and a person array. A cabin
        // with no guests still goes out with an empty array, e.g. {"room_id":"7","person":[]}.
        JSONArray rooms = new JSONArray();
        try {
            for (AddLivePeopleBean room : mList) {
                JSONObject r = new JSONObject();
                r.put("room_id", room.getRoom_id());
                JSONArray people = new JSONArray();
                if (room.getPersonList() != null) {
                    for (AddLivePeopleBean.PersonInfo p : room.getPersonList()) {
                        JSONObject o = new JSONObject();
                        // JSONObject.put with a null value removes the key, so a guest field that
                        // was never set is left out of the object rather than sent as null.
                        o.put("name", p.getName());
                        o.put("phone", p.getPhone());
                        o.put("zj", p.getZj());
                        o.put("zjh", p.getZjh());
                        people.put(o);
                    }
                }
                r.put("person", people);
                rooms.put(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rooms.toString();
    }

    private void save() {
        // With no cabins loaded, or after a failed load, no request is made.
        if (mList.isEmpty()) {
            GeneralUtil.toastShowCenter(this, "暂无可添加入住人的舱房");
            return;
        }
        // The JSON is built once before the request and held in a final local so the parameter
        // callback can capture it.
        final String persons = personJson();
        loading.setMessage("正在保存...");
        loading.show();
        NetHelper.bindLifecycel(this).post(SAVE_URL).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("member_id", UserUtils.getHousekeeperId());
                parameters.put("wltoken", UserUtils.getToken());
                parameters.put("order_id", orderproduct.getOrder_id());
                parameters.put("person_json", persons);
            }
        }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {
                loading.dismiss();
                try {
                    JSONObject obj = new JSONObject(ret);
                    // Any state other than "1" shows the server's msg, or 保存失败 when msg is empty.
                    if ("1".equals(obj.optString("state"))) {
                        GeneralUtil.toastShowCenter(AddLivePeopleActivity.this, "保存成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        GeneralUtil.toastShowCenter(AddLivePeopleActivity.this,
                                GeneralUtil.strNotNull(obj.optString("msg")) ? obj.optString("msg") : "保存失败");
                    }
                } catch (Exception e) {
                    // A reply that is not a JSON object counts as a failed save.
                    GeneralUtil.toastShowCenter(AddLivePeopleActivity.this, "保存失败");
                }
            }

            @Override
            public void onError(int errorType, String message) {
                loading.dismiss();
                GeneralUtil.toastShowCenter(AddLivePeopleActivity.this, "服务器出去旅行了，请稍等片刻~");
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
