/*
 * The calls a game makes on a channel, answered through UnionCallBack or, for exit, ExitCallBack.
 * The vivo test expects setLogoutCallBack before init, and onLoginRsp with the login's access
 * token before pay.
 */
package com.zk.chameleon.interfaces;

import android.content.Context;

import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.server.login.LoginResponse;

/**
 * What a game calls on a channel of the union SDK.
 */
public interface IUnionYSdk {

    void init(Context context, UnionCallBack unionCallBack);

    void login(Context context, UnionCallBack<LoginResponse> unionCallBack);

    void logout(Context context, UnionCallBack... unionCallBack);

    void pay(Context context, PayInfo payInfo, UnionCallBack unionCallBack);

    void exit(Context context, ExitCallBack exitCallBack);

    void setLogoutCallBack(UnionCallBack unionCallBack);

    void onLoginRsp(Context context, UnionUserInfo userInfo);
}
