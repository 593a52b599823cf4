/*
 * Stand-in for the app's backend: customers, members, customer groups and the assistant list.
 */
package com.gallera.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend: "members" (registered customers invited by an assistant, type
 * "m" in the group lists), "customers" (the assistant's own customer records, type "c"),
 * "cloud_customers" (the server copy of the old local customer book), "groups" and the assistant
 * list. A customer or member without a group is listed under "默认分组" (g_id "0"), the group the app does not let be renamed.
 */
final class CustomerRoutes {
    private CustomerRoutes() {
    }

    static void register(StubServer s) {
        s.old("/api/customer/total", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                int n = 0;
                for (JSONObject c : d.where("cloud_customers", "assistant_id", a.getString("id"))) if (!"DELETE".equals(c.getString("status"))) n++;
                return Reply.ok("获取成功", n);
            }
        });
        s.old("/api/customer/info", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                String id = req.need("id");
                JSONObject c = d.find("cloud_customers", "id", id);
                if (c == null) c = d.find("customers", "id", id);
                if (c == null) throw new Fail("客户不存在");
                return Reply.ok("获取成功", c);
            }
        });
        s.old("/api/customer/update", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                String aid = a.getString("id");
                JSONArray data = req.jsonArray("data");
                if (data.isEmpty()) throw new Fail("没有需要上传的客户");
                for (Object o : data) {
                    JSONObject in = (JSONObject) o;
                    String status = in.getString("status");
                    if (!"ADD".equals(status) && !"EDIT".equals(status) && !"DELETE".equals(status)) throw new Fail("客户状态不正确: " + status);
                    if (!"DELETE".equals(status) && (in.getString("phone") == null || !in.getString("phone").matches("1\\d{10}"))) {
                        throw new Fail("手机号不正确: " + in.getString("realname"));
                    }
                }
                for (Object o : data) {
                    JSONObject in = (JSONObject) o;
                    String status = in.getString("status");
                    JSONObject c = cloudCustomer(d, aid, in.getString("id"), in.getString("phone"));
                    if ("DELETE".equals(status)) {
                        if (c != null) c.put("status", "DELETE");
                        continue;
                    }
                    if (c == null) {
                        c = d.add("cloud_customers", StubServer.obj("id", nextCustomerId(d), "assistant_id", aid, "member_id", "0", "group_id", "0",
                                "add_time", Store.nowText()));
                    }
                    c.put("realname", in.getString("realname"));
                    c.put("phone", in.getString("phone"));
                    c.put("sex", in.getString("sex") == null ? "1" : in.getString("sex"));
                    c.put("status", "NORMAL");
                    JSONArray extend = new JSONArray();
                    JSONObject certs = in.getJSONObject("certificate");
                    if (certs != null) {
                        for (String type : certs.keySet()) {
                            if (!type.matches("[1-5]")) throw new Fail("证件类型不正确");
                            extend.add(StubServer.obj("id", String.valueOf(extendId(d)), "customer_id", c.getString("id"), "type", type,
                                    "number", certs.getString(type)));
                        }
                    }
                    c.put("extend", extend);
                }
                return Reply.ok("上传成功", null);
            }
        });
        s.old("/api/customer/lists", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                long max = Long.parseLong(req.str("max_id", "0").matches("\\d+") ? req.str("max_id", "0") : "0");
                JSONArray out = new JSONArray();
                for (JSONObject c : d.where("cloud_customers", "assistant_id", a.getString("id"))) {
                    if (Long.parseLong(c.getString("id")) <= max) continue;
                    if (max == 0 && "DELETE".equals(c.getString("status"))) continue;
                    JSONObject r = c.clone();
                    r.put("add_time", String.valueOf(Store.seconds(c.get("add_time"))));
                    if (r.get("extend") == null) r.put("extend", new JSONArray());
                    out.add(r);
                }
                return Reply.ok("获取成功", out);
            }
        });
        s.v1("/v1/customer_v1/deal_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                String id = req.need("id");
                if (d.find("members", "uid", id) == null) throw new Fail("客户不存在");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject o : d.where("orders", "member_id", id)) {
                    if (!Store.eq(o.get("assistant_id"), a.get("id"))) continue;
                    JSONObject p = Catalog.product(d, o.getString("product_id"));
                    rows.add(StubServer.obj("order_id", o.getString("order_id"), "product_name", p == null ? "" : p.getString("product_name"),
                            "order_sn", o.getString("order_sn"), "order_price", o.getString("order_price"), "create_time", o.getString("create_time"),
                            "pay_status", o.getString("pay_status"), "order_status", o.getString("order_status")));
                }
                java.util.Collections.sort(rows, new java.util.Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject x, JSONObject y) {
                        return y.getString("create_time").compareTo(x.getString("create_time"));
                    }
                });
                return Reply.succeed("获取成功", rows);
            }
        });
        s.old("/api/member/lists", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                String role = req.str("role", null);
                String status = req.str("status", null);
                String keywords = req.str("keywords", null);
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject m : d.where("members", "assistant_id", a.getString("id"))) {
                    if (role != null && !role.equals(m.getString("role"))) continue;
                    if (status != null && !status.equals(m.getString("status"))) continue;
                    if (keywords != null && !(m.getString("realname") + m.getString("nickname") + m.getString("phone")).contains(keywords)) continue;
                    rows.add(memberRow(d, m));
                }
                JSONArray page = Paging.page(rows, req, "page", "limit", 15);
                return Reply.ok("获取成功", StubServer.obj("total", rows.size(), "page", req.integer("page", 1), "data", page));
            }
        });
        s.old("/api/member/info", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject m = d.get("members", "uid", req.need("member_id"), "会员不存在");
                return Reply.ok("获取成功", memberRow(d, m));
            }
        });
        s.v1("/v1/member_customer_group/list_group", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                String aid = a.getString("id");
                JSONArray out = new JSONArray();
                for (JSONObject g : d.where("groups", "assistant_id", aid)) out.add(groupRow(d, aid, g.getString("g_id"), g.getString("g_name")));
                JSONObject none = groupRow(d, aid, "", "默认分组");
                none.put("g_id", "0");
                out.add(none);
                return Reply.succeed("获取成功", out);
            }
        });
        s.v1("/v1/member_customer_group/add_group", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                String name = req.str("g_name", null);
                if (name == null) throw new Fail("分组名称不能为空");
                if (name.length() > 20) throw new Fail("分组名称不能超过20个字");
                for (JSONObject g : d.where("groups", "assistant_id", a.getString("id"))) {
                    if (name.equals(g.getString("g_name")) && !Store.eq(g.get("g_id"), req.str("g_id"))) throw new Fail("分组名称已存在");
                }
                if (req.has("g_id")) {
                    JSONObject g = ownGroup(d, a, req.str("g_id"));
                    g.put("g_name", name);
                    return Reply.succeed("修改成功", g);
                }
                JSONObject g = d.add("groups", StubServer.obj("g_id", d.nextId("groups", "g_id"), "assistant_id", a.getString("id"),
                        "g_name", name, "add_time", Store.nowText()));
                return Reply.succeed("添加成功", g);
            }
        });
        s.v1("/v1/member_customer_group/delete_group", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                JSONObject g = ownGroup(d, a, req.need("g_id"));
                d.list("groups").remove(g);
                for (String list : new String[]{"members", "customers"}) {
                    for (JSONObject c : d.where(list, "g_id", g.getString("g_id"))) c.put("g_id", "");
                }
                return Reply.succeed("删除成功", null);
            }
        });
        s.v1("/v1/member_customer_group/remove_member_group", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                String gid = req.need("g_id");
                JSONArray ids = req.jsonArray("m_ids");
                if (ids.isEmpty()) throw new Fail("请选择要移动的客户");
                JSONObject g = "0".equals(gid) ? null : d.get("groups", "g_id", gid, "分组不存在");
                List<JSONObject> moving = new ArrayList<>();
                for (Object o : ids) {
                    JSONObject c = byKey(d, String.valueOf(o));
                    if (c == null) throw new Fail("客户不存在: " + o);
                    if (g != null && !Store.eq(c.get("assistant_id"), g.get("assistant_id"))) throw new Fail("不能移动其他管家的客户");
                    moving.add(c);
                }
                for (JSONObject c : moving) c.put("g_id", g == null ? "" : gid);
                return Reply.succeed("移动成功", null);
            }
        });
        s.v1("/v1/customer_synchro_v1/batch", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                JSONArray data = req.jsonArray("data");
                if (data.isEmpty()) throw new Fail("请选择要导入的联系人");
                int added = 0;
                for (Object o : data) {
                    JSONObject c = (JSONObject) o;
                    String phone = c.getString("phone");
                    if (phone == null || phone.trim().isEmpty()) continue;
                    phone = phone.replace(" ", "").replace("-", "");
                    if (phoneTaken(d, a.getString("id"), phone, null)) continue;
                    d.add("customers", StubServer.obj("id", nextCustomerId(d), "assistant_id", a.getString("id"),
                            "realname", c.getString("realname") == null ? phone : c.getString("realname"), "nick_name", "", "phone", phone,
                            "sex", c.getString("sex") == null ? "3" : c.getString("sex"), "avater", "", "wx_num", "", "address", "", "city", "",
                            "memo", "", "extend", new JSONArray(), "age", "", "birthday", "", "constellation", "", "qq", "", "email", "",
                            "g_id", "", "add_time", Store.nowText()));
                    added++;
                }
                return Reply.succeed("成功导入" + added + "位联系人", StubServer.obj("count", added));
            }
        });
        s.on("/v1/customer_v1/info", StubServer.Envelope.V1, new Route() {
            @Override
            public Object handle(Req req, Store d) {
                String id = req.need("id");
                String type = req.str("type", "");
                JSONObject out;
                if ("m".equals(type)) {
                    JSONObject m = d.get("members", "uid", id, "客户不存在");
                    out = StubServer.obj("id", id, "type", "m", "realname", m.getString("realname"), "phone", m.getString("phone"),
                            "wx_num", m.getString("wx_num"), "g_id", m.getString("g_id"), "g_name", groupName(d, m.getString("g_id")),
                            "avater", m.getString("avatar"), "nick_name", m.getString("nickname"), "sex", m.getString("sex"),
                            "address", m.getString("address"), "city", m.getString("city"), "memo", m.getString("memo"),
                            "extend", m.getString("idnumber") == null || m.getString("idnumber").isEmpty() ? new JSONArray()
                                    : JSON.parseArray("[{\"type\":\"" + m.getString("idtype") + "\",\"number\":\"" + m.getString("idnumber") + "\"}]"),
                            "age", m.getString("age"), "birthday", m.getString("birthday"), "constellation", m.getString("constellation"),
                            "qq", m.getString("qq"), "email", m.getString("email"));
                } else {
                    JSONObject c = d.get("customers", "id", id, "客户不存在");
                    out = c.clone();
                    out.put("type", "c");
                    out.put("g_name", groupName(d, c.getString("g_id")));
                }
                return Reply.succeed("获取成功", out);
            }
        });
        s.v1("/v1/customer_v1/edit_customer", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject data = req.json("data");
                String id = data.getString("id");
                if (id == null || id.isEmpty()) throw Fail.missing("data.id");
                JSONObject c = d.get("customers", "id", id, "客户不存在");
                if (data.containsKey("assistant_id") && !Store.eq(data.get("assistant_id"), c.get("assistant_id"))) throw new Fail("不能修改其他管家的客户");
                String phone = data.getString("phone");
                if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
                if (phoneTaken(d, c.getString("assistant_id"), phone, id)) throw new Fail("该手机号的客户已存在");
                String realname = data.getString("realname");
                if (realname == null || realname.isEmpty()) throw new Fail("姓名不能为空");
                for (String k : new String[]{"phone", "nick_name", "realname", "sex", "wx_num", "address", "city", "memo", "age",
                        "birthday", "constellation", "qq", "email"}) {
                    if (data.containsKey(k)) c.put(k, data.getString(k));
                }
                if (data.containsKey("extend")) {
                    Object e = data.get("extend");
                    JSONArray ext = e instanceof JSONArray ? (JSONArray) e : JSON.parseArray(String.valueOf(e));
                    for (Object o : ext) {
                        String t = ((JSONObject) o).getString("type");
                        if (t == null || !t.matches("[1-5]")) throw new Fail("证件类型不正确");
                    }
                    c.put("extend", ext);
                }
                return Reply.succeed("修改成功", c);
            }
        });
        s.v1("/v1/assistant_list/assistant_lists", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject a : d.rows("assistants")) rows.add(assistantRow(d, a));
                return Reply.succeed("获取成功", StubServer.obj("total", rows.size(), "assistants", Paging.page(rows, req, "page", "page_size", 10)));
            }
        });
        s.v1("/v1/assistant_list/assistant_search", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                String key = req.need("key");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject a : d.rows("assistants")) {
                    if ((a.getString("name") + a.getString("nickname") + a.getString("mobile")).contains(key)) rows.add(assistantRow(d, a));
                }
                if (rows.isEmpty()) throw new Fail("没有找到相关的销售顾问");
                return Reply.succeed("获取成功", StubServer.obj("total", rows.size(), "assistants", rows));
            }
        });
    }

    static JSONObject memberRow(Store d, JSONObject m) {
        int orders = 0;
        double spent = 0;
        for (JSONObject o : d.where("orders", "member_id", m.getString("uid"))) {
            if (!"member".equals(o.getString("group"))) continue;
            orders++;
            if ("1".equals(o.getString("pay_status"))) spent += o.getDoubleValue("order_price");
        }
        JSONObject r = m.clone();
        r.put("mobile", m.getString("phone"));
        r.put("avater", m.getString("avatar"));
        r.put("ordernum", String.valueOf(orders));
        r.put("price", String.format("%.2f", spent));
        // the number of members this member invited
        r.put("invitation", String.valueOf(d.where("members", "invited_by", m.getString("uid")).size()));
        r.put("g_name", groupName(d, m.getString("g_id")));
        return r;
    }

    private static JSONObject groupRow(Store d, String assistantId, String gid, String name) {
        JSONArray list = new JSONArray();
        for (JSONObject m : d.where("members", "assistant_id", assistantId)) {
            if (!"NORMAL".equals(m.getString("status"))) continue;
            if (Store.eq(gid, m.getString("g_id") == null ? "" : m.getString("g_id"))) {
                list.add(StubServer.obj("uid", m.getString("uid"), "type", "m", "username", m.getString("realname"),
                        "phone", m.getString("phone"), "avater", m.getString("avatar")));
            }
        }
        for (JSONObject c : d.where("customers", "assistant_id", assistantId)) {
            if (Store.eq(gid, c.getString("g_id") == null ? "" : c.getString("g_id"))) {
                list.add(StubServer.obj("uid", c.getString("id"), "type", "c", "username", c.getString("realname"),
                        "phone", c.getString("phone"), "avater", c.getString("avater")));
            }
        }
        return StubServer.obj("g_id", gid, "g_name", name, "count", list.size(), "number", list.size(), "data_list", list);
    }

    private static JSONObject ownGroup(Store d, JSONObject a, String gid) {
        JSONObject g = d.find("groups", "g_id", gid);
        if (g == null || !Store.eq(g.get("assistant_id"), a.get("id"))) throw new Fail("分组不存在");
        return g;
    }

    static String groupName(Store d, String gid) {
        JSONObject g = gid == null || gid.isEmpty() ? null : d.find("groups", "g_id", gid);
        return g == null ? "默认分组" : g.getString("g_name");
    }

    /** A member or customer by the app's "type_uid" key, e.g. "m_2001" or "c_4001". */
    static JSONObject byKey(Store d, String key) {
        int i = key.indexOf('_');
        if (i < 0) return null;
        String type = key.substring(0, i), id = key.substring(i + 1);
        return "m".equals(type) ? d.find("members", "uid", id) : d.find("customers", "id", id);
    }

    /** The assistant's cloud customer by server id, or by phone when the id is 0/empty. */
    private static JSONObject cloudCustomer(Store d, String aid, String id, String phone) {
        for (JSONObject c : d.where("cloud_customers", "assistant_id", aid)) {
            if (id != null && !id.isEmpty() && !"0".equals(id)) {
                if (id.equals(c.getString("id"))) return c;
            } else if (phone != null && phone.equals(c.getString("phone"))) {
                return c;
            }
        }
        if ((id == null || id.isEmpty() || "0".equals(id)) || phone == null) return null;
        for (JSONObject c : d.where("cloud_customers", "assistant_id", aid)) if (phone.equals(c.getString("phone"))) return c;
        return null;
    }

    private static long extendId(Store d) {
        long max = 0;
        for (JSONObject c : d.rows("cloud_customers")) {
            JSONArray e = c.getJSONArray("extend");
            if (e == null) continue;
            for (Object o : e) {
                try {
                    max = Math.max(max, Long.parseLong(((JSONObject) o).getString("id")));
                } catch (Exception ignored) {
                    // non-numeric ids do not count
                }
            }
        }
        return max + 1;
    }

    private static boolean phoneTaken(Store d, String assistantId, String phone, String exceptId) {
        for (JSONObject c : d.where("customers", "assistant_id", assistantId)) {
            if (phone.equals(c.getString("phone")) && !Store.eq(c.get("id"), exceptId)) return true;
        }
        return false;
    }

    private static String nextCustomerId(Store d) {
        long a = Long.parseLong(d.nextId("customers", "id"));
        long b = Long.parseLong(d.nextId("cloud_customers", "id"));
        return String.valueOf(Math.max(Math.max(a, b), 4001));
    }

    static JSONObject assistantRow(Store d, JSONObject a) {
        int finished = 0;
        for (JSONObject o : d.where("orders", "assistant_id", a.getString("id"))) {
            if ("2".equals(o.getString("order_status"))) finished++;
        }
        return StubServer.obj("assistant_id", a.getString("id"), "aname", a.getString("name"), "nickname", a.getString("nickname"),
                "amobile", a.getString("mobile"), "avatar", a.getString("avatar"), "gender", a.getString("gender"),
                "finish_order_num", String.valueOf(finished), "region_name", a.getString("region_name"));
    }
}
