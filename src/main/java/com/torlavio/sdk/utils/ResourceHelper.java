/*
 * Looks up resources at run time from strings written as "R.type.name".
 */
package com.torlavio.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 按名字取资源，名字写作 "R.type.name"，如 "R.layout.mar_rn_verify_dialog"
 */
public class ResourceHelper {

    public static int getIdentifier(Context ctx, String rName) {
        String[] parts = rName.split("\\.");
        // Example: "R.string.mar_rn_tip_title" splits into R, string and mar_rn_tip_title, so the
        // type is string and the name is mar_rn_tip_title; an unknown name gives 0, which
        // getString rejects with Resources.NotFoundException.
        return ctx.getResources().getIdentifier(parts[2], parts[1], ctx.getPackageName());
    }

    public static View getView(Activity act, String rName) {
        return act.findViewById(getIdentifier(act, rName));
    }

    public static String getString(Context ctx, String rName) {
        return ctx.getString(getIdentifier(ctx, rName));
    }
}
