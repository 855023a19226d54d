/*
 * Serializable holder for one payment order, filled by the game, passed to GoogleGameManger.pay
 * and copied into InnerOrderInfo. Most fields are protected so that subclass can assign them
 * directly; ext and clientSecret are private and stay outside that copy. Accessors are plain gets
 * and sets, except getSin, which ignores the stored sin and returns getRealSign's result. toString
 * lists every field except channelProductName, and pay writes that string to the log.
 */
package com.cybenia.sdk.model;

import java.io.Serializable;

public class OrderInfo  implements Serializable{
    protected String uid;
    protected String serverId;
    protected String serverName;
    protected String roleId;
    protected String roleName;
    protected String roleLevel;
    protected String producId;
    protected String timesTamp;
    protected String sin;
    protected String callbackURL;
    protected String callbackInfo;
    protected String cpOrderId;
    protected String aldOrderId;
    protected String channelProductId;
    /**
     * Neither copied by InnerOrderInfo nor included in toString.
     */
    protected String channelProductName;

    public String getChannelProductName() {
        return channelProductName;
    }

    public void setChannelProductName(String channelProductName) {
        this.channelProductName = channelProductName;
    }


    public String getChannelProductId() {
        return channelProductId;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public String getAldOrderId() {
        return aldOrderId;
    }

    public void setAldOrderId(String aldOrderId) {
        this.aldOrderId = aldOrderId;
    }

    /**
     * toString prints this value twice: quoted as amountPay and unquoted as amount. For example,
     * 6.0 gives amountPay='6.0' and amount=6.0.
     */
    protected double amount;
    /**
     * A primitive, so an order that never sets it carries 0.
     */
    protected int rate;

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }


    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getChanleId() {
        return chanleId;
    }

    public void setChanleId(String chanleId) {
        this.chanleId = chanleId;
    }

    /**
     * Starts as "" rather than null, so toString prints userName='' for an order that never set
     * it. The other String fields print as null.
     */
    protected String userName = "";
    protected String productName;
    protected String productDesc;
    /**
     * A boxed Boolean, so it is null until set. getLanscape returns that null, and unboxing it
     * would throw NullPointerException.
     */
    protected Boolean isLanscape;
    protected String chanleId;

    /**
     * Private, so InnerOrderInfo cannot assign it directly, and it does not copy it.
     */
    private String ext;


    public Boolean getLanscape() {
        return isLanscape;
    }

    public void setLanscape(Boolean lanscape) {
        isLanscape = lanscape;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }


    private String clientSecret;


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }



    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getTimesTamp() {
        return timesTamp;
    }

    public void setTimesTamp(String timesTamp) {
        this.timesTamp = timesTamp;
    }

    /**
     * Returns getRealSign(), not the field written by setSin. toString still prints the stored
     * field.
     */
    public String getSin() {
        return getRealSign();
    }

    public void setSin(String sin) {
        this.sin = sin;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns an empty string whatever sin holds.
     */
    private String getRealSign(){
        return "";

    }

    public String getProducId() {
        return producId;
    }

    public void setProducId(String producId) {
        this.producId = producId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Prints sin as stored, not through getSin, so it can differ from what getSin returns.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "uid='" + uid + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", producId='" + producId + '\'' +
                ", timesTamp='" + timesTamp + '\'' +
                ", sin='" + sin + '\'' +
                ", callbackURL='" + callbackURL + '\'' +
                ", callbackInfo='" + callbackInfo + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", aldOrderId='" + aldOrderId + '\'' +
                ", amountPay='" + amount + '\'' +
                ", channelProductId='" + channelProductId + '\'' +
                ", clientSecret='" + clientSecret + '\'' +
                ", amount=" + amount +
                ", rate=" + rate +
                ", userName='" + userName + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", isLanscape=" + isLanscape +
                ", chanleId='" + chanleId + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }
}
