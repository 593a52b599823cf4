/*
 * Turns cruise service JSON responses into bean objects and builds per-type summaries from them.
 * Each public parser creates its bean or list first. It reads the top-level status (or state) code
 * and fills the detailed fields only when that code is "1". Caught exceptions are printed, and the
 * partly filled result is still returned. The detail and cabin-info parsers flatten the cabin
 * arrays under keys "1" to "4" in that order, and the two grouping methods fold those lists into
 * maps keyed by type_id. parseCruiseListZong builds a filter menu from a date list and fixed
 * options, marking the entries that match an earlier selection.
 */
package com.gallera.cruise.json;

import com.gallera.cruise.bean.AddLivePeopleBean;
import com.gallera.cruise.bean.CruiseCabinInfoBean;
import com.gallera.cruise.bean.CruiseDetailBean;
import com.gallera.cruise.bean.CruiseListZong;
import com.gallera.order.bean.OrderProductBean;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**   
 * @Description: 邮轮业务解析数据工具类
 */
public class CruiseJsonUtils {

    /**
     * 解析邮轮产品详情页
     *
     * @param json
     * @return CruiseDetailBean data
     */
    public static CruiseDetailBean parseCruiseDetailBean(String json) {
        // The bean is created before parsing, so callers always get an object back. If the text is
        // not valid JSON, the catch below returns it without status or msg assigned.
        CruiseDetailBean data = new CruiseDetailBean();
        try {
            JSONObject obj = new JSONObject(json);
            data.setStatus(obj.optString("status"));
            data.setMsg(obj.optString("msg"));

            // optJSONObject yields null when "data" is absent or not an object. The check below
            // then skips every detail field, leaving only status and msg.
            JSONObject dataJson = obj.optJSONObject("data");

            // getStatus() came from optString, which returns "" rather than null for a missing
            // key, so calling equals on it cannot fail. Any status other than the exact string "1"
            // is treated as having no detail.
            if (data.getStatus().equals("1") && dataJson != null) {

                data.setProduct_id(dataJson.optString("product_id"));
                data.setProduct_name(dataJson.optString("product_name"));
                data.setFeatures(dataJson.optString("features"));
                data.setAdvance_day(dataJson.optString("advance_day"));
                data.setSchedule_days(dataJson.optString("schedule_days"));
                data.setNight_nums(dataJson.optString("night_nums"));
                data.setVisa_notice(dataJson.optString("visa_notice"));
                // The product album, like the schedule and tour albums, is reduced to a plain list
                // of picture strings by getAlbumBeanList.
                data.setAlbumBeanList(getAlbumBeanList(dataJson.optJSONArray("album")));
                data.setAttachment(dataJson.optString("attachment"));
                data.setCost_include(dataJson.optString("cost_include"));
                data.setCost_exclusive(dataJson.optString("cost_exclusive"));
                data.setBook_notice(dataJson.optString("book_notice"));
                data.setUnsubscribe_info(dataJson.optString("unsubscribe_info"));
                data.setSetoff_date(dataJson.optString("setoff_date"));
                data.setPassed_city(dataJson.optString("passed_city"));
                data.setMin_price(dataJson.optString("min_price"));
                data.setIs_open(dataJson.optString("is_open"));
                data.setMin_profit(dataJson.optString("min_profit"));
                data.setMax_profit(dataJson.optString("max_profit"));
                data.setMin_assistant_profit(dataJson.optString("min_assistant_profit"));
                data.setMax_assistant_profit(dataJson.optString("max_assistant_profit"));
                // is_storage is read with optInt, so a missing or non-numeric value becomes 0.
                // Most other fields stay as strings, and an absent key gives "".
                data.setIs_storage(dataJson.optInt("is_storage"));
                data.setStock(dataJson.optString("stock"));
                data.setThumb(dataJson.optString("thumb"));
                data.setCruise_id(dataJson.optString("cruise_id"));
                data.setCruise_name(dataJson.optString("cruise_name"));
                data.setCruise_features(dataJson.optString("cruise_features"));
                data.setSupplier_name(dataJson.optString("supplier_name"));
                data.setSeller_name(dataJson.optString("seller_name"));
                data.setLine_id(dataJson.optString("line_id"));
                data.setLine_name(dataJson.optString("line_name"));
                data.setHarbor_id(dataJson.optString("harbor_id"));
                data.setHarbor_name(dataJson.optString("harbor_name"));
                data.setCompany_id(dataJson.optString("company_id"));
                data.setCompany_name(dataJson.optString("company_name"));
                // The inner data object has its own "status" key. It is stored apart from the
                // response status read above so the two do not overwrite each other.
                data.setStatusOfData(dataJson.optString("status"));
                data.setAdmin_id(dataJson.optString("admin_id"));
                data.setAdmin_name(dataJson.optString("admin_name"));
                data.setIs_own(dataJson.optString("is_own"));
                data.setRebate_proportion(dataJson.optString("rebate_proportion"));
                data.setReturn_date(dataJson.optString("return_date"));
                // The helpers below return an empty list rather than null when their key is
                // missing, so the schedule, room and tour lists are non-null whenever this branch
                // completes.
                data.setScheduleList(getScheduleList(dataJson.optJSONArray("schedule")));
                data.setRoomBeanList(getCabinBeanList(dataJson.optJSONObject("cabin")));
                data.setTourBeanList(getTourBeanList(dataJson.optJSONArray("tour")));
                data.setIs_signing(dataJson.optInt("is_signing"));//是否可以签约 ,0 不可以 1可以
                data.setIs_collected(dataJson.optInt("is_collected"));//0：未收藏;1:已收藏
                // contacts is stored as the array's JSON text rather than parsed, and only when
                // the key holds an array. Otherwise the bean's contacts value is not assigned.
                if (dataJson.optJSONArray("contacts") != null) {
                    data.setContacts(dataJson.optJSONArray("contacts").toString());
                }
                data.setIs_favorable(dataJson.optString("is_favorable"));//是否参与优惠活动
                data.setFavorable_money(dataJson.optString("favorable_money"));//优惠活动的优惠价
                data.setAdult_min_price(dataJson.optString("adult_min_price"));//成人最低零售价
                data.setChild_min_price(dataJson.optString("child_min_price"));//儿童最低零售价
                data.setCost_adult_min_price(dataJson.optString("cost_adult_min_price"));//成人最低结算价
                data.setCost_child_min_price(dataJson.optString("cost_child_min_price"));//儿童最低结算价
                data.setRedpack(dataJson.optString("redpack"));//红包
                data.setAuto_shevles(dataJson.optString("auto_shevles"));//是否自动上架：0否 1是

                // The two QR code strings come from a nested "qrcode" object, not from data
                // itself.
                JSONObject optJSONObject = dataJson.optJSONObject("qrcode");
                data.setQrcode1(optJSONObject.optString("qrcode_1"));
                data.setQrcode2(optJSONObject.optString("qrcode_2"));
            }
        } catch (Exception e) {
            // Failures are only printed. The caller receives whatever fields were assigned before
            // the exception.
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Flattens the cabin object into one list, reading the arrays under "1", "2", "3" and "4" in
     * that order. Every entry from an earlier key precedes those from a later one, and that order
     * decides which bean becomes a type's representative in getCruiseRoomTypeList. A null object
     * or missing keys just contribute nothing. There is no catch here, so anything thrown goes to
     * the caller's catch.
     */
    private static List<CruiseDetailBean.RoomBean> getCabinBeanList(JSONObject productCabinJSONObject) {
        List<CruiseDetailBean.RoomBean> list = new ArrayList<>();
        if (productCabinJSONObject != null) {
            JSONArray insidecabinArray = productCabinJSONObject.optJSONArray("1");//舱房类型:1内舱房2海景房3阳光房4套房
            JSONArray seacabinArray = productCabinJSONObject.optJSONArray("2");
            JSONArray sunshinecabinArray = productCabinJSONObject.optJSONArray("3");
            JSONArray suitecabinArray = productCabinJSONObject.optJSONArray("4");
            // The four blocks below differ only in their source array. A field added to RoomBean
            // parsing has to be added to all four.
            if (insidecabinArray != null && insidecabinArray.length() > 0) {
                for (int i = 0; i < insidecabinArray.length(); i++) {
                    JSONObject insideObject = insidecabinArray.optJSONObject(i);
                    CruiseDetailBean.RoomBean insidebean = new CruiseDetailBean.RoomBean();
                    insidebean.setC_id(insideObject.optString("c_id"));
                    insidebean.setProduct_id(insideObject.optString("product_id"));
                    insidebean.setCabin_thumb(insideObject.optString("cabin_thumb"));
                    insidebean.setType_name(insideObject.optString("type_name"));
                    insidebean.setWindow(insideObject.optString("window"));
                    insidebean.setType_id(insideObject.optString("type_id"));
                    // The three tier prices are read as ints, so a missing or non-numeric value
                    // becomes 0. Their *_basic counterparts below keep the raw strings.
                    insidebean.setFirst_price(insideObject.optInt("first_price"));
                    insidebean.setSecond_price(insideObject.optInt("second_price"));
                    insidebean.setThird_price(insideObject.optInt("third_price"));
                    insidebean.setRebate(insideObject.optString("rebate"));
                    insidebean.setSell(insideObject.optString("sell"));
                    insidebean.setStock(insideObject.optString("stock"));
                    insidebean.setCabin_id(insideObject.optString("cabin_id"));
                    insidebean.setCabin_name(insideObject.optString("cabin_name"));
                    insidebean.setSize(insideObject.optString("size"));
                    insidebean.setNum(insideObject.optString("num"));
                    insidebean.setFloors(insideObject.optString("floors"));
                    insidebean.setProfile(insideObject.optString("profile"));

                    insidebean.setFirst_price_basic(insideObject.optString("first_price_basic"));
                    insidebean.setSecond_price_basic(insideObject.optString("second_price_basic"));
                    insidebean.setThird_price_basic(insideObject.optString("third_price_basic"));
                    insidebean.setCabin_rebate(insideObject.optString("cabin_rebate"));
                    // Fresh beans are created on every parse, so both counts begin at zero here
                    // rather than carrying values over from an earlier parse.
                    insidebean.setAdultCount(0);
                    insidebean.setChildCount(0);
                    list.add(insidebean);
                }
            }
            // Same mapping as for key "1", applied to the array under key "2".
            if (seacabinArray != null && seacabinArray.length() > 0) {
                for (int i = 0; i < seacabinArray.length(); i++) {
                    JSONObject seaObject = seacabinArray.optJSONObject(i);
                    CruiseDetailBean.RoomBean seabean = new CruiseDetailBean.RoomBean();

                    seabean.setC_id(seaObject.optString("c_id"));
                    seabean.setProduct_id(seaObject.optString("product_id"));
                    seabean.setCabin_thumb(seaObject.optString("cabin_thumb"));
                    seabean.setType_name(seaObject.optString("type_name"));
                    seabean.setWindow(seaObject.optString("window"));
                    seabean.setType_id(seaObject.optString("type_id"));
                    seabean.setFirst_price(seaObject.optInt("first_price"));
                    seabean.setSecond_price(seaObject.optInt("second_price"));
                    seabean.setThird_price(seaObject.optInt("third_price"));
                    seabean.setRebate(seaObject.optString("rebate"));
                    seabean.setSell(seaObject.optString("sell"));
                    seabean.setStock(seaObject.optString("stock"));
                    seabean.setCabin_id(seaObject.optString("cabin_id"));
                    seabean.setCabin_name(seaObject.optString("cabin_name"));
                    seabean.setSize(seaObject.optString("size"));
                    seabean.setNum(seaObject.optString("num"));
                    seabean.setFloors(seaObject.optString("floors"));
                    seabean.setProfile(seaObject.optString("profile"));

                    seabean.setFirst_price_basic(seaObject.optString("first_price_basic"));
                    seabean.setSecond_price_basic(seaObject.optString("second_price_basic"));
                    seabean.setThird_price_basic(seaObject.optString("third_price_basic"));
                    seabean.setCabin_rebate(seaObject.optString("cabin_rebate"));
                    seabean.setAdultCount(0);
                    seabean.setChildCount(0);
                    list.add(seabean);
                }
            }
            // Same mapping, applied to the array under key "3".
            if (sunshinecabinArray != null && sunshinecabinArray.length() > 0) {
                for (int i = 0; i < sunshinecabinArray.length(); i++) {
                    JSONObject sunshineObject = sunshinecabinArray.optJSONObject(i);
                    CruiseDetailBean.RoomBean sunshinebean = new CruiseDetailBean.RoomBean();
                    sunshinebean.setC_id(sunshineObject.optString("c_id"));
                    sunshinebean.setProduct_id(sunshineObject.optString("product_id"));
                    sunshinebean.setCabin_thumb(sunshineObject.optString("cabin_thumb"));
                    sunshinebean.setType_name(sunshineObject.optString("type_name"));
                    sunshinebean.setWindow(sunshineObject.optString("window"));
                    sunshinebean.setType_id(sunshineObject.optString("type_id"));
                    sunshinebean.setFirst_price(sunshineObject.optInt("first_price"));
                    sunshinebean.setSecond_price(sunshineObject.optInt("second_price"));
                    sunshinebean.setThird_price(sunshineObject.optInt("third_price"));
                    sunshinebean.setRebate(sunshineObject.optString("rebate"));
                    sunshinebean.setSell(sunshineObject.optString("sell"));
                    sunshinebean.setStock(sunshineObject.optString("stock"));
                    sunshinebean.setCabin_id(sunshineObject.optString("cabin_id"));
                    sunshinebean.setCabin_name(sunshineObject.optString("cabin_name"));
                    sunshinebean.setSize(sunshineObject.optString("size"));
                    sunshinebean.setNum(sunshineObject.optString("num"));
                    sunshinebean.setFloors(sunshineObject.optString("floors"));
                    sunshinebean.setProfile(sunshineObject.optString("profile"));

                    sunshinebean.setFirst_price_basic(sunshineObject.optString("first_price_basic"));
                    sunshinebean.setSecond_price_basic(sunshineObject.optString("second_price_basic"));
                    sunshinebean.setThird_price_basic(sunshineObject.optString("third_price_basic"));
                    sunshinebean.setCabin_rebate(sunshineObject.optString("cabin_rebate"));
                    sunshinebean.setAdultCount(0);
                    sunshinebean.setChildCount(0);
                    list.add(sunshinebean);
                }
            }
            // Same mapping, applied to the array under key "4". After this block the list holds
            // the entries of keys "1" through "4" in sequence.
            if (suitecabinArray != null && suitecabinArray.length() > 0) {
                for (int i = 0; i < suitecabinArray.length(); i++) {
                    JSONObject suiteObject = suitecabinArray.optJSONObject(i);
                    CruiseDetailBean.RoomBean suitebean = new CruiseDetailBean.RoomBean();
                    suitebean.setC_id(suiteObject.optString("c_id"));
                    suitebean.setProduct_id(suiteObject.optString("product_id"));
                    suitebean.setCabin_thumb(suiteObject.optString("cabin_thumb"));
                    suitebean.setType_name(suiteObject.optString("type_name"));
                    suitebean.setWindow(suiteObject.optString("window"));
                    suitebean.setType_id(suiteObject.optString("type_id"));
                    suitebean.setFirst_price(suiteObject.optInt("first_price"));
                    suitebean.setSecond_price(suiteObject.optInt("second_price"));
                    suitebean.setThird_price(suiteObject.optInt("third_price"));
                    suitebean.setRebate(suiteObject.optString("rebate"));
                    suitebean.setSell(suiteObject.optString("sell"));
                    suitebean.setStock(suiteObject.optString("stock"));
                    suitebean.setCabin_id(suiteObject.optString("cabin_id"));
                    suitebean.setCabin_name(suiteObject.optString("cabin_name"));
                    suitebean.setSize(suiteObject.optString("size"));
                    suitebean.setNum(suiteObject.optString("num"));
                    suitebean.setFloors(suiteObject.optString("floors"));
                    suitebean.setProfile(suiteObject.optString("profile"));

                    suitebean.setFirst_price_basic(suiteObject.optString("first_price_basic"));
                    suitebean.setSecond_price_basic(suiteObject.optString("second_price_basic"));
                    suitebean.setThird_price_basic(suiteObject.optString("third_price_basic"));
                    suitebean.setCabin_rebate(suiteObject.optString("cabin_rebate"));
                    suitebean.setAdultCount(0);
                    suitebean.setChildCount(0);
                    list.add(suitebean);
                }
            }
        }
        // Returns an empty list, never null, when the object is null or holds none of the four
        // keys.
        return list;
    }


    /**
     * Turns each tour entry into a TourBean with its meals, detail text, album pictures, id, fee
     * status, price and name. The catch sits outside the loop, so an entry that throws stops the
     * loop, and the tours parsed before it are still returned.
     */
    private static List<CruiseDetailBean.TourBean> getTourBeanList(JSONArray tour) {
        List<CruiseDetailBean.TourBean> list = new ArrayList<>();
        if (tour != null && tour.length() > 0) {
            JSONObject tourJson;
            try {
                for (int i = 0; i < tour.length(); i++) {
                    tourJson = tour.optJSONObject(i);
                    CruiseDetailBean.TourBean tourBean = new CruiseDetailBean.TourBean();
                    tourBean.setBreakfast(tourJson.optString("breakfast"));
                    tourBean.setLunch(tourJson.optString("lunch"));
                    tourBean.setDinner(tourJson.optString("dinner"));
                    tourBean.setDetail(tourJson.optString("detail"));
                    // getAlbumBeanList is reused for each tour's own album and gives an empty list
                    // when the tour has none.
                    tourBean.setAlbumBeanList(getAlbumBeanList(tourJson.optJSONArray("album")));

                    tourBean.setTour_id(tourJson.optString("tour_id"));
                    tourBean.setFee_status(tourJson.optString("fee_status"));
                    tourBean.setTour_price(tourJson.optString("tour_price"));
                    tourBean.setTour_name(tourJson.optString("tour_name"));


                    list.add(tourBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Maps each schedule entry to a Schedule in array order. Unlike the tour helper, it has no
     * catch, so an exception passes to parseCruiseDetailBean's catch and ends the remaining detail
     * assignments there.
     */
    private static List<CruiseDetailBean.Schedule> getScheduleList(JSONArray jsonArray) {
        ArrayList<CruiseDetailBean.Schedule> list = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject scheduleJson;
            for (int i = 0; i < jsonArray.length(); i++) {
                scheduleJson = jsonArray.optJSONObject(i);
                CruiseDetailBean.Schedule schedule = new CruiseDetailBean.Schedule();
                schedule.setSchedule_id(scheduleJson.optString("schedule_id"));
                schedule.setArrival_time(scheduleJson.optString("arrival_time"));
                schedule.setSail_time(scheduleJson.optString("sail_time"));
                schedule.setTitle(scheduleJson.optString("title"));
                schedule.setSchedule_type(scheduleJson.optString("schedule_type"));
                schedule.setBreakfast(scheduleJson.optString("breakfast"));
                schedule.setLunch(scheduleJson.optString("lunch"));
                schedule.setDinner(scheduleJson.optString("dinner"));
                schedule.setDetail(scheduleJson.optString("detail"));
                // Each schedule day's album is reduced to its picture strings in the same way as
                // the product album.
                schedule.setAlbumBeanList(getAlbumBeanList(scheduleJson.optJSONArray("album")));

                schedule.setType(scheduleJson.optString("type"));
                schedule.setDay(scheduleJson.optString("day"));
                schedule.setDestination(scheduleJson.optString("destination"));

                list.add(schedule);
            }
        }
        return list;
    }

    /**
     * Collects the "picture" string of each album entry in order. An entry without that key adds
     * "" rather than being skipped. A null or empty array gives an empty list, and an exception
     * keeps the pictures gathered so far.
     */
    private static ArrayList<String> getAlbumBeanList(JSONArray jsonArray) {
        ArrayList<String> list = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject albumJson;
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    albumJson = jsonArray.optJSONObject(i);
                    String albumBean = albumJson.optString("picture");
                    list.add(albumBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 邮轮舱房按类型分组，统计数量和类型最低价
     *
     * @param data 邮轮房型数据
     * @return
     */
    public static Map<String, CruiseDetailBean.RoomBean> getCruiseRoomTypeList(CruiseDetailBean data) {
        // The room list is iterated directly, so it must already be set, as parseCruiseDetailBean
        // does when status is "1".
        List<CruiseDetailBean.RoomBean> datas = data.getRoomBeanList();
        Map<String, CruiseDetailBean.RoomBean> result = new HashMap<>();
        CruiseDetailBean.RoomBean roomdata=null;
        // The first bean seen for a type_id becomes that type's map value and is changed in place.
        // The same object in the detail's room list therefore gains the count and the type
        // minimum, while later beans of that type are only read. For example, three type "2" beans
        // with minimum prices 3000, 2500 and 2800 leave the first bean with count 3 and
        // typeMinPrice 2500.
        for (CruiseDetailBean.RoomBean product : datas) {
            roomdata = result.get(product.getType_id());
            if(roomdata==null){
                // On first sight the count is set to 1 and the minimum to the bean's own price.
                // Calling this again on the same list therefore gives the same totals instead of
                // adding to the old ones.
                product.setCount(1);
                product.setTypeMinPrice(product.getMinPrice());
                result.put(product.getType_id(), product);
            }else {
                roomdata.setTypeMinPrice(Math.min(product.getMinPrice(), roomdata.getTypeMinPrice()));
                roomdata.setCount(roomdata.getCount()+1);

            }

        }

        // The result is a HashMap, so iterating it does not follow the cabin key order or the list
        // order.
        return result;
    }


    // 解析下单返回数据
    public static OrderProductBean parseOrderPostJson(String json) {
        // Reads the order-creation response. Unlike the detail parser, it uses the "state" key as
        // its success code.
        OrderProductBean ordermsg = new OrderProductBean();
        try {
            JSONObject orderjson = new JSONObject(json);

            String state = orderjson.optString("state");
            String msg = orderjson.optString("msg");

            ordermsg.setState(state);
            ordermsg.setMsg(msg);
            // data is taken as a string and reparsed below. If state is "1" but data is missing,
            // parsing "" throws, and only state and msg end up set.
            String data = orderjson.optString("data");
            if ("1".equals(state)) {
                JSONObject datajson = new JSONObject(data);

                ordermsg.setProduct_id(datajson.optString("product_id"));
                ordermsg.setOrder_id(datajson.optString("order_id"));
                ordermsg.setExtend_id(datajson.optString("extend_id"));
                ordermsg.setOrder_sn(datajson.optString("order_sn"));
                ordermsg.setProduct_category(datajson.optString("product_category"));
                ordermsg.setContacts(datajson.optString("contacts"));
                ordermsg.setPhone(datajson.optString("phone"));
                ordermsg.setOrder_status(datajson.optString("order_status"));
                ordermsg.setCreate_time(datajson.optString("create_time"));
                ordermsg.setMember_id(datajson.optString("member_id"));
                ordermsg.setAdmin_id(datajson.optString("admin_id"));
                ordermsg.setOrder_source(datajson.optString("order_source"));
                ordermsg.setEmail(datajson.optString("email"));
                ordermsg.setIs_ticket(datajson.optString("is_ticket"));
                ordermsg.setGroup(datajson.optString("group"));
                ordermsg.setProduct_name(datajson.optString("product_name"));
                ordermsg.setAdmin_type(datajson.optString("admin_type"));
                ordermsg.setOrder_price(datajson.optString("order_price"));
                // Category "-5" keeps its counts under adult_number and children, while other
                // categories use adule and child. Either way the same string also goes to
                // GeneralUtil.getNum for adulenums. getString throws when its key is absent, which
                // ends the parse through the catch after the two optString fields have been set.
                if ("-5".equals(datajson.optString("product_category"))) {
                    ordermsg.setAdult_number(datajson.optString("adult_number"));
                    ordermsg.setChildren(datajson.optString("children"));
                    ordermsg.setAdulenums(GeneralUtil.getNum(datajson.getString("adult_number")));
                } else {
                    ordermsg.setAdult_number(datajson.optString("adule"));
                    ordermsg.setChildren(datajson.optString("child"));
                    ordermsg.setAdulenums(GeneralUtil.getNum(datajson.getString("adule")));
                }
            }
        } catch (JSONException e) {
            // Only JSONException is handled here. Any other exception, including one from
            // GeneralUtil.getNum, reaches the caller.
            e.printStackTrace();
        }
        return ordermsg;
    }



    // 解析下单返回数据，非 -5 类产品人数取 buy_people_count
    public static OrderProductBean parseOrderPostJsonTravel(String json) {
        // Identical to parseOrderPostJson except for where adulenums comes from for categories
        // other than "-5".
        OrderProductBean ordermsg = new OrderProductBean();
        try {
            JSONObject orderjson = new JSONObject(json);

            String state = orderjson.optString("state");
            String msg = orderjson.optString("msg");

            ordermsg.setState(state);
            ordermsg.setMsg(msg);
            // As in parseOrderPostJson, an absent data field makes the reparse below throw once
            // state is "1", leaving only state and msg set.
            String data = orderjson.optString("data");
            if ("1".equals(state)) {
                JSONObject datajson = new JSONObject(data);

                ordermsg.setProduct_id(datajson.optString("product_id"));
                ordermsg.setOrder_id(datajson.optString("order_id"));
                ordermsg.setExtend_id(datajson.optString("extend_id"));
                ordermsg.setOrder_sn(datajson.optString("order_sn"));
                ordermsg.setProduct_category(datajson.optString("product_category"));
                ordermsg.setContacts(datajson.optString("contacts"));
                ordermsg.setPhone(datajson.optString("phone"));
                ordermsg.setOrder_status(datajson.optString("order_status"));
                ordermsg.setCreate_time(datajson.optString("create_time"));
                ordermsg.setMember_id(datajson.optString("member_id"));
                ordermsg.setAdmin_id(datajson.optString("admin_id"));
                ordermsg.setOrder_source(datajson.optString("order_source"));
                ordermsg.setEmail(datajson.optString("email"));
                ordermsg.setIs_ticket(datajson.optString("is_ticket"));
                ordermsg.setGroup(datajson.optString("group"));
                ordermsg.setProduct_name(datajson.optString("product_name"));
                ordermsg.setAdmin_type(datajson.optString("admin_type"));
                ordermsg.setOrder_price(datajson.optString("order_price"));
                // Category "-5" is handled exactly as in parseOrderPostJson.
                if ("-5".equals(datajson.optString("product_category"))) {
                    ordermsg.setAdult_number(datajson.optString("adult_number"));
                    ordermsg.setChildren(datajson.optString("children"));
                    ordermsg.setAdulenums(GeneralUtil.getNum(datajson.getString("adult_number")));
                } else {
                    ordermsg.setAdult_number(datajson.optString("adule"));
                    ordermsg.setChildren(datajson.optString("child"));
                    // Here adulenums comes from buy_people_count through optString, so a missing
                    // key passes "" to GeneralUtil.getNum instead of throwing. The stored adult
                    // number still comes from adule.
                    ordermsg.setAdulenums(GeneralUtil.getNum(datajson.optString("buy_people_count")));
                }
            }
        } catch (JSONException e) {
            // Again, only JSONException is caught; other exceptions propagate to the caller.
            e.printStackTrace();
        }
        return ordermsg;
    }


    /**
     * Builds one AddLivePeopleBean per room, each carrying its occupants twice: as PersonInfo
     * beans and as JSON strings, in the same order. A state other than "1" gives an empty list.
     * Any exception is printed, and the rooms completed before it are returned.
     */
    public static List<AddLivePeopleBean> parseAddLivePeopleJsonList(String json) {
        List<AddLivePeopleBean> roomList = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(json);

            // This response uses "state", not "status", as its success key, despite the variable
            // name.
            String status = obj.optString("state");
            if (status.equals("1")) {
                JSONArray array = obj.optJSONArray("data");
                // A state of "1" is taken to mean "data" is an array of rooms. A room without a
                // "person" array has no occupants yet.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemJson = array.optJSONObject(i);

                    AddLivePeopleBean bean = new AddLivePeopleBean();

                    bean.setCabin_name(itemJson.optString("cabin_name"));
                    bean.setCabin_num(itemJson.optString("cabin_num"));
                    bean.setRoom_id(itemJson.optString("room_id"));
                    bean.setAdult_number(itemJson.optString("adult_number"));
                    bean.setChildren(itemJson.optString("children"));

                    JSONArray p_list = itemJson.optJSONArray("person");
                    List<AddLivePeopleBean.PersonInfo> peoList = new ArrayList<>();

                    // pJson is kept in step with peoList, with one string added for every person
                    // whether or not a stored customer matched.
                    ArrayList<String> pJson = new ArrayList<>();
                    // Because p_list is tested in the loop condition, the room still gets two
                    // empty lists rather than null ones.
                    for (int j = 0; p_list != null && j < p_list.length(); j++) {
                        JSONObject pItem = p_list.optJSONObject(j);

                        // 优先取本地客户资料，没有则按接口返回的姓名和电话构造
                        JSONObject pjs = WeiLvApplication.getCustomerByPhone(pItem.optString("phone"));
                        // When no stored customer matches the phone, the fallback object holds
                        // just realname, copied from the person's name, and phone.
                        if (pjs == null) {
                            pjs = new JSONObject();
                            pjs.put("realname", pItem.optString("name"));
                            pjs.put("phone", pItem.optString("phone"));
                        }
                        // The chosen customer object is serialized, so the list holds strings
                        // rather than live JSONObjects.
                        pJson.add(pjs.toString());

                        // PersonInfo always takes its name and phone from the response itself,
                        // even when a stored customer supplied the JSON string for pJson.
                        AddLivePeopleBean.PersonInfo item = new AddLivePeopleBean.PersonInfo();
                        item.setName(pItem.optString("name"));
                        item.setPhone(pItem.optString("phone"));
                        item.setZjh(pItem.optString("zjh"));
                        item.setZj(pItem.optString("zj"));
                        item.setRoom_id(pItem.optString("room_id"));
                        peoList.add(item);
                    }
                    bean.setPersonList(peoList);
                    bean.setPersonListJson(pJson);
                    roomList.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomList;
    }


    /**
     * @Desc 解析邮轮总列表接口选中某条数据展示对应的左侧数据
     */
    public static CruiseListZong parseCruiseListZong(String json, CruiseListZong.CruiseListZongRight selectRight, byte type) {
        // Builds the filter menu as a list of left-hand groups, each holding right-hand options,
        // and marks the options that match selectRight. Type 0 puts a product-category group
        // before the date group, type 1 adds a trip-length group after it, and any other type
        // gives only the date group. selectRight is read whenever status is "1", so it must not be
        // null then.
        CruiseListZong zong = new CruiseListZong();
        try {
            JSONObject obj = new JSONObject(json);
            zong.setStatus(obj.optString("status"));
            zong.setMsg(obj.optString("msg"));

            List<CruiseListZong.CruiseListZongLeft> leftList = new ArrayList<>();
            // If the text parses but status is not "1", the empty leftList is still set below, so
            // callers get an empty menu.
            if (zong.getStatus().equals("1")) {

                // Only this group starts selected on the left, and it exists only for type 0.
                if (type == 0) {
                    CruiseListZong.CruiseListZongLeft item0 = new CruiseListZong.CruiseListZongLeft();
                    item0.setName("产品分类");//左边
                    item0.setIs_selected(true);

                    List<CruiseListZong.CruiseListZongRight> list0 = new ArrayList<>();
                    CruiseListZong.CruiseListZongRight right0_0 = new CruiseListZong.CruiseListZongRight();
                    right0_0.setDaysNumsId(0);
                    right0_0.setDaysName("全部");
                    // The codes "all", "own" and "pf" double as the keys compared with
                    // selectRight.getDaysNums() below.
                    right0_0.setDaysNums("all");
                    right0_0.setIs_selected(false);

                    CruiseListZong.CruiseListZongRight right0_1 = new CruiseListZong.CruiseListZongRight();
                    right0_1.setDaysName("专供产品");
                    right0_1.setDaysNumsId(1);
                    right0_1.setIs_selected(false);
                    right0_1.setDaysNums("own");

                    CruiseListZong.CruiseListZongRight right0_2 = new CruiseListZong.CruiseListZongRight();
                    right0_2.setDaysName("平台产品");
                    right0_2.setDaysNumsId(2);
                    right0_2.setIs_selected(false);
                    right0_2.setDaysNums("pf");

                    list0.add(right0_0);
                    list0.add(right0_1);
                    list0.add(right0_2);

                    item0.setList(list0);
                    leftList.add(item0);

                    // Selection is applied after the options were added, which works because the
                    // list holds these same objects. Any other code, including null, selects "全部",
                    // since equals is called on the constant.
                    if ("pf".equals(selectRight.getDaysNums())) {
                        right0_2.setIs_selected(true);
                    } else if ("own".equals(selectRight.getDaysNums())) {
                        right0_1.setIs_selected(true);
                    } else {
                        right0_0.setIs_selected(true);
                    }

                }

                CruiseListZong.CruiseListZongLeft item2 = new CruiseListZong.CruiseListZongLeft();
                item2.setName("出游时间");//左边
                item2.setIs_selected(false);

                List<CruiseListZong.CruiseListZongRight> list2 = new ArrayList<>();
                // The "全部" entry takes id 0, so the dated entries below are numbered from 1.
                CruiseListZong.CruiseListZongRight temp = new CruiseListZong.CruiseListZongRight();
                temp.setDaysNumsId(0);
                temp.setDate_m("全部");

                // "全部" is selected only when no date was chosen (null or empty). Otherwise it is
                // explicitly cleared.
                if (selectRight.getDate_m() == null || "".equals(selectRight.getDate_m())) {
                    temp.setIs_selected(true);
                } else {
                    temp.setIs_selected(false);
                }

                list2.add(temp);
                JSONArray array = obj.optJSONArray("data");
                // Each returned date gets daysNumsId i + 1, and getTrim0 strips one leading zero
                // before the comparison. selectRight.getDate_m() must therefore hold the trimmed
                // form to match.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemJson = array.optJSONObject(i);

                    CruiseListZong.CruiseListZongRight right = new CruiseListZong.CruiseListZongRight();
                    right.setDaysNumsId(i + 1);
                    right.setDate_m(getTrim0(itemJson.optString("date_m")));

                    // A matching entry records setoffId = i, its zero-based position in data, one
                    // less than its daysNumsId. For example, dates "08" and "09" with "9" selected
                    // give "8" with id 1 and "9" with id 2, selected, with setoffId 1.
                    if (right.getDate_m() != null && right.getDate_m().equals(selectRight.getDate_m())) {
                        right.setIs_selected(true);
                        right.setSetoffId(i);
                    }
                    list2.add(right);
                }

                item2.setList(list2);
                leftList.add(item2);


                // For type 1, this trip-length group is appended after the date group. None of its
                // options is marked selected, and only "全部" is given an id and a daysNums code.
                if (type == 1) {
                    CruiseListZong.CruiseListZongLeft item0 = new CruiseListZong.CruiseListZongLeft();
                    item0.setName("出游天数");//左边

                    List<CruiseListZong.CruiseListZongRight> list0 = new ArrayList<>();
                    CruiseListZong.CruiseListZongRight right0_0 = new CruiseListZong.CruiseListZongRight();
                    right0_0.setDaysNumsId(0);
                    right0_0.setDaysName("全部");
                    right0_0.setDaysNums("all");
                    right0_0.setIs_selected(false);

                    CruiseListZong.CruiseListZongRight right0_1 = new CruiseListZong.CruiseListZongRight();
                    right0_1.setDaysName("1-3天");
                    right0_1.setIs_selected(false);

                    CruiseListZong.CruiseListZongRight right0_2 = new CruiseListZong.CruiseListZongRight();
                    right0_2.setDaysName("4-7天");
                    right0_2.setIs_selected(false);

                    CruiseListZong.CruiseListZongRight right0_3 = new CruiseListZong.CruiseListZongRight();
                    right0_3.setDaysName("7-10天");
                    right0_3.setIs_selected(false);

                    CruiseListZong.CruiseListZongRight right0_4 = new CruiseListZong.CruiseListZongRight();
                    right0_4.setDaysName("10天以上");
                    right0_4.setIs_selected(false);

                    list0.add(right0_0);
                    list0.add(right0_1);
                    list0.add(right0_2);
                    list0.add(right0_3);
                    list0.add(right0_4);

                    item0.setList(list0);
                    leftList.add(item0);

                }

            }
            // An exception thrown before this line leaves the returned bean's list unassigned.
            zong.setList(leftList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zong;
    }

    /**
     * 去除开头的0
     *
     * @param numStr
     * @return
     */
    private static String getTrim0(String numStr) {

        // Removes at most one leading zero: "05" gives "5", "005" gives "05", and "12" is
        // unchanged. Strings of length 0 or 1, such as "0", come back as they are, as does
        // anything GeneralUtil.strNotNull rejects.
        if (!GeneralUtil.strNotNull(numStr) || numStr.length() <= 1) {
            return numStr;
        }
        if (numStr.charAt(0) == '0') {
            return numStr.substring(1);
        } else {
            return numStr;
        }
    }

    /**
     * @des 解析对应舱房信息
     */
    public static CruiseCabinInfoBean parseCabinInfoJson(String json) {
        // Reads the cabin-info response into a CruiseCabinInfoBean. The room list is set only when
        // status is "1" and data is an object, and it is empty when data has no cabin object. Only
        // JSONException is caught, so other exceptions reach the caller.
        CruiseCabinInfoBean cabinInfo = new CruiseCabinInfoBean();
        try {
            JSONObject obj = new JSONObject(json);
            cabinInfo.setStatus(obj.optString("status"));
            cabinInfo.setMsg(obj.optString("msg"));

            JSONObject data = obj.optJSONObject("data");
            if (cabinInfo.getStatus().equals("1") && data != null) {

                cabinInfo.setProduct_id(data.optString("product_id"));
                cabinInfo.setProduct_name(data.optString("product_name"));
                cabinInfo.setBelongs(data.optString("belongs"));
                cabinInfo.setMin_price_basic(data.optString("min_price_basic"));
                // is_storage is kept as a string here, whereas the detail parser reads it as an
                // int.
                cabinInfo.setIs_storage(data.optString("is_storage"));
                cabinInfo.setIs_favorable(data.optString("is_favorable"));


                JSONObject cabinJson = data.optJSONObject("cabin");
                List<CruiseCabinInfoBean.CabinBean> list = new ArrayList<>();

                // Uses the same key order, "1" to "4", as getCabinBeanList, so
                // getCruiseButlerRoomTypeList picks each type's representative by that order.
                if (cabinJson != null) {

                    JSONArray insidecabinArray = cabinJson.optJSONArray("1");//舱房类型:1内舱房2海景房3阳光房4套房
                    JSONArray seacabinArray = cabinJson.optJSONArray("2");
                    JSONArray sunshinecabinArray = cabinJson.optJSONArray("3");
                    JSONArray suitecabinArray = cabinJson.optJSONArray("4");
                    if (insidecabinArray != null && insidecabinArray.length() > 0) {
                        for (int i = 0; i < insidecabinArray.length(); i++) {
                            JSONObject insideObject = insidecabinArray.optJSONObject(i);
                            CruiseCabinInfoBean.CabinBean insidebean = new CruiseCabinInfoBean.CabinBean();
                            insidebean.setC_id(insideObject.optString("c_id"));
                            insidebean.setProduct_id(insideObject.optString("product_id"));
                            insidebean.setCabin_thumb(insideObject.optString("cabin_thumb"));
                            insidebean.setType_name(insideObject.optString("type_name"));
                            insidebean.setWindow(insideObject.optString("window"));
                            insidebean.setType_id(insideObject.optString("type_id"));
                            // Tier prices are ints, with 0 for missing or non-numeric values, as
                            // in the detail parser. Unlike RoomBean, no rebate fields are read,
                            // and suggested, profit and seller prices are added.
                            insidebean.setFirst_price(insideObject.optInt("first_price"));
                            insidebean.setSecond_price(insideObject.optInt("second_price"));
                            insidebean.setThird_price(insideObject.optInt("third_price"));
                            insidebean.setSell(insideObject.optString("sell"));
                            insidebean.setStock(insideObject.optString("stock"));
                            insidebean.setCabin_id(insideObject.optString("cabin_id"));
                            insidebean.setCabin_name(insideObject.optString("cabin_name"));
                            insidebean.setSize(insideObject.optString("size"));
                            insidebean.setNum(insideObject.optString("num"));
                            insidebean.setFloors(insideObject.optString("floors"));
                            insidebean.setProfile(insideObject.optString("profile"));
                            insidebean.setFirst_price_basic(insideObject.optString("first_price_basic"));
                            insidebean.setSecond_price_basic(insideObject.optString("second_price_basic"));
                            insidebean.setThird_price_basic(insideObject.optString("third_price_basic"));

                            insidebean.setFirst_suggested_price(insideObject.optString("first_suggested_price"));
                            insidebean.setSecond_suggested_price(insideObject.optString("second_suggested_price"));
                            insidebean.setThird_suggested_price(insideObject.optString("third_suggested_price"));
                            insidebean.setMin_profit(insideObject.optString("min_profit"));
                            insidebean.setProfit_type(insideObject.optString("profit_type"));

                            insidebean.setProfit(insideObject.optString("profit"));
                            insidebean.setSeller_first_price(insideObject.optString("seller_first_price"));//------------------供应商一级代理价
                            insidebean.setSeller_second_price(insideObject.optString("seller_second_price"));//-----供应商二级代理价
                            insidebean.setSeller_third_price(insideObject.optString("seller_third_price")); //-----供应商三级代理价

                            // is_favorable comes from the product-level data object, not the cabin
                            // entry, so every cabin gets the product's value.
                            insidebean.setIs_favorable(data.optString("is_favorable"));//是否参与优惠活动
                            insidebean.setMin_sell_price(insideObject.optString("min_sell_price"));//-----可代订最低结算价
                            list.add(insidebean);
                        }
                    }
                    // Same mapping as for key "1", applied to the array under key "2".
                    if (seacabinArray != null && seacabinArray.length() > 0) {
                        for (int i = 0; i < seacabinArray.length(); i++) {
                            JSONObject seaObject = seacabinArray.optJSONObject(i);
                            CruiseCabinInfoBean.CabinBean seabean = new CruiseCabinInfoBean.CabinBean();
                            seabean.setC_id(seaObject.optString("c_id"));
                            seabean.setProduct_id(seaObject.optString("product_id"));
                            seabean.setCabin_thumb(seaObject.optString("cabin_thumb"));
                            seabean.setType_name(seaObject.optString("type_name"));
                            seabean.setWindow(seaObject.optString("window"));
                            seabean.setType_id(seaObject.optString("type_id"));
                            seabean.setFirst_price(seaObject.optInt("first_price"));
                            seabean.setSecond_price(seaObject.optInt("second_price"));
                            seabean.setThird_price(seaObject.optInt("third_price"));
                            seabean.setSell(seaObject.optString("sell"));
                            seabean.setStock(seaObject.optString("stock"));
                            seabean.setCabin_id(seaObject.optString("cabin_id"));
                            seabean.setCabin_name(seaObject.optString("cabin_name"));
                            seabean.setSize(seaObject.optString("size"));
                            seabean.setNum(seaObject.optString("num"));
                            seabean.setFloors(seaObject.optString("floors"));
                            seabean.setProfile(seaObject.optString("profile"));
                            seabean.setFirst_price_basic(seaObject.optString("first_price_basic"));
                            seabean.setSecond_price_basic(seaObject.optString("second_price_basic"));
                            seabean.setThird_price_basic(seaObject.optString("third_price_basic"));

                            seabean.setFirst_suggested_price(seaObject.optString("first_suggested_price"));
                            seabean.setSecond_suggested_price(seaObject.optString("second_suggested_price"));
                            seabean.setThird_suggested_price(seaObject.optString("third_suggested_price"));
                            seabean.setMin_profit(seaObject.optString("min_profit"));
                            seabean.setProfit_type(seaObject.optString("profit_type"));

                            seabean.setProfit(seaObject.optString("profit"));
                            seabean.setSeller_first_price(seaObject.optString("seller_first_price"));//------------------供应商一级代理价
                            seabean.setSeller_second_price(seaObject.optString("seller_second_price"));//-----供应商二级代理价
                            seabean.setSeller_third_price(seaObject.optString("seller_third_price")); //-----供应商三级代理价

                            seabean.setIs_favorable(data.optString("is_favorable"));//是否参与优惠活动
                            seabean.setMin_sell_price(seaObject.optString("min_sell_price"));//-----可代订最低结算价
                            list.add(seabean);
                        }
                    }
                    // Same mapping, applied to the array under key "3".
                    if (sunshinecabinArray != null && sunshinecabinArray.length() > 0) {
                        for (int i = 0; i < sunshinecabinArray.length(); i++) {
                            JSONObject sunshineObject = sunshinecabinArray.optJSONObject(i);
                            CruiseCabinInfoBean.CabinBean sunshinebean = new CruiseCabinInfoBean.CabinBean();
                            sunshinebean.setC_id(sunshineObject.optString("c_id"));
                            sunshinebean.setProduct_id(sunshineObject.optString("product_id"));
                            sunshinebean.setCabin_thumb(sunshineObject.optString("cabin_thumb"));
                            sunshinebean.setType_name(sunshineObject.optString("type_name"));
                            sunshinebean.setWindow(sunshineObject.optString("window"));
                            sunshinebean.setType_id(sunshineObject.optString("type_id"));
                            sunshinebean.setFirst_price(sunshineObject.optInt("first_price"));
                            sunshinebean.setSecond_price(sunshineObject.optInt("second_price"));
                            sunshinebean.setThird_price(sunshineObject.optInt("third_price"));
                            sunshinebean.setSell(sunshineObject.optString("sell"));
                            sunshinebean.setStock(sunshineObject.optString("stock"));
                            sunshinebean.setCabin_id(sunshineObject.optString("cabin_id"));
                            sunshinebean.setCabin_name(sunshineObject.optString("cabin_name"));
                            sunshinebean.setSize(sunshineObject.optString("size"));
                            sunshinebean.setNum(sunshineObject.optString("num"));
                            sunshinebean.setFloors(sunshineObject.optString("floors"));
                            sunshinebean.setProfile(sunshineObject.optString("profile"));
                            sunshinebean.setFirst_price_basic(sunshineObject.optString("first_price_basic"));
                            sunshinebean.setSecond_price_basic(sunshineObject.optString("second_price_basic"));
                            sunshinebean.setThird_price_basic(sunshineObject.optString("third_price_basic"));

                            sunshinebean.setFirst_suggested_price(sunshineObject.optString("first_suggested_price"));
                            sunshinebean.setSecond_suggested_price(sunshineObject.optString("second_suggested_price"));
                            sunshinebean.setThird_suggested_price(sunshineObject.optString("third_suggested_price"));
                            sunshinebean.setMin_profit(sunshineObject.optString("min_profit"));
                            sunshinebean.setProfit_type(sunshineObject.optString("profit_type"));

                            sunshinebean.setProfit(sunshineObject.optString("profit"));
                            sunshinebean.setSeller_first_price(sunshineObject.optString("seller_first_price"));//------------------供应商一级代理价
                            sunshinebean.setSeller_second_price(sunshineObject.optString("seller_second_price"));//-----供应商二级代理价
                            sunshinebean.setSeller_third_price(sunshineObject.optString("seller_third_price")); //-----供应商三级代理价

                            sunshinebean.setIs_favorable(data.optString("is_favorable"));//是否参与优惠活动
                            sunshinebean.setMin_sell_price(sunshineObject.optString("min_sell_price"));//-----可代订最低结算价

                            list.add(sunshinebean);
                        }
                    }
                    // Same mapping, applied to the array under key "4".
                    if (suitecabinArray != null && suitecabinArray.length() > 0) {
                        for (int i = 0; i < suitecabinArray.length(); i++) {
                            JSONObject suiteObject = suitecabinArray.optJSONObject(i);
                            CruiseCabinInfoBean.CabinBean suitebean = new CruiseCabinInfoBean.CabinBean();
                            suitebean.setC_id(suiteObject.optString("c_id"));
                            suitebean.setProduct_id(suiteObject.optString("product_id"));
                            suitebean.setCabin_thumb(suiteObject.optString("cabin_thumb"));
                            suitebean.setType_name(suiteObject.optString("type_name"));
                            suitebean.setWindow(suiteObject.optString("window"));
                            suitebean.setType_id(suiteObject.optString("type_id"));
                            suitebean.setFirst_price(suiteObject.optInt("first_price"));
                            suitebean.setSecond_price(suiteObject.optInt("second_price"));
                            suitebean.setThird_price(suiteObject.optInt("third_price"));
                            suitebean.setSell(suiteObject.optString("sell"));
                            suitebean.setStock(suiteObject.optString("stock"));
                            suitebean.setCabin_id(suiteObject.optString("cabin_id"));
                            suitebean.setCabin_name(suiteObject.optString("cabin_name"));
                            suitebean.setSize(suiteObject.optString("size"));
                            suitebean.setNum(suiteObject.optString("num"));
                            suitebean.setFloors(suiteObject.optString("floors"));
                            suitebean.setProfile(suiteObject.optString("profile"));
                            suitebean.setFirst_price_basic(suiteObject.optString("first_price_basic"));
                            suitebean.setSecond_price_basic(suiteObject.optString("second_price_basic"));
                            suitebean.setThird_price_basic(suiteObject.optString("third_price_basic"));

                            suitebean.setFirst_suggested_price(suiteObject.optString("first_suggested_price"));
                            suitebean.setSecond_suggested_price(suiteObject.optString("second_suggested_price"));
                            suitebean.setThird_suggested_price(suiteObject.optString("third_suggested_price"));
                            suitebean.setMin_profit(suiteObject.optString("min_profit"));
                            suitebean.setProfit_type(suiteObject.optString("profit_type"));

                            suitebean.setProfit(suiteObject.optString("profit"));
                            suitebean.setSeller_first_price(suiteObject.optString("seller_first_price"));//------------------供应商一级代理价
                            suitebean.setSeller_second_price(suiteObject.optString("seller_second_price"));//-----供应商二级代理价
                            suitebean.setSeller_third_price(suiteObject.optString("seller_third_price")); //-----供应商三级代理价

                            suitebean.setIs_favorable(data.optString("is_favorable"));//是否参与优惠活动
                            suitebean.setMin_sell_price(suiteObject.optString("min_sell_price"));//-----可代订最低结算价
                            list.add(suitebean);
                        }
                    }
                }
                // The list is set even when empty, so it is non-null after a successful response.
                cabinInfo.setRoomBeanList(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cabinInfo;
    }

    /**
     * 邮轮管家舱房按类型分组并统计数量
     *
     * @param data 邮轮管家房型数据
     * @return
     */
    public static Map<String, CruiseCabinInfoBean.CabinBean> getCruiseButlerRoomTypeList(CruiseCabinInfoBean data) {
        // Groups like getCruiseRoomTypeList but keeps only a count per type_id. The first bean of
        // each type is changed in place and stored, and repeated calls give the same counts
        // because the first sighting resets the count to 1. For example, cabins of types "1", "1"
        // and "4" give "1" with count 2 and "4" with count 1. The list must be set, which
        // parseCabinInfoJson does only for status "1".
        List<CruiseCabinInfoBean.CabinBean> datas = data.getRoomBeanList();
        Map<String, CruiseCabinInfoBean.CabinBean> result = new HashMap<>();
        CruiseCabinInfoBean.CabinBean roomdata = null;
        for (CruiseCabinInfoBean.CabinBean product : datas) {
            roomdata = result.get(product.getType_id());
            if (roomdata == null) {
                product.setCount(1);
                result.put(product.getType_id(), product);
            } else {
                roomdata.setCount(roomdata.getCount() + 1);
            }
        }
        // As a HashMap, the result does not iterate in cabin key or list order.
        return result;
    }
}
