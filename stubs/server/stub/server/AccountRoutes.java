// Part of the stand-in server (see StubServer): the account SDK's login, register, SMS code,
// password recovery, phone check and real-name paths. Login paths sign a JSON of some fields with
// 3DES (checked through signedText); /user/* paths sign with the md5 of the sorted fields and the
// game's key. Each login gives the account a new token; its lifetime is state "tokenInvalidTimes"
// (seconds, default 3600).
package stub.server;

import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

class AccountRoutes {

    static final String LOGIN = "/easily-plus-server/mobile/login/";

    static void register(StubServer s) {
        s.route(LOGIN + "loginPwd", req -> {
            if (!signed(s, req, "gameAppId", "userName")) return reply(403, "签名错误");
            StubServer.Account a = s.accountByName(req.param("userName"));
            if (a == null) return reply(404, "账号不存在");
            if (a.password == null || !a.password.equals(req.param("password"))) return reply(401, "密码错误");
            return loggedIn(s, req, a, false);
        });

        // auto login and token refresh
        s.route(LOGIN + "loginToken", req -> {
            if (!signed(s, req, "gameAppId", "userId")) return reply(403, "签名错误");
            StubServer.Account a = s.accounts.get(String.valueOf(req.param("userId")));
            if (a == null || a.token == null || !a.token.equals(req.param("accessToken"))) return reply(401, "登录已失效，请重新登录");
            return loggedIn(s, req, a, false);
        });

        s.route(LOGIN + "register", req -> {
            if (!signed(s, req, "gameAppId", "subMasterId", "registerWay")) return reply(403, "签名错误");
            StubServer.Account a = new StubServer.Account();
            if ("normal".equals(req.param("registerWay"))) {
                a.username = req.param("userName");
                a.password = req.param("password");
                if (a.username == null || !a.username.matches("\\w{4,20}")) return reply(400, "账号需为4-20位字母、数字或下划线");
                if (a.password == null || a.password.length() < 6) return reply(400, "密码至少6位");
                if (s.accountByName(a.username) != null) return reply(400, "账号已存在");
            } else {
                a.username = a.phone = req.param("phone");
                if (!codeOk(s, a.phone, req.param("verifyCode"))) return reply(400, "验证码错误");
                if (s.accountByName(a.phone) != null) return reply(400, "该手机号已注册");
                s.smsCodes.remove(a.phone);
            }
            return loggedIn(s, req, add(s, a), false);
        });

        s.route(LOGIN + "registerOneKey", req -> {
            if (!signed(s, req, "gameAppId", "subMasterId")) return reply(403, "签名错误");
            StubServer.Account a = new StubServer.Account();
            Random r = new Random();
            do {
                a.username = "u" + (10000000 + r.nextInt(90000000));
            } while (s.accountByName(a.username) != null);
            a.password = Long.toString(Math.abs(r.nextLong()), 36).substring(0, 8);
            return loggedIn(s, req, add(s, a), true);
        });

        s.route(LOGIN + "sendSms", req -> {
            if (!signed(s, req, "gameAppId", "phone")) return reply(403, "签名错误");
            String phone = req.param("phone");
            if (phone == null || !phone.matches("1[3-9]\\d{9}")) return reply(400, "手机号码不正确");
            s.newSmsCode(phone);
            return reply(200, "验证码已发送");
        });

        s.route(LOGIN + "forget", req -> {
            if (!signed(s, req, "gameAppId", "phone")) return reply(403, "签名错误");
            StubServer.Account a = byPhone(s, req.param("phone"));
            if (a == null) return reply(404, "该手机号未注册");
            if (!codeOk(s, a.phone, req.param("verifyCode"))) return reply(400, "验证码错误");
            String password = req.param("newPassword");
            if (password == null || password.length() < 6) return reply(400, "密码至少6位");
            s.smsCodes.remove(a.phone);
            a.password = password;
            return reply(200, "密码已重置");
        });

        s.route("/user/check", req -> {
            if (!md5Signed(s, req)) return reply(403, "签名错误");
            return ok().put("exist", String.valueOf(byPhone(s, req.param("phone")) != null)).toString();
        });

        s.route("/user/real", req -> {
            if (!md5Signed(s, req)) return reply(403, "签名错误");
            StubServer.Account a = s.accounts.get(String.valueOf(req.param("uid")));
            if (a == null || a.token == null || !a.token.equals(req.param("accessToken"))) return reply(401, "登录已失效，请重新登录");
            String name = req.param("realName"), id = req.param("idCard");
            if (name == null || !name.matches("[\\u4e00-\\u9fa5·]{2,20}")) return reply(400, "姓名不正确");
            LocalDate birth = idCardBirth(id);
            if (birth == null) return reply(400, "身份证号不正确");
            a.realName = name;
            a.idCard = id;
            int age = Period.between(birth, LocalDate.now()).getYears();
            return ok().put("data", new JSONObject().put("age", age)).toString();
        });
    }

    /** The sign decodes to a JSON holding each of the given fields with the value sent. */
    static boolean signed(StubServer s, StubServer.Request req, String... fields) {
        try {
            JSONObject json = new JSONObject(StubServer.signedText(req.param("sign")));
            if (!s.games.containsKey(json.getString("gameAppId"))) return false;
            for (String f : fields) {
                if (req.param(f) != null && !req.param(f).equals(json.getString(f))) return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** sign = md5 hex of "k=v&..." of the other fields sorted by name, followed by the game's key. */
    static boolean md5Signed(StubServer s, StubServer.Request req) throws Exception {
        String key = s.games.get(String.valueOf(req.param("gameAppId")));
        if (key == null || req.param("sign") == null) return false;
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(req.params).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return StubServer.md5(text + key).equalsIgnoreCase(req.param("sign"));
    }

    static boolean codeOk(StubServer s, String phone, String code) {
        return phone != null && code != null && code.equals(s.smsCodes.get(phone));
    }

    static StubServer.Account byPhone(StubServer s, String phone) {
        for (StubServer.Account a : s.accounts.values()) {
            if (phone != null && phone.equals(a.phone)) return a;
        }
        return null;
    }

    static StubServer.Account add(StubServer s, StubServer.Account a) {
        a.id = String.valueOf(s.ids.incrementAndGet());
        a.nickName = a.username;
        s.accounts.put(a.id, a);
        return a;
    }

    /** A new token and the user's data, as LoginManager reads it (one-key also tells the password). */
    static String loggedIn(StubServer s, StubServer.Request req, StubServer.Account a, boolean withPassword) throws Exception {
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.gameAppId = req.param("gameAppId");
        JSONObject data = new JSONObject()
                .put("epUserId", a.id)
                .put("userName", a.username)
                .put("accessToken", a.token)
                .put("nickName", a.nickName)
                .put("phone", a.phone == null ? "" : a.phone)
                .put("coinNum", a.coinNum)
                .put("tokenInvalidTimes", s.state.getOrDefault("tokenInvalidTimes", 3600L));
        if (withPassword) data.put("password", a.password);
        return ok().put("data", data).toString();
    }

    /**
     * The birth date of an 18-digit ID number with a region digit, a right check digit and a real
     * birth date from 1900 on, not in the future; else null.
     */
    static LocalDate idCardBirth(String id) {
        if (id == null || !id.matches("[1-8]\\d{16}[\\dXx]")) return null;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) return null;
        try {
            LocalDate birth = LocalDate.of(Integer.parseInt(id.substring(6, 10)), Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14)));
            return birth.getYear() < 1900 || birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (Exception e) {
            return null;
        }
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("status", 200);
    }

    static String reply(int status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg).toString();
    }
}
