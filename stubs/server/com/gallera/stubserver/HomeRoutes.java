/*
 * Stand-in for the app's backend: home and work-bench screens, product channel tabs, destination
 * categories, H5 tools and customised-trip requests.
 */
package com.gallera.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the app's backend: "tags" are the product channels (each naming its route types),
 * "categories" the destination grid, "ads"/"hotspots"/"advertorial" the old home page,
 * "work_tools"/"work_banners" the work bench, "custom_trips" the customers' trip requests.
 */
final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(StubServer s) {
        s.on("/app/assistant_tag/find_tag_new", StubServer.Envelope.FLAG, new Route() {
            @Override
            public Object handle(Req req, Store d) {
                Catalog.needAssistant(d, req);
                JSONArray out = new JSONArray();
                for (JSONObject t : d.rows("tags")) {
                    if (!"show".equals(req.str("show_dzy", "")) && "6".equals(t.getString("tag_type"))) continue;
                    out.add(StubServer.obj("tag_id", t.getString("tag_id"), "tag_name", t.getString("tag_name"),
                            "product_type", t.getString("product_type"), "tag_type", t.getString("tag_type"), "new_page", t.getString("new_page")));
                }
                return Reply.flag("获取成功", out);
            }
        });
        s.on("/api/appHome/homeInfo", StubServer.Envelope.STATE, new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                JSONObject ad = new JSONObject(true);
                for (String pos : new String[]{"banner", "icon", "levitate", "pop"}) {
                    JSONArray list = new JSONArray();
                    for (JSONObject x : d.where("ads", "position", pos)) {
                        list.add(StubServer.obj("id", x.getString("id"), "title", x.getString("title"), "description", x.getString("description"),
                                "src", x.getString("src"), "link", x.getString("link"), "display", x.getString("display"),
                                "goto", JSON.toJSONString(x.getJSONObject("goto"))));
                    }
                    ad.put(pos, list);
                }
                List<JSONObject> hot = new ArrayList<>();
                for (JSONObject h : d.rows("hotspots")) {
                    hot.add(StubServer.obj("id", h.getString("id"), "title", h.getString("title"), "thumb", h.getString("thumb"),
                            "intro", h.getString("intro"), "add_time", h.getString("add_time")));
                }
                List<JSONObject> announce = new ArrayList<>();
                for (JSONObject n : MessageRoutes.announcements(d, a)) {
                    announce.add(StubServer.obj("id", n.getString("id"), "title", n.getString("intro"), "intro", n.getString("intro"),
                            "type", "1", "typename", "公告", "senddate", n.getString("senddate"), "status", n.getString("status")));
                }
                JSONArray favourable = new JSONArray();
                for (JSONObject p : d.rows("products")) {
                    if ("1".equals(p.getString("is_favorable"))) favourable.add(Catalog.row(d, p, a.getString("id")));
                }
                JSONObject data = new JSONObject(true);
                data.put("ad", ad);
                data.put("advertorial", d.config("advertorial"));
                data.put("hotspot", Paging.page(hot, 1, req.integer("hotspot_limit", hot.size())));
                data.put("announce", Paging.page(announce, 1, req.integer("announce_limit", announce.size())));
                data.put("concept_travel", StubServer.obj("status", favourable.isEmpty() ? "2" : "1", "list", favourable));
                return Reply.state("获取成功", data);
            }
        });
        s.old("/api/appHome/hotspotDetail", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject h = d.find("hotspots", "id", req.need("id"));
                if (h == null) throw new Fail("该热点不存在");
                return Reply.ok("获取成功", StubServer.obj("id", h.getString("id"), "title", h.getString("title"),
                        "content", h.getString("content"), "add_time", h.getString("add_time")));
            }
        });
        s.on("/v1/app_index", StubServer.Envelope.V1, new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                return Reply.succeed("获取成功", StubServer.obj(
                        "assistant", StubServer.obj("desc", a.getString("desc"), "background", a.getString("background"),
                                "name", a.getString("name"), "avatar", a.getString("avatar")),
                        "statistics", workStatistics(d, a),
                        "tools", d.list("work_tools"),
                        "banner", Paging.page(d.rows("work_banners"), 1, req.integer("size", 10))));
            }
        });
        s.old("/api/concept_travel/app_index", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                List<JSONObject> tours = new ArrayList<>(), cruises = new ArrayList<>();
                for (JSONObject p : d.rows("products")) {
                    (Catalog.isCruise(p) ? cruises : tours).add(Catalog.row(d, p, a.getString("id")));
                }
                JSONArray group = new JSONArray(), cruiseTour = new JSONArray();
                for (JSONObject c : d.where("categories", "tag_type", "1")) group.add(StubServer.obj("id", c.getString("value"), "name", c.getString("name")));
                for (JSONObject l : d.rows("cruise_lines")) cruiseTour.add(StubServer.obj("id", l.getString("line_id"), "name", l.getString("line_name")));
                JSONArray local = new JSONArray();
                for (JSONObject r : d.rows("route_types")) {
                    if ("-12".equals(r.getString("route_type"))) local.add(StubServer.obj("id", r.getString("route_type"), "name", r.getString("name")));
                }
                int page = req.integer("page", 1);
                return Reply.ok("获取成功", StubServer.obj("GroupTour", group, "LocalTour", local, "CruiseTour", cruiseTour,
                        "product_list", Paging.page(tours, page, 10), "cruise_list", Paging.page(cruises, page, 10)));
            }
        });
        s.old("/api/concept_travel_v5/tag_product", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                if (!Catalog.canPurchase(a)) throw new Fail("-1", "您暂时没有采购权限");
                JSONObject tag = tag(d, req);
                List<JSONObject> hot = new ArrayList<>(), fresh = new ArrayList<>();
                JSONObject filters = new JSONObject();
                for (String k : req.params.keySet()) filters.put(k, req.str(k));
                filters.remove("tag_type");
                for (JSONObject p : tagProducts(d, tag)) {
                    if (!Catalog.matchesFilters(p, filters) || !Catalog.matchesKeyword(d, p, req.str("keyword"))) continue;
                    JSONObject row = Catalog.row(d, p, a.getString("id"));
                    if ("1".equals(p.getString("is_hot"))) hot.add(row);
                    else fresh.add(row);
                }
                JSONObject data = new JSONObject(true);
                if ("1".equals(req.str("new_page", "0"))) {
                    JSONArray cats = new JSONArray();
                    for (JSONObject c : d.where("categories", "tag_type", tag.getString("tag_type"))) {
                        cats.add(StubServer.obj("name", c.getString("name"), "value", c.getString("value"), "level", c.getString("level"),
                                "thumb", c.getString("thumb")));
                    }
                    List<JSONObject> all = new ArrayList<>(hot);
                    all.addAll(fresh);
                    data.put("category", StubServer.obj("data", cats));
                    data.put("hot", all);
                } else {
                    sortNewest(fresh);
                    data.put("hot", hot);
                    data.put("new", fresh);
                }
                return Reply.ok("获取成功", data);
            }
        });
        s.old("/api/concept_travel_v1/tag_product", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                JSONObject tag = tag(d, req);
                JSONArray hot = new JSONArray();
                for (JSONObject p : tagProducts(d, tag)) {
                    if ("1".equals(p.getString("is_hot"))) hot.add(Catalog.row(d, p, a.getString("id")));
                }
                JSONArray cats = new JSONArray();
                for (JSONObject c : d.where("categories", "tag_type", tag.getString("tag_type"))) {
                    cats.add(StubServer.obj("name", c.getString("name"), "value", c.getString("value"), "level", c.getString("level"),
                            "color", c.getString("color"), "child", c.getJSONArray("child")));
                }
                return Reply.ok("获取成功", StubServer.obj("hot", hot, "category", cats));
            }
        });
        s.old("/api/concept_travel_v5/tag_category", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                String type = req.need("tag_type");
                JSONArray out = new JSONArray();
                for (JSONObject c : d.where("categories", "tag_type", type)) {
                    out.add(StubServer.obj("name", c.getString("name"), "value", c.getString("value"), "level", c.getString("level"),
                            "lookType", c.getString("lookType"), "thumb", c.getString("thumb"), "child", c.getJSONArray("child")));
                }
                if (out.isEmpty()) return Reply.empty("暂无目的地");
                return Reply.ok("获取成功", out);
            }
        });
        s.old("/operation/destination/page_destination_index", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                Catalog.needAssistant(d, req);
                JSONArray hots = new JSONArray();
                for (JSONObject c : d.rows("categories")) {
                    hots.add(StubServer.obj("id", c.getString("value"), "name", c.getString("name"), "value", c.getString("value"),
                            "level", c.getString("level"), "tag_type", c.getString("tag_type"), "thumb", c.getString("thumb")));
                }
                List<JSONObject> sups = d.rows("suppliers");
                Collections.sort(sups, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject x, JSONObject y) {
                        return y.getString("add_time").compareTo(x.getString("add_time"));
                    }
                });
                JSONArray fresh = new JSONArray();
                for (JSONObject sup : sups) fresh.add(ProductRoutes.supplierRow(d, sup));
                return Reply.ok("获取成功", StubServer.obj("hots_destination", hots, "new_suppliers", fresh));
            }
        });
        s.on("/v1/h5_tools", StubServer.Envelope.V1, new Route() {
            @Override
            public Object handle(Req req, Store d) {
                return Reply.succeed("获取成功", d.list("h5_tools"));
            }
        });
        s.v1("/v1/custom_trip_v1/member_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject t : d.where("custom_trips", "assistant_id", a.getString("id"))) {
                    rows.add(StubServer.obj("custom_id", t.getString("custom_id"), "custom_sn", t.getString("custom_sn"), "name", t.getString("name"),
                            "price", t.getString("price"), "status", t.getString("status"), "status_text", t.getString("status_text"),
                            "days", t.getString("days"), "start_date", t.getString("start_date"), "creator_id", t.getString("creator_id"),
                            "is_read", t.getString("is_read"), "add_time", t.getString("add_time")));
                }
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject x, JSONObject y) {
                        return y.getString("add_time").compareTo(x.getString("add_time"));
                    }
                });
                return Reply.succeed("获取成功", StubServer.obj("total", rows.size(), "data", Paging.page(rows, req, "page", "page_size", 10)));
            }
        });
        s.v1("/v1/custom_trip_v1/order_detail", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                String uid = req.need("uid");
                JSONObject t = d.get("custom_trips", "custom_id", req.need("custom_id"), "行程单不存在");
                if (!uid.equals(t.getString("creator_id")) && !uid.equals(t.getString("assistant_id"))) throw new Fail("行程单不存在");
                t.put("is_read", "1");
                return Reply.succeed("获取成功", t);
            }
        });
    }

    /** The nine work-bench tiles, in the order the app routes them by position. */
    static JSONArray workStatistics(Store d, JSONObject a) {
        String aid = a.getString("id");
        long today = Store.dayStart(Store.now());
        int todayOrders = 0, all = 0, confirm = 0, refund = 0;
        for (JSONObject o : d.where("orders", "assistant_id", aid)) {
            all++;
            if (Store.seconds(o.get("create_time")) >= today) todayOrders++;
            String st = o.getString("order_status");
            if ("6".equals(st) || "7".equals(st)) refund++;
            else if (st.startsWith("9")) confirm++;
        }
        int trips = 0;
        for (JSONObject t : d.where("custom_trips", "assistant_id", aid)) if (!"1".equals(t.getString("is_read"))) trips++; // "2" unread, "1" read
        int products = 0, onSale = 0, waiting = 0;
        for (JSONObject sh : d.where("shelves", "assistant_id", aid)) {
            products++;
            String st = sh.getString("status");
            if ("5".equals(st)) onSale++;
            else if ("1".equals(st) || "2".equals(st) || "6".equals(st)) waiting++;
        }
        JSONArray out = new JSONArray();
        out.add(tile("今日订单", todayOrders, "单", "order_today"));
        out.add(tile("全部订单", all, "单", "order_all"));
        out.add(tile("累计收益", String.format("%.2f", AccountRoutes.money(d, aid)[0]), "元", "journal"));
        out.add(tile("新行程单", trips, "个", "travel"));
        out.add(tile("待确认", confirm, "单", "order_confirm"));
        out.add(tile("退款售后", refund, "单", "order_refund"));
        out.add(tile("全部产品", products, "个", "product_all"));
        out.add(tile("在售产品", onSale, "个", "product_sale"));
        out.add(tile("待上架", waiting, "个", "product_wait"));
        return out;
    }

    private static JSONObject tile(String title, Object number, String unit, String tag) {
        return StubServer.obj("title", title, "number", String.valueOf(number), "unit", unit, "tag", tag);
    }

    /** The channel the request names by tag_type (and tag_name when several share a type). */
    static JSONObject tag(Store d, Req req) {
        String type = req.need("tag_type");
        JSONObject byType = null;
        for (JSONObject t : d.where("tags", "tag_type", type)) {
            if (byType == null) byType = t;
            if (Store.eq(t.get("tag_name"), req.str("tag_name"))) return t;
        }
        if (byType == null) throw new Fail("频道不存在");
        return byType;
    }

    static List<JSONObject> tagProducts(Store d, JSONObject tag) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray routes = tag.getJSONArray("route_types");
        for (JSONObject p : d.rows("products")) {
            if (routes != null && routes.contains(p.getString("route_type")) && "5".equals(p.getString("status"))) out.add(p);
        }
        return out;
    }

    static void sortNewest(List<JSONObject> rows) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return String.valueOf(y.getString("add_time")).compareTo(String.valueOf(x.getString("add_time")));
            }
        });
    }
}
