/*
 * Reads the game's settings from the application's meta-data into one shared instance on each
 * init. Every getter returns empty text until then, and also for any key that is missing. The
 * request code reads the app id, channel and app key from here to fill and sign requests, and
 * HttpUtil reads the server url to choose the host.
 */
package com.zk.chameleon.channel.common.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The game's settings, read from the application's meta-data in its manifest.
 */
public class SdkInfo {

    private static final SdkInfo sInstance = new SdkInfo();

    private String appId = "";
    private String unionChannel = "";
    private String channelAppId = "";
    private String appKey = "";
    private String serverUrl = "";
    private String packageName = "";

    public static SdkInfo getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }
        packageName = context.getPackageName();
        Bundle metaData = null;
        try {
            // A missing package is printed and treated as empty meta-data, so init still completes
            // with every setting empty.
            metaData = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (metaData == null) {
            metaData = new Bundle();
        }
        appId = read(metaData, "ZK_APP_ID");
        unionChannel = read(metaData, "ZK_AD_ID");
        channelAppId = read(metaData, "VIVO_APP_ID");
        appKey = read(metaData, "ZK_APP_KEY");
        serverUrl = read(metaData, "ZK_SERVER_URL");
    }

    // Numeric-looking values arrive as Integer, so every value is read as text.
    private static String read(Bundle metaData, String key) {
        Object value = metaData.get(key);
        // A value stored with putInt, e.g. 7, is read as "7"; a missing key gives "".
        return value == null ? "" : String.valueOf(value);
    }

    public String getAppId() {
        return appId;
    }

    public String getUnionChannel() {
        return unionChannel;
    }

    public String getChannelAppId() {
        return channelAppId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
