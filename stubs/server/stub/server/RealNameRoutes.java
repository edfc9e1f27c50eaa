// Part of the stand-in server (see StubServer).
package stub.server;

import org.json.JSONObject;

/**
 * The aggregation (MAR) server's real-name check, under MAR_SERVER_URL: verify checks the name and
 * the ID number again (AccountRoutes.idCardBirth) for a MAR user that MarRoutes gave out, and
 * records the result in state "realName:<userID>" = ID number;
 * query answers from that record. Replies are {"state":1,"data":{"userID","idCard","time"}}
 * (time: the server time, at which the client reckons the age) or {"state":0,"msg":..}.
 */
class RealNameRoutes {

    static void register(final StubServer s) {
        s.route("/marsdk/realname/verify", req -> {
            String userID = req.param("userID"), name = req.param("name"), idCard = req.param("idCard");
            if (userID == null || !s.state.containsKey("marSdkUser:" + userID)) return fail("unknown user");
            if (name == null || !name.matches("[\\u4e00-\\u9fa5·]{2,20}")) return fail("invalid name");
            if (AccountRoutes.idCardBirth(idCard) == null) return fail("invalid id card");
            s.state.put("realName:" + userID, idCard.toUpperCase());
            return ok(userID, idCard.toUpperCase());
        });

        s.route("/marsdk/realname/query", req -> {
            String idCard = (String) s.state.get("realName:" + req.param("userID"));
            return idCard == null ? fail("not verified") : ok(req.param("userID"), idCard);
        });
    }

    private static String ok(String userID, String idCard) throws Exception {
        JSONObject data = new JSONObject().put("userID", userID).put("idCard", idCard).put("time", System.currentTimeMillis());
        return new JSONObject().put("state", 1).put("data", data).toString();
    }

    private static String fail(String msg) throws Exception {
        return new JSONObject().put("state", 0).put("msg", msg).toString();
    }
}
