// Stand-in for Reyun's Tracking SDK (an ad-tracking service, not rebuilt here): each call the game's
// TrackingConversionSDK makes is printed and recorded, so a host or a test can read what was reported.
// As with the real service, nothing is reported before initWithKeyAndChannelId.
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracking {

    /** Every call so far, as "method(arguments)", in order. */
    public static final List<String> calls = new ArrayList<>();

    private static boolean initialised;

    private static synchronized void record(String call) {
        calls.add(call);
        System.out.println("Tracking." + call);
    }

    private static synchronized void report(String call) {
        if (initialised) {
            record(call);
        }
    }

    public static void setDebugMode(boolean debug) {
        record("setDebugMode(" + debug + ")");
    }

    public static void initWithKeyAndChannelId(Context ctx, String appKey, String channelId) {
        initialised = true;
        record("initWithKeyAndChannelId(" + appKey + "," + channelId + ")");
    }

    public static void exitSdk() {
        initialised = false;
        record("exitSdk()");
    }

    public static void setRegisterWithAccountID(String accountId) {
        report("setRegisterWithAccountID(" + accountId + ")");
    }

    public static void setLoginSuccessBusiness(String accountId) {
        report("setLoginSuccessBusiness(" + accountId + ")");
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        report("setPayment(" + transactionId + "," + paymentType + "," + currencyType + "," + amount + ")");
    }

    public static void setEvent(String name, Map<String, String> extra) {
        report("setEvent(" + name + "," + extra + ")");
    }

    public static void setEvent(String name) {
        report("setEvent(" + name + ")");
    }
}
