// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage prints each message the game's
// Java side sends to the engine and records it, so a host or a test can read what the engine got.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    /** Every message sent so far, as "object.method(message)", in order. */
    public static final List<String> messages = new ArrayList<>();

    /**
     * Unlike Unity, which passes the message to the named object, this stub only records and
     * prints it.
     */
    public static synchronized void UnitySendMessage(String obj, String method, String msg) {
        String line = obj + "." + method + "(" + msg + ")";
        messages.add(line);
        System.out.println("UnitySendMessage " + line);
    }
}
