/*
 * Sends activation and login to the SDK's server through HttpUtil, with a ServerCallback that
 * turns the answer into its data object or a failure message. Login then maps that data into a
 * LoginResponse. Both callbacks are called on the OkHttp thread that ServerCallback runs on.
 */
package com.zk.chameleon.httpserver;

import android.content.Context;

import com.zk.chameleon.channel.utils.HttpUtil;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.server.login.LoginResponse;

import org.json.JSONObject;

import java.util.Map;

/**
 * Activation and login on the SDK's server.
 */
public class AccountHttpHelper {

    private static final AccountHttpHelper sInstance = new AccountHttpHelper();

    public static AccountHttpHelper getInstance() {
        return sInstance;
    }

    /**
     * The raw callback receives the data JSONObject itself.
     */
    public void activate(Map<String, Object> params, UnionCallBack unionCallBack) {
        HttpUtil.getInstance().post("https://sdk-api.example/api/v1/device/active", params, new ServerCallback(unionCallBack));
    }

    public void loginSdkV2(Context context, Map<String, Object> params, final UnionCallBack<LoginResponse> unionCallBack) {
        HttpUtil.getInstance().post("https://sdk-api.example/api/v2/user/login", params, new ServerCallback(new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // optString gives "" for a missing field, so data without user_id still yields a
                // LoginResponse with empty text rather than a failure.
                unionCallBack.onSuccess(new LoginResponse(data.optString("user_id"), data.optString("account"), data.optString("access_token")));
            }

            @Override
            public void onFailure(String errorMsg) {
                unionCallBack.onFailure(errorMsg);
            }
        }));
    }
}
