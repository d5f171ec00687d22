/*
 * Thin wrappers over android.util.Log at debug, info and error level; the one-argument forms log
 * under the tag UnionSDK.
 */
package com.zk.chameleon.channel.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "UnionSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
