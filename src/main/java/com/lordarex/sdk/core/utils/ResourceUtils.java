package com.lordarex.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.io.InputStream;
import java.util.Properties;

/**
 * Looks resources up by their "R.type.name" text in the app's own package, since this code has
 * no R class of its own.
 */
public class ResourceUtils {

    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * "R.layout.x_p_pay" gives the id of layout x_p_pay; 0 when there is no such resource.
     */
    public static int getResourceID(Context context, String rName) {
        // Limit 3 keeps any further dots in the name part; "R.layout" alone has two parts and is
        // rejected.
        String[] parts = rName.split("\\.", 3);
        if (parts.length != 3 || !"R".equals(parts[0])) {
            throw new IllegalArgumentException("not a resource name: " + rName);
        }
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    public static View getView(Activity activity, String rName) {
        return activity.findViewById(getResourceID(activity, rName));
    }

    public static View getViewByParent(View parent, String rName) {
        return parent.findViewById(getResourceID(parent.getContext(), rName));
    }

    public static View getViewByWindow(Window window, String rName) {
        return window.findViewById(getResourceID(window.getContext(), rName));
    }

    public static String getString(Context context, String rName) {
        // An unknown name gives id 0, which getString rejects with Resources.NotFoundException.
        return context.getString(getResourceID(context, rName));
    }

    /**
     * Toast of a string resource; may be called from any thread.
     */
    public static void showTip(final Context context, final String rStringName) {
        // The string is looked up inside the runnable, so a bad name throws on the main thread,
        // not in the caller.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, getString(context, rStringName), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Toast of a plain text; may be called from any thread.
     */
    public static void showTipStr(final Context context, final String text) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A raw resource read as a properties file, e.g. "R.raw.x_params".
     */
    public static Properties getProperties(Context context, String rName) throws Exception {
        Properties props = new Properties();
        InputStream in = context.getResources().openRawResource(getResourceID(context, rName));
        try {
            props.load(in);
        } finally {
            in.close();
        }
        return props;
    }

    /**
     * Runs at once when already on the main thread, else posts to it.
     */
    public static void runOnUIThread(Runnable runnable) {
        // On the main thread the runnable finishes before this returns; from other threads it runs
        // later, after the caller has gone on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }
}
