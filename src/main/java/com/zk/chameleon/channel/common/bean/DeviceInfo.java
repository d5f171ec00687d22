/*
 * Holds the app's version and the device's id in one shared instance. init fills it from a
 * Context, and the request code reads it when building params. Until init runs, the version code
 * is 0 and the strings are empty. getExtraDatav2 gathers these with the OS, brand and model into a
 * new map, and getExtraData renders that map as JSON.
 */
package com.zk.chameleon.channel.common.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The app's version and the device's fields that the SDK's server asks for.
 */
public class DeviceInfo {

    private static final DeviceInfo sInstance = new DeviceInfo();

    private long versionCode;
    private String versionName = "";
    private String deviceId = "";

    public static DeviceInfo getInstance() {
        return sInstance;
    }

    /**
     * A null context leaves the earlier values; a failed package lookup is printed and keeps the
     * old version, but the device id is still read.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can come back null; it is stored as empty text so getIMEI never returns null.
        deviceId = androidId == null ? "" : androidId;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getIMEI() {
        return deviceId;
    }

    /**
     * The device fields as a fresh map that the caller may add to.
     */
    public HashMap<String, Object> getExtraDatav2() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("device_id", deviceId);
        data.put("os", "android");
        data.put("os_version", getSystemVersion());
        data.put("brand", Build.BRAND);
        data.put("model", Build.MODEL);
        // Sent as text, e.g. a version code of 100 becomes "100".
        data.put("version_code", String.valueOf(versionCode));
        data.put("version_name", versionName);
        return data;
    }

    public String getExtraData() {
        return new JSONObject(getExtraDatav2()).toString();
    }
}
