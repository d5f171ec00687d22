package com.zk.chameleon.channel.utils;

import android.text.TextUtils;

import com.zk.chameleon.channel.common.bean.SdkInfo;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One OkHttp client for every request to the SDK's server.
 */
public class HttpUtil {

    private static final String SERVER = "https://sdk-api.example";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final HttpUtil sInstance = new HttpUtil();

    private final OkHttpClient client = new OkHttpClient();

    public static HttpUtil getInstance() {
        return sInstance;
    }

    /**
     * Posts the params as a JSON body, nested maps as JSON objects; the callback runs on an
     * OkHttp thread. With the server setting given, it takes the place of the SDK's server.
     */
    public void post(String url, Map<String, Object> params, Callback callback) {
        String server = SdkInfo.getInstance().getServerUrl();
        if (!TextUtils.isEmpty(server) && url.startsWith(SERVER)) {
            url = server + url.substring(SERVER.length());
        }
        RequestBody body = RequestBody.create(new JSONObject(params).toString(), JSON);
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
