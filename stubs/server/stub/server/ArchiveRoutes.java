// Part of the stand-in server (see StubServer): the cloud-archive server. Archives are kept per app,
// user and serial number; every request is signed with md5 of appId, userId, appKey and timestamp.
package stub.server;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ArchiveRoutes {

    static final String BASE = "/cloud-archive-server/mobile/gamearchive/";

    static void register(StubServer s) {
        s.games.put("2001", "c1d9e8b7a6f54e3d2c1b0a9f8e7d6c5b");
        // "appId/userId/serialNumber" -> {gameArchive, updateTime (ms)}
        Map<String, JSONObject> archives = new ConcurrentHashMap<>();
        s.state.put("archives", archives);

        s.route(BASE + "getGameArchive", req -> {
            String refused = refused(s, req);
            if (refused != null) return refused;
            JSONObject a = archives.get(key(req));
            JSONObject data = new JSONObject();
            if (a != null) {
                data.put("gameArchive", a.getString("gameArchive"));
                data.put("serialNumber", Integer.parseInt(req.param("serialNumber")));
                data.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(a.getLong("updateTime"))));
            }
            return new JSONObject().put("status", 200).put("data", data).toString();
        });

        s.route(BASE + "updateGameArchive", req -> {
            String refused = refused(s, req);
            if (refused != null) return refused;
            if (req.param("gameArchive") == null) return reply(400, "no gameArchive");
            archives.put(key(req), new JSONObject().put("gameArchive", req.param("gameArchive"))
                    .put("updateTime", System.currentTimeMillis()));
            return reply(200, "saved");
        });

        s.route(BASE + "removeGameArchive", req -> {
            String refused = refused(s, req);
            if (refused != null) return refused;
            return archives.remove(key(req)) != null ? reply(200, "removed") : reply(404, "no archive");
        });
    }

    static String key(StubServer.Request req) {
        return req.param("appId") + "/" + req.param("mobileUserId") + "/" + Integer.parseInt(req.param("serialNumber"));
    }

    /** The refusal reply when the app is unknown or the signature does not match its key, else null. */
    static String refused(StubServer s, StubServer.Request req) throws Exception {
        String appKey = req.param("appId") == null ? null : s.games.get(req.param("appId"));
        if (appKey == null) return reply(400, "unknown app");
        if (req.param("mobileUserId") == null || req.param("serialNumber") == null) return reply(400, "missing parameters");
        String signed = "appId=" + req.param("appId") + "&userId=" + req.param("mobileUserId")
                + "&appKey=" + appKey + "&timestamp=" + req.param("timestamp");
        if (!StubServer.md5(signed).equalsIgnoreCase(String.valueOf(req.param("signature")))) return reply(401, "signature error");
        return null;
    }

    static String reply(int status, String message) throws Exception {
        return new JSONObject().put("status", status).put("message", message).toString();
    }
}
