// Part of the stand-in server (see StubServer).
package stub.server;

import org.json.JSONObject;

import java.time.LocalDate;

/**
 * The aggregation (MAR) server's real-name check, under MAR_SERVER_URL: verify checks the name and
 * the ID number again (check digit, region digit, a real birth date not in the future) for a MAR
 * user that MarRoutes gave out, and records the result in state "realName:<userID>" = ID number;
 * query answers from that record. Replies are {"state":1,"data":{"userID","idCard","time"}}
 * (time: the server time, at which the client reckons the age) or {"state":0,"msg":..}.
 */
class RealNameRoutes {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    static void register(final StubServer s) {
        s.route("/marsdk/realname/verify", req -> {
            String userID = req.param("userID"), name = req.param("name"), idCard = req.param("idCard");
            if (userID == null || !s.state.containsKey("marSdkUser:" + userID)) return fail("unknown user");
            if (name == null || !name.matches("[\\u4e00-\\u9fa5·]{2,20}")) return fail("invalid name");
            if (!validIdCard(idCard)) return fail("invalid id card");
            s.state.put("realName:" + userID, idCard.toUpperCase());
            return ok(userID, idCard.toUpperCase());
        });

        s.route("/marsdk/realname/query", req -> {
            String idCard = (String) s.state.get("realName:" + req.param("userID"));
            return idCard == null ? fail("not verified") : ok(req.param("userID"), idCard);
        });
    }

    static boolean validIdCard(String id) {
        if (id == null || !id.matches("[1-8]\\d{16}[\\dXx]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * WEIGHTS[i];
        if (Character.toUpperCase(id.charAt(17)) != "10X98765432".charAt(sum % 11)) return false;
        try {
            LocalDate birth = LocalDate.of(Integer.parseInt(id.substring(6, 10)),
                    Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14)));
            return birth.getYear() >= 1900 && !birth.isAfter(LocalDate.now());
        } catch (Exception e) {
            return false;
        }
    }

    private static String ok(String userID, String idCard) throws Exception {
        JSONObject data = new JSONObject().put("userID", userID).put("idCard", idCard).put("time", System.currentTimeMillis());
        return new JSONObject().put("state", 1).put("data", data).toString();
    }

    private static String fail(String msg) throws Exception {
        return new JSONObject().put("state", 0).put("msg", msg).toString();
    }
}
