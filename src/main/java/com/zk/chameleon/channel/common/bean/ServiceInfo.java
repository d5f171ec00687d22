package com.zk.chameleon.channel.common.bean;

import android.content.Context;

import com.zk.chameleon.channel.utils.TimeUtil;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The public params of every request to the SDK's server, and its sign.
 */
public class ServiceInfo {

    public static Map<String, Object> getServerPublicParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SdkInfo.getInstance().getAppId());
        params.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        params.put("time", TimeUtil.unixTimeString());
        return params;
    }

    /**
     * The public params with the app's and the device's.
     */
    public static Map<String, Object> getServerPublicParamsV2(Context context) {
        Map<String, Object> params = getServerPublicParams();
        params.put("package_name", context.getPackageName());
        params.put("app_version", String.valueOf(DeviceInfo.getInstance().getVersionCode()));
        params.put("clientid", DeviceInfo.getInstance().getIMEI());
        params.put("os", "1");
        return params;
    }

    /**
     * Adds sign: the MD5 of the params sorted by key as key=value&amp;..., then key=the app key.
     */
    public static Map<String, Object> putSign(Map<String, Object> params) {
        return sign(params, false);
    }

    /**
     * As putSign, with a nested map's value taken as its JSON, its keys sorted.
     */
    public static Map<String, Object> putSignV2(Map<String, Object> params) {
        return sign(params, true);
    }

    private static Map<String, Object> sign(Map<String, Object> params, boolean nested) {
        params.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            Object value = entry.getValue();
            if (nested && value instanceof Map) {
                value = new JSONObject(new TreeMap<Object, Object>((Map<?, ?>) value));
            }
            text.append(entry.getKey()).append('=').append(value).append('&');
        }
        text.append("key=").append(SdkInfo.getInstance().getAppKey());
        params.put("sign", md5(text.toString()));
        return params;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
