// Part of the stand-in server (see StubServer).
package stub.server;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The aggregation layer's (MAR) server, under MAR_SERVER_URL: login verification of an account
 * SDK user id and token (gives the MAR user id, kept per game and account SDK user in state
 * "marUser:<appID>:<sdkUserID>", and a MAR token), the server time, props delivered for a paid
 * order of that user (recorded in state "marDelivered:<orderID>" = MAR user id) and the ad control
 * flags of a game (state "marAdControl:<appID>", a JSONObject tests may set; default: not ad-free,
 * real-name check on, rewarded video on; each ask counted in state "marAdControlAsked:<appID>").
 * Replies are {"state":1,"data":{...}} or {"state":0,"msg":..}.
 */
class MarRoutes {

    static void register(final StubServer s) {
        s.route("/marsdk/user/verify", req -> {
            if (!s.games.containsKey(String.valueOf(req.param("appID")))) return fail("unknown game");
            StubServer.Account account = s.accounts.get(String.valueOf(req.param("userID")));
            if (account == null || account.token == null || !account.token.equals(req.param("token"))) {
                return fail("bad user or token");
            }
            String key = "marUser:" + req.param("appID") + ":" + account.id;
            s.state.putIfAbsent(key, String.valueOf(s.ids.incrementAndGet()));
            String userID = (String) s.state.get(key);
            s.state.put("marSdkUser:" + userID, account.id);
            JSONObject data = new JSONObject().put("userID", userID).put("sdkUserID", account.id)
                    .put("username", account.username).put("token", UUID.randomUUID().toString().replace("-", ""));
            return ok(data);
        });

        s.route("/marsdk/time", req -> ok(new JSONObject().put("time", System.currentTimeMillis())));

        s.route("/marsdk/prop/delivered", req -> {
            if (!s.games.containsKey(String.valueOf(req.param("appID")))) return fail("unknown game");
            String sdkUserID = (String) s.state.get("marSdkUser:" + req.param("userID"));
            StubServer.Order order = req.param("orderID") == null ? null : s.orders.get(req.param("orderID"));
            if (sdkUserID == null || order == null || !sdkUserID.equals(order.uid)) return fail("no such order of the user");
            if (order.state != OrderRoutes.PAID) return fail("order not paid");
            s.state.put("marDelivered:" + order.orderId, req.param("userID"));
            return ok(new JSONObject().put("orderID", order.orderId));
        });

        s.route("/marsdk/gg/control", req -> {
            String appID = String.valueOf(req.param("appID"));
            if (!s.games.containsKey(appID)) return fail("unknown game");
            s.state.merge("marAdControlAsked:" + appID, 1, (a, b) -> (Integer) a + (Integer) b);
            JSONObject flags = (JSONObject) s.state.get("marAdControl:" + appID);
            if (flags == null) {
                flags = new JSONObject().put("freeFlag", false).put("disableRealname", false).put("videoFlag", true);
            }
            return ok(flags);
        });
    }

    private static String ok(JSONObject data) throws Exception {
        return new JSONObject().put("state", 1).put("data", data).toString();
    }

    private static String fail(String msg) throws Exception {
        return new JSONObject().put("state", 0).put("msg", msg).toString();
    }
}
