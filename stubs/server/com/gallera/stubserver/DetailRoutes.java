/*
 * Stand-in for the app's backend: product details (tours and cruises), cruise cabin pricing and
 * the guests of a cruise order's cabins.
 */
package com.gallera.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Stand-in for the app's backend: a cruise product's "cabins" (each with [cost, suggested] prices
 * for guests 1/2 ("first"), 3/4 adults ("second") and 3/4 children ("third"), a stock and the
 * lowest allowed cabin total) and the assistant's own cabin prices kept on the shelf
 * ("cabin_prices": {c_id: [first, second, third]}). Opening a detail records the product in the
 * assistant's footprints.
 */
final class DetailRoutes {
    private DetailRoutes() {
    }

    static final String[] CABIN_TYPES = {"1", "2", "3", "4"};

    static void register(StubServer s) {
        s.old("/api/concept_travel_v5/product_detail", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                JSONObject p = Catalog.needProduct(d, req.str("product_id", null));
                if (Catalog.isCruise(p)) throw new Fail("该产品是邮轮产品");
                JSONObject r = Catalog.row(d, p, a.getString("id"));
                r.put("price_gap", p.getString("price_gap"));
                r.put("child_standard", p.getString("child_standard"));
                r.put("features", p.getString("travel_tag") + "主题，" + p.getString("schedule_days") + "天精品线路");
                r.put("schedule", tourSchedule(p));
                r.put("book_notice", "<p>请于出发前1天18:00前完成预订。</p>");
                r.put("cost_include", "<p>往返交通、行程内住宿、景点首道门票、导游服务。</p>");
                r.put("cost_exclusive", "<p>单房差、个人消费。</p>");
                r.put("refund_rules", "<p>出发前7天以上取消全额退款；7天以内按实际损失扣费。</p>");
                r.put("is_collected", collected(d, a, p) ? 1 : 0);
                r.put("qrcode", qrcode(d, req, a, p));
                r.put("departures", Catalog.departures(p).size());
                footprint(d, a, p);
                return Reply.ok("获取成功", r);
            }
        });
        s.old("/api/concept_cruise_v5/product_detail", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                JSONObject p = Catalog.needProduct(d, req.str("product_id", null));
                if (!Catalog.isCruise(p)) throw new Fail("该产品不是邮轮产品");
                JSONObject row = Catalog.row(d, p, a.getString("id"));
                JSONObject shelf = Catalog.shelf(d, a.getString("id"), p.getString("product_id"));
                JSONObject sup = Catalog.supplier(d, p);
                List<JSONObject> deps = Catalog.departures(p);
                String setoff = deps.isEmpty() ? "" : deps.get(0).getString("date");
                int days = p.getIntValue("schedule_days");
                JSONObject r = new JSONObject(true);
                for (String k : new String[]{"product_id", "product_name", "schedule_days", "passed_city", "thumb", "cruise_id", "cruise_name",
                        "line_id", "line_name", "harbor_id", "harbor_name", "is_favorable", "auto_shevles", "rebate_proportion"}) {
                    r.put(k, row.get(k) == null ? p.getString(k) : row.get(k));
                }
                r.put("features", p.getString("passed_city") + "，" + p.getString("cruise_name") + "豪华邮轮之旅");
                r.put("advance_day", "3");
                r.put("night_nums", String.valueOf(Math.max(0, days - 1)));
                r.put("visa_notice", "<p>请携带有效期6个月以上的护照。</p>");
                JSONArray album = new JSONArray();
                album.add(StubServer.obj("picture", p.getString("thumb")));
                r.put("album", album);
                r.put("attachment", "");
                r.put("cost_include", "<p>船票、港务费、船上指定餐厅用餐。</p>");
                r.put("cost_exclusive", "<p>岸上观光、服务费、个人消费。</p>");
                r.put("book_notice", "<p>请于开航前3天完成预订及资料提交。</p>");
                r.put("unsubscribe_info", "<p>开航前30天以上取消收取10%损失费。</p>");
                // both in Unix seconds, as the booking screen sends the sailing date back
                r.put("setoff_date", setoff.isEmpty() ? "" : String.valueOf(Store.seconds(setoff)));
                r.put("return_date", setoff.isEmpty() ? "" : String.valueOf(Store.seconds(setoff) + (long) Math.max(0, days - 1) * 86400));
                r.put("min_price", String.valueOf(row.getIntValue("min_price")));
                r.put("is_open", p.getString("is_open"));
                r.put("min_profit", String.valueOf(row.getIntValue("min_profit")));
                r.put("max_profit", String.valueOf(row.getIntValue("max_profit")));
                r.put("min_assistant_profit", String.valueOf(row.getIntValue("min_profit")));
                r.put("max_assistant_profit", String.valueOf(row.getIntValue("max_profit")));
                r.put("is_storage", Integer.parseInt(Catalog.cruiseStorage(shelf)));
                r.put("stock", String.valueOf(cabinStock(p)));
                r.put("cruise_features", p.getString("cruise_name") + "：餐厅、剧院、泳池一应俱全");
                r.put("supplier_name", sup.getString("name"));
                r.put("seller_name", sup.getString("name"));
                r.put("company_id", sup.getString("id"));
                r.put("company_name", sup.getString("company_name"));
                r.put("status", shelf == null ? "12" : ShelfRoutes.cruiseStatus(shelf.getString("status")));
                r.put("admin_id", sup.getString("id"));
                r.put("admin_name", sup.getString("name"));
                r.put("is_own", "0");
                r.put("schedule", cruiseSchedule(p, setoff));
                r.put("cabin", cabins(d, p, shelf, false));
                JSONArray tours = new JSONArray();
                if (p.getJSONArray("tours") != null) {
                    for (Object o : p.getJSONArray("tours")) {
                        JSONObject tour = ((JSONObject) o).clone();
                        if (tour.get("album") == null) tour.put("album", new JSONArray());
                        tours.add(tour);
                    }
                }
                r.put("tour", tours);
                r.put("is_signing", "3".equals(sup.getString("sign_status")) ? 1 : 0);
                r.put("is_collected", collected(d, a, p) ? 1 : 0);
                JSONArray contacts = new JSONArray();
                contacts.add(StubServer.obj("name", sup.getString("name"), "phone", sup.getString("mobile")));
                r.put("contacts", contacts);
                r.put("favorable_money", String.valueOf(p.getIntValue("favorable_money")));
                r.put("adult_min_price", String.valueOf(row.getIntValue("adult_min_price")));
                r.put("child_min_price", String.valueOf(row.getIntValue("child_min_price")));
                r.put("cost_adult_min_price", String.valueOf(row.getIntValue("cost_adult_min_price")));
                r.put("cost_child_min_price", String.valueOf(Catalog.minOf(p, "2", 0)));
                r.put("redpack", "0");
                r.put("qrcode", qrcode(d, req, a, p));
                footprint(d, a, p);
                return Reply.ok("获取成功", r);
            }
        });
        s.old("/api/concept_cruise_v5/get_cabin_price", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                JSONObject p = Catalog.needProduct(d, req.str("product_id", null));
                if (!Catalog.isCruise(p)) throw new Fail("该产品不是邮轮产品");
                JSONObject shelf = Catalog.shelf(d, a.getString("id"), p.getString("product_id"));
                int minBasic = Integer.MAX_VALUE;
                for (JSONObject c : cabinList(p)) minBasic = Math.min(minBasic, c.getJSONArray("first").getIntValue(0));
                return Reply.ok("获取成功", StubServer.obj("product_id", p.getString("product_id"), "product_name", p.getString("product_name"),
                        "belongs", Catalog.supplier(d, p).getString("name"), "min_price_basic", String.valueOf(minBasic == Integer.MAX_VALUE ? 0 : minBasic),
                        "is_storage", Catalog.cruiseStorage(shelf), "is_favorable", p.getString("is_favorable"), "cabin", cabins(d, p, shelf, true)));
            }
        });
        s.old("/api/concept_cruise_v5/assistant_set_price", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                if (!Catalog.canPurchase(a)) throw new Fail("-1", "您暂时没有采购权限");
                JSONObject p = Catalog.needProduct(d, req.str("product_id", null));
                if (!Catalog.isCruise(p)) throw new Fail("该产品不是邮轮产品");
                boolean reshelve = "1".equals(req.str("type", "0"));
                JSONObject shelf = Catalog.shelf(d, a.getString("id"), p.getString("product_id"));
                if (reshelve && shelf == null) throw new Fail("您还没有采购该产品");
                if (!reshelve && shelf != null && ("5".equals(shelf.getString("status")) || "1".equals(shelf.getString("status")))) {
                    throw new Fail("该产品已采购");
                }
                if (shelf != null && "4".equals(shelf.getString("status"))) throw new Fail("该产品禁止采购");
                JSONArray prices = req.jsonArray("price_json");
                if (prices.isEmpty()) throw new Fail("请填写管家定价");
                JSONObject saved = new JSONObject(true);
                for (Object o : prices) {
                    JSONObject in = (JSONObject) o;
                    JSONObject cabin = cabin(p, in.getString("c_id"));
                    if (cabin == null) throw new Fail("舱房不存在: " + in.getString("c_id"));
                    JSONArray ps = in.getJSONArray("prices");
                    String[] keys = {"first", "second", "third"};
                    JSONArray mine = new JSONArray();
                    int k = 0;
                    for (int i = 0; i < 3 && ps != null; i++) {
                        JSONArray base = cabin.getJSONArray(keys[i]);
                        if (i > 0 && (base == null || base.getIntValue(0) <= 0)) {
                            mine.add(0);
                            continue;
                        }
                        if (k >= ps.size()) throw new Fail(cabin.getString("cabin_name") + "的价格不完整");
                        int price = ps.getIntValue(k++);
                        if (price < base.getIntValue(0)) throw new Fail("管家定价不得低于成本价");
                        mine.add(price);
                    }
                    if (cabinTotal(cabin, mine) < cabin.getIntValue("min_sell_price")) throw new Fail("管家定价不能低于最低起售价");
                    saved.put(cabin.getString("c_id"), mine);
                }
                if (shelf == null) {
                    shelf = d.add("shelves", StubServer.obj("assistant_id", a.getString("id"), "product_id", p.getString("product_id"),
                            "source", "zc", "prices", new JSONObject(true), "add_time", Store.nowText()));
                }
                JSONObject cp = shelf.getJSONObject("cabin_prices");
                if (cp == null) {
                    cp = new JSONObject(true);
                    shelf.put("cabin_prices", cp);
                }
                cp.putAll(saved);
                shelf.put("status", reshelve ? "5" : "1");
                shelf.put("update_time", Store.nowText());
                return Reply.ok(reshelve ? "上架成功" : "提交审核成功", null);
            }
        });
        s.on("/api/orderApi/getRoomPerson", StubServer.Envelope.STATE, new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = OrderRoutes.checkToken(d, req);
                JSONObject o = d.get("orders", "order_id", req.need("order_id"), "订单不存在");
                if (!Store.eq(o.get("assistant_id"), a.get("id"))) throw new Fail("订单不存在");
                JSONArray rooms = o.getJSONArray("rooms");
                return Reply.state("获取成功", rooms == null ? new JSONArray() : rooms);
            }
        });
        s.on("/api/orderApi/saveRoomPerson", StubServer.Envelope.STATE, new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = OrderRoutes.checkToken(d, req);
                JSONObject o = d.get("orders", "order_id", req.need("order_id"), "订单不存在");
                if (!Store.eq(o.get("assistant_id"), a.get("id"))) throw new Fail("订单不存在");
                JSONArray rooms = o.getJSONArray("rooms");
                if (rooms == null || rooms.isEmpty()) throw new Fail("该订单没有舱房");
                JSONArray in = req.jsonArray("person_json");
                if (in.isEmpty()) throw new Fail("请添加入住人");
                for (Object x : in) {
                    JSONObject r = (JSONObject) x;
                    JSONObject room = null;
                    for (Object y : rooms) if (Store.eq(((JSONObject) y).get("room_id"), r.get("room_id"))) room = (JSONObject) y;
                    if (room == null) throw new Fail("舱房不存在: " + r.getString("room_id"));
                    JSONArray people = r.getJSONArray("person");
                    int cap = room.getIntValue("adult_number") + room.getIntValue("children");
                    if (people != null && people.size() > cap) throw new Fail(room.getString("cabin_name") + "最多入住" + cap + "人");
                    if (people != null) {
                        for (Object z : people) {
                            JSONObject pe = (JSONObject) z;
                            if (pe.getString("name") == null || pe.getString("name").trim().isEmpty()) throw new Fail("入住人姓名不能为空");
                            pe.put("room_id", room.getString("room_id"));
                        }
                    }
                }
                for (Object x : in) {
                    JSONObject r = (JSONObject) x;
                    for (Object y : rooms) {
                        JSONObject room = (JSONObject) y;
                        if (Store.eq(room.get("room_id"), r.get("room_id"))) room.put("person", r.getJSONArray("person") == null ? new JSONArray() : r.getJSONArray("person"));
                    }
                }
                return Reply.state("保存成功", null);
            }
        });
    }

    // ---- cabins --------------------------------------------------------------------------

    static List<JSONObject> cabinList(JSONObject p) {
        List<JSONObject> out = new java.util.ArrayList<>();
        JSONArray a = p.getJSONArray("cabins");
        if (a != null) for (Object o : a) out.add((JSONObject) o);
        return out;
    }

    static JSONObject cabin(JSONObject p, String cId) {
        for (JSONObject c : cabinList(p)) if (Store.eq(c.get("c_id"), cId)) return c;
        return null;
    }

    static int cabinStock(JSONObject p) {
        int n = 0;
        for (JSONObject c : cabinList(p)) n += c.getIntValue("stock");
        return n;
    }

    /** The assistant's [first, second, third] cabin prices, or the suggested ones. */
    static int[] cabinPrices(JSONObject cabin, JSONObject shelf) {
        JSONObject cp = shelf == null ? null : shelf.getJSONObject("cabin_prices");
        JSONArray mine = cp == null ? null : cp.getJSONArray(cabin.getString("c_id"));
        String[] keys = {"first", "second", "third"};
        int[] out = new int[3];
        for (int i = 0; i < 3; i++) {
            JSONArray base = cabin.getJSONArray(keys[i]);
            int suggested = base == null ? 0 : base.getIntValue(1);
            out[i] = mine != null && mine.size() > i && mine.getIntValue(i) > 0 ? mine.getIntValue(i) : suggested;
        }
        return out;
    }

    /** Two guests at the first price, the others at the lower of the second and third. */
    static int cabinTotal(JSONObject cabin, JSONArray prices) {
        int first = prices.getIntValue(0);
        int num = Math.max(2, cabin.getIntValue("num"));
        int second = prices.size() > 1 ? prices.getIntValue(1) : 0, third = prices.size() > 2 ? prices.getIntValue(2) : 0;
        if (second <= 0 && third <= 0) return first * 2;
        int lower = second <= 0 ? third : third <= 0 ? second : Math.min(second, third);
        return first * 2 + lower * (num - 2);
    }

    /** The cabins grouped by cabin type ("1" inside ... "4" suite), as the detail and pricing screens read them. */
    static JSONObject cabins(Store d, JSONObject p, JSONObject shelf, boolean pricing) {
        JSONObject out = new JSONObject(true);
        for (String t : CABIN_TYPES) out.put(t, new JSONArray());
        JSONObject cp = shelf == null ? null : shelf.getJSONObject("cabin_prices");
        for (JSONObject c : cabinList(p)) {
            int[] mine = cabinPrices(c, shelf);
            JSONArray first = c.getJSONArray("first"), second = c.getJSONArray("second"), third = c.getJSONArray("third");
            JSONObject r = StubServer.obj("c_id", c.getString("c_id"), "product_id", p.getString("product_id"), "cabin_thumb", c.getString("cabin_thumb"),
                    "type_name", c.getString("type_name"), "window", c.getString("window"), "type_id", c.getString("type_id"),
                    "first_price", mine[0], "second_price", mine[1], "third_price", mine[2], "rebate", p.getString("rebate_proportion"),
                    "sell", "1", "stock", String.valueOf(c.getIntValue("stock")), "cabin_id", c.getString("cabin_id"), "cabin_name", c.getString("cabin_name"),
                    "size", c.getString("size"), "num", c.getString("num"), "floors", c.getString("floors"), "profile", c.getString("profile"),
                    "first_price_basic", String.valueOf(first.getIntValue(0)), "second_price_basic", String.valueOf(second == null ? 0 : second.getIntValue(0)),
                    "third_price_basic", String.valueOf(third == null ? 0 : third.getIntValue(0)), "cabin_rebate", p.getString("rebate_proportion"));
            if (pricing) {
                r.put("first_suggested_price", String.valueOf(first.getIntValue(1)));
                r.put("second_suggested_price", String.valueOf(second == null ? 0 : second.getIntValue(1)));
                r.put("third_suggested_price", String.valueOf(third == null ? 0 : third.getIntValue(1)));
                r.put("min_profit", String.valueOf(first.getIntValue(1) - first.getIntValue(0)));
                r.put("profit_type", "1");
                r.put("profit", String.valueOf(mine[0] - first.getIntValue(0)));
                JSONArray own = cp == null ? null : cp.getJSONArray(c.getString("c_id"));
                r.put("seller_first_price", own == null ? "" : String.valueOf(own.getIntValue(0)));
                r.put("seller_second_price", own == null || own.size() < 2 ? "" : String.valueOf(own.getIntValue(1)));
                r.put("seller_third_price", own == null || own.size() < 3 ? "" : String.valueOf(own.getIntValue(2)));
                r.put("min_sell_price", String.valueOf(c.getIntValue("min_sell_price")));
            }
            String type = c.getString("type_id");
            if (!out.containsKey(type)) out.put(type, new JSONArray());
            out.getJSONArray(type).add(r);
        }
        return out;
    }

    // ---- detail parts ---------------------------------------------------------------------

    private static JSONArray tourSchedule(JSONObject p) {
        JSONArray out = new JSONArray();
        int days = Math.max(1, p.getIntValue("schedule_days"));
        for (int i = 1; i <= days; i++) {
            String title = i == 1 ? p.getString("f_city_name") + "—" + p.getString("t_city_name")
                    : i == days ? p.getString("t_city_name") + "—" + p.getString("f_city_name") : p.getString("t_city_name") + "自由活动";
            JSONArray images = new JSONArray();
            images.add(StubServer.obj("picture", p.getString("thumb")));
            out.add(StubServer.obj("day", String.valueOf(i), "title", title, "room", i == days ? "" : p.getString("t_city_name") + "酒店",
                    "breakfast", i == 1 ? "0" : "1", "lunch", "1", "dinner", i == days ? "0" : "1",
                    "activities", "<p>第" + i + "天：" + title + "</p>", "schedule_images", images));
        }
        return out;
    }

    private static JSONArray cruiseSchedule(JSONObject p, String setoff) {
        JSONArray out = new JSONArray();
        String[] ports = String.valueOf(p.getString("passed_city")).split("-");
        int days = Math.max(1, p.getIntValue("schedule_days"));
        for (int i = 1; i <= days; i++) {
            String port = i - 1 < ports.length ? ports[i - 1] : "海上巡游";
            out.add(StubServer.obj("schedule_id", p.getString("product_id") + i, "day", String.valueOf(i), "title", port, "destination", port,
                    "arrival_time", i == 1 ? "" : "08:00", "sail_time", i == days ? "" : "17:00", "schedule_type", "1", "type", "1",
                    "breakfast", "1", "lunch", "1", "dinner", "1", "detail", "<p>" + port + "</p>", "album", new JSONArray(),
                    "date", setoff.isEmpty() ? "" : Store.format(Store.seconds(setoff) + (long) (i - 1) * 86400, "yyyy-MM-dd")));
        }
        return out;
    }

    private static boolean collected(Store d, JSONObject a, JSONObject p) {
        for (JSONObject f : d.where("favourites", "assistant_id", a.getString("id"))) {
            if (Store.eq(f.get("product_id"), p.get("product_id"))) return true;
        }
        return false;
    }

    private static JSONObject qrcode(Store d, Req req, JSONObject a, JSONObject p) {
        JSONObject found = null;
        for (JSONObject q : d.where("qrcodes", "assistant_id", a.getString("id"))) {
            if (Store.eq(q.get("product_id"), p.get("product_id"))) found = q;
            else if (found == null && "1".equals(q.getString("flag"))) found = q;
        }
        String host = AccountRoutes.host(req);
        return StubServer.obj("qrcode_1", found == null ? "" : OrderRoutes.absolute(host, found.getString("qrcode_1")),
                "qrcode_2", found == null ? "" : OrderRoutes.absolute(host, found.getString("qrcode_2")));
    }

    /** Records (or refreshes) the product in the assistant's footprints. */
    static void footprint(Store d, JSONObject a, JSONObject p) {
        for (JSONObject r : d.where("recent_products", "assistant_id", a.getString("id"))) {
            if (Store.eq(r.get("product_id"), p.get("product_id"))) {
                r.put("time", Store.nowText());
                return;
            }
        }
        d.add("recent_products", StubServer.obj("id", d.nextId("recent_products", "id"), "assistant_id", a.getString("id"),
                "product_id", p.getString("product_id"), "time", Store.nowText()));
    }
}
