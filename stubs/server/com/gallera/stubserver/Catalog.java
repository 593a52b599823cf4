/*
 * Stand-in for the app's backend: product rows computed from the data (prices, profits, shelf
 * state), shared by the product, shelf, search and order routes.
 */
package com.gallera.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the app's backend: reads products, their departures (each with per-price-system
 * [cost, sale, minimum sale] prices) and the assistants' shelves, and builds the product rows the
 * app's lists read. Shelf status is the app's assistant_price_status: 1 pending review, 2 off
 * shelf, 4 sale banned, 5 on shelf, 6 review failed.
 */
public final class Catalog {
    private Catalog() {
    }

    public static final String CRUISE_ROUTE = "-5";

    public static JSONObject product(Store d, String id) {
        return d.find("products", "product_id", id);
    }

    /** The product or a Fail with the app's wording. */
    public static JSONObject needProduct(Store d, String id) {
        if (id == null || id.isEmpty()) throw Fail.missing("product_id");
        JSONObject p = product(d, id);
        if (p == null) throw new Fail("产品不存在或已下架");
        return p;
    }

    public static boolean isCruise(JSONObject p) {
        return CRUISE_ROUTE.equals(p.getString("route_type"));
    }

    public static JSONObject supplier(Store d, JSONObject p) {
        JSONObject s = d.find("suppliers", "id", p.getString("supplier_id"));
        return s != null ? s : new JSONObject();
    }

