/*
 * Stand-in for the app's backend: login, SMS codes, passwords, gesture lock, profile, avatar,
 * app version and real-name certification.
 */
package com.gallera.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

/**
 * Stand-in for the app's backend: account paths. Login checks the phone and password (or the last
 * SMS code sent to the phone) against "assistants"; the reply is the one the app caches whole as
 * its logged-in user: {status, msg, data{base_info, store_info, seller_info}}.
 */
final class AccountRoutes {
    private AccountRoutes() {
    }

    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        s.old("/app/login/p_login", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                String phone = req.str("phone", null);
                String password = req.str("password", null);
                if (phone == null) throw new Fail("请输入手机号");
                if (password == null) throw new Fail("请输入密码");
                JSONObject a = d.find("assistants", "mobile", phone);
                if (a == null || !password.equals(a.getString("password"))) throw new Fail("账号或密码错误");
                return Reply.ok("登录成功", userInfo(d, a));
            }
        });
        s.old("/app/login/m_login", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                String phone = req.str("phone", null);
                if (phone == null) throw new Fail("请输入手机号");
                String code = req.str("code", null);
                if (code == null) throw new Fail("请输入验证码");
                JSONObject a = d.find("assistants", "mobile", phone);
                if (a == null) throw new Fail("该手机号未注册");
                JSONObject sms = lastCode(d, phone);
                if (sms == null || !code.equals(sms.getString("code")) || sms.getBooleanValue("used")) throw new Fail("验证码错误");
                sms.put("used", true);
                return Reply.ok("登录成功", userInfo(d, a));
            }
        });
        s.on("/sms/sms/profile_send_msg", StubServer.Envelope.ERRNO, new Route() {
            @Override
            public Object handle(Req req, Store d) {
                String phone = req.str("phone_number", null);
                if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
                if (d.find("assistants", "mobile", phone) == null) throw new Fail("该手机号未注册");
                sendCode(d, phone, req.str("msg_temp", ""));
                return Reply.errno("验证码已发送，请注意查收");
            }
        });
        s.old("/api/sms/send_my_msg_safe", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                String phone = req.str("phone_number", null);
                if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
                sendCode(d, phone, "safe");
                return Reply.ok("验证码已发送，请注意查收", null);
            }
        });
        s.old("/app/login/find_pwd_step_1", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                String phone = req.need("phone");
                String code = req.need("code");
                if (d.find("assistants", "mobile", phone) == null) throw new Fail("该手机号未注册");
                JSONObject sms = lastCode(d, phone);
                if (sms == null || !code.equals(sms.getString("code")) || sms.getBooleanValue("used")) throw new Fail("验证码错误");
                sms.put("verified", true);
                return Reply.ok("验证成功", null);
            }
        });
        s.old("/app/login/find_pwd_step_2", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                String phone = req.need("phone");
                String password = req.need("password");
                JSONObject a = d.find("assistants", "mobile", phone);
                if (a == null) throw new Fail("该手机号未注册");
                JSONObject sms = lastCode(d, phone);
                if (sms == null || !sms.getBooleanValue("verified") || sms.getBooleanValue("used")) throw new Fail("请先验证手机号");
                if (password.length() < 6 || password.length() > 16) throw new Fail("密码为6-16个字符");
                a.put("password", password);
                sms.put("used", true);
                return Reply.ok("密码修改成功", null);
            }
        });
        s.old("/app/login/gesture_update", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                String code = req.need("code");
                if (code.length() < 4) throw new Fail("手势密码至少连接4个点");
                a.put("gesture_code", code);
                return Reply.ok("保存成功", null);
            }
        });
        s.old("/app/login/ginfo", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                return Reply.ok("获取成功", userInfo(d, Catalog.needAssistant(d, req)));
            }
        });
        s.old("/profile/profile/update_batch", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                String[] editable = {"nickname", "motto", "name", "identity_number", "telephone", "wechat", "qq", "email", "gender", "region"};
                JSONObject changes = new JSONObject(true);
                for (String k : editable) {
                    if (req.params.containsKey(k)) changes.put(k, req.str(k).trim());
                }
                if (changes.isEmpty()) throw new Fail("没有要保存的资料");
                if (changes.containsKey("identity_number") && "2".equals(a.getString("is_real_name"))
                        && !changes.getString("identity_number").equals(a.getString("identity_number"))) {
                    throw new Fail("您已完成实名认证，证件信息不可更改");
                }
                if (changes.containsKey("gender") && !changes.getString("gender").matches("[012]")) throw new Fail("性别参数错误");
                if (changes.containsKey("email") && !changes.getString("email").isEmpty()
                        && !changes.getString("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("邮箱格式不正确");
                if (changes.containsKey("qq") && !changes.getString("qq").isEmpty() && !changes.getString("qq").matches("\\d{5,12}")) {
                    throw new Fail("QQ号格式不正确");
                }
                a.putAll(changes);
                return Reply.ok("保存成功", changes);
            }
        });
        s.old("/profile/profile/update_password", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                String old = req.need("old_password");
                String password = req.need("password");
                if (!old.equals(a.getString("password"))) throw new Fail("原密码错误");
                if (password.length() < 6 || password.length() > 16) throw new Fail("新密码为6-16个字符");
                a.put("password", password);
                return Reply.ok("密码修改成功", null);
            }
        });
        s.old("/api/avatars_upload/app_avatar", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                Req.Upload file = req.files.get("image_file");
                if (file == null || file.bytes.length == 0) throw new Fail("请选择要上传的头像");
                String path = "upload/avatar/" + a.getString("id") + "_" + System.currentTimeMillis() + ".png";
                d.putUpload("/" + path, new Reply.Binary(file.bytes, file.contentType == null ? "image/png" : file.contentType));
                a.put("avatar", path);
                return Reply.ok("上传成功", StubServer.obj("full_path", host(req) + "/" + path, "path", path));
            }
        });
        s.old("/app/version/get_version", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                if (!req.has("source")) throw Fail.missing("source");
                JSONObject v = d.config("app_version");
                return Reply.ok("获取成功", StubServer.obj("version", v.getIntValue("version"), "version_name", v.getString("version_name"),
                        "flag", v.getIntValue("flag"), "url", v.getString("url"), "up_url", v.getString("up_url")));
            }
        });
        s.old("/api/assistantAuth/getAppAuthInfo", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                JSONObject c = d.find("certifications", "assistant_id", a.getString("id"));
                if (c == null) throw new Fail("您还没有提交实名认证信息");
                return Reply.ok("获取成功", StubServer.obj("name", c.getString("name"), "identity_number", c.getString("identity_number"),
                        "status", c.getString("status"), "check_info", c.getString("check_info")));
            }
        });
        s.old("/api/assistantAuth/getCheckStatusInfo", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                JSONObject c = d.find("certifications", "assistant_id", a.getString("id"));
                if (c == null) throw new Fail("您还没有提交实名认证信息");
                return Reply.ok("获取成功", StubServer.obj("status", c.getString("status"), "check_info", c.getString("check_info")));
            }
        });
        s.old("/api/assistantAuth/submitInfo", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                String name = req.need("name");
                String number = req.need("identity_number");
                if (!number.matches("\\d{17}[\\dXx]|\\d{15}")) throw new Fail("身份证号码格式不正确");
                Req.Upload front = req.files.get("photo_front");
                Req.Upload back = req.files.get("photo_back");
                if (front == null || front.bytes.length == 0) throw new Fail("请上传身份证正面照片");
                if (back == null || back.bytes.length == 0) throw new Fail("请上传身份证国徽面照片");
                if ("2".equals(a.getString("is_real_name"))) throw new Fail("您已通过实名认证");
                String id = a.getString("id");
                d.putUpload("/upload/cert/" + id + "_front.png", new Reply.Binary(front.bytes, "image/png"));
                d.putUpload("/upload/cert/" + id + "_back.png", new Reply.Binary(back.bytes, "image/png"));
                JSONObject c = d.find("certifications", "assistant_id", id);
                if (c == null) c = d.add("certifications", StubServer.obj("assistant_id", id));
                c.put("name", name);
                c.put("identity_number", number);
                c.put("status", "1");
                c.put("check_info", "");
                c.put("photo_front", "upload/cert/" + id + "_front.png");
                c.put("photo_back", "upload/cert/" + id + "_back.png");
                c.put("submit_time", Store.nowText());
                a.put("is_real_name", "1");
                return Reply.ok("提交成功，请等待审核", null);
            }
        });
        s.old("/api/feedback/add", new Route() {
            @Override
            public Object handle(Req req, Store d) {
                JSONObject a = Catalog.needAssistant(d, req);
                String content = req.str("content", null);
                if (content == null) throw new Fail("反馈内容不能为空");
                if (content.length() > 500) throw new Fail("反馈内容不能超过500字");
                d.add("feedback", StubServer.obj("id", d.nextId("feedback", "id"), "assistant_id", a.getString("id"), "content", content,
                        "contact", req.str("contact", ""), "platform", req.str("platform", ""), "time", Store.nowText()));
                return Reply.ok("提交成功，感谢您的反馈！", null);
            }
        });
        // files uploaded to the stand-in (avatars, certificates, QR codes) are served back
        s.onPrefix("/upload/", StubServer.Envelope.OLD, new Route() {
            @Override
            public Object handle(Req req, Store d) {
                Reply.Binary b = d.upload(StubServer.normalize(req.path));
                if (b == null) throw new Fail("文件不存在");
                return b;
            }
        });
    }

    /** The login/ginfo data: base_info (with order and message counters), store_info, seller_info. */
    static JSONObject userInfo(Store d, JSONObject a) {
        String id = a.getString("id");
        JSONObject base = new JSONObject(true);
        String[] copy = {"id", "name", "nickname", "mobile", "avatar", "gesture_code", "motto", "gender", "identity_number", "region",
                "region_name", "telephone", "wechat", "qq", "email", "is_real_name", "is_change_price", "fwfx"};
        for (String k : copy) base.put(k, a.getString(k) == null ? "" : a.getString(k));
        double[] money = money(d, id);
        base.put("journal_amount", String.format("%.2f", money[0]));
        base.put("freeze", String.format("%.2f", money[1]));
        base.put("total", String.format("%.2f", money[2]));
        base.put("active", String.format("%.2f", money[3]));
        int nopay = 0, ass = 0, paid = 0, refund = 0, finished = 0;
        for (JSONObject o : d.where("orders", "assistant_id", id)) {
            String st = o.getString("order_status");
            if ("11".equals(st) || "12".equals(st)) continue;
            if (st.startsWith("9")) ass++;
            else if ("6".equals(st) || "7".equals(st)) refund++;
            else if ("2".equals(st)) {
                paid++;
                finished++;
            } else if (!"1".equals(o.getString("pay_status"))) nopay++;
        }
        base.put("nopay_order", String.valueOf(nopay));
        base.put("ass_order", String.valueOf(ass));
        base.put("paid_order_num", String.valueOf(paid));
        base.put("refund_order_num", String.valueOf(refund));
        base.put("finish_order_num", String.valueOf(finished));
        base.put("anounce_count", String.valueOf(MessageRoutes.unreadCount(d, a)));
        JSONObject data = new JSONObject(true);
        data.put("base_info", base);
        JSONObject store = d.find("stores", "id", a.getString("store_id"));
        data.put("store_info", store == null ? new JSONArray() : StubServer.obj("id", store.getString("id"), "name",
                store.getString("name"), "mobile", store.getString("mobile")));
        JSONObject seller = d.find("sellers", "id", a.getString("seller_id"));
        data.put("seller_info", seller == null ? new JSONArray() : StubServer.obj("id", seller.getString("id"), "name",
                seller.getString("name"), "mobile", seller.getString("mobile")));
        return data;
    }

    /**
     * {settled earnings (journal_amount), frozen earnings (freeze), withdrawn so far (total),
     * withdrawable (active)} from "earnings", "withdrawals" (rejected ones do not count) and the
     * orders paid from the balance ("payments" with way "balance").
     */
    static double[] money(Store d, String assistantId) {
        double settled = 0, frozen = 0, withdrawn = 0;
        for (JSONObject e : d.where("earnings", "assistant_id", assistantId)) {
            String settle = e.getString("settle_time");
            if (settle == null || settle.isEmpty()) frozen += e.getDoubleValue("money");
            else settled += e.getDoubleValue("money");
        }
        for (JSONObject w : d.where("withdrawals", "assistant_id", assistantId)) {
            if (!"2".equals(w.getString("status"))) withdrawn += w.getDoubleValue("money");
        }
        double spent = 0;
        for (JSONObject p : d.where("payments", "way", "balance")) {
            if (Store.eq(p.get("assistant_id"), assistantId)) spent += p.getDoubleValue("amount");
        }
        return new double[]{settled, frozen, withdrawn, Math.round((settled - withdrawn - spent) * 100) / 100.0};
    }

    private static void sendCode(Store d, String phone, String template) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        d.add("sms", StubServer.obj("phone", phone, "code", code, "template", template, "time", Store.nowText(),
                "used", false, "verified", false));
    }

    /** The last code sent to the phone, or null. */
    static JSONObject lastCode(Store d, String phone) {
        JSONObject last = null;
        for (JSONObject s : d.where("sms", "phone", phone)) last = s;
        return last;
    }

    /** "http://host:port" of the stand-in as the request reached it. */
    static String host(Req req) {
        String h = req.headers.get("host");
        return "http://" + (h == null ? "127.0.0.1" : h);
    }
}
