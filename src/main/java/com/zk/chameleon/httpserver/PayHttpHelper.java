package com.zk.chameleon.httpserver;

import com.zk.chameleon.channel.utils.HttpUtil;
import com.zk.chameleon.interfaces.UnionCallBack;

import java.util.Map;

/**
 * Places an order on the SDK's server; its "data" carries the order number and the signature.
 */
public class PayHttpHelper {

    private static final PayHttpHelper sInstance = new PayHttpHelper();

    public static PayHttpHelper getInstance() {
        return sInstance;
    }

    public void pay(Map<String, Object> params, UnionCallBack unionCallBack) {
        HttpUtil.getInstance().post("https://sdk-api.example/api/v1/order/create", params, new ServerCallback(unionCallBack));
    }
}
