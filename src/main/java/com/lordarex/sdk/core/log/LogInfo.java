/*
 * Holds one log line's level, tag, message and optional throwable, stamped with the time it was
 * built. toJSON turns it into a JSON object.
 */
package com.lordarex.sdk.core.log;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One log line as sent by RemoteLogPrinter.
 */
public class LogInfo {

    private final String level;
    private final String tag;
    private final String msg;
    private final Throwable e;
    private final long time;

    public LogInfo(String level, String tag, String msg) {
        this(level, tag, msg, null);
    }

    public LogInfo(String level, String tag, String msg, Throwable e) {
        this.level = level;
        this.tag = tag;
        this.msg = msg;
        this.e = e;
        // Milliseconds since the epoch, taken when the line is built, not when it is sent.
        this.time = System.currentTimeMillis();
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("level", level);
        json.put("tag", tag);
        // JSONObject.put with a null value removes the key, so a null tag or message is simply
        // left out.
        json.put("msg", msg);
        json.put("time", time);
        if (e != null) {
            // The stack key appears only for lines with a throwable, and it holds android's full
            // stack trace text.
            json.put("stack", Log.getStackTraceString(e));
        }
        return json;
    }
}
