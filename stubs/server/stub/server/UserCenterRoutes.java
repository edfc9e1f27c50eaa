// Part of the stand-in server (see StubServer): the user center of the account SDK's server. Every
// path finds the user by the token sent as the Authorization header and works on that account.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class UserCenterRoutes {

    static final String BASE = "/easily-plus-server/mobile/usercenter/";

    static void register(StubServer s) {
        // The company's contact details; InitRoutes may put its own under the same name first.
        Map<String, String> company = new HashMap<>();
        company.put("companyName", "Stand-in Games Ltd.");
        company.put("webSiteUrl", "http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/");
        company.put("contactPhone", "400-000-1234");
        company.put("supportQQ", "800012345");
        s.state.putIfAbsent("companyInfo", company);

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
            // The token proves the user; an old password, when one is sent, must match as well.
            if (oldPassword != null && !oldPassword.isEmpty() && !oldPassword.equals(a.password)) {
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
                        .put("payType", o.payType == 0 ? 4 : o.payType)
                        .put("createTime", fmt.format(new Date(o.createTime)))
                        .put("orderCommitTime", o.commitTime == 0 ? "" : fmt.format(new Date(o.commitTime)))
                        .put("orderPrice", o.price)
                        .put("orderStatus", o.state));
            }
            return new JSONObject().put("status", 200).put("data", data).toString();
        });

        s.route(BASE + "aboutUs", req -> {
            if (s.accountByToken(req.header("Authorization")) == null) return reply(401, "登录已失效，请重新登录");
            @SuppressWarnings("unchecked")
            Map<String, String> info = (Map<String, String>) s.state.get("companyInfo");
            return new JSONObject().put("status", 200).put("data", new JSONObject(info)).toString();
        });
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
