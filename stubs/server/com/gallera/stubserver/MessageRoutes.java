/*
 * Stand-in for the app's backend: system messages (announcements) and activity notices (pushes).
 */
package com.gallera.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the app's backend: "announcements" go to every assistant (group ASSISTANT),
 * "pushes" to the assistants whose seller's mobile is among their tags or whose own mobile is
 * among their phones. Each keeps read_by (assistant ids); a list row's status is "0" unread, "1"
 * read, and opening the detail marks it read. Lists answer "-1" (which the app accepts) when a
 * page is empty.
 */
final class MessageRoutes {
    private MessageRoutes() {
    }

    static void register(StubServer s) {
        s.old("/api/announce/get_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = assistant(d, req);
                JSONArray page = Paging.page(announcements(d, a), req, "page", "limit", 15);
                return page.isEmpty() ? Reply.status("-1", "暂无消息", page) : Reply.ok("获取成功", page);
            }
        });
        s.old("/api/jpush/get_list", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = assistant(d, req);
                JSONArray page = Paging.page(pushes(d, a), req, "page", "limit", 15);
                return page.isEmpty() ? Reply.status("-1", "暂无公告", page) : Reply.ok("获取成功", page);
            }
        });
        s.old("/api/announce/detail", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = assistant(d, req);
                JSONObject n = d.get("announcements", "id", req.need("id"), "消息不存在");
                markRead(n, a);
                return Reply.ok("获取成功", StubServer.obj("id", n.getString("id"), "intro", n.getString("intro"),
                        "senddate", n.getString("senddate"), "content", n.getString("content")));
            }
        });
        s.old("/api/jpush/detail", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = assistant(d, req);
                JSONObject n = d.get("pushes", "id", req.need("id"), "消息不存在");
                if (!reaches(d, n, a)) throw new Fail("消息不存在");
                markRead(n, a);
                return Reply.ok("获取成功", StubServer.obj("id", n.getString("id"), "title", n.getString("title"),
                        "content", n.getString("content"), "push_time", n.getString("push_time")));
            }
        });
    }

    private static JSONObject assistant(Store d, Req req) {
        String id = req.any(null, "user_id", "assistant_id");
        if (id == null) throw Fail.missing("user_id");
        JSONObject a = d.find("assistants", "id", id);
        if (a == null) throw new Fail("用户不存在");
        return a;
    }

    /** The announcements, newest first, as list rows with status for this assistant. */
    static List<JSONObject> announcements(Store d, JSONObject a) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : newest(d.rows("announcements"), "senddate")) {
            out.add(StubServer.obj("id", n.getString("id"), "intro", n.getString("intro"), "title", n.getString("intro"),
                    "senddate", n.getString("senddate"), "status", read(n, a) ? "1" : "0"));
        }
        return out;
    }

    static List<JSONObject> pushes(Store d, JSONObject a) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : newest(d.rows("pushes"), "push_time")) {
            if (!reaches(d, n, a)) continue;
            out.add(StubServer.obj("id", n.getString("id"), "title", n.getString("title"), "intro", n.getString("title"),
                    "push_time", n.getString("push_time"), "senddate", n.getString("push_time"), "status", read(n, a) ? "1" : "0"));
        }
        return out;
    }

    /** Unread announcements and pushes of an assistant (base_info.anounce_count). */
    static int unreadCount(Store d, JSONObject a) {
        int n = 0;
        for (JSONObject row : announcements(d, a)) if ("0".equals(row.getString("status"))) n++;
        for (JSONObject row : pushes(d, a)) if ("0".equals(row.getString("status"))) n++;
        return n;
    }

    private static boolean reaches(Store d, JSONObject push, JSONObject a) {
        JSONObject seller = d.find("sellers", "id", a.getString("seller_id"));
        JSONObject store = d.find("stores", "id", a.getString("store_id"));
        JSONArray tags = push.getJSONArray("tags"), phones = push.getJSONArray("phones");
        if (phones != null && phones.contains(a.getString("mobile"))) return true;
        if (tags == null) return false;
        return (seller != null && tags.contains(seller.getString("mobile"))) || (store != null && tags.contains(store.getString("mobile")));
    }

    private static boolean read(JSONObject n, JSONObject a) {
        JSONArray by = n.getJSONArray("read_by");
        return by != null && by.contains(a.getString("id"));
    }

    private static void markRead(JSONObject n, JSONObject a) {
        JSONArray by = n.getJSONArray("read_by");
        if (by == null) {
            by = new JSONArray();
            n.put("read_by", by);
        }
        if (!by.contains(a.getString("id"))) by.add(a.getString("id"));
    }

    private static List<JSONObject> newest(List<JSONObject> rows, final String key) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return y.getString(key).compareTo(x.getString(key));
            }
        });
        return rows;
    }
}
