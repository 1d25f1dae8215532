/*
 * Mutable result of the fusion order request: a success flag and message, then the user id, server
 * order id, pay-self flag, payment URL and signing fields. Setters store values without checks.
 * Per the class comment, the order fields hold data only when result is true, so readers should
 * test isResult or getResult first.
 */
package com.galrelor.sdk.fusion.entity;

/**
 * 融合下单（FusionPay）的返回结果。Order fields are filled only when result is true.
 */
public class PlaceOrderResult
{
    /**
     * A Java boolean defaults to false, so a result that was never set reads as a failure.
     */
    private boolean result;
    private String msg;
    private String uid;
    // 服务器订单号
    private String orderId;
    // "1" 自有支付，"0" 渠道支付
    private String paySelf;
    private String purl;
    private String orderSign;
    private String orderNumber;
    private String accessKey;

    /**
     * isResult and getResult read the same flag; callers use both names.
     */
    public boolean isResult() {
        return result;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPaySelf() {
        return paySelf;
    }

    public void setPaySelf(String paySelf) {
        this.paySelf = paySelf;
    }

    public String getPurl() {
        return purl;
    }

    public void setPurl(String purl) {
        this.purl = purl;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

}
