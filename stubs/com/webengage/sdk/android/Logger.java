// Stand-in for the WebEngage core SDK's logger: writes to Android's log.
package com.webengage.sdk.android;

import android.util.Log;

public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
