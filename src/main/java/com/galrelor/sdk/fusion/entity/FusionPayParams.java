/*
 * Mutable set of payment fields that the fusion layer fills and hands to a channel SDK's pay call.
 * Every field, amounts and flags included, is a String, and the setters store values as given with
 * no parsing or checks, so any format rules live where values are produced or read. Several fields
 * (uid, purl, orderSign, orderNumber, accessKey) share their names with PlaceOrderResult. billno
 * holds the server order number and cpBillno the game's own number, so the two order ids travel
 * side by side.
 */
package com.galrelor.sdk.fusion.entity;

/**
 * 融合支付参数：FusionSdk 用下单结果和游戏的 PayParams 填好后交给渠道 SDK 的 pay。
 */
public class FusionPayParams
{
    // "1" 自有支付，"0" 渠道支付
    private String payself;
    private String uid;
    // 服务器订单号
    private String billno;
    // 游戏自己的订单号
    private String cpBillno;
    private String agent;
    /**
     * Kept as text, so the numeric format (for example whether it carries decimals) is whatever
     * the caller sets.
     */
    private String amount;
    private String extrainfo;
    /**
     * A string flag; this class fixes no accepted values for it.
     */
    private String istest;
    private String roleid;
    private String rolelevel;
    private String rolename;
    private String serverid;
    private String subject;
    // 服务器返回的支付地址（purl）
    private String purl;
    /**
     * orderSign, orderNumber and accessKey are copied through unchanged; nothing here computes or
     * verifies them.
     */
    private String orderSign;
    private String orderNumber;
    private String accessKey;

    public String getPayself() {
        return payself;
    }

    public void setPayself(String payself) {
        this.payself = payself;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getCpBillno() {
        return cpBillno;
    }

    public void setCpBillno(String cpBillno) {
        this.cpBillno = cpBillno;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExtrainfo() {
        return extrainfo;
    }

    public void setExtrainfo(String extrainfo) {
        this.extrainfo = extrainfo;
    }

    public String getIstest() {
        return istest;
    }

    public void setIstest(String istest) {
        this.istest = istest;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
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
