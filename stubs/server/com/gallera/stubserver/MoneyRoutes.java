/*
 * Stand-in for the app's backend: the assistant's earnings, bank cards and withdrawals.
 */
package com.gallera.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the app's backend: "earnings" (one per order; settle_time empty while frozen),
 * "bank_cards" and "withdrawals" (status "0" processing, "1" paid out, "2" rejected). The login
 * reply's journal_amount, freeze, total and active are computed from them
 * ({@link AccountRoutes#money}).
 */
final class MoneyRoutes {
    private MoneyRoutes() {
    }

    static void register(StubServer s) {
        s.old("/api/assistant_account/bank_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject c : d.where("bank_cards", "assistant_id", a.getString("id"))) out.add(cardRow(c));
                return Reply.ok("获取成功", out);
            }
        });
        s.old("/api/assistant_account/extract_cash", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                if (!"2".equals(a.getString("is_real_name"))) throw new Fail("请先完成实名认证");
                String text = req.need("money");
                if (!text.matches("\\d+(\\.\\d{1,2})?")) throw new Fail("提现金额格式不正确");
                double money = Double.parseDouble(text);
                if (money <= 0) throw new Fail("提现金额必须大于0");
                JSONObject card = d.find("bank_cards", "id", req.need("card_id"));
                if (card == null || !Store.eq(card.get("assistant_id"), a.get("id"))) throw new Fail("银行卡不存在");
                double active = AccountRoutes.money(d, a.getString("id"))[3];
                if (money > active + 1e-9) throw new Fail("提现金额超过可提现余额");
                d.add("withdrawals", StubServer.obj("id", d.nextId("withdrawals", "id"), "assistant_id", a.getString("id"),
                        "money", String.format("%.2f", money), "card_id", card.getString("id"), "create_time", Store.nowText(), "status", "0"));
                return Reply.ok("提现申请已提交", null);
            }
        });
        s.old("/api/assistant_account/cash_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject w : newest(d.where("withdrawals", "assistant_id", a.getString("id")), "create_time")) {
                    JSONObject card = d.find("bank_cards", "id", w.getString("card_id"));
                    rows.add(StubServer.obj("id", w.getString("id"), "money", w.getString("money"),
                            "bank", card == null ? "" : card.getString("bank"), "account", card == null ? "" : masked(card.getString("number")),
                            "create_time", w.getString("create_time"), "status", w.getString("status")));
                }
                return Reply.ok("获取成功", Paging.page(rows, req, "page", "page_size", 50));
            }
        });
        s.old("/api/assistant_account/journal_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                String type = req.str("type", "journal");
                if (!"journal".equals(type) && !"reward".equals(type)) throw new Fail("类型参数错误");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject e : newest(d.where("earnings", "assistant_id", a.getString("id")), "create_time")) {
                    boolean frozen = e.getString("settle_time") == null || e.getString("settle_time").isEmpty();
                    if (frozen != "reward".equals(type)) continue;
                    rows.add(StubServer.obj("id", e.getString("id"), "order_sn", e.getString("order_sn"), "order_source", e.getString("order_source"),
                            "product_name", e.getString("product_name"), "money", e.getString("money"), "create_time", e.getString("create_time"),
                            "settle_time", frozen ? "" : e.getString("settle_time")));
                }
                return Reply.ok("获取成功", Paging.page(rows, req, "page", "page_size", 50));
            }
        });
    }

    static JSONObject cardRow(JSONObject c) {
        return StubServer.obj("id", c.getString("id"), "bank", c.getString("bank"), "card_type", c.getString("card_type"),
                "account", masked(c.getString("number")), "img", c.getString("img"), "color", c.getString("color"));
    }

    /** "**** **** **** 1234". */
    static String masked(String number) {
        String n = number == null ? "" : number.replace(" ", "");
        return "**** **** **** " + (n.length() >= 4 ? n.substring(n.length() - 4) : n);
    }

    private static List<JSONObject> newest(List<JSONObject> rows, final String key) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return String.valueOf(y.getString(key)).compareTo(String.valueOf(x.getString(key)));
            }
        });
        return rows;
    }
}
