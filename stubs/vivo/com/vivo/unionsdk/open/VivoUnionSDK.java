/*
 * Stand-in for vivo's union SDK (a sign-in and billing service that can't be had here): only the
 * members that the channel calls, so that its code runs. Not vivo's code.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Login reports the account handed to the stand-in (setAccount), or a cancel when there is none.
 * payV2 answers unpaid (-1) unless setPaid(true) was called. Callbacks come on the activity's UI
 * thread.
 */
public class VivoUnionSDK {

    private static VivoAccountCallback accountCallback;
    private static String[] account;
    private static String channelInfo;
    private static boolean paid;
    private static VivoPayInfo lastPayInfo;
    private static final List<String> reportedOrders = new ArrayList<>();

    /** Stand-in only: the account that the next login reports (user name, open id, token). */
    public static void setAccount(String userName, String openId, String authToken) {
        account = new String[]{userName, openId, authToken};
    }

    /** Stand-in only: what getChannelInfo reads. */
    public static void setChannelInfo(String info) {
        channelInfo = info;
    }

    /** Stand-in only: whether payV2 answers paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Stand-in only: the order handed to the last payV2. */
    public static VivoPayInfo getLastPayInfo() {
        return lastPayInfo;
    }

    /** Stand-in only: the trans numbers reported complete. */
    public static List<String> getReportedOrders() {
        return reportedOrders;
    }

    public static void onPrivacyAgreed(Context context) {
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        final VivoAccountCallback callback = accountCallback;
        final String[] loggedIn = account;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loggedIn == null) {
                    callback.onVivoAccountLoginCancel();
                } else {
                    callback.onVivoAccountLogin(loggedIn[0], loggedIn[1], loggedIn[2]);
                }
            }
        });
    }

    /** Stand-in only: the vivo account logs out, as when the player switches accounts. */
    public static void logoutAccount(Activity activity) {
        final VivoAccountCallback callback = accountCallback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onVivoAccountLogout(0);
            }
        });
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        callback.onReadResult(channelInfo);
    }

    public static void exit(final Activity activity, final VivoExitCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("确定退出游戏吗？")
                        .setCancelable(false)
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onExitConfirm();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onExitCancel();
                            }
                        })
                        .show();
            }
        });
    }

    public static void payV2(Activity activity, final VivoPayInfo payInfo, final VivoPayCallback callback) {
        lastPayInfo = payInfo;
        final boolean isPaid = paid;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(isPaid ? 0 : -1, new OrderResultInfo("vivo-" + payInfo.getCpOrderNo()));
            }
        });
    }

    public static void reportOrderComplete(List<String> transNos, boolean isSuccess) {
        reportedOrders.addAll(transNos);
    }
}
