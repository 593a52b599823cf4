/*
 * Stand-in for the app's backend: the assistant's own products (shelves), price calendars,
 * purchasing (采购), putting on and taking off the shelf, and price changes.
 */
package com.gallera.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend: "shelves" holds one record per assistant and product
 * (status = the app's assistant_price_status; prices = the assistant's own sale price per
 * price-system id; date_prices = per-date prices). Buying with own prices ("assistant_shevles")
 * submits for review (status 1); one-tap buying, re-shelving and price changes put the product on
 * sale (5); taking it off sets 2. The cruise lists report shelf states in their own codes
 * ({@link #cruiseStatus}).
 */
final class ShelfRoutes {
    private ShelfRoutes() {
    }

    static void register(StubServer s) {
        // ---- my products: lists -----------------------------------------------------------
        s.old("/api/concept_travel/app_my_travel_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                List<JSONObject> rows = new ArrayList<>();
                String xType = req.str("x_type", "all");
                // 我的采购 / 其他采购 (ProductLibActivity) name the same split as 自采 / 他采
                if ("assistant".equals(xType)) xType = "zc";
                if ("branch".equals(xType)) xType = "tc";
                for (JSONObject sh : d.where("shelves", "assistant_id", a.getString("id"))) {
                    JSONObject p = Catalog.product(d, sh.getString("product_id"));
                    if (p == null || Catalog.isCruise(p)) continue;
                    if (("zc".equals(xType) || "tc".equals(xType)) && !xType.equals(sh.getString("source"))) continue;
                    if (req.has("assistant_price_status") && !req.str("assistant_price_status").equals(sh.getString("status"))) continue;
                    if (!matchesRoute(p, req.str("tab", null))) continue;
                    if (!supplyMatches(p, req.str("supply_type", null))) continue;
                    JSONObject f = new JSONObject();
                    f.put("t_city", req.str("t_city"));
                    f.put("month", req.str("month"));
                    if (!Catalog.matchesFilters(p, f)) continue;
                    rows.add(Catalog.row(d, p, a.getString("id")));
                }
                Catalog.sort(rows, req);
                JSONArray page = Paging.page(rows, req, "now_page", "page_size", 10);
                if (page.isEmpty()) return Reply.status("2", "没有更多产品了", StubServer.obj("travel_info", page));
                return Reply.ok("获取成功", StubServer.obj("total", rows.size(), "travel_info", page));
            }
        });
        s.old("/api/concept_cruise/assistant_product_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                List<JSONObject> rows = new ArrayList<>();
                String category = req.str("category_type", "");
                for (JSONObject sh : d.where("shelves", "assistant_id", a.getString("id"))) {
                    JSONObject p = Catalog.product(d, sh.getString("product_id"));
                    if (p == null || !Catalog.isCruise(p)) continue;
                    if ("own".equals(category) && !"zc".equals(sh.getString("source"))) continue;
                    if ("seller".equals(category) && !"tc".equals(sh.getString("source"))) continue;
                    if ("2".equals(req.str("is_on_sale", "")) && !"5".equals(sh.getString("status"))) continue;
                    if (req.has("status") && !statusIn(cruiseStatus(sh.getString("status")), req.str("status"))) continue;
                    if (req.has("line_id") && !"-5".equals(req.str("line_id")) && !req.str("line_id").equals(p.getString("line_id"))) continue;
                    if (req.has("go_off") && !departsIn(p, req.str("go_off"))) continue;
                    rows.add(cruiseRow(d, p, a.getString("id")));
                }
                Catalog.sort(rows, req);
                JSONArray page = Paging.page(rows, req, "page", "page_size", 10);
                JSONObject r = page.isEmpty() ? Reply.status("2", "没有更多产品了", page) : Reply.ok("获取成功", page);
                r.put("total", String.valueOf(rows.size()));
                r.put("filter", "");
                return r;
            }
        });
        s.old("/api/concept_cruise/get_setoff_date", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                Set<String> months = new java.util.TreeSet<>();
                for (JSONObject p : d.rows("products")) {
                    if (!Catalog.isCruise(p)) continue;
                    for (JSONObject dep : Catalog.departures(p)) months.add(dep.getString("date").substring(0, 7));
                }
                JSONArray out = new JSONArray();
                for (String m : months) out.add(StubServer.obj("date_m", m));
                return Reply.ok("获取成功", out);
            }
        });
        s.old("/api/concept_cruise/get_line", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                return Reply.ok("获取成功", d.list("cruise_lines"));
            }
        });
        s.old("/api/concept_travel_v1/assistant_product_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                return myProducts(req, d, false, "product_list", false);
            }
        });
        s.old("/api/concept_cruise_v1/assistant_product_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                return myProducts(req, d, true, "product_list", false);
            }
        });
        s.old("/api/concept_travel_v5/assistant_product_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                return myProducts(req, d, false, "product_list", true);
            }
        });
        s.old("/api/concept_cruise_v5/assistant_product_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                return myProducts(req, d, true, "product_list", true);
            }
        });
        s.old("/api/concept_travel_v5/app_my_shop_index", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                List<JSONObject> rows = new ArrayList<>();
                Set<String> classes = new LinkedHashSet<>();
                boolean cruises = false;
                for (JSONObject sh : d.where("shelves", "assistant_id", a.getString("id"))) {
                    JSONObject p = Catalog.product(d, sh.getString("product_id"));
                    if (p == null || !"5".equals(sh.getString("status"))) continue;
                    if (Catalog.isCruise(p)) {
                        cruises = true;
                        continue;
                    }
                    rows.add(Catalog.row(d, p, a.getString("id")));
                    classes.add(p.getString("route_type"));
                }
                // the shop's product categories: the route types on sale (the app sends the id back as cat_id)
                JSONArray group = new JSONArray();
                for (JSONObject r : d.rows("route_types")) {
                    if (classes.contains(r.getString("route_type"))) group.add(StubServer.obj("id", r.getString("route_type"), "name", r.getString("name")));
                }
                // "99" opens the shop's cruise list
                if (cruises) group.add(StubServer.obj("id", "99", "name", "邮轮"));
                JSONArray page = Paging.page(rows, req, "page", "page_size", 10);
                JSONObject data = StubServer.obj("GroupTour", group, "travel_info", page, "total", rows.size());
                return page.isEmpty() ? Reply.status("2", "店铺暂无在售产品", data) : Reply.ok("获取成功", data);
            }
        });
        s.old("/api/concept_travel/app_my_travel_list_tag", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                Set<String> routes = new LinkedHashSet<>();
                for (JSONObject sh : d.where("shelves", "assistant_id", a.getString("id"))) {
                    JSONObject p = Catalog.product(d, sh.getString("product_id"));
                    if (p != null) routes.add(p.getString("route_type"));
                }
                JSONArray out = new JSONArray();
                for (JSONObject r : d.rows("route_types")) {
                    if (routes.contains(r.getString("route_type"))) out.add(StubServer.obj("name", r.getString("name"), "route_type", r.getString("route_type")));
                }
                if (out.isEmpty()) throw new Fail("没有找到你要的结果");
                return Reply.ok("获取成功", out);
            }
        });
        s.old("/api/concept_travel/app_my_travel_list_city", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                return Reply.ok("获取成功", cities(shelfProducts(d, req, false), false));
            }
        });
        s.old("/api/concept_travel/app_my_shop_city", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                return Reply.ok("获取成功", cities(shelfProducts(d, req, true), false));
            }
        });

        // ---- calendars and prices --------------------------------------------------------
        s.old("/api/concept_travel/app_timetable_detial", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject p = Catalog.needProduct(d, req.str("product_id", null));
                String aid = Catalog.assistantId(req);
                JSONObject shelf = aid == null ? null : Catalog.shelf(d, aid, p.getString("product_id"));
                JSONArray out = new JSONArray();
                for (JSONObject dep : Catalog.departures(p)) out.add(day(p, dep, shelf));
                if (out.isEmpty()) throw new Fail("该产品暂无团期");
                return Reply.ok("获取成功", out);
            }
        });
        s.old("/api/concept_travel/app_loop_timetable_detial", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject p = Catalog.needProduct(d, req.str("product_id", null));
                String aid = Catalog.assistantId(req);
                JSONObject shelf = aid == null ? null : Catalog.shelf(d, aid, p.getString("product_id"));
                List<JSONObject> deps = Catalog.departures(p);
                JSONArray ps = new JSONArray();
                for (JSONObject e : Catalog.priceSystem(p)) {
                    int cost = Integer.MAX_VALUE, sell = Integer.MAX_VALUE, min = Integer.MAX_VALUE, mine = Integer.MAX_VALUE;
                    for (JSONObject dep : deps) {
                        int[] v = Catalog.price(dep, e.getString("id"));
                        if (v == null) continue;
                        cost = Math.min(cost, v[0]);
                        sell = Math.min(sell, v[1]);
                        min = Math.min(min, v[2]);
                        mine = Math.min(mine, Catalog.assistantPrice(shelf, dep, e.getString("id")));
                    }
                    if (cost == Integer.MAX_VALUE) continue;
                    ps.add(StubServer.obj("flag", e.getString("id"), "name", e.getString("name"), "product_id", p.getString("product_id"),
                            "type", e.getString("type"), "cost_price", String.valueOf(cost), "sell_price", String.valueOf(sell),
                            "sale_price", String.valueOf(mine), "min_sell_price", String.valueOf(min)));
                }
                return Reply.ok("获取成功", StubServer.obj("start_time", deps.isEmpty() ? "" : deps.get(0).getString("date"),
                        "end_time", deps.isEmpty() ? "" : deps.get(deps.size() - 1).getString("date"),
                        "is_favorable", p.getString("is_favorable"), "price_system", ps));
            }
        });
        s.old("/api/concept_travel/get_price_by_date", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject p = Catalog.needProduct(d, req.str("product_id", null));
                String date = req.str("date_time", "0000-00-00");
                String adultPs = Catalog.psOfType(p, "1"), childPs = Catalog.psOfType(p, "2");
                List<JSONObject> deps = new ArrayList<>();
                if ("0000-00-00".equals(date)) deps.addAll(Catalog.departures(p));
                else if (Catalog.departure(p, date) != null) deps.add(Catalog.departure(p, date));
                if (deps.isEmpty()) throw new Fail("该日期没有团期");
                int[] adult = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
                int[] child = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
                for (JSONObject dep : deps) {
                    int[] va = Catalog.price(dep, adultPs), vc = Catalog.price(dep, childPs);
                    for (int i = 0; i < 3; i++) {
                        if (va != null) adult[i] = Math.min(adult[i], va[i]);
                        if (vc != null) child[i] = Math.min(child[i], vc[i]);
                    }
                }
                for (int i = 0; i < 3; i++) {
                    if (adult[i] == Integer.MAX_VALUE) adult[i] = 0;
                    if (child[i] == Integer.MAX_VALUE) child[i] = 0;
                }
                // no envelope: the app reads these keys from the body itself
                return StubServer.obj("adult", (float) adult[0], "seller_adult", (float) adult[1], "child", (float) child[0],
                        "seller_child", (float) child[1], "zd_adult", (float) adult[2], "zd_child", (float) child[2]);
            }
        });
        s.old("/api/concept_travel/app_ptcpk_detail", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject p = Catalog.needProduct(d, req.str("product_id", null));
                String aid = Catalog.assistantId(req);
                JSONObject shelf = aid == null ? null : Catalog.shelf(d, aid, p.getString("product_id"));
                if ("app".equals(req.str("source", ""))) {
                    return Reply.ok("获取成功", StubServer.obj("product_id", p.getString("product_id"), "product_name", p.getString("product_name"),
                            "price_gap", p.getString("price_gap"), "schedule_days", p.getString("schedule_days"), "f_city", p.getString("f_city"),
                            "f_city_name", p.getString("f_city_name"), "child_standard", p.getString("child_standard"), "route_type", p.getString("route_type")));
                }
                List<JSONObject> deps = Catalog.departures(p);
                if (req.has("is_ban")) {
                    String adultPs = Catalog.psOfType(p, "1"), childPs = Catalog.psOfType(p, "2");
                    JSONArray out = new JSONArray();
                    for (JSONObject dep : deps) {
                        int[] va = Catalog.price(dep, adultPs), vc = Catalog.price(dep, childPs);
                        int mineA = Catalog.assistantPrice(shelf, dep, adultPs), mineC = Catalog.assistantPrice(shelf, dep, childPs);
                        out.add(StubServer.obj("date_time", dep.getString("date"), "mission_time", dep.getString("date") + " 07:30",
                                "adult", String.valueOf(va == null ? 0 : va[1]), "child", String.valueOf(vc == null ? 0 : vc[1]),
                                "adult_gj", String.valueOf(va == null ? 0 : va[0]), "child_gj", String.valueOf(vc == null ? 0 : vc[0]),
                                "sell_price", String.valueOf(mineA), "child_sell_price", String.valueOf(mineC),
                                "members", String.valueOf(dep.getIntValue("members")), "order_members", dep.getIntValue("order_members"),
                                "is_custom", datePrices(shelf, dep.getString("date")) != null ? 1 : 0));
                    }
                    if (out.isEmpty()) return Reply.empty("暂无团期");
                    return Reply.ok("获取成功", out);
                }
                JSONArray loop = new JSONArray();
                for (JSONObject dep : deps) loop.add(day(p, dep, shelf));
                return Reply.ok("获取成功", StubServer.obj("loop_dates", loop));
            }
        });

        // ---- purchase, shelve, take off, re-price ------------------------------------------
        s.old("/api/concept_travel_v5/assistant_shevles", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                return oneTap(req, d, false);
            }
        });
        s.old("/api/concept_cruise_v5/assistant_shevles", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                return oneTap(req, d, true);
            }
        });
        s.old("/api/concept_travel/assistant_shevles", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                if (!Catalog.canPurchase(a)) throw new Fail("-1", "您暂时没有采购权限");
                JSONObject p = Catalog.needProduct(d, req.str("product_id", null));
                if (!"5".equals(p.getString("status"))) throw new Fail("该产品已下架，不能采购");
                JSONObject shelf = Catalog.shelf(d, a.getString("id"), p.getString("product_id"));
                if (shelf != null && ("5".equals(shelf.getString("status")) || "1".equals(shelf.getString("status")))) throw new Fail("该产品已采购");
                if ("4".equals(shelf == null ? null : shelf.getString("status"))) throw new Fail("该产品禁止采购");
                Prices prices = prices(req, p);
                if (shelf == null) {
                    shelf = d.add("shelves", StubServer.obj("assistant_id", a.getString("id"), "product_id", p.getString("product_id"),
                            "source", "zc", "add_time", Store.nowText()));
                }
                apply(shelf, prices);
                shelf.put("status", "1");
                shelf.put("update_time", Store.nowText());
                return Reply.ok("提交审核成功", null);
            }
        });
        s.old("/api/concept_travel/assistantUpshelves", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                JSONObject p = Catalog.needProduct(d, req.str("product_id", null));
                JSONObject shelf = Catalog.shelf(d, a.getString("id"), p.getString("product_id"));
                if (shelf == null) throw new Fail("您还没有采购该产品");
                if ("4".equals(shelf.getString("status"))) throw new Fail("该产品禁止出售");
                apply(shelf, prices(req, p));
                shelf.put("status", "5");
                shelf.put("update_time", Store.nowText());
                return Reply.ok("上架成功", null);
            }
        });
        s.on("/travel/api/set_assistant_price/assistant_status", StubServer.Envelope.FLAG, new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                JSONObject p = Catalog.needProduct(d, req.str("product_id", null));
                String status = req.need("status");
                JSONObject shelf = Catalog.shelf(d, a.getString("id"), p.getString("product_id"));
                if (shelf == null) throw new Fail("您还没有采购该产品");
                if ("2".equals(status)) {
                    if ("2".equals(shelf.getString("status"))) throw new Fail("该产品已下架");
                    shelf.put("status", "2");
                } else if ("5".equals(status)) {
                    if ("4".equals(shelf.getString("status"))) throw new Fail("该产品禁止出售");
                    apply(shelf, prices(req, p));
                    shelf.put("status", "5");
                } else {
                    throw new Fail("状态参数错误");
                }
                shelf.put("update_time", Store.nowText());
                return Reply.flag("2".equals(status) ? "下架成功" : "上架成功", null);
            }
        });
        s.on("/travel/api/modify_ass_price", StubServer.Envelope.FLAG, new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                JSONObject p = Catalog.needProduct(d, req.str("product_id", null));
                JSONObject shelf = Catalog.shelf(d, a.getString("id"), p.getString("product_id"));
                if (shelf == null) throw new Fail("您还没有采购该产品");
                Prices prices = prices(req, p);
                if (prices.base.isEmpty() && prices.dates.isEmpty()) throw new Fail("请填写价格");
                apply(shelf, prices);
                shelf.put("update_time", Store.nowText());
                return Reply.flag("改价成功", null);
            }
        });
    }

    // ---- lists ----------------------------------------------------------------------------

    /** The assistant's shelves of one kind, filtered, sorted and paged as the product-manager lists ask. */
    private static Object myProducts(Req req, Store d, boolean cruise, String key, boolean emptyIsOne) {
        JSONObject a = Catalog.needAssistant(d, req);
        JSONObject filters = req.json("filters_json");
        String status = filters.getString("status");
        if (status == null || status.isEmpty()) status = req.str("status", null);
        filters.remove("status");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject sh : d.where("shelves", "assistant_id", a.getString("id"))) {
            JSONObject p = Catalog.product(d, sh.getString("product_id"));
            if (p == null || Catalog.isCruise(p) != cruise) continue;
            if (status != null) {
                String code = cruise ? cruiseStatus(sh.getString("status")) : sh.getString("status");
                // 222 (tours) and a lone 5 (cruises, the shop page's 待上架) ask for what is not on sale
                String want = "222".equals(status) ? "1,2,6" : cruise && "5".equals(status) ? "1,3,5,10,12" : status;
                if (!statusIn(code, want)) continue;
            }
            if (!cruise && !matchesRoute(p, req.str("cat_id", null))) continue;
            if (!supplyMatches(p, req.str("supply_type", null))) continue;
            // the cruise picker's own keys (SetMyProductFiterAct): purchase type and sailing month
            String category = filters.getString("category_type");
            if ("own".equals(category) && !"zc".equals(sh.getString("source"))) continue;
            if ("seller".equals(category) && !"tc".equals(sh.getString("source"))) continue;
            String month = filters.getString("search_date");
            if (month != null && !month.isEmpty() && !"全部".equals(month) && !departsIn(p, month)) continue;
            if (!Catalog.matchesKeyword(d, p, req.str("keyword"))) continue;
            if (!Catalog.matchesFilters(p, filters)) continue;
            rows.add(cruise ? cruiseRow(d, p, a.getString("id")) : Catalog.row(d, p, a.getString("id")));
        }
        Catalog.sort(rows, req);
        JSONArray page = Paging.page(rows, req, "page", "page_size", 10);
        JSONObject data = StubServer.obj("total", rows.size(), key, page);
        if (page.isEmpty() && !emptyIsOne) return Reply.status("2", "没有更多产品了", data);
        return Reply.ok("获取成功", data);
    }

    /** A cruise row whose status is the cruise lists' shelf code. */
    static JSONObject cruiseRow(Store d, JSONObject p, String assistantId) {
        JSONObject r = Catalog.row(d, p, assistantId);
        JSONObject shelf = Catalog.shelf(d, assistantId, p.getString("product_id"));
        r.put("status", shelf == null ? "12" : cruiseStatus(shelf.getString("status")));
        return r;
    }

    /** Shelf status as the cruise lists code it: 2 on sale, 1 pending, 3 off shelf, 5 review failed, 10 banned. */
    static String cruiseStatus(String shelfStatus) {
        if ("5".equals(shelfStatus)) return "2";
        if ("1".equals(shelfStatus)) return "1";
        if ("2".equals(shelfStatus)) return "3";
        if ("6".equals(shelfStatus)) return "5";
        if ("4".equals(shelfStatus)) return "10";
        return "12";
    }

    private static boolean statusIn(String code, String wanted) {
        return new HashSet<>(Arrays.asList(wanted.split("\\s*,\\s*"))).contains(code);
    }

    /** cat_id / tab: a route type ("-11", "-5" ...); empty, "0" or "-1" means all. */
    static boolean matchesRoute(JSONObject p, String route) {
        if (route == null || route.isEmpty() || "0".equals(route) || "-1".equals(route)) return true;
        return route.equals(p.getString("route_type"));
    }

    /** supply_type 1 platform / 2 exclusive; "-1", "0" or empty means all. */
    static boolean supplyMatches(JSONObject p, String supply) {
        if (supply == null || supply.isEmpty() || "-1".equals(supply) || "0".equals(supply)) return true;
        return supply.equals(p.getString("supply_type"));
    }

    private static boolean departsIn(JSONObject p, String prefix) {
        for (JSONObject dep : Catalog.departures(p)) if (dep.getString("date").startsWith(prefix)) return true;
        return false;
    }

    private static List<JSONObject> shelfProducts(Store d, Req req, boolean onSaleOnly) {
        JSONObject a = Catalog.needAssistant(d, req);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject sh : d.where("shelves", "assistant_id", a.getString("id"))) {
            if (onSaleOnly && !"5".equals(sh.getString("status"))) continue;
            JSONObject p = Catalog.product(d, sh.getString("product_id"));
            if (p != null && !Catalog.isCruise(p) && matchesRoute(p, req.str("tab", null))) out.add(p);
        }
        return out;
    }

    /**
     * The city pickers' shape: data = [[{parent{t_city: province}, child[{id, city_name}]}]],
     * destinations (or departure cities when {@code departure}).
     */
    static JSONArray cities(List<JSONObject> products, boolean departure) {
        Map<String, Map<String, String>> byProvince = new LinkedHashMap<>();
        for (JSONObject p : products) {
            String province = departure ? p.getString("f_city_name") : p.getString("t_province");
            String id = departure ? p.getString("f_city") : p.getString("t_city");
            String name = departure ? p.getString("f_city_name") : p.getString("t_city_name");
            if (!byProvince.containsKey(province)) byProvince.put(province, new LinkedHashMap<String, String>());
            byProvince.get(province).put(id, name);
        }
        JSONArray groups = new JSONArray();
        for (Map.Entry<String, Map<String, String>> e : byProvince.entrySet()) {
            JSONArray child = new JSONArray();
            for (Map.Entry<String, String> c : e.getValue().entrySet()) child.add(StubServer.obj("id", c.getKey(), "city_name", c.getValue()));
            groups.add(StubServer.obj("parent", StubServer.obj("t_city", e.getKey()), "child", child));
        }
        JSONArray data = new JSONArray();
        data.add(groups);
        return data;
    }

    // ---- calendar day ---------------------------------------------------------------------

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** One departure as the price calendars read it (NewCelendarInfo). */
    static JSONObject day(JSONObject p, JSONObject dep, JSONObject shelf) {
        String date = dep.getString("date");
        long t = Store.seconds(date);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t * 1000);
        JSONArray ps = new JSONArray();
        int minCost = Integer.MAX_VALUE, minSell = Integer.MAX_VALUE, minSale = Integer.MAX_VALUE;
        for (JSONObject e : Catalog.priceSystem(p)) {
            int[] v = Catalog.price(dep, e.getString("id"));
            if (v == null) continue;
            int mine = Catalog.assistantPrice(shelf, dep, e.getString("id"));
            JSONObject dp = datePrices(shelf, date);
            if (dp != null && dp.containsKey(e.getString("id"))) mine = dp.getIntValue(e.getString("id"));
            minCost = Math.min(minCost, v[0]);
            minSell = Math.min(minSell, v[1]);
            minSale = Math.min(minSale, mine);
            ps.add(StubServer.obj("id", e.getString("id"), "name", e.getString("name"), "product_id", p.getString("product_id"),
                    "assistant_id", shelf == null ? "" : shelf.getString("assistant_id"), "is_delete", "0", "type", e.getString("type"),
                    "cost_price", String.valueOf(v[0]), "sell_price", String.valueOf(v[1]), "sale_price", String.valueOf(mine),
                    "min_sell_price", String.valueOf(v[2]), "profit_type", "1", "profit", String.valueOf(mine - v[0]),
                    "product_profit", String.valueOf(v[1] - v[0]), "product_rebate", "0", "level", "1", "date_time", date,
                    "add_time", p.getString("add_time"), "update_time", p.getString("add_time"), "flag", e.getString("id"), "memberNum", "0"));
        }
        Calendar deadline = (Calendar) c.clone();
        deadline.add(Calendar.DAY_OF_MONTH, -1);
        // is_custom: 1 the date has its own price, 2 it follows the whole-period price, 0 not bought
        String custom = shelf == null ? "0" : datePrices(shelf, date) != null ? "1" : "2";
        return StubServer.obj("week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1], "date_time", date, "members", dep.getIntValue("members"),
                "order_members", dep.getIntValue("order_members"), "b_day", "1", "b_hour", "18", "b_minute", "00",
                "mission_time", date + " 07:30", "js_datetime", Store.format(deadline.getTimeInMillis() / 1000, "yyyy-MM-dd") + " 18:00",
                "is_custom", custom, "start_time", (int) t, "min_sale_price", str(minSale), "min_cost_price", str(minCost),
                "min_sell_price", str(minSell), "price_system", ps);
    }

    private static String str(int v) {
        return v == Integer.MAX_VALUE ? "0" : String.valueOf(v);
    }

    static JSONObject datePrices(JSONObject shelf, String date) {
        if (shelf == null || shelf.getJSONObject("date_prices") == null) return null;
        return shelf.getJSONObject("date_prices").getJSONObject(date);
    }

    // ---- prices sent by the pricing screens ---------------------------------------------

    /** Prices of a request: base {psId: price} and per date {date: {psId: price}}. */
    static final class Prices {
        final JSONObject base = new JSONObject(true);
        final JSONObject dates = new JSONObject(true);
    }

    /**
     * Reads priceSystem ({"flag-name": price}), price_json ({date: {"flag-name": price}} or legacy
     * {date: {adult, child}}) and the legacy peers_price / child_peers_price, and checks each price
     * against the product's minimum sale price.
     */
    static Prices prices(Req req, JSONObject p) {
        Prices out = new Prices();
        String adultPs = Catalog.psOfType(p, "1"), childPs = Catalog.psOfType(p, "2");
        JSONObject ps = req.json("priceSystem");
        for (String k : ps.keySet()) out.base.put(flag(k, adultPs, childPs), number(ps.getString(k)));
        if (req.has("peers_price")) out.base.put(adultPs, number(req.str("peers_price")));
        if (req.has("child_peers_price") && childPs != null) out.base.put(childPs, number(req.str("child_peers_price")));
        JSONObject pj = req.json("price_json");
        for (String date : pj.keySet()) {
            if (Catalog.departure(p, date) == null) throw new Fail(date + " 没有团期");
            JSONObject in = pj.getJSONObject(date), perDate = new JSONObject(true);
            for (String k : in.keySet()) perDate.put(flag(k, adultPs, childPs), number(in.getString(k)));
            out.dates.put(date, perDate);
        }
        for (String id : out.base.keySet()) checkMinimum(p, id, out.base.getIntValue(id), null);
        for (String date : out.dates.keySet()) {
            JSONObject perDate = out.dates.getJSONObject(date);
            for (String id : perDate.keySet()) checkMinimum(p, id, perDate.getIntValue(id), date);
        }
        return out;
    }

    private static String flag(String key, String adultPs, String childPs) {
        if ("adult".equals(key)) return adultPs;
        if ("child".equals(key)) return childPs;
        int dash = key.indexOf('-');
        return dash < 0 ? key : key.substring(0, dash);
    }

    private static int number(String v) {
        try {
            return (int) Math.round(Double.parseDouble(v.trim()));
        } catch (Exception e) {
            throw new Fail("价格格式不正确");
        }
    }

    private static void checkMinimum(JSONObject p, String psId, int price, String date) {
        String name = psId;
        for (JSONObject e : Catalog.priceSystem(p)) if (e.getString("id").equals(psId)) name = e.getString("name");
        boolean known = false;
        for (JSONObject dep : Catalog.departures(p)) {
            if (date != null && !date.equals(dep.getString("date"))) continue;
            int[] v = Catalog.price(dep, psId);
            if (v == null) continue;
            known = true;
            if (price < v[2]) throw new Fail(name + "售价不能低于最低售价" + v[2] + "元");
        }
        if (!known) throw new Fail("价格类型不存在: " + psId);
    }

    private static void apply(JSONObject shelf, Prices prices) {
        JSONObject base = shelf.getJSONObject("prices");
        if (base == null) {
            base = new JSONObject(true);
            shelf.put("prices", base);
        }
        base.putAll(prices.base);
        if (!prices.dates.isEmpty()) {
            JSONObject dp = shelf.getJSONObject("date_prices");
            if (dp == null) {
                dp = new JSONObject(true);
                shelf.put("date_prices", dp);
            }
            dp.putAll(prices.dates);
        }
    }

    /** One-tap purchase (采购) at the product's own prices: on sale at once. */
    private static Object oneTap(Req req, Store d, boolean cruise) {
        JSONObject a = Catalog.needAssistant(d, req);
        if (!Catalog.canPurchase(a)) throw new Fail("-1", "您暂时没有采购权限");
        JSONObject p = Catalog.needProduct(d, req.str("product_id", null));
        if (Catalog.isCruise(p) != cruise) throw new Fail(cruise ? "该产品不是邮轮产品" : "该产品不是跟团游产品");
        if (!"5".equals(p.getString("status"))) throw new Fail("该产品已下架，不能采购");
        JSONObject shelf = Catalog.shelf(d, a.getString("id"), p.getString("product_id"));
        if (shelf != null) {
            String st = shelf.getString("status");
            if ("5".equals(st) || "1".equals(st)) throw new Fail("该产品已采购");
            if ("4".equals(st)) throw new Fail("该产品禁止采购");
        } else {
            shelf = d.add("shelves", StubServer.obj("assistant_id", a.getString("id"), "product_id", p.getString("product_id"),
                    "source", "tc", "prices", new JSONObject(true), "add_time", Store.nowText()));
        }
        shelf.put("status", "5");
        shelf.put("update_time", Store.nowText());
        return Reply.ok("采购成功", null);
    }
}