    public static List<JSONObject> departures(JSONObject p) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = p.getJSONArray("departures");
        if (a != null) for (Object o : a) out.add((JSONObject) o);
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return x.getString("date").compareTo(y.getString("date"));
            }
        });
        return out;
    }

    public static JSONObject departure(JSONObject p, String date) {
        for (JSONObject dep : departures(p)) {
            if (dep.getString("date").equals(date)) return dep;
        }
        return null;
    }

    public static List<JSONObject> priceSystem(JSONObject p) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = p.getJSONArray("price_system");
        if (a != null) for (Object o : a) out.add((JSONObject) o);
        return out;
    }

    /** The id of the first price-system entry of a type ("1" adult, "2" child), or null. */
    public static String psOfType(JSONObject p, String type) {
        for (JSONObject ps : priceSystem(p)) {
            if (type.equals(ps.getString("type"))) return ps.getString("id");
        }
        return null;
    }

    /** [cost, sale, min sale] of one price-system entry on one departure, or null. */
    public static int[] price(JSONObject dep, String psId) {
        if (dep == null || psId == null) return null;
        JSONObject prices = dep.getJSONObject("prices");
        JSONArray a = prices == null ? null : prices.getJSONArray(psId);
        if (a == null || a.size() < 3) return null;
        return new int[]{a.getIntValue(0), a.getIntValue(1), a.getIntValue(2)};
    }

    /** Smallest value (0 cost, 1 sale, 2 min sale) of a price type over the departures; 0 when none. */
    public static int minOf(JSONObject p, String type, int index) {
        String ps = psOfType(p, type);
        int best = Integer.MAX_VALUE;
        for (JSONObject dep : departures(p)) {
            int[] v = price(dep, ps);
            if (v != null) best = Math.min(best, v[index]);
        }
        return best == Integer.MAX_VALUE ? 0 : best;
    }

    /** {min, max} of sale minus cost over every departure and price entry. */
    public static int[] profits(JSONObject p) {
        int min = Integer.MAX_VALUE, max = 0;
        for (JSONObject dep : departures(p)) {
            for (JSONObject ps : priceSystem(p)) {
                int[] v = price(dep, ps.getString("id"));
                if (v == null) continue;
                min = Math.min(min, v[1] - v[0]);
                max = Math.max(max, v[1] - v[0]);
            }
        }
        return new int[]{min == Integer.MAX_VALUE ? 0 : min, max};
    }

    public static JSONObject shelf(Store d, String assistantId, String productId) {
        for (JSONObject s : d.where("shelves", "assistant_id", assistantId)) {
            if (Store.eq(s.get("product_id"), productId)) return s;
        }
        return null;
    }

    /*
     * The shelf state as the app's different lists code it (each list generation has its own):
     * purchase_status (old lists): "5" can buy, "1" bought, "2" buy again, "6" forbidden;
     * is_purchased (v2.1 lists): 0 can buy, 1 bought, 2 forbidden;
     * footprint/favourite is_purchased: "0" can buy, "1" bought, "2" buy again, "6" forbidden;
     * cruise is_storage / is_purchased: "0" can buy, "1" bought, "2" buy again, "3" forbidden.
     */

    public static String purchaseStatus(JSONObject shelf) {
        if (shelf == null) return "5";
        String st = shelf.getString("status");
        if ("4".equals(st)) return "6";
        if ("2".equals(st) || "6".equals(st)) return "2";
        return "1";
    }

    public static int purchasedV21(JSONObject shelf) {
        if (shelf == null) return 0;
        String st = shelf.getString("status");
        if ("4".equals(st)) return 2;
        if ("5".equals(st) || "1".equals(st)) return 1;
        return 0;
    }

    public static String purchasedFooter(JSONObject shelf) {
        if (shelf == null) return "0";
        String st = shelf.getString("status");
        if ("4".equals(st)) return "6";
        if ("2".equals(st) || "6".equals(st)) return "2";
        return "1";
    }

    public static String cruiseStorage(JSONObject shelf) {
        if (shelf == null) return "0";
        String st = shelf.getString("status");
        if ("4".equals(st)) return "3";
        if ("2".equals(st) || "6".equals(st)) return "2";
        return "1";
    }

    /** The assistant's own sale price of a price-system entry, or the product's sale price. */
    public static int assistantPrice(JSONObject shelf, JSONObject dep, String psId) {
        if (shelf != null && shelf.getJSONObject("prices") != null && shelf.getJSONObject("prices").containsKey(psId)) {
            return shelf.getJSONObject("prices").getIntValue(psId);
        }
        int[] v = price(dep, psId);
        return v == null ? 0 : v[1];
    }

    /** "MM-dd至MM-dd" over the departures, or "". */
    public static String timetableRange(JSONObject p) {
        List<JSONObject> deps = departures(p);
        if (deps.isEmpty()) return "";
        return deps.get(0).getString("date").substring(5) + "至" + deps.get(deps.size() - 1).getString("date").substring(5);
    }

    /**
     * One product as the app's list cards read it, with the assistant's shelf state when an
     * assistant id is given.
     */
    public static JSONObject row(Store d, JSONObject p, String assistantId) {
        JSONObject sup = supplier(d, p);
        JSONObject shelf = assistantId == null ? null : shelf(d, assistantId, p.getString("product_id"));
        int adult = minOf(p, "1", 1);
        int child = minOf(p, "2", 1);
        int cost = minOf(p, "1", 0);
        int[] prof = profits(p);
        List<JSONObject> deps = departures(p);
        JSONObject r = new JSONObject(true);
        r.put("id", p.getString("product_id"));
        r.put("product_id", p.getString("product_id"));
        r.put("product_name", p.getString("product_name"));
        r.put("route_type", p.getString("route_type"));
        r.put("product_category", p.getString("route_type"));
        r.put("product_brand", p.getString("product_brand"));
        r.put("thumb", p.getString("thumb"));
        r.put("album", p.getString("thumb"));
        r.put("min_price", adult);
        r.put("min_price_basic", adult);
        r.put("adult_min_price", adult);
        r.put("child_min_price", child);
        r.put("cost_adult_min_price", cost);
        r.put("sell_price", adult);
        r.put("peers_price", adult);
        r.put("min_profit", prof[0]);
        r.put("max_profit", prof[1]);
        r.put("min_rebate", prof[0]);
        r.put("max_rebate", prof[1]);
        r.put("min_assistant_profit", prof[0]);
        r.put("max_assistant_profit", prof[1]);
        // the data holds a percentage; the lists read a fraction (and show it times 100)
        r.put("rebate_proportion", p.getString("rebate_proportion") == null ? "0"
                : new java.math.BigDecimal(p.getString("rebate_proportion")).movePointLeft(2).toPlainString());
        r.put("is_favorable", p.getString("is_favorable"));
        r.put("favorable_money", p.getIntValue("favorable_money"));
        r.put("is_hot", p.getString("is_hot"));
        r.put("travel_tag", p.getString("travel_tag"));
        r.put("supply_type", p.getString("supply_type"));
        r.put("is_open", p.getString("is_open"));
        r.put("f_city", p.getString("f_city"));
        r.put("f_city_name", p.getString("f_city_name"));
        r.put("t_city", p.getString("t_city"));
        r.put("t_city_name", p.getString("t_city_name"));
        r.put("t_country", p.getString("t_country"));
        r.put("t_country_name", p.getString("t_country_name"));
        r.put("region_name", p.getString("t_province"));
        r.put("schedule_days", p.getString("schedule_days"));
        r.put("scenic_ids", p.getString("scenic_ids"));
        r.put("second_category", p.getString("second_category"));
        r.put("company_id", sup.getString("id"));
        r.put("company_name", sup.getString("company_name"));
        r.put("supplier_id", sup.getString("id"));
        r.put("supplier_name", sup.getString("name"));
        r.put("seller_name", sup.getString("name"));
        r.put("admin_id", sup.getString("id"));
        r.put("admin_name", sup.getString("name"));
        r.put("seller_status", "1");
        r.put("is_collected", 0);
        r.put("setoff_date", deps.isEmpty() ? "" : deps.get(0).getString("date"));
        r.put("timetable_range", timetableRange(p));
        // the rebate range the product cards show as "low,high" (返佣)
        r.put("last_fr", prof[0] == prof[1] ? String.valueOf(prof[0]) : prof[0] + "," + prof[1]);
        r.put("stock", p.getString("stock") != null ? p.getString("stock") : String.valueOf(totalStock(p)));
        r.put("is_storage", cruiseStorage(shelf));
        r.put("is_own", "0");
        r.put("parent_id", "0");
        r.put("add_time", p.getString("add_time"));
        r.put("update_time", p.getString("add_time"));
        r.put("sales", p.getIntValue("sales"));
        r.put("status", p.getIntValue("status"));
        r.put("is_all_custom", "0");
        r.put("redpack", "0");
        r.put("auto_shevles", p.getString("auto_shevles") != null ? p.getString("auto_shevles") : "0");
        r.put("is_purchased", purchasedV21(shelf));
        r.put("purchase_status", purchaseStatus(shelf));
        r.put("assistant_price_status", shelf == null ? 0 : shelf.getIntValue("status"));
        r.put("assistant_id", assistantId);
        if (shelf != null) {
            String adultPs = psOfType(p, "1");
            int mine = Integer.MAX_VALUE;
            for (JSONObject dep : deps) mine = Math.min(mine, assistantPrice(shelf, dep, adultPs));
            if (mine != Integer.MAX_VALUE) {
                r.put("sell_price", mine);
                r.put("peers_price", mine);
            }
            r.put("check_info", shelf.getString("check_info"));
        }
        if (isCruise(p)) {
            // the cruise lists read the sailing date in seconds
            r.put("setoff_date", deps.isEmpty() ? "" : String.valueOf(Store.seconds(deps.get(0).getString("date"))));
            r.put("line_id", p.getString("line_id"));
            r.put("line_name", p.getString("line_name"));
            r.put("harbor", p.getString("harbor_id"));
            r.put("harbor_id", p.getString("harbor_id"));
            r.put("harbor_name", p.getString("harbor_name"));
            r.put("passed_city", p.getString("passed_city"));
            r.put("cruise_id", p.getString("cruise_id"));
            r.put("cruise_name", p.getString("cruise_name"));
        }
        return r;
    }

    public static int totalStock(JSONObject p) {
        int n = 0;
        for (JSONObject dep : departures(p)) n += Math.max(0, dep.getIntValue("members") - dep.getIntValue("order_members"));
        return n;
    }

    // ---- filtering and sorting shared by the lists ---------------------------------------

    /** Keeps products matching a keyword in name, brand, cities or supplier name. */
    public static boolean matchesKeyword(Store d, JSONObject p, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        String k = keyword.trim();
        String hay = p.getString("product_name") + " " + p.getString("product_brand") + " " + p.getString("t_city_name") + " "
                + p.getString("t_province") + " " + p.getString("f_city_name") + " " + p.getString("travel_tag") + " "
                + supplier(d, p).getString("name") + " " + (p.getString("line_name") == null ? "" : p.getString("line_name"));
        return hay.contains(k);
    }

    /**
     * Applies the filters the app sends as filters_json or plain parameters (f_city, t_city,
     * schedule_days, supplier_id, price "min-max", status, is_favorable, is_hot, supply_type,
     * line_id, classify_id, travel_tag, month "yyyy-MM").
     */
    public static boolean matchesFilters(JSONObject p, JSONObject f) {
        for (String key : f.keySet()) {
            String v = f.getString(key);
            if (v == null || v.isEmpty()) continue;
            switch (key) {
                case "f_city":
                case "t_city":
                case "supplier_id":
                case "supply_type":
                case "line_id":
                case "travel_tag":
                case "is_hot":
                    if (!v.equals(p.getString(key)) && !v.equals(p.getString(key + "_name"))) return false;
                    break;
                case "schedule_days":
                    if (!v.equals(p.getString("schedule_days"))) return false;
                    break;
                case "is_favorable":
                    if ("2".equals(v) || "1".equals(v)) {
                        if (!"1".equals(p.getString("is_favorable"))) return false;
                    }
                    break;
                case "classify_id":
                    JSONArray ids = p.getJSONArray("classify_ids");
                    if (ids == null || !ids.contains(v)) return false;
                    break;
                case "price": {
                    String[] mm = v.split("-");
                    if (mm.length == 2) {
                        int price = minOf(p, "1", 1);
                        if (price < Integer.parseInt(mm[0].trim()) || price > Integer.parseInt(mm[1].trim())) return false;
                    }
                    break;
                }
                case "month": {
                    boolean any = false;
                    for (JSONObject dep : departures(p)) if (dep.getString("date").startsWith(v)) any = true;
                    if (!any) return false;
                    break;
                }
                default:
                    break;
            }
        }
        return true;
    }

    /** Sorts rows by the app's sort parameters (order_by_price/sales/profit/favorable_money, sell, price, sell_price). */
    public static void sort(List<JSONObject> rows, Req req) {
        final String key;
        final boolean asc;
        if (req.has("order_by_price")) {
            key = "adult_min_price";
            asc = "ASC".equalsIgnoreCase(req.str("order_by_price"));
        } else if (req.has("order_by_sales")) {
            key = "sales";
            asc = "ASC".equalsIgnoreCase(req.str("order_by_sales"));
        } else if (req.has("order_by_profit")) {
            key = "max_profit";
            asc = "ASC".equalsIgnoreCase(req.str("order_by_profit"));
        } else if (req.has("order_by_favorable_money")) {
            key = "favorable_money";
            asc = "ASC".equalsIgnoreCase(req.str("order_by_favorable_money"));
        } else if (req.has("sell")) {
            key = "sales";
            asc = false;
        } else if (req.has("price")) {
            key = "adult_min_price";
            asc = "ASC".equalsIgnoreCase(req.str("price"));
        } else if (req.has("sell_price")) {
            key = "adult_min_price";
            asc = "ASC".equalsIgnoreCase(req.str("sell_price"));
        } else if (req.has("order_by_time")) {
            key = "add_time";
            asc = "ASC".equalsIgnoreCase(req.str("order_by_time"));
        } else {
            return;
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c;
                if ("add_time".equals(key)) c = String.valueOf(a.getString(key)).compareTo(String.valueOf(b.getString(key)));
                else c = Double.compare(a.getDoubleValue(key), b.getDoubleValue(key));
                return asc ? c : -c;
            }
        });
    }

    /** The assistant id the request names (assistant_id, uid or member_id). */
    public static String assistantId(Req req) {
        return req.any(null, "assistant_id", "uid", "member_id");
    }

    /** The assistant the request names, or a Fail. */
    public static JSONObject needAssistant(Store d, Req req) {
        String id = assistantId(req);
        if (id == null) throw Fail.missing("assistant_id");
        JSONObject a = d.find("assistants", "id", id);
        if (a == null) throw new Fail("管家不存在");
        return a;
    }

    /** Whether the assistant belongs to a seller (shop); without one the catalogue is closed to them. */
    public static boolean canPurchase(JSONObject assistant) {
        String s = assistant.getString("seller_id");
        return s != null && !s.isEmpty();
    }
}
