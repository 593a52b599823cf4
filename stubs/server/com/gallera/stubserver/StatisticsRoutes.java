/*
 * Stand-in for the app's backend: business statistics and customers' footprints, computed from the
 * recorded visits, searches and orders.
 */
package com.gallera.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend: /v1/statistics/* and /v1/footprint/*. The app sends
 * {@code date} as "start-end" (Unix seconds of two local midnights); the period runs from the
 * first day's midnight to the end of the last day and is compared with the period of the same
 * length just before it. Rates are percentages (12.5 means 12.5 %).
 */
final class StatisticsRoutes {
    private StatisticsRoutes() {
    }

    /** [start, end) of the request's date, and of the period before it. */
    static final class Period {
        final long start, end, prevStart;

        Period(long start, long end) {
            this.start = start;
            this.end = end;
            this.prevStart = start - (end - start);
        }

        boolean now(long t) {
            return t >= start && t < end;
        }

        boolean before(long t) {
            return t >= prevStart && t < start;
        }
    }

    static Period period(Req req) {
        String date = req.need("date");
        String[] p = date.split("-");
        try {
            long a = Store.dayStart(Long.parseLong(p[0].trim()));
            long b = Store.dayStart(Long.parseLong(p[p.length - 1].trim()));
            if (b < a) throw new Fail("结束日期不能早于开始日期");
            return new Period(a, b + 86400);
        } catch (NumberFormatException e) {
            throw new Fail("日期参数错误");
        }
    }

