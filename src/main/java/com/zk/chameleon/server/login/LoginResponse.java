/*
 * The immutable result of a login, built from the server's data fields user_id, account and
 * access_token. The access token is what the game hands back through UnionUserInfo before paying.
 */
package com.zk.chameleon.server.login;

/**
 * The SDK server's answer to a login.
 */
public class LoginResponse {

    private final String user_id;
    private final String unionUserAccount;
    private final String access_token;

    public LoginResponse(String user_id, String unionUserAccount, String access_token) {
        this.user_id = user_id;
        this.unionUserAccount = unionUserAccount;
        this.access_token = access_token;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUnionUserAccount() {
        return unionUserAccount;
    }

    public String getAccess_token() {
        return access_token;
    }
}
