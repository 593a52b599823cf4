/*
 * Stand-in for the app's backend: travel insurance, placing tour orders, collecting payment and
 * the assistant's collection QR codes.
 */
package com.gallera.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the app's backend: "orders" (order_status 1 unpaid, 90 to be confirmed by the
 * supplier, 3 paid, 2 completed, 6 refunding, 7 refunded, 11/12 cancelled; pay_status 0/1),
 * "insurance" and "qrcodes". A new order takes its prices from the assistant's shelf (or the
 * product) on the chosen departure, adds insurance and the single-room supplement, takes the
 * seats and starts as 90 when the product needs the supplier's confirmation, else 1.
 * The order token (wltoken) must be the upper-case MD5 of "YOUR_TOKEN_SALT" + member id, as the
 * app builds it.
 */
final class OrderRoutes {
    private OrderRoutes() {
    }

    static void register(StubServer s) {
        s.old("/insurance/api/ary", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                String type = req.need("type_id");
                int days = req.integer("schedule_days", 1);
                JSONArray out = new JSONArray();
                for (JSONObject i : d.where("insurance", "type_id", type)) {
                    if (days < i.getIntValue("min_days") || days > i.getIntValue("max_days")) continue;
                    out.add(StubServer.obj("id", i.getString("id"), "name", i.getString("name"), "sel_money", i.getString("sel_money"),
                            "detailname", i.getString("detailname"), "insurance_sn", i.getString("insurance_sn")));
                }
                if (out.isEmpty()) return Reply.status("0", "暂无可选保险", out);
                return Reply.ok("获取成功", out);
            }
        });
        s.on("/api/orderApi/postOrder", StubServer.Envelope.STATE, new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = checkToken(d, req);
                JSONObject data = req.json("orderdata");
                JSONObject main = data.getJSONObject("dataMain");
                if (main != null && data.getJSONObject("dataCruise") != null) return cruiseOrder(d, a, main, data.getJSONObject("dataCruise"));
                JSONObject travel = data.getJSONObject("dataTravel");
                if (main == null || travel == null) throw new Fail("订单数据不完整");
                JSONObject p = Catalog.needProduct(d, main.getString("product_id"));
                if (!"5".equals(p.getString("status"))) throw new Fail("该产品已下架");
                String contacts = main.getString("contacts"), phone = main.getString("phone");
                if (contacts == null || contacts.trim().isEmpty()) throw new Fail("请填写联系人姓名");
                if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("请正确填写联系人手机号");
                String date = departureDate(travel.getString("f_time"));
                JSONObject dep = Catalog.departure(p, date);
                if (dep == null) throw new Fail("所选团期不存在");
                JSONObject shelf = Catalog.shelf(d, a.getString("id"), p.getString("product_id"));
                JSONObject datePrices = ShelfRoutes.datePrices(shelf, date);

                double price = 0;
                int people = 0, adults = 0, children = 0;
                JSONArray priceInfo = travel.getJSONArray("price_info");
                if (priceInfo != null && !priceInfo.isEmpty()) {
                    for (Object o : priceInfo) {
                        JSONObject pi = (JSONObject) o;
                        String psId = pi.getString("id");
                        int n = pi.getIntValue("number");
                        if (n < 0) throw new Fail("人数不正确");
                        if (n == 0) continue;
                        JSONObject ps = null;
                        for (JSONObject e : Catalog.priceSystem(p)) if (e.getString("id").equals(psId)) ps = e;
                        if (ps == null || Catalog.price(dep, psId) == null) throw new Fail("价格类型不存在: " + psId);
                        int each = Catalog.assistantPrice(shelf, dep, psId);
                        if (datePrices != null && datePrices.containsKey(psId)) each = datePrices.getIntValue(psId);
                        price += (double) each * n;
                        people += n;
                        if ("2".equals(ps.getString("type"))) children += n;
                        else adults += n;
                    }
                } else {
                    adults = travel.getIntValue("adule");
                    children = travel.getIntValue("child");
                    if (adults < 0 || children < 0) throw new Fail("人数不正确");
                    String adultPs = Catalog.psOfType(p, "1"), childPs = Catalog.psOfType(p, "2");
                    price = (double) Catalog.assistantPrice(shelf, dep, adultPs) * adults;
                    if (children > 0) {
                        if (childPs == null) throw new Fail("该产品没有儿童价");
                        price += (double) Catalog.assistantPrice(shelf, dep, childPs) * children;
                    }
                    people = adults + children;
                }
                if (people <= 0) throw new Fail("出游人不能为0");
                int left = dep.getIntValue("members") - dep.getIntValue("order_members");
                if (people > left) throw new Fail("余位不足，当前团期仅剩" + left + "个位置");
                if ("1".equals(travel.getString("is_price_gap"))) price += p.getDoubleValue("price_gap");
                String insuranceCode = "";
                if ("1".equals(main.getString("is_issue"))) {
                    insuranceCode = main.getString("insurance_productCode");
                    JSONObject ins = d.find("insurance", "insurance_sn", insuranceCode);
                    if (ins == null) throw new Fail("保险产品不存在");
                    price += ins.getDoubleValue("sel_money") * people;
                }

                dep.put("order_members", dep.getIntValue("order_members") + people);
                p.put("sales", p.getIntValue("sales") + people);
                String id = d.nextId("orders", "order_id");
                String now = Store.nowText();
                JSONObject order = StubServer.obj("order_id", id,
                        "order_sn", "WL" + Store.format(Store.now(), "yyyyMMdd") + String.format("%04d", Integer.parseInt(id) % 10000),
                        "assistant_id", a.getString("id"), "member_id", a.getString("id"),
                        "group", main.getString("group") == null ? "assistant" : main.getString("group"),
                        "product_id", p.getString("product_id"), "contacts", contacts.trim(), "phone", phone,
                        "email", main.getString("email") == null ? "" : main.getString("email"),
                        "order_status", "1".equals(p.getString("need_confirm")) ? "90" : "1", "pay_status", "0",
                        "order_price", String.format("%.2f", price), "create_time", now, "pay_time", "", "f_time", date,
                        "adult", adults, "child", children, "cashback", "0", "assistant_pay_type", "0", "cancel_refund", "0",
                        "order_source", main.getString("order_source") == null ? "android" : main.getString("order_source"),
                        "is_ticket", "0", "admin_type", "supplier", "insurance_sn", insuranceCode,
                        "is_price_gap", travel.getString("is_price_gap"), "person_info", travel.get("person_info"),
                        "price_info", priceInfo == null ? new JSONArray() : priceInfo);
                d.add("orders", order);
                return Reply.state("订单提交成功", row(d, order));
            }
        });
        // the "刷卡" capture: the order's payment taken with a customer's pay code (the app gets
        // this URL as back_url of the order's payment types)
        s.on("/api/orderApi/scanPay", StubServer.Envelope.STATE, new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = checkToken(d, req);
                JSONObject order = d.get("orders", "order_sn", req.need("order_sn"), "订单不存在");
                if (!Store.eq(order.get("assistant_id"), a.get("id"))) throw new Fail("订单不存在");
                String code = req.need("auth_code");
                if (!code.matches("\\d{16,24}")) throw new Fail("付款码无效，请重新扫描");
                pay(d, order, "scan", code);
                return Reply.state("订单支付成功", row(d, order));
            }
        });
        s.old("/api/orderApi/orderList", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                String orderS = req.str("order_s", "0"), orderT = req.str("order_t", "0");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject o : d.where("orders", "assistant_id", a.getString("id"))) {
                    if ("1".equals(orderT) && !"assistant".equals(o.getString("group"))) continue;
                    if ("2".equals(orderT) && !"member".equals(o.getString("group"))) continue;
                    if (!inTab(o, orderS)) continue;
                    if (req.has("keyword") && !(o.getString("order_sn") + o.getString("contacts") + o.getString("phone")
                            + row(d, o).getString("product_name")).contains(req.str("keyword"))) continue;
                    rows.add(row(d, o));
                }
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject x, JSONObject y) {
                        return Long.compare(Long.parseLong(y.getString("create_time")), Long.parseLong(x.getString("create_time")));
                    }
                });
                JSONArray page = Paging.page(rows, req, "page", "page_size", 10);
                JSONObject data = StubServer.obj("total", rows.size(), "list", page);
                return page.isEmpty() ? Reply.status("2", "暂无订单", data) : Reply.ok("获取成功", data);
            }
        });
        s.old("/api/orderApi/orderDetail", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject o = ownOrder(d, req);
                JSONObject r = row(d, o);
                JSONArray persons = new JSONArray();
                Object info = o.get("person_info");
                JSONArray people = info instanceof JSONObject ? ((JSONObject) info).getJSONArray("people") : info instanceof JSONArray ? (JSONArray) info : null;
                if (people != null) {
                    for (Object x : people) {
                        JSONObject pe = (JSONObject) x;
                        persons.add(StubServer.obj("name", pe.getString("t-name"), "phone", pe.getString("t-tel"), "cert_type", pe.getString("t-zj"),
                                "cert_number", pe.getString("t-zjnum")));
                    }
                }
                JSONArray rooms = o.getJSONArray("rooms");
                if (rooms != null) {
                    for (Object x : rooms) {
                        JSONArray ps = ((JSONObject) x).getJSONArray("person");
                        if (ps != null) for (Object y : ps) persons.add(StubServer.obj("name", ((JSONObject) y).getString("name"), "phone", ((JSONObject) y).getString("phone")));
                    }
                }
                r.put("person", persons);
                r.put("insurance_sn", o.getString("insurance_sn"));
                r.put("refund", o.getJSONObject("refund"));
                return Reply.ok("获取成功", r);
            }
        });
        s.old("/api/orderApi/changeOrderPrice", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                JSONObject o = ownOrder(d, req);
                if (!"assistant".equals(a.getString("is_change_price"))) throw new Fail("您没有改价权限");
                checkPayable(o);
                String price = req.need("order_price");
                if (!price.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(price) <= 0) throw new Fail("请输入正确的价格");
                o.put("order_price", String.format("%.2f", Double.parseDouble(price)));
                return Reply.ok("改价成功", row(d, o));
            }
        });
        s.old("/api/orderApi/deleteOrder", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject o = ownOrder(d, req);
                String st = o.getString("order_status");
                if (!"11".equals(st) && !"12".equals(st)) throw new Fail("只能删除已取消的订单");
                d.list("orders").remove(o);
                return Reply.ok("删除成功", null);
            }
        });
        s.old("/api/orderApi/refundInfo", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject o = ownOrder(d, req);
                JSONObject refund = o.getJSONObject("refund");
                if (refund == null) throw new Fail("该订单没有退款申请");
                return Reply.ok("获取成功", StubServer.obj("order_id", o.getString("order_id"), "refund_status", o.getString("order_status"),
                        "apply_time", String.valueOf(Store.seconds(refund.get("apply_time"))), "refund_money", refund.getString("refund_money"),
                        "reason", refund.getString("reason"), "cancel_refund", o.getString("cancel_refund")));
            }
        });
        s.old("/api/orderApi/applyRefund", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject o = ownOrder(d, req);
                String reason = req.str("reason", null);
                if (reason == null) throw new Fail("请填写退款原因");
                if (!"1".equals(o.getString("pay_status"))) throw new Fail("订单未支付，不能退款");
                String st = o.getString("order_status");
                if ("6".equals(st)) throw new Fail("已申请退款，请等待处理");
                if ("7".equals(st)) throw new Fail("订单已退款");
                o.put("refund", StubServer.obj("apply_time", Store.nowText(), "refund_money", o.getString("order_price"), "reason", reason,
                        "previous_status", st));
                o.put("order_status", "6");
                o.put("cancel_refund", "1");
                return Reply.ok("退款申请已提交", null);
            }
        });
        s.old("/api/orderApi/cancelRefund", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject o = ownOrder(d, req);
                if (!"6".equals(o.getString("order_status"))) throw new Fail("该订单没有进行中的退款申请");
                JSONObject refund = o.getJSONObject("refund");
                String previous = refund == null ? null : refund.getString("previous_status");
                o.put("order_status", previous == null ? "3" : previous);
                o.remove("refund");
                o.put("cancel_refund", "0");
                return Reply.ok("已撤销退款申请", null);
            }
        });
        s.old("/api/orderApi/cashbackInfo", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject o = ownOrder(d, req);
                if (!"member".equals(o.getString("group"))) throw new Fail("只有客户订单可以返现");
                JSONObject m = d.find("members", "uid", o.getString("member_id"));
                JSONObject r = row(d, o);
                long t = Store.seconds(o.get("cashback_time"));
                return Reply.ok("获取成功", StubServer.obj("order_id", o.getString("order_id"), "product_name", r.getString("product_name"),
                        "order_sn", o.getString("order_sn"), "member_name", m == null ? o.getString("contacts") : m.getString("realname"),
                        "order_price", o.getString("order_price"), "cashback_money", cashbackMoney(o), "cashback", o.getString("cashback"),
                        "cashback_time", t < 0 ? "" : String.valueOf(t)));
            }
        });
        s.old("/api/orderApi/cashback", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject o = ownOrder(d, req);
                if (!"member".equals(o.getString("group"))) throw new Fail("只有客户订单可以返现");
                if (!"2".equals(o.getString("order_status"))) throw new Fail("订单完成后才能返现");
                if ("1".equals(o.getString("cashback"))) throw new Fail("该订单已返现");
                o.put("cashback", "1");
                o.put("cashback_time", Store.nowText());
                return Reply.ok("返现成功", StubServer.obj("cashback_money", cashbackMoney(o)));
            }
        });
        s.old("/insurance/api/detail", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject i = d.get("insurance", "insurance_sn", req.need("insurance_sn"), "保险产品不存在");
                int days = req.integer("schedule_days", 1);
                if (days < i.getIntValue("min_days") || days > i.getIntValue("max_days")) throw new Fail("该保险不适用于" + days + "天的行程");
                return Reply.ok("获取成功", StubServer.obj("id", i.getString("id"), "name", i.getString("name"), "sel_money", i.getString("sel_money"),
                        "detailname", i.getString("detailname"), "insurance_sn", i.getString("insurance_sn"),
                        "content", "保障期限：" + i.getIntValue("min_days") + "-" + i.getIntValue("max_days") + "天。" + i.getString("detailname")));
            }
        });
        s.old("/api/orderApi/payType", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                JSONObject order = d.get("orders", "order_id", req.need("order_id"), "订单不存在");
                if (!Store.eq(order.get("assistant_id"), a.get("id"))) throw new Fail("订单不存在");
                checkPayable(order);
                double balance = AccountRoutes.money(d, a.getString("id"))[3];
                String host = AccountRoutes.host(req);
                JSONArray out = new JSONArray();
                out.add(StubServer.obj("type", "blance", "des", "账户余额支付（可用余额¥" + String.format("%.2f", balance) + "）", "imgurl", "upload/pay/balance.png",
                        "back_url", "", "scancode_url", "", "account_balance", String.format("%.2f", balance),
                        "is_check", false, "is_enough", balance >= order.getDoubleValue("order_price")));
                out.add(StubServer.obj("type", "wxpay", "des", "微信支付", "imgurl", "upload/pay/wx.png", "back_url", "", "scancode_url", "",
                        "account_balance", "", "is_check", false, "is_enough", true));
                out.add(StubServer.obj("type", "scancode", "des", "码上收款（扫客户付款码或出示收款码）", "imgurl", "upload/pay/scan.png",
                        "back_url", host + "/api/orderApi/scanPay", "scancode_url", host + "/api/orderApi/payQrcode",
                        "account_balance", "", "is_check", false, "is_enough", true));
                return Reply.ok("获取成功", out);
            }
        });
        s.on("/api/orderApi/balancePay", StubServer.Envelope.STATE, new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = checkToken(d, req);
                JSONObject order = d.get("orders", "order_id", req.need("order_id"), "订单不存在");
                if (!Store.eq(order.get("assistant_id"), a.get("id"))) throw new Fail("订单不存在");
                if (req.has("order_sn") && !req.str("order_sn").equals(order.getString("order_sn"))) throw new Fail("订单号不匹配");
                checkPayable(order);
                if (AccountRoutes.money(d, a.getString("id"))[3] < order.getDoubleValue("order_price")) throw new Fail("余额不足");
                pay(d, order, "balance", "");
                return Reply.state("订单支付成功", row(d, order));
            }
        });
        // the collection QR picture shown to the customer (a fixed picture; the order must exist)
        s.old("/api/orderApi/payQrcode", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                d.get("orders", "order_id", req.need("order_id"), "订单不存在");
                return PageRoutes.png();
            }
        });
        s.old("/api/concept_travel_v5/get_assistant_qrcode", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                JSONObject q = qrcode(d, a.getString("id"), req.str("product_id", ""));
                String host = AccountRoutes.host(req);
                return Reply.ok("获取成功", StubServer.obj("qrcode_1", q == null ? "" : absolute(host, q.getString("qrcode_1")),
                        "qrcode_2", q == null ? "" : absolute(host, q.getString("qrcode_2")), "flag", q == null ? "" : q.getString("flag")));
            }
        });
        s.old("/api/concept_travel_v5/assistant_qrcode_upload", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                String flag = req.str("flag", "1");
                String productId = req.str("product_id", "");
                if ("2".equals(flag)) Catalog.needProduct(d, productId);
                Req.Upload q1 = req.files.get("qrcode_1"), q2 = req.files.get("qrcode_2");
                if ((q1 == null || q1.bytes.length == 0) && (q2 == null || q2.bytes.length == 0)) throw new Fail("请选择二维码图片");
                JSONObject q = "2".equals(flag) ? qrcode(d, a.getString("id"), productId) : qrcode(d, a.getString("id"), "");
                if (q == null || ("2".equals(flag) && !productId.equals(q.getString("product_id"))) || ("1".equals(flag) && !"1".equals(q.getString("flag")))) {
                    q = d.add("qrcodes", StubServer.obj("assistant_id", a.getString("id"), "flag", flag, "product_id", "2".equals(flag) ? productId : "",
                            "route_type", req.str("route_type", ""), "qrcode_1", "", "qrcode_2", ""));
                }
                long t = System.currentTimeMillis();
                if (q1 != null && q1.bytes.length > 0) {
                    String path = "upload/qrcode/" + a.getString("id") + "_1_" + t + ".png";
                    d.putUpload("/" + path, new Reply.Binary(q1.bytes, "image/png"));
                    q.put("qrcode_1", path);
                }
                if (q2 != null && q2.bytes.length > 0) {
                    String path = "upload/qrcode/" + a.getString("id") + "_2_" + t + ".png";
                    d.putUpload("/" + path, new Reply.Binary(q2.bytes, "image/png"));
                    q.put("qrcode_2", path);
                }
                return Reply.ok("上传成功", null);
            }
        });
    }

    /**
     * A cruise order: rooms (c_id, adult_number, children) priced at the assistant's cabin prices
     * (two guests at the first price, third/fourth adults at the second, children at the third),
     * each taking one cabin of stock; optional shore tours add their price per guest.
     */
    static Object cruiseOrder(Store d, JSONObject a, JSONObject main, JSONObject cruise) {
        JSONObject p = Catalog.needProduct(d, main.getString("product_id"));
        if (!Catalog.isCruise(p)) throw new Fail("该产品不是邮轮产品");
        if (!"5".equals(p.getString("status"))) throw new Fail("该产品已下架");
        String contacts = main.getString("contacts"), phone = main.getString("phone");
        if (contacts == null || contacts.trim().isEmpty()) throw new Fail("请填写联系人姓名");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("请正确填写联系人手机号");
        JSONArray rooms = cruise.getJSONArray("room_info");
        if (rooms == null || rooms.isEmpty()) throw new Fail("请选择舱房");
        JSONObject shelf = Catalog.shelf(d, a.getString("id"), p.getString("product_id"));
        java.util.Map<String, Integer> want = new java.util.LinkedHashMap<>();
        double price = 0;
        int adults = 0, children = 0;
        JSONArray booked = new JSONArray();
        int n = 0;
        for (Object o : rooms) {
            JSONObject r = (JSONObject) o;
            JSONObject cabin = DetailRoutes.cabin(p, r.getString("c_id"));
            if (cabin == null) throw new Fail("舱房不存在: " + r.getString("c_id"));
            int ad = r.getIntValue("adult_number"), ch = r.getIntValue("children");
            if (ad < 1) throw new Fail("每间舱房至少需要一位成人");
            if (ad + ch > cabin.getIntValue("num")) throw new Fail(cabin.getString("cabin_name") + "最多入住" + cabin.getIntValue("num") + "人");
            int[] cp = DetailRoutes.cabinPrices(cabin, shelf);
            int firstTwo = Math.min(2, ad + ch);
            int extraAdults = Math.max(0, ad - firstTwo), extraChildren = ad + ch - firstTwo - extraAdults;
            if ((extraAdults > 0 && cp[1] <= 0) || (extraChildren > 0 && cp[2] <= 0)) throw new Fail(cabin.getString("cabin_name") + "不接受第3/4人入住");
            price += (double) cp[0] * firstTwo + (double) cp[1] * extraAdults + (double) cp[2] * extraChildren;
            adults += ad;
            children += ch;
            Integer had = want.get(cabin.getString("c_id"));
            want.put(cabin.getString("c_id"), (had == null ? 0 : had) + 1);
            n++;
            booked.add(StubServer.obj("room_id", "", "c_id", cabin.getString("c_id"), "cabin_name", cabin.getString("cabin_name"),
                    "cabin_num", String.valueOf(n), "adult_number", String.valueOf(ad), "children", String.valueOf(ch), "person", new JSONArray()));
        }
        for (java.util.Map.Entry<String, Integer> e : want.entrySet()) {
            JSONObject cabin = DetailRoutes.cabin(p, e.getKey());
            if (e.getValue() > cabin.getIntValue("stock")) throw new Fail(cabin.getString("cabin_name") + "库存不足");
        }
        JSONArray tourIds = cruise.getJSONArray("tour_info");
        if (tourIds != null) {
            for (Object t : tourIds) {
                JSONObject tour = null;
                JSONArray tours = p.getJSONArray("tours");
                if (tours != null) for (Object x : tours) if (Store.eq(((JSONObject) x).get("tour_id"), t)) tour = (JSONObject) x;
                if (tour == null) throw new Fail("岸上观光不存在: " + t);
                price += tour.getDoubleValue("tour_price") * (adults + children);
            }
        }
        for (java.util.Map.Entry<String, Integer> e : want.entrySet()) {
            JSONObject cabin = DetailRoutes.cabin(p, e.getKey());
            cabin.put("stock", cabin.getIntValue("stock") - e.getValue());
        }
        String id = d.nextId("orders", "order_id");
        for (int i = 0; i < booked.size(); i++) booked.getJSONObject(i).put("room_id", id + "-" + (i + 1));
        List<JSONObject> deps = Catalog.departures(p);
        String setoff = cruise.getString("setoff_date");
        setoff = setoff == null || setoff.isEmpty() ? (deps.isEmpty() ? "" : deps.get(0).getString("date")) : departureDate(setoff);
        p.put("sales", p.getIntValue("sales") + adults + children);
        JSONObject order = StubServer.obj("order_id", id,
                "order_sn", "WL" + Store.format(Store.now(), "yyyyMMdd") + String.format("%04d", Integer.parseInt(id) % 10000),
                "assistant_id", a.getString("id"), "member_id", a.getString("id"), "group", "assistant",
                "product_id", p.getString("product_id"), "contacts", contacts.trim(), "phone", phone,
                "email", main.getString("email") == null ? "" : main.getString("email"),
                "order_status", "1".equals(p.getString("need_confirm")) ? "90" : "1", "pay_status", "0",
                "order_price", String.format("%.2f", price), "create_time", Store.nowText(), "pay_time", "", "f_time", setoff,
                "adult", adults, "child", children, "cashback", "0", "assistant_pay_type", "0", "cancel_refund", "0",
                "order_source", main.getString("order_source") == null ? "android" : main.getString("order_source"),
                "is_ticket", "0", "admin_type", "supplier", "rooms", booked, "tour_info", tourIds == null ? new JSONArray() : tourIds);
        d.add("orders", order);
        return Reply.state("订单提交成功", row(d, order));
    }

    /** The assistant named by member_id whose wltoken matches. */
    static JSONObject checkToken(Store d, Req req) {
        String member = req.need("member_id");
        JSONObject a = d.find("assistants", "id", member);
        if (a == null) throw new Fail("用户不存在");
        if (!token(member).equals(req.str("wltoken", ""))) throw new Fail("身份验证失败，请重新登录");
        return a;
    }

    static String token(String memberId) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(("YOUR_TOKEN_SALT" + memberId).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) sb.append(String.format("%02x", b & 0xff));
            return sb.toString().toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** f_time as the app sends it (Unix seconds, or a date) to "yyyy-MM-dd". */
    static String departureDate(String fTime) {
        if (fTime == null || fTime.trim().isEmpty()) throw new Fail("请选择出发日期");
        long t = Store.seconds(fTime.trim());
        if (t < 0 && fTime.trim().matches("\\d{12,14}")) t = Long.parseLong(fTime.trim()) / 1000;
        if (t < 0) throw new Fail("出发日期不正确");
        return Store.format(t, "yyyy-MM-dd");
    }

    /** Marks an order paid and records the payment. */
    static void pay(Store d, JSONObject order, String way, String reference) {
        checkPayable(order);
        order.put("pay_status", "1");
        order.put("order_status", "3");
        order.put("pay_time", Store.nowText());
        d.add("payments", StubServer.obj("order_id", order.getString("order_id"), "order_sn", order.getString("order_sn"), "way", way,
                "reference", reference, "amount", order.getString("order_price"), "assistant_id", order.getString("assistant_id"),
                "time", Store.nowText()));
    }

    /** Which order list tab (order_s) an order belongs to: 0 all, 1 to pay, 2 to confirm, 3 done, 4 refunds. */
    static boolean inTab(JSONObject o, String tab) {
        String st = o.getString("order_status");
        boolean cancelled = "11".equals(st) || "12".equals(st);
        switch (tab) {
            case "1":
                return !cancelled && !st.startsWith("9") && !"1".equals(o.getString("pay_status"));
            case "2":
                return st.startsWith("9");
            case "3":
                return "2".equals(st);
            case "4":
                return "6".equals(st) || "7".equals(st);
            default:
                return true;
        }
    }

    /** The assistant's order named by order_id, or a Fail. */
    static JSONObject ownOrder(Store d, Req req) {
        JSONObject a = Catalog.needAssistant(d, req);
        JSONObject o = d.find("orders", "order_id", req.need("order_id"));
        if (o == null || !Store.eq(o.get("assistant_id"), a.get("id"))) throw new Fail("订单不存在");
        return o;
    }

    /** The cashback of a customer order: its own figure, else 3 % of the price. */
    static String cashbackMoney(JSONObject o) {
        if (o.getString("cashback_money") != null) return o.getString("cashback_money");
        return String.format("%.2f", Math.floor(o.getDoubleValue("order_price") * 3) / 100.0);
    }

    /** Refuses an order that cannot be paid (paid, cancelled, or waiting for the supplier). */
    static void checkPayable(JSONObject order) {
        if ("1".equals(order.getString("pay_status"))) throw new Fail("订单已支付");
        String st = order.getString("order_status");
        if ("11".equals(st) || "12".equals(st)) throw new Fail("订单已取消");
        if (st.startsWith("9")) throw new Fail("订单待供应商确认，暂不能支付");
    }

    /** An order as the app's order cards and OrderProductBean read it (times in Unix seconds). */
    static JSONObject row(Store d, JSONObject o) {
        JSONObject p = Catalog.product(d, o.getString("product_id"));
        JSONObject r = new JSONObject(true);
        r.put("order_id", o.getString("order_id"));
        r.put("order_sn", o.getString("order_sn"));
        r.put("order_status", o.getString("order_status"));
        r.put("pay_status", o.getString("pay_status"));
        r.put("order_price", o.getString("order_price"));
        r.put("product_id", o.getString("product_id"));
        r.put("product_name", p == null ? "" : p.getString("product_name"));
        r.put("product_category", p == null ? "" : p.getString("route_type"));
        r.put("thumb", p == null ? "" : p.getString("thumb"));
        r.put("extend_id", o.getString("order_id"));
        r.put("contacts", o.getString("contacts"));
        r.put("phone", o.getString("phone"));
        r.put("email", o.getString("email"));
        r.put("create_time", String.valueOf(Store.seconds(o.get("create_time"))));
        long paid = Store.seconds(o.get("pay_time"));
        r.put("pay_time", paid < 0 ? "" : String.valueOf(paid));
        r.put("f_time", o.getString("f_time"));
        r.put("member_id", o.getString("member_id"));
        r.put("assistant_id", o.getString("assistant_id"));
        r.put("admin_id", p == null ? "" : p.getString("supplier_id"));
        r.put("admin_type", o.getString("admin_type"));
        r.put("order_source", o.getString("order_source"));
        r.put("is_ticket", o.getString("is_ticket"));
        r.put("group", o.getString("group"));
        r.put("is_member", "member".equals(o.getString("group")) ? "1" : "0");
        r.put("cashback", o.getString("cashback"));
        r.put("assistant_pay_type", o.getString("assistant_pay_type"));
        r.put("cancel_refund", o.getString("cancel_refund"));
        String adults = String.valueOf(o.getIntValue("adult")), children = String.valueOf(o.getIntValue("child"));
        r.put("adule", adults);
        r.put("child", children);
        r.put("adult_number", adults);
        r.put("children", children);
        r.put("buy_people_count", String.valueOf(o.getIntValue("adult") + o.getIntValue("child")));
        return r;
    }

    private static JSONObject qrcode(Store d, String aid, String productId) {
        JSONObject general = null;
        for (JSONObject q : d.where("qrcodes", "assistant_id", aid)) {
            if (!productId.isEmpty() && productId.equals(q.getString("product_id"))) return q;
            if ("1".equals(q.getString("flag"))) general = q;
        }
        return general;
    }

    static String absolute(String host, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return path;
        return host + "/" + path.replaceFirst("^/", "");
    }
}