    static void register(StubServer s) {
        s.v1("/v1/statistics/business", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                Period p = period(req);
                Figures now = figures(d, a.getString("id"), p.start, p.end, null);
                Figures last = figures(d, a.getString("id"), p.prevStart, p.start, null);
                JSONObject o = new JSONObject(true);
                o.put("nowUv", String.valueOf(now.uv));
                o.put("uvRate", change(now.uv, last.uv));
                o.put("nowPv", String.valueOf(now.pv));
                o.put("pvRate", change(now.pv, last.pv));
                o.put("nowShortPvRate", pct(now.shortVisits, now.visits));
                o.put("shortPvRate", change(pct(now.shortVisits, now.visits), pct(last.shortVisits, last.visits)));
                o.put("nowAveragePv", fmt(now.uv == 0 ? 0 : (double) now.pv / now.uv));
                o.put("averagePvRate", change(now.uv == 0 ? 0 : (double) now.pv / now.uv, last.uv == 0 ? 0 : (double) last.pv / last.uv));
                o.put("nowAverageTime", String.valueOf(now.visits == 0 ? 0 : now.seconds / now.visits));
                o.put("AverageTimeRate", change(now.visits == 0 ? 0 : now.seconds / now.visits, last.visits == 0 ? 0 : last.seconds / last.visits));
                o.put("nowOrderNum", String.valueOf(now.orders));
                o.put("lastOrderNum", String.valueOf(last.orders));
                o.put("nowPayedOrder", fmt(now.paidMoney));
                o.put("lastPayedOrder", fmt(last.paidMoney));
                o.put("nowPayedOrderRate", fmt(pct(now.paid, now.orders)));
                o.put("lastPayedOrderRate", fmt(pct(last.paid, last.orders)));
                o.put("OrderNumRate", pct(now.orders, now.uv));
                o.put("PayedOrderRate", pct(now.paid, now.orders));
                o.put("PayedOrderRateN", pct(now.paid, now.uv));
                return Reply.succeed("获取成功", o);
            }
        });
        s.v1("/v1/statistics/customer", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                Period p = period(req);
                String aid = a.getString("id");
                Figures now = figures(d, aid, p.start, p.end, null);
                Figures last = figures(d, aid, p.prevStart, p.start, null);
                Set<String> fresh = newVisitors(d, aid, p);
                int newOrders = 0, newPaid = 0;
                for (JSONObject o : ordersIn(d, aid, p.start, p.end, "create_time", null)) if (fresh.contains(o.getString("member_id"))) newOrders++;
                for (JSONObject o : paidIn(d, aid, p.start, p.end, null)) if (fresh.contains(o.getString("member_id"))) newPaid++;
                JSONObject data = new JSONObject(true);
                data.put("visitorAnalysisUv", StubServer.obj("newVisitor", str(fresh.size()), "nowUv", str(now.uv),
                        "oldVisitor", str(now.uv - fresh.size()), "percentage", fmt(pct(fresh.size(), now.uv)),
                        "uvRate", fmt(change(now.uv, last.uv))));
                data.put("visitorOrderToRate", StubServer.obj("OrderNumRate", fmt(change(now.orders, last.orders)), "newVisitor", str(newOrders),
                        "nowOrderNum", str(now.orders), "oldVisitor", str(now.orders - newOrders), "percentage", fmt(pct(newOrders, now.orders)),
                        "total", str(now.orders), "browserToOrderRate", fmt(pct(now.orders, now.uv))));
                data.put("orderPayedToRate", StubServer.obj("PayedOrderRateN", fmt(change(now.paid, last.paid)), "lastPayedOrder", str(last.paid),
                        "newVisitor", str(newPaid), "nowPayedOrder", str(now.paid), "oldVisitor", str(now.paid - newPaid),
                        "payedOrderRate", fmt(pct(now.paid, now.orders)), "percentage", fmt(pct(newPaid, now.paid)), "total", str(now.paid)));
                return Reply.succeed("获取成功", data);
            }
        });
        s.v1("/v1/statistics/browser", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                Period p = period(req);
                String aid = a.getString("id");
                Figures now = figures(d, aid, p.start, p.end, null);
                Figures last = figures(d, aid, p.prevStart, p.start, null);
                Map<String, int[]> kw = new LinkedHashMap<>();
                Map<String, Set<String>> who = new LinkedHashMap<>();
                int all = 0;
                for (JSONObject sr : d.where("searches", "assistant_id", aid)) {
                    if (!p.now(Store.seconds(sr.get("time")))) continue;
                    String k = sr.getString("keyword");
                    if (!kw.containsKey(k)) {
                        kw.put(k, new int[1]);
                        who.put(k, new HashSet<String>());
                    }
                    kw.get(k)[0]++;
                    who.get(k).add(sr.getString("member_id"));
                    all++;
                }
                List<JSONObject> keywords = new ArrayList<>();
                for (Map.Entry<String, int[]> e : kw.entrySet()) {
                    keywords.add(StubServer.obj("name", e.getKey(), "pv", str(e.getValue()[0]), "count", str(who.get(e.getKey()).size()),
                            "percent", fmt(pct(e.getValue()[0], all))));
                }
                sortDesc(keywords, "pv");
                JSONObject data = new JSONObject(true);
                data.put("visitorAnalysisUv", StubServer.obj("nowUv", str(now.uv), "uvRate", fmt(change(now.uv, last.uv))));
                data.put("visitorOrderToRate", StubServer.obj("browserToOrderRate", fmt(pct(now.orders, now.uv)), "nowOrderNum", str(now.orders),
                        "OrderNumRate", fmt(change(now.orders, last.orders))));
                data.put("orderPayedToRate", StubServer.obj("payedOrderRate", fmt(pct(now.paid, now.orders)), "nowPayedOrder", str(now.paid),
                        "PayedOrderRateN", fmt(change(now.paid, last.paid))));
                data.put("keyword", keywords);
                return Reply.succeed("获取成功", data);
            }
        });
        s.v1("/v1/statistics/product", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                Period p = period(req);
                Map<String, int[]> per = new LinkedHashMap<>();
                int all = 0;
                for (JSONObject v : visitsIn(d, a.getString("id"), p.start, p.end, null)) {
                    String pid = v.getString("product_id");
                    if (!per.containsKey(pid)) per.put(pid, new int[2]);
                    per.get(pid)[0]++;
                    per.get(pid)[1] += v.getIntValue("seconds");
                    all++;
                }
                List<JSONObject> rows = new ArrayList<>();
                for (Map.Entry<String, int[]> e : per.entrySet()) {
                    JSONObject prod = Catalog.product(d, e.getKey());
                    if (prod == null) continue;
                    rows.add(StubServer.obj("product_id", e.getKey(), "product_name", prod.getString("product_name"), "album", prod.getString("thumb"),
                            "count", str(e.getValue()[0]), "percent", fmt(pct(e.getValue()[0], all)), "second", str(e.getValue()[1] / e.getValue()[0])));
                }
                sortDesc(rows, "count");
                return Reply.succeed("获取成功", StubServer.obj("total", rows.size(), "product", Paging.page(rows, req, "skip", "limit", 10)));
            }
        });
        s.v1("/v1/statistics/detail", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                JSONObject prod = Catalog.needProduct(d, req.str("product_id", null));
                Period p = period(req);
                String pid = prod.getString("product_id");
                Set<String> uv = new HashSet<>();
                for (JSONObject v : visitsIn(d, a.getString("id"), p.start, p.end, pid)) uv.add(v.getString("visitor_id"));
                double money = 0;
                List<JSONObject> paid = paidIn(d, a.getString("id"), p.start, p.end, pid);
                for (JSONObject o : paid) money += o.getDoubleValue("order_price");
                JSONObject row = Catalog.row(d, prod, a.getString("id"));
                return Reply.succeed("获取成功", StubServer.obj("product_id", pid, "product_name", prod.getString("product_name"),
                        "adultPrice", str(row.getIntValue("sell_price")), "uvInfo", str(uv.size()), "payInfo", fmt(money),
                        "payRate", fmt(pct(paid.size(), uv.size()))));
            }
        });
        s.v1("/v1/statistics/visitor", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                JSONObject prod = Catalog.needProduct(d, req.str("product_id", null));
                Period p = period(req);
                String pid = prod.getString("product_id");
                Map<String, int[]> per = new LinkedHashMap<>();
                for (JSONObject v : visitsIn(d, a.getString("id"), p.start, p.end, pid)) {
                    String who = v.getString("visitor_id");
                    if (!per.containsKey(who)) per.put(who, new int[2]);
                    per.get(who)[0]++;
                    per.get(who)[1] += v.getIntValue("seconds");
                }
                List<JSONObject> rows = new ArrayList<>();
                for (Map.Entry<String, int[]> e : per.entrySet()) {
                    double spent = 0;
                    for (JSONObject o : d.where("orders", "member_id", e.getKey())) {
                        if (pid.equals(o.getString("product_id")) && "1".equals(o.getString("pay_status"))) spent += o.getDoubleValue("order_price");
                    }
                    JSONArray member = new JSONArray();
                    member.add(visitorInfo(d, e.getKey()));
                    rows.add(StubServer.obj("visitor_id", e.getKey(), "count", str(e.getValue()[0]), "avgSeconds", str(e.getValue()[1] / e.getValue()[0]),
                            "price", fmt(spent), "member", member));
                }
                sortDesc(rows, "count");
                return Reply.succeed("获取成功", StubServer.obj("total", rows.size(), "lists", Paging.page(rows, req, "skip", "limit", 10)));
            }
        });
        s.v1("/v1/statistics/pay", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                JSONObject prod = Catalog.needProduct(d, req.str("product_id", null));
                Period p = period(req);
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject o : paidIn(d, a.getString("id"), p.start, p.end, prod.getString("product_id"))) {
                    rows.add(StubServer.obj("order_sn", o.getString("order_sn"), "order_price", o.getString("order_price"),
                            "pay_time", str(Store.seconds(o.get("pay_time")))));
                }
                return Reply.succeed("获取成功", StubServer.obj("total", rows.size(), "lists", Paging.page(rows, req, "skip", "limit", 10)));
            }
        });
        s.v1("/v1/statistics/recommend", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                String member = req.need("member_id");
                Map<String, Integer> score = new LinkedHashMap<>();
                for (JSONObject v : d.where("visits", "visitor_id", member)) {
                    JSONObject seen = Catalog.product(d, v.getString("product_id"));
                    if (seen == null) continue;
                    for (JSONObject p : d.rows("products")) {
                        int sc = 0;
                        if (Store.eq(p.get("t_province"), seen.get("t_province"))) sc += 2;
                        if (Store.eq(p.get("route_type"), seen.get("route_type"))) sc += 1;
                        if (sc > 0) add(score, p.getString("product_id"), sc);
                    }
                }
                for (JSONObject sr : d.where("searches", "member_id", member)) {
                    for (JSONObject p : d.rows("products")) {
                        if (Catalog.matchesKeyword(d, p, sr.getString("keyword"))) add(score, p.getString("product_id"), 3);
                    }
                }
                List<Map.Entry<String, Integer>> ranked = new ArrayList<>(score.entrySet());
                Collections.sort(ranked, new Comparator<Map.Entry<String, Integer>>() {
                    @Override
                    public int compare(Map.Entry<String, Integer> x, Map.Entry<String, Integer> y) {
                        return y.getValue() - x.getValue();
                    }
                });
                JSONArray out = new JSONArray();
                for (Map.Entry<String, Integer> e : ranked) {
                    JSONObject row = Catalog.row(d, Catalog.product(d, e.getKey()), a.getString("id"));
                    out.add(StubServer.obj("product_id", row.get("product_id"), "product_name", row.get("product_name"),
                            "sell_price", row.get("sell_price"), "peers_price", row.get("peers_price"), "min_rebate", row.get("min_rebate"),
                            "max_rebate", row.get("max_rebate"), "product_brand", row.get("product_brand"), "thumb", row.get("thumb"),
                            "region_name", row.get("region_name"), "route_type", row.get("route_type"), "assistant_id", a.getString("id")));
                }
                return Reply.succeed("获取成功", out);
            }
        });
        s.v1("/v1/statistics/distribution", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                Period p = period(req);
                Map<String, Set<String>> regions = new LinkedHashMap<>();
                Map<String, JSONObject> coords = new LinkedHashMap<>();
                for (JSONObject v : visitsIn(d, a.getString("id"), p.start, p.end, null)) {
                    String r = v.getString("region");
                    if (!regions.containsKey(r)) regions.put(r, new HashSet<String>());
                    regions.get(r).add(v.getString("visitor_id"));
                    if (!coords.containsKey(r)) coords.put(r, StubServer.obj("lat", v.getString("lat"), "lng", v.getString("lng")));
                }
                List<JSONObject> lists = new ArrayList<>();
                for (Map.Entry<String, Set<String>> e : regions.entrySet()) {
                    lists.add(StubServer.obj("province", e.getKey(), "count", str(e.getValue().size())));
                }
                sortDesc(lists, "count");
                return Reply.succeed("获取成功", StubServer.obj("lists", lists, "coordinate", new ArrayList<>(coords.values())));
            }
        });
        s.v1("/v1/footprint/browse", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                String member = req.need("member_id");
                Map<String, int[]> per = new LinkedHashMap<>();
                List<JSONObject> visits = d.where("visits", "visitor_id", member);
                Collections.sort(visits, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject x, JSONObject y) {
                        return y.getString("time").compareTo(x.getString("time"));
                    }
                });
                for (JSONObject v : visits) {
                    if (!Store.eq(v.get("assistant_id"), a.get("id"))) continue;
                    String key = v.getString("time").substring(0, 10) + "|" + v.getString("product_id");
                    if (!per.containsKey(key)) per.put(key, new int[2]);
                    per.get(key)[0]++;
                    per.get(key)[1] += v.getIntValue("seconds");
                }
                List<JSONObject> items = new ArrayList<>();
                for (Map.Entry<String, int[]> e : per.entrySet()) {
                    String[] k = e.getKey().split("\\|");
                    JSONObject prod = Catalog.product(d, k[1]);
                    if (prod == null) continue;
                    JSONObject row = Catalog.row(d, prod, a.getString("id"));
                    items.add(StubServer.obj("date", k[0], "product_id", k[1], "product_name", prod.getString("product_name"),
                            "album", prod.getString("thumb"), "adultPrice", str(row.getIntValue("sell_price")),
                            "avg_remainTime", str(e.getValue()[1] / e.getValue()[0]), "count", str(e.getValue()[0]),
                            "status", prod.getIntValue("status"), "assistant_status", row.getIntValue("assistant_price_status"),
                            "route_type", prod.getString("route_type")));
                }
                JSONArray page = Paging.page(items, req, "page", "page_size", 20);
                Map<String, JSONObject> byDate = new LinkedHashMap<>();
                for (Object o : page) {
                    JSONObject it = (JSONObject) o;
                    String date = (String) it.remove("date");
                    if (!byDate.containsKey(date)) byDate.put(date, StubServer.obj("date", date, "items", new JSONArray()));
                    byDate.get(date).getJSONArray("items").add(it);
                }
                return Reply.succeed("获取成功", new ArrayList<>(byDate.values()));
            }
        });
        s.v1("/v1/footprint/search_kw", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                String member = req.need("member_id");
                Map<String, int[]> per = new LinkedHashMap<>();
                List<JSONObject> searches = d.where("searches", "member_id", member);
                Collections.sort(searches, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject x, JSONObject y) {
                        return y.getString("time").compareTo(x.getString("time"));
                    }
                });
                for (JSONObject sr : searches) {
                    String t = sr.getString("time");
                    String key = t.substring(0, 4) + "|" + t.substring(5, 7) + "|" + sr.getString("keyword");
                    if (!per.containsKey(key)) per.put(key, new int[1]);
                    per.get(key)[0]++;
                }
                List<JSONObject> rows = new ArrayList<>();
                for (Map.Entry<String, int[]> e : per.entrySet()) {
                    String[] k = e.getKey().split("\\|", 3);
                    rows.add(StubServer.obj("year", k[0], "month", k[1], "keyword", k[2], "count", str(e.getValue()[0])));
                }
                return Reply.succeed("获取成功", Paging.page(rows, req, "page", "page_size", 20));
            }
        });
    }

    // ---- figures -----------------------------------------------------------------------

    static final class Figures {
        int uv, pv, visits, shortVisits, orders, paid;
        long seconds;
        double paidMoney;
    }

    static Figures figures(Store d, String aid, long from, long to, String productId) {
        Figures f = new Figures();
        Set<String> who = new HashSet<>();
        for (JSONObject v : visitsIn(d, aid, from, to, productId)) {
            who.add(v.getString("visitor_id"));
            f.visits++;
            f.pv += Math.max(1, v.getIntValue("pages"));
            if (v.getIntValue("pages") <= 1) f.shortVisits++;
            f.seconds += v.getIntValue("seconds");
        }
        f.uv = who.size();
        f.orders = ordersIn(d, aid, from, to, "create_time", productId).size();
        for (JSONObject o : paidIn(d, aid, from, to, productId)) {
            f.paid++;
            f.paidMoney += o.getDoubleValue("order_price");
        }
        return f;
    }

    static List<JSONObject> visitsIn(Store d, String aid, long from, long to, String productId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : d.where("visits", "assistant_id", aid)) {
            long t = Store.seconds(v.get("time"));
            if (t >= from && t < to && (productId == null || productId.equals(v.getString("product_id")))) out.add(v);
        }
        return out;
    }

    static List<JSONObject> ordersIn(Store d, String aid, long from, long to, String timeField, String productId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : d.where("orders", "assistant_id", aid)) {
            long t = Store.seconds(o.get(timeField));
            if (t >= from && t < to && (productId == null || productId.equals(o.getString("product_id")))) out.add(o);
        }
        return out;
    }

    static List<JSONObject> paidIn(Store d, String aid, long from, long to, String productId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : ordersIn(d, aid, from, to, "pay_time", productId)) {
            if ("1".equals(o.getString("pay_status"))) out.add(o);
        }
        return out;
    }

    /** Visitors of the period whose first recorded visit falls in it. */
    static Set<String> newVisitors(Store d, String aid, Period p) {
        Map<String, Long> first = new LinkedHashMap<>();
        for (JSONObject v : d.where("visits", "assistant_id", aid)) {
            long t = Store.seconds(v.get("time"));
            String who = v.getString("visitor_id");
            if (!first.containsKey(who) || first.get(who) > t) first.put(who, t);
        }
        Set<String> out = new HashSet<>();
        for (Map.Entry<String, Long> e : first.entrySet()) if (p.now(e.getValue())) out.add(e.getKey());
        return out;
    }

    /** A visitor as the visitor list reads it: a member's names, or an anonymous visitor. */
    static JSONObject visitorInfo(Store d, String visitorId) {
        JSONObject m = d.find("members", "uid", visitorId);
        if (m == null) {
            return StubServer.obj("realname", "", "nickname", "访客" + visitorId, "mobile", "", "avater", "", "sex", "0");
        }
        return StubServer.obj("realname", m.getString("realname"), "nickname", m.getString("nickname"), "mobile", m.getString("phone"),
                "avater", m.getString("avatar"), "sex", m.getString("sex"));
    }

    static double pct(double part, double whole) {
        return whole == 0 ? 0 : Math.round(part * 1000.0 / whole) / 10.0;
    }

    /** Percentage change from last to now (100 when last was 0 and now is not). */
    static double change(double now, double last) {
        if (last == 0) return now == 0 ? 0 : 100;
        return Math.round((now - last) * 1000.0 / last) / 10.0;
    }

    static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.1f", v);
    }

    static String str(long v) {
        return String.valueOf(v);
    }

    private static void add(Map<String, Integer> m, String k, int v) {
        m.put(k, (m.containsKey(k) ? m.get(k) : 0) + v);
    }

    static void sortDesc(List<JSONObject> rows, final String key) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return Double.compare(y.getDoubleValue(key), x.getDoubleValue(key));
            }
        });
    }
}
