// Stands in for the KLog logging library: Log.e tagged with the caller's class#method:line.
package com.socks.library;

import android.util.Log;

public class KLog {
    private static boolean enabled = true;

    public static void init(boolean showLog) {
        enabled = showLog;
    }

    public static void e() {
        log("execute");
    }

    public static void e(Object msg) {
        log(String.valueOf(msg));
    }

    private static void log(String msg) {
        if (!enabled) {
            return;
        }
        // [0] is log, [1] the public e(...), [2] the caller.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String cls = caller.getClassName();
        String tag = cls.substring(cls.lastIndexOf('.') + 1) + "#" + caller.getMethodName()
                + ":" + caller.getLineNumber();
        Log.e(tag, msg);
    }
}
