/*
 * Shows short toasts. The OnUiThread form posts the toast to the main looper, so it can be called
 * from any thread, and the toast appears only once that looper runs the post.
 */
package com.zk.chameleon.channel.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UiUtil {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * For callers on a background thread, such as an OkHttp callback.
     */
    public static void showShortToastOnUiThread(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showShortToast(context, msg);
            }
        });
    }
}
