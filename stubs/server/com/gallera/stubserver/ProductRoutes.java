/*
 * Stand-in for the app's backend: the product market (suppliers' products), supplier shops,
 * search, filters, city pickers and the assistant's browsing footprints.
 */
package com.gallera.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the app's backend: lists of "products" on sale (status 5) filtered by the request's
 * route type (cat_id / route_type / tab), supplier (supplier_id / admin_id), keyword, destination
 * class (classify_id), filters_json and plain filter parameters, sorted by the order_by_* / sell /
 * price parameters and paged by the call's own paging names. An assistant without a seller (shop)
 * has no purchase permission: the paths that know this answer status "-1".
 */
final class ProductRoutes {
    private ProductRoutes() {
    }

    /** Plain parameters that filter the catalogue like filters_json keys do. */
    private static final String[] FILTER_PARAMS = {"f_city", "t_city", "schedule_days", "is_favorable", "is_hot", "line_id",
            "classify_id", "travel_tag", "month"};

    static void register(StubServer s) {
        s.old("/api/concept_travel_v1/supplier_product_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                List<JSONObject> rows = rows(d, select(d, req, false), a, req);
                JSONArray page = Paging.page(rows, req, "page", "page_size", 10);
                JSONObject data = StubServer.obj("total", rows.size(), "product_list", page);
                return page.isEmpty() ? Reply.status("2", "暂无更多数据", data) : Reply.ok("获取成功", data);
            }
        });
        s.old("/api/concept_cruise_v1/supplier_product_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                List<JSONObject> rows = rows(d, select(d, req, true), a, req);
                JSONArray page = Paging.page(rows, req, "page", "page_size", 10);
                JSONObject data = StubServer.obj("total", String.valueOf(rows.size()), "filter_flag", "0", "product_list", page);
                return page.isEmpty() ? Reply.status("2", "已经到底啦", data) : Reply.ok("获取成功", data);
            }
        });
        s.old("/api/concept_travel_v5/supplier_product_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                if (!Catalog.canPurchase(a)) throw new Fail("-1", "您暂时没有采购权限");
                List<JSONObject> found = select(d, req, null);
                List<JSONObject> rows = rows(d, found, a, req);
                JSONArray page = Paging.page(rows, req, "page", "page_size", 10);
                JSONArray related = new JSONArray();
                if (req.integer("page", 1) == 1 && rows.size() < 10 && req.has("cat_id")) {
                    for (JSONObject p : d.rows("products")) {
                        if (found.contains(p) || !"5".equals(p.getString("status"))) continue;
                        if (ShelfRoutes.matchesRoute(p, req.str("cat_id"))) related.add(Catalog.row(d, p, a.getString("id")));
                    }
                }
                return Reply.ok("获取成功", StubServer.obj("total", rows.size(), "product_list", page, "related_list", related));
            }
        });
        s.old("/api/concept_travel/app_supply_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject p : select(d, req, false)) {
                    if (req.has("is_open") && !req.str("is_open").equals(p.getString("is_open"))) continue;
                    if ("1".equals(req.str("platform_hot_door", "")) && !"1".equals(p.getString("is_hot"))) continue;
                    if (req.has("tag_value") && !ShelfRoutes.matchesRoute(p, req.str("tag_value"))
                            && !p.getJSONArray("classify_ids").contains(req.str("tag_value"))) continue;
                    found.add(p);
                }
                List<JSONObject> rows = rows(d, found, a, req);
                JSONArray page = Paging.page(rows, req, "page", "limit", 10);
                return page.isEmpty() ? Reply.empty("暂无更多数据") : Reply.ok("获取成功", page);
            }
        });
        s.old("/api/concept_cruise/supplier_product_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject p : select(d, req, true)) {
                    if (req.has("go_off")) {
                        boolean any = false;
                        for (JSONObject dep : Catalog.departures(p)) if (dep.getString("date").startsWith(req.str("go_off"))) any = true;
                        if (!any) continue;
                    }
                    found.add(p);
                }
                List<JSONObject> rows = rows(d, found, a, req);
                JSONArray page = Paging.page(rows, req, "page", "page_size", 10);
                return page.isEmpty() ? Reply.empty("暂无更多数据") : Reply.ok("获取成功", page);
            }
        });
        s.old("/api/assistant_follow/get_supplier_detail", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject sup = d.get("suppliers", "id", req.need("supplier_id"), "供应商不存在");
                String aid = Catalog.assistantId(req);
                JSONObject head = supplierRow(d, sup);
                head.put("follow_status", aid != null && followed(d, aid, sup.getString("id")) ? "1" : "0");
                JSONArray routes = new JSONArray();
                for (String r : supplierRoutes(d, sup)) routes.add(StubServer.obj("route_type", r, "name", routeName(d, r)));
                head.put("route_type", routes);
                head.put("route_type_sel", routes);
                head.put("route_type_custom", routes);
                return Reply.ok("获取成功", head);
            }
        });
        s.old("/api/assistant_follow/select_supplier_app", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                String name = req.str("name", null);
                JSONObject filters = req.json("filters_json");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject sup : d.rows("suppliers")) {
                    if (name != null && !(sup.getString("name") + sup.getString("company_name")).contains(name)) continue;
                    if (filters.containsKey("region_name") && !String.valueOf(sup.getString("region_name")).contains(filters.getString("region_name"))) continue;
                    JSONObject row = supplierRow(d, sup);
                    row.put("follow_status", followed(d, a.getString("id"), sup.getString("id")) ? "1" : "0");
                    rows.add(row);
                }
                final String sort = req.str("sort", "");
                if ("1".equals(sort) || "2".equals(sort)) {
                    Collections.sort(rows, new Comparator<JSONObject>() {
                        @Override
                        public int compare(JSONObject x, JSONObject y) {
                            int c = x.getIntValue("product_num") - y.getIntValue("product_num");
                            return "1".equals(sort) ? c : -c;
                        }
                    });
                }
                JSONArray page = Paging.page(rows, req, "page", null, 10);
                if (page.isEmpty()) throw new Fail("已经没有更多数据了");
                return Reply.ok("获取成功", page);
            }
        });
        s.old("/api/concept_travel_v5/favorable_product_cat", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                Catalog.needAssistant(d, req);
                Set<String> routes = new LinkedHashSet<>();
                for (JSONObject p : d.rows("products")) {
                    if ("1".equals(p.getString("is_favorable")) && "5".equals(p.getString("status"))) routes.add(p.getString("route_type"));
                }
                JSONArray out = new JSONArray();
                for (JSONObject r : d.rows("route_types")) {
                    if (routes.contains(r.getString("route_type"))) out.add(StubServer.obj("name", r.getString("name"), "cat_id", r.getString("route_type")));
                }
                return Reply.ok("获取成功", out);
            }
        });

        // ---- search ------------------------------------------------------------------------
        s.old("/api/searchApi/hot_search", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONArray out = new JSONArray();
                for (Object k : d.list("hot_keywords")) out.add(StubServer.obj("keyword", k));
                return Reply.ok("获取成功", out);
            }
        });
        s.old("/api/searchApi/search_count", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                Catalog.needAssistant(d, req);
                String keyword = req.need("keyword");
                List<JSONObject> tours = new ArrayList<>(), cruises = new ArrayList<>();
                for (JSONObject p : d.rows("products")) {
                    if (!"5".equals(p.getString("status")) || !Catalog.matchesKeyword(d, p, keyword)) continue;
                    (Catalog.isCruise(p) ? cruises : tours).add(p);
                }
                List<JSONObject> sups = suppliers(d, keyword);
                return Reply.ok("获取成功", StubServer.obj(
                        "travel", StubServer.obj("total", tours.size(), "full_name", tours.isEmpty() ? "" : JSON.toJSONString(
                                StubServer.obj("product_id", tours.get(0).getString("product_id"), "product_name", tours.get(0).getString("product_name")))),
                        "cruise", StubServer.obj("total", cruises.size(), "full_name", cruises.isEmpty() ? "" : JSON.toJSONString(
                                StubServer.obj("product_id", cruises.get(0).getString("product_id"), "product_name", cruises.get(0).getString("product_name")))),
                        "supplier", StubServer.obj("total", sups.size(), "full_name", sups.isEmpty() ? "" : JSON.toJSONString(
                                StubServer.obj("id", sups.get(0).getString("id"), "name", sups.get(0).getString("name"))))));
            }
        });
        s.old("/api/searchApi/search_all", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                if (!Catalog.canPurchase(a)) throw new Fail("-1", "您暂时没有采购权限");
                String keyword = req.str("keyword", "");
                List<JSONObject> products = new ArrayList<>();
                for (JSONObject p : d.rows("products")) {
                    if ("5".equals(p.getString("status")) && Catalog.matchesKeyword(d, p, keyword)) products.add(Catalog.row(d, p, a.getString("id")));
                }
                JSONArray sups = new JSONArray();
                for (JSONObject sup : suppliers(d, keyword)) sups.add(supplierRow(d, sup));
                return Reply.ok("获取成功", StubServer.obj("supplier", StubServer.obj("total", sups.size(), "list", sups),
                        "product", StubServer.obj("total", products.size(), "list", Paging.page(products, req, "page", "page_size", 10))));
            }
        });
        s.old("/api/searchApi/search_product", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                if (!Catalog.canPurchase(a)) throw new Fail("-1", "您暂时没有采购权限");
                String type = req.str("type", "");
                List<JSONObject> products = new ArrayList<>();
                for (JSONObject p : d.rows("products")) {
                    if (!"5".equals(p.getString("status")) || !Catalog.matchesKeyword(d, p, req.str("keyword", ""))) continue;
                    if ("1".equals(type) && Catalog.isCruise(p)) continue;
                    if ("2".equals(type) && !Catalog.isCruise(p)) continue;
                    products.add(Catalog.row(d, p, a.getString("id")));
                }
                Catalog.sort(products, req);
                return Reply.ok("获取成功", StubServer.obj("total", products.size(), "list", Paging.page(products, req, "page", "page_size", 10)));
            }
        });
        s.old("/api/searchApi/search_supplier", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                Catalog.needAssistant(d, req);
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject sup : suppliers(d, req.str("keyword", ""))) rows.add(supplierRow(d, sup));
                return Reply.ok("获取成功", StubServer.obj("total", rows.size(), "list", Paging.page(rows, req, "page", "page_size", 10)));
            }
        });

        // ---- filters and pickers -----------------------------------------------------------
        s.old("/api/concept_travel_v5/get_filters_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                List<JSONObject> products = filterBase(d, req);
                StringBuilder context = new StringBuilder();
                for (String k : new String[]{"cat_id", "flag", "assistant_id", "supplier_id", "classify_id", "line_id", "keyword", "supply_type", "is_favorable", "is_hot"}) {
                    if (req.has(k)) context.append('&').append(k).append('=').append(enc(req.str(k)));
                }
                JSONArray list = new JSONArray();
                for (JSONObject f : d.rows("filters")) {
                    if (distinct(d, products, f.getString("source")).isEmpty()) continue;
                    list.add(StubServer.obj("filter_name", f.getString("filter_name"), "param_name", f.getString("param_name"), "value", "", "name", "",
                            "data_uri", "api/concept_travel_v5/filter_options?param=" + f.getString("param_name") + context));
                }
                int min = Integer.MAX_VALUE, max = 0;
                for (JSONObject p : products) {
                    int price = Catalog.minOf(p, "1", 1);
                    min = Math.min(min, price);
                    max = Math.max(max, price);
                }
                if (min == Integer.MAX_VALUE) min = 0;
                return Reply.ok("获取成功", StubServer.obj("filter_list", list,
                        "price_filter", StubServer.obj("min", min, "max", max, "param_name", "price", "value", "", "range", d.list("price_ranges"))));
            }
        });
        // the options of one filter row, asked for at the filter's data_uri
        s.old("/api/concept_travel_v5/filter_options", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                String param = req.need("param");
                JSONObject filter = d.get("filters", "param_name", param, "筛选项不存在");
                List<JSONObject> products = new ArrayList<>();
                JSONObject chosen = req.json("filters_json");
                chosen.remove(param);
                for (JSONObject p : filterBase(d, req)) if (Catalog.matchesFilters(p, chosen)) products.add(p);
                JSONArray out = new JSONArray();
                for (Map.Entry<String, String> e : distinct(d, products, filter.getString("source")).entrySet()) {
                    out.add(StubServer.obj("name", e.getValue(), "value", e.getKey(), "prefix", ""));
                }
                if (out.isEmpty()) return Reply.empty("没有可选择的数据");
                return Reply.ok("获取成功", out);
            }
        });
        s.old("/api/concept_travel/app_supply_list_city", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                return Reply.ok("获取成功", ShelfRoutes.cities(select(d, req, false), false));
            }
        });
        s.old("/api/concept_travel/app_supply_list_f_city", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                return Reply.ok("获取成功", ShelfRoutes.cities(select(d, req, false), true));
            }
        });
        s.old("/api/concept_travel/app_schedule_days_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                Set<Integer> days = new TreeSet<>();
                for (JSONObject p : d.rows("products")) if (!Catalog.isCruise(p)) days.add(p.getIntValue("schedule_days"));
                JSONArray out = new JSONArray();
                for (Integer n : days) out.add(String.valueOf(n));
                return Reply.ok("获取成功", out);
            }
        });

        // ---- the assistant's footprints (recently viewed products and suppliers) ----------
        s.old("/api/recently/get_assistant_travel_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject r : newestFirst(d.where("recent_products", "assistant_id", a.getString("id")))) {
                    JSONObject p = Catalog.product(d, r.getString("product_id"));
                    if (p == null) continue;
                    JSONObject row = Catalog.row(d, p, a.getString("id"));
                    row.put("id", r.getString("id"));
                    row.put("time", r.getString("time"));
                    row.put("is_purchased", Catalog.purchasedFooter(Catalog.shelf(d, a.getString("id"), p.getString("product_id"))));
                    rows.add(row);
                }
                return Reply.ok("获取成功", StubServer.obj("total", rows.size(), "list", Paging.page(rows, req, "page", "page_size", 15)));
            }
        });
        s.old("/api/recently/del_recently_product", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                return deleteRecent(d, req, "recent_products", "pid", "请选择删除产品");
            }
        });
        s.old("/api/recently/get_supplier_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject r : newestFirst(d.where("recent_suppliers", "assistant_id", a.getString("id")))) {
                    JSONObject sup = d.find("suppliers", "id", r.getString("supplier_id"));
                    if (sup == null) continue;
                    JSONObject row = supplierRow(d, sup);
                    row.put("id", r.getString("id"));
                    row.put("supplier_id", sup.getString("id"));
                    row.put("time", r.getString("time"));
                    rows.add(row);
                }
                return Reply.ok("获取成功", StubServer.obj("total", rows.size(), "list", Paging.page(rows, req, "page", "page_size", 15)));
            }
        });
        s.old("/api/recently/del_recently_supplier", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                return deleteRecent(d, req, "recent_suppliers", "sid", "请选择删除供应商");
            }
        });
        s.old("/api/recently/save_recently_supplier", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                JSONObject sup = d.get("suppliers", "id", req.need("supplier_id"), "供应商不存在");
                for (JSONObject r : d.where("recent_suppliers", "assistant_id", a.getString("id"))) {
                    if (Store.eq(r.get("supplier_id"), sup.get("id"))) {
                        r.put("time", Store.nowText());
                        return Reply.ok("已记录", null);
                    }
                }
                d.add("recent_suppliers", StubServer.obj("id", d.nextId("recent_suppliers", "id"), "assistant_id", a.getString("id"),
                        "supplier_id", sup.getString("id"), "time", Store.nowText()));
                return Reply.ok("已记录", null);
            }
        });
    }

    // ---- selection ---------------------------------------------------------------------

    /**
     * Products on sale matching the request: {@code cruise} true/false limits the kind (null:
     * both, or as cat_id says), then route type, supplier, keyword and filters.
     */
    static List<JSONObject> select(Store d, Req req, Boolean cruise) {
        String route = req.any(null, "cat_id", "route_type", "tab");
        String supplier = req.any(null, "supplier_id", "admin_id");
        String keyword = req.any(null, "keyword");
        JSONObject filters = req.json("filters_json");
        for (String k : FILTER_PARAMS) if (req.has(k) && !filters.containsKey(k)) filters.put(k, req.str(k));
        if ("-5".equals(filters.getString("line_id"))) filters.remove("line_id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : d.rows("products")) {
            if (!"5".equals(p.getString("status"))) continue;
            if (cruise != null && Catalog.isCruise(p) != cruise) continue;
            if (cruise == null || !cruise) {
                if (!ShelfRoutes.matchesRoute(p, route)) continue;
            }
            if (!ShelfRoutes.supplyMatches(p, req.str("supply_type", null))) continue;
            if (supplier != null && !supplier.equals(p.getString("supplier_id"))) continue;
            if (!Catalog.matchesKeyword(d, p, keyword)) continue;
            if (!Catalog.matchesFilters(p, filters)) continue;
            out.add(p);
        }
        return out;
    }

    /**
     * The products a filter screen narrows: flag 1 (my products) and 3 (my shop, on sale only) the
     * assistant's shelves of the request's route type; otherwise the market as {@link #select} finds it.
     */
    static List<JSONObject> filterBase(Store d, Req req) {
        String flag = req.str("flag", "");
        if (!"1".equals(flag) && !"3".equals(flag)) {
            if (Catalog.assistantId(req) != null) Catalog.needAssistant(d, req);
            return select(d, req, null);
        }
        JSONObject a = Catalog.needAssistant(d, req);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject sh : d.where("shelves", "assistant_id", a.getString("id"))) {
            JSONObject p = Catalog.product(d, sh.getString("product_id"));
            if (p == null || ("3".equals(flag) && !"5".equals(sh.getString("status")))) continue;
            if (!ShelfRoutes.matchesRoute(p, req.any(null, "cat_id", "route_type"))) continue;
            if (!ShelfRoutes.supplyMatches(p, req.str("supply_type", null))) continue;
            if (!Catalog.matchesKeyword(d, p, req.str("keyword", null))) continue;
            out.add(p);
        }
        return out;
    }

    static List<JSONObject> rows(Store d, List<JSONObject> products, JSONObject assistant, Req req) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : products) rows.add(Catalog.row(d, p, assistant.getString("id")));
        Catalog.sort(rows, req);
        return rows;
    }

    /** value to label of a filter source over the products. */
    private static Map<String, String> distinct(Store d, List<JSONObject> products, String source) {
        Map<String, String> out = new LinkedHashMap<>();
        for (JSONObject p : products) {
            if ("f_city".equals(source)) out.put(p.getString("f_city"), p.getString("f_city_name"));
            else if ("t_city".equals(source)) out.put(p.getString("t_city"), p.getString("t_city_name"));
            else if ("schedule_days".equals(source)) out.put(p.getString("schedule_days"), p.getString("schedule_days") + "天");
            else if ("supplier_id".equals(source)) out.put(p.getString("supplier_id"), Catalog.supplier(d, p).getString("name"));
            else if (p.containsKey(source)) out.put(p.getString(source), p.getString(source));
        }
        return out;
    }

    private static String enc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }

    // ---- suppliers ---------------------------------------------------------------------

    static List<JSONObject> suppliers(Store d, String keyword) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject sup : d.rows("suppliers")) {
            if (keyword == null || keyword.isEmpty() || (sup.getString("name") + sup.getString("company_name")).contains(keyword)) out.add(sup);
        }
        return out;
    }

    /** A supplier as the shop heads and supplier lists read it. */
    static JSONObject supplierRow(Store d, JSONObject sup) {
        int count = 0;
        for (JSONObject p : d.where("products", "supplier_id", sup.getString("id"))) if ("5".equals(p.getString("status"))) count++;
        JSONArray branches = new JSONArray();
        for (JSONObject seller : d.rows("sellers")) branches.add(StubServer.obj("id", seller.getString("id"), "brand_name", seller.getString("brand_name")));
        JSONArray routes = new JSONArray();
        for (String r : supplierRoutes(d, sup)) routes.add(StubServer.obj("route_type", r, "name", routeName(d, r)));
        return StubServer.obj("id", sup.getString("id"), "supplier_id", sup.getString("id"), "name", sup.getString("name"),
                "company_name", sup.getString("company_name"), "region_name", sup.getString("region_name"), "mobile", sup.getString("mobile"),
                "avatar", sup.getString("avatar"), "logo", sup.getString("avatar"), "is_check", sup.getString("is_check"),
                "sign_status", sup.getString("sign_status"), "follow_status", "0", "product_num", count, "route_type", routes,
                "branch_name", branches);
    }

    static Set<String> supplierRoutes(Store d, JSONObject sup) {
        Set<String> out = new LinkedHashSet<>();
        for (JSONObject p : d.where("products", "supplier_id", sup.getString("id"))) if ("5".equals(p.getString("status"))) out.add(p.getString("route_type"));
        return out;
    }

    static String routeName(Store d, String route) {
        JSONObject r = d.find("route_types", "route_type", route);
        return r == null ? route : r.getString("name");
    }

    static boolean followed(Store d, String aid, String supplierId) {
        for (JSONObject f : d.where("supplier_follows", "assistant_id", aid)) if (Store.eq(f.get("supplier_id"), supplierId)) return true;
        return false;
    }

    // ---- footprints ----------------------------------------------------------------------

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return y.getString("time").compareTo(x.getString("time"));
            }
        });
        return rows;
    }

    /** Deletes footprints whose ids the app sends as "[id,id]" (or "id,id"). */
    private static Object deleteRecent(Store d, Req req, String list, String idsParam, String none) {
        JSONObject a = Catalog.needAssistant(d, req);
        String raw = req.str(idsParam, "");
        List<String> ids = new ArrayList<>();
        for (String part : raw.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            if (!part.trim().isEmpty()) ids.add(part.trim());
        }
        if (ids.isEmpty()) throw new Fail(none);
        List<JSONObject> gone = new ArrayList<>();
        for (JSONObject r : d.where(list, "assistant_id", a.getString("id"))) if (ids.contains(r.getString("id"))) gone.add(r);
        if (gone.size() != ids.size()) throw new Fail("足迹不存在");
        d.list(list).removeAll(gone);
        return Reply.ok("删除足迹成功", null);
    }
}
