/*
 * Stand-in for the app's backend: the assistant's favourite products and followed suppliers.
 */
package com.gallera.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the app's backend: "favourites" (assistant, product) and "supplier_follows"
 * (assistant, supplier); each record's id is what the app sends back to remove it. A follow is
 * what get_supplier_detail / select_supplier_app report as follow_status "1".
 */
final class FavouriteRoutes {
    private FavouriteRoutes() {
    }

    static void register(StubServer s) {
        s.old("/api/collect/get_collect_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                String aid = a.getString("id");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject f : newest(d.where("favourites", "assistant_id", aid))) {
                    JSONObject p = Catalog.product(d, f.getString("product_id"));
                    if (p == null) continue;
                    JSONObject row = Catalog.row(d, p, aid);
                    JSONObject shelf = Catalog.shelf(d, aid, p.getString("product_id"));
                    row.put("id", f.getString("id"));
                    row.put("collect_time", f.getString("time"));
                    row.put("is_purchased", Catalog.isCruise(p) ? Catalog.cruiseStorage(shelf) : Catalog.purchasedFooter(shelf));
                    rows.add(row);
                }
                return Reply.ok("获取成功", StubServer.obj("total", rows.size(), "list", Paging.page(rows, req, "page", "page_size", 10)));
            }
        });
        s.old("/api/collect/del_collect", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                List<String> ids = ids(req.str("ids", ""));
                if (ids.isEmpty()) throw new Fail("请选择要取消收藏的产品");
                remove(d, "favourites", a.getString("id"), ids);
                return Reply.ok("取消收藏成功", null);
            }
        });
        s.old("/api/assistant_follow/get_follow_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject f : newest(d.where("supplier_follows", "assistant_id", a.getString("id")))) {
                    JSONObject sup = d.find("suppliers", "id", f.getString("supplier_id"));
                    if (sup == null) continue;
                    JSONObject row = ProductRoutes.supplierRow(d, sup);
                    row.put("id", f.getString("id"));
                    row.put("supplier_id", sup.getString("id"));
                    row.put("follow_status", "1");
                    rows.add(row);
                }
                return Reply.ok("获取成功", StubServer.obj("total", rows.size(), "list", Paging.page(rows, req, "page", "page_size", 10)));
            }
        });
        s.old("/api/assistant_follow/cancel_follow", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                List<String> ids = ids(req.str("ids", ""));
                if (ids.isEmpty()) throw new Fail("请选择要取消关注的供应商");
                remove(d, "supplier_follows", a.getString("id"), ids);
                return Reply.ok("取消关注成功", null);
            }
        });
    }

    /** Ids sent as "7,4" or as JSON array text ["3","5"]. */
    static List<String> ids(String raw) {
        List<String> out = new ArrayList<>();
        for (String part : raw.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            if (!part.trim().isEmpty()) out.add(part.trim());
        }
        return out;
    }

    /** Removes the assistant's records with those ids (unknown ids are ignored). */
    private static void remove(Store d, String list, String aid, List<String> ids) {
        List<JSONObject> gone = new ArrayList<>();
        for (JSONObject r : d.where(list, "assistant_id", aid)) if (ids.contains(r.getString("id"))) gone.add(r);
        d.list(list).removeAll(gone);
    }

    private static List<JSONObject> newest(List<JSONObject> rows) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return String.valueOf(y.getString("time")).compareTo(String.valueOf(x.getString("time")));
            }
        });
        return rows;
    }
}
