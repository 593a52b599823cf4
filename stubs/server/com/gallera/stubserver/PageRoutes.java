/*
 * Stand-in for the app's backend: the web pages and pictures the app opens in WebViews, shares
 * or loads as images.
 */
package com.gallera.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's backend: small HTML pages built from the data (the assistant's shop, a
 * product, the registration and custom-trip pages, the release notes) and a placeholder picture
 * for the image paths (invitation QR code, share thumbnail, payment QR code).
 */
final class PageRoutes {
    private PageRoutes() {
    }

    /** A 1x1 PNG, the picture every image path answers with. */
    private static final String PNG_BASE64 =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    static Reply.Binary png() {
        return new Reply.Binary(java.util.Base64.getDecoder().decode(PNG_BASE64), "image/png");
    }

    static void register(StubServer s) {
        s.old("/app/android_update.html", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject v = d.config("app_version");
                return html("版本更新", "<h3>微旅同行 " + esc(v.getString("version_name")) + "</h3><p>修复已知问题，提升稳定性。</p>");
            }
        });
        s.old("/mobile/travel/index", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                StringBuilder b = new StringBuilder("<h3>" + esc(a.getString("name")) + "的旅游店铺</h3><ul>");
                for (JSONObject sh : d.where("shelves", "assistant_id", a.getString("id"))) {
                    if (!"5".equals(sh.getString("status"))) continue;
                    JSONObject p = Catalog.product(d, sh.getString("product_id"));
                    if (p == null) continue;
                    JSONObject row = Catalog.row(d, p, a.getString("id"));
                    b.append("<li>").append(esc(p.getString("product_name"))).append(" ¥").append(row.getIntValue("sell_price")).append("起</li>");
                }
                return html("管家店铺", b.append("</ul>").toString());
            }
        });
        s.old("/mobile/travel/detail", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject p = Catalog.needProduct(d, req.str("product_id", null));
                JSONObject row = Catalog.row(d, p, Catalog.assistantId(req));
                return html(p.getString("product_name"), "<h3>" + esc(p.getString("product_name")) + "</h3><p>" + esc(p.getString("f_city_name"))
                        + "出发 · " + esc(p.getString("schedule_days")) + "天</p><p>¥" + row.getIntValue("sell_price") + "起</p>");
            }
        });
        s.old("/mobile/cruise/detail", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject p = Catalog.needProduct(d, req.str("product_id", null));
                JSONObject row = Catalog.row(d, p, Catalog.assistantId(req));
                return html(p.getString("product_name"), "<h3>" + esc(p.getString("product_name")) + "</h3><p>" + esc(p.getString("harbor_name"))
                        + "出发 · " + esc(p.getString("passed_city")) + "</p><p>¥" + row.getIntValue("min_price") + "起</p>");
            }
        });
        s.old("/h5_tools/enact/android.html", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                return html("管家学院", "<h3>管家学院</h3><p>旅游管家入门课程。</p>");
            }
        });
        s.old("/custom_trip/custom/index", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                return html("我要定制", "<h3>您的专属管家" + esc(a.getString("name")) + "</h3><form><input name=\"destination\" placeholder=\"目的地\"/></form>");
            }
        });
        s.onPrefix("/member/register/index/", StubServer.Envelope.OLD, new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = assistantInPath(d, req, "/member/register/index/");
                return html("会员注册", "<h3>注册成为" + esc(a.getString("name")) + "的会员</h3><form><input name=\"phone\" placeholder=\"手机号\"/></form>");
            }
        });
        s.onPrefix("/api/member/qrcode/", StubServer.Envelope.OLD, new Route() {
            @Override
            public Object handle(Req req, Store d) {
                assistantInPath(d, req, "/api/member/qrcode/");
                return png();
            }
        });
        s.old("/app/woyaodingzhi.png", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                return png();
            }
        });
    }

    private static JSONObject assistantInPath(Store d, Req req, String prefix) {
        String id = StubServer.normalize(req.path).substring(prefix.length()).replaceAll("[/?].*$", "");
        JSONObject a = d.find("assistants", "id", id);
        if (a == null) throw new Fail("管家不存在");
        return a;
    }

    private static Reply.Binary html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
        return new Reply.Binary(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
