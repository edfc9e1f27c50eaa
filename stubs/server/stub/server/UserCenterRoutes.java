// Part of the stand-in server (see StubServer): the user center of the account SDK's server. Every
// path under BASE finds the user by the token sent as the Authorization header and works on that
// account; the two pages under userCenterUrl are the user center and the WeChat H5 return page.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class UserCenterRoutes {

    static final String BASE = "/easily-plus-server/mobile/usercenter/";

    static void register(StubServer s) {
        s.route(BASE + "updateUser", req -> {
            StubServer.Account a = s.accountByToken(req.header("Authorization"));
            if (a == null) return reply(401, "登录已失效，请重新登录");
            String nickName = req.param("nickName");
            if (nickName == null || nickName.trim().isEmpty()) return reply(400, "昵称不能为空");
            a.nickName = nickName.trim();
            return reply(200, "修改成功");
        });

        s.route(BASE + "changePwd", req -> {
            StubServer.Account a = s.accountByToken(req.header("Authorization"));
            if (a == null) return reply(401, "登录已失效，请重新登录");
            String oldPassword = req.param("oldPassword"), newPassword = req.param("newPassword");
            if (newPassword == null || newPassword.isEmpty()) return reply(400, "新密码不能为空");
            // The token proves the user; the old password must match as well.
            if (a.password == null || !a.password.equals(oldPassword)) {
                return reply(400, "原密码错误");
            }
            a.password = newPassword;
            return reply(200, "修改成功");
        });

        s.route(BASE + "sendSms", req -> {
            StubServer.Account a = s.accountByToken(req.header("Authorization"));
            if (a == null) return reply(401, "登录已失效，请重新登录");
            String phone = req.param("phone");
            if (!s.games.containsKey(String.valueOf(req.param("gameAppId")))) return reply(400, "未知的游戏");
            if (phone == null || !phone.matches("1[3-9]\\d{9}")) return reply(400, "手机号码不正确");
            if (boundElsewhere(s, a, phone)) return reply(400, "该手机号已绑定其他账号");
            s.newSmsCode(phone);
            return reply(200, "验证码已发送");
        });

        s.route(BASE + "bindPhone", req -> {
            StubServer.Account a = s.accountByToken(req.header("Authorization"));
            if (a == null) return reply(401, "登录已失效，请重新登录");
            String phone = req.param("phone"), code = req.param("verifyCode");
            // a phone already bound is changed only by one who gives it as the old phone
            if (a.phone != null && !a.phone.equals(req.param("oldPhone"))) return reply(400, "原手机号码不正确");
            if (phone == null || code == null || !code.equals(s.smsCodes.get(phone))) return reply(400, "验证码错误");
            if (boundElsewhere(s, a, phone)) return reply(400, "该手机号已绑定其他账号");
            s.smsCodes.remove(phone);
            a.phone = phone;
            return reply(200, "绑定成功");
        });

        s.route(BASE + "getMyOrders", req -> {
            StubServer.Account a = s.accountByToken(req.header("Authorization"));
            if (a == null) return reply(401, "登录已失效，请重新登录");
            List<StubServer.Order> mine = new ArrayList<>();
            for (StubServer.Order o : s.orders.values()) {
                if (a.id.equals(o.uid)) mine.add(o);
            }
            mine.sort((x, y) -> Long.compare(y.createTime, x.createTime));
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            JSONArray data = new JSONArray();
            for (StubServer.Order o : mine) {
                data.put(new JSONObject()
                        .put("orderId", o.orderId)
                        .put("productName", o.productName)
                        // an order paid with the account's coins (pay type 0) is listed as 4, "X币"
                        .put("payType", o.payType == OrderRoutes.PAY_COIN ? 4 : o.payType)
                        .put("createTime", fmt.format(new Date(o.createTime)))
                        .put("orderCommitTime", o.commitTime == 0 ? "" : fmt.format(new Date(o.commitTime)))
                        .put("orderPrice", o.price)
                        .put("orderStatus", o.state));
            }
            return new JSONObject().put("status", 200).put("data", data).toString();
        });

        // the company record of the game the user logged in through, as its init reply gives it
        s.route(BASE + "aboutUs", req -> {
            StubServer.Account a = s.accountByToken(req.header("Authorization"));
            if (a == null) return reply(401, "登录已失效，请重新登录");
            JSONObject info = InitRoutes.config(s, a.gameAppId).getJSONObject("companyInfo");
            return new JSONObject().put("status", 200).put("data", info).toString();
        });

        // The page UserCenterActivity opens (userCenterUrl): one control for each method of its
        // window.platform. A coin costs one yuan, as the pay screen counts coins.
        s.route("/m_usercenter.html", req -> {
            StubServer.Account a = s.accounts.get(String.valueOf(req.param("uid")));
            if (a == null || a.token == null || !a.token.equals(req.param("token"))) return page("登录已失效，请重新登录");
            return page("<p>账号：" + a.username + "　X币：" + a.coinNum + "</p>"
                    + "<p><select id=t><option value=0>支付宝</option><option value=1>微信</option></select>"
                    + " <input id=n type=number value=6> 个 <button onclick=\"var n=+document.getElementById('n').value;"
                    + " platform.payForCoin(document.getElementById('t').value+',coin'+n+','+n+','+n)\">购买X币</button></p>"
                    + "<p><input id=p type=tel> <button onclick=\"platform.sendSMS(document.getElementById('p').value)\">发送验证码</button></p>"
                    + "<p><button onclick=\"platform.copyToClipboard('" + a.username + "')\">复制账号</button></p>"
                    + "<p><button onclick=\"platform.logout()\">退出登录</button></p>");
        });

        // the WeChat H5 pay's return page (WXH5Activity's redirect_url)
        s.route("/m_wxcallback.html", req -> page("<script>platform.wxPayResult()</script>支付完成，正在返回…"));
    }

    private static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset=utf-8><meta name=viewport content=\"width=device-width\">"
                + "<title>用户中心</title></head><body>" + body + "</body></html>";
    }

    private static boolean boundElsewhere(StubServer s, StubServer.Account a, String phone) {
        for (StubServer.Account other : s.accounts.values()) {
            if (other != a && phone.equals(other.phone)) return true;
        }
        return false;
    }

    private static String reply(int status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg).toString();
    }
}
