/*
 * A plain holder for the order that the game fills before pay. It checks nothing, and each field
 * left unset stays null or 0. The test fills only the trade number, the total charge and the
 * product name. It then sees the charge sent as text both to the audit check and in the created
 * order, and the trade number turned into the vivo order number.
 */
package com.zk.chameleon.channel.common.bean;

/**
 * The order that the game fills for pay(); amounts are in the currency's smallest unit.
 */
public class PayInfo {

    /**
     * The game's own order number; in the test, "T1" reaches vivo as "ZKT1".
     */
    private String outTradeNo;
    /**
     * An int in the smallest unit, e.g. 600; the test sees it arrive at the server as the text
     * "600".
     */
    private int total_charge;
    private String async_callback_url;
    private int product_amount;
    private String product_id;
    private String product_name;
    private String product_desc;
    private int rate;
    private String role_id;
    private String role_name;
    private String server_id;
    private String currency_code;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public int getTotal_charge() {
        return total_charge;
    }

    public void setTotal_charge(int total_charge) {
        this.total_charge = total_charge;
    }

    public String getAsync_callback_url() {
        return async_callback_url;
    }

    public void setAsync_callback_url(String async_callback_url) {
        this.async_callback_url = async_callback_url;
    }

    public int getProduct_amount() {
        return product_amount;
    }

    public void setProduct_amount(int product_amount) {
        this.product_amount = product_amount;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }
}
