// Part of the stand-in server (see StubServer).
package stub.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account SDK's initialization: a known game with a sign that decodes to {"gameAppId":id}
 * gets its config, kept per game in state "initConfig:<id>" (tests may change it); an unknown
 * game gets status 404, a bad sign status 403.
 */
class InitRoutes {

    static void register(final StubServer s) {
        s.games.put("1001", "7f3a9c2e5b814d06a1c8e2f4b9d35a70");
        s.state.put("initConfig:1001", gameConfig(s, "1001"));

        s.route("/easily-plus-server/mobile/login/initialization", new StubServer.Route() {
            @Override
            public String handle(StubServer.Request req) throws Exception {
                String gameAppId = req.param("gameAppId");
                JSONObject reply = new JSONObject();
                if (gameAppId == null || !s.games.containsKey(gameAppId)) {
                    return reply.put("status", 404).put("message", "unknown game").toString();
                }
                String signed = req.param("sign") == null ? null : StubServer.signedText(req.param("sign"));
                JSONObject signedJson = null;
                try {
                    signedJson = signed == null ? null : new JSONObject(signed);
                } catch (Exception e) {
                    // not JSON: a bad sign
                }
                if (signedJson == null || !gameAppId.equals(signedJson.optString("gameAppId"))) {
                    return reply.put("status", 403).put("message", "bad sign").toString();
                }
                return reply.put("status", 200).put("data", config(s, gameAppId)).toString();
            }
        });
    }

    /** The game's stored config, or its default one. */
    static JSONObject config(StubServer s, String gameAppId) {
        JSONObject config = (JSONObject) s.state.get("initConfig:" + gameAppId);
        return config == null ? gameConfig(s, gameAppId) : config;
    }

    /** A game's config in the form data.SdkConfig.fromServerJson reads. */
    static JSONObject gameConfig(StubServer s, String gameAppId) {
        try {
            return gameConfig("http://127.0.0.1:" + s.port(), gameAppId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject gameConfig(String base, String gameAppId) throws JSONException {
        JSONObject company = new JSONObject()
                .put("companyName", "Stand-in Games " + gameAppId)
                .put("webSiteUrl", base + "/")
                .put("contactPhone", "400-800-" + gameAppId)
                .put("supportQQ", "8000" + gameAppId)
                .put("realNameCheckEnabled", false)
                .put("realNameForceOnLogin", false);
        JSONObject app = new JSONObject()
                .put("exitImgUrl", "")
                .put("exitUrl", base + "/")
                .put("userCenterUrl", base);
        return new JSONObject()
                .put("companyInfo", company)
                .put("appInfo", app)
                .put("weixinReferUrl", "127.0.0.1")
                .put("debugSwitch", true)
                .put("floatViewSwitch", true);
    }
}
