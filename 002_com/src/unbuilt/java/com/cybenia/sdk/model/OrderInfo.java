/*
 * Carries one purchase order between the game side and the payment code as a Serializable bean.
 * String fields describe the player (uid, server, role), the product and the callback target,
 * while amount is a double and rate an int. Each value is set and read through its own accessor
 * with no validation, so callers decide formats such as what timesTamp or roleLevel hold.
 * AldGoogleSDK.pay reads aldOrderId, amount and channelProductId from it to build a billing
 * request, and toString prints every field for logging.
 */
package com.cybenia.sdk.model;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so Java computes one from the class shape. Adding or
 * removing fields changes it, and instances serialized under the old shape then fail to
 * deserialize.
 */
public class OrderInfo implements Serializable {

    ///////////////////////////////////////// base params /////////////////////////////////////////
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

    public String getChannelProductId() {
        return channelProductId;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    /**
     * This is the store-side product id. AldGoogleSDK sends it as channel_product_id, which
     * selects the item for the billing flow.
     */
    protected String channelProductId;

    public String getAldOrderId() {
        return aldOrderId;
    }

    public void setAldOrderId(String aldOrderId) {
        this.aldOrderId = aldOrderId;
    }

    /**
     * AldGoogleSDK sends this as order_id. If it is left null, org.json drops the key and the
     * billing call reads an empty order id.
     */
    protected String aldOrderId;


    ///////////////////////////////////////// added params /////////////////////////////////////////

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    protected String cpOrderId;
    private String clientSecret;

    /**
     * It is put into the payment JSON as a number, and the receiving side reads it back with
     * optString, so 9.99 arrives as "9.99".
     */
    protected double amount;
    protected int rate;

    /**
     * Only userName starts as an empty string. Every other String and the Boolean start null until
     * their setters run, and toString prints those as the text null.
     */
    protected String userName = "";
    protected String productName;//产品
    protected String productDesc;//产品描述
    /**
     * This is a Boolean wrapper, so it can be null as well as true or false. Unboxing a null value
     * into a boolean throws NullPointerException.
     */
    protected Boolean isLanscape;//朝向
    protected String chanleId;//渠道Id
    private String ext;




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

    private String getRealSign() {
        String sin = "";
        return sin;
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
     * The getter reads through getRealSign rather than the sin field, so the value passed to
     * setSin shows up only in toString.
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

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, while amount, rate and isLanscape are left
        // unquoted. A null String prints as null inside the quotes.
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
