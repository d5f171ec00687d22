/*
 * Turns each OkHttp answer into a call on the wrapped UnionCallBack. A network error, a status
 * other than 200, a ret other than 1, or a body without the expected ret, msg or data each ends in
 * onFailure with a message. Only a well-formed success reaches onSuccess, and it gets the data
 * object.
 */
package com.zk.chameleon.httpserver;

import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.interfaces.UnionCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reads the SDK server's answer: HTTP 200 with ret == 1 hands on its "data" object; anything else
 * becomes a message for the player. Runs on an OkHttp thread.
 */
class ServerCallback implements Callback {

    private static final String TAG = "ServerCallback";

    private final UnionCallBack<JSONObject> unionCallBack;

    ServerCallback(UnionCallBack<JSONObject> unionCallBack) {
        this.unionCallBack = unionCallBack;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtil.e(TAG, e.toString());
        unionCallBack.onFailure("网络错误～");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Read before the status check so every answer is logged; OkHttp's body can be read only
        // once.
        String body = response.body().string();
        LogUtil.d(TAG, "response body = " + body);
        // The failure message is fixed here; the server's status message goes only to the log.
        if (response.code() != 200) {
            LogUtil.e(TAG, "server response message : " + response.message());
            unionCallBack.onFailure("服务器出错了～");
            return;
        }
        JSONObject data;
        try {
            JSONObject bodyJson = new JSONObject(body);
            // A missing or non-numeric ret, or a missing msg, throws JSONException and ends in the
            // parse-failure message; otherwise the server's own msg is passed on.
            if (bodyJson.getInt("ret") != 1) {
                unionCallBack.onFailure(bodyJson.getString("msg"));
                return;
            }
            data = bodyJson.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
            unionCallBack.onFailure("数据解释错误");
            return;
        }
        // Reached only when data parsed as an object, and called outside the try.
        unionCallBack.onSuccess(data);
    }
}
