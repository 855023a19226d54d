/*
 * Keeps one process-wide copy of the latest order. GoogleGameManger.pay calls setOrderInfo with
 * the game's OrderInfo, and toOrderInfo later builds a fresh OrderInfo from the stored fields. The
 * copy is made field by field, so later changes to the game's object do not reach the stored
 * values.
 */
package com.cybenia.sdk.model;

public class InnerOrderInfo extends OrderInfo{
    /**
     * Created on the first getInstance call and reused for every order after that.
     */
    private static InnerOrderInfo orderInfo;

    public static InnerOrderInfo getInstance() {
        if (orderInfo == null)
            orderInfo = new InnerOrderInfo();
        return  orderInfo;
    }

    /**
     * A null argument leaves the previous order's values in place. sin is read through getSin, so
     * the stored value is what getRealSign returns, not the source's sin field. channelProductName
     * and ext are not copied and keep whatever the singleton held before.
     */
    public void  setOrderInfo(OrderInfo orderInfo){
        if (orderInfo != null) {
            super.uid = orderInfo.getUid();
            super.serverId = orderInfo.getServerId();
            super.serverName = orderInfo.getServerName();
            super.roleId = orderInfo.getRoleId();
            super.roleName = orderInfo.getRoleName();
            super.roleLevel = orderInfo.getRoleLevel();
            super.producId = orderInfo.getProducId();
            super.timesTamp = orderInfo.getTimesTamp();
            super.sin = orderInfo.getSin();
            super.callbackURL = orderInfo.getCallbackURL();
            super.callbackInfo = orderInfo.getCallbackInfo();
            super.cpOrderId = orderInfo.getCpOrderId();
            super.aldOrderId = orderInfo.getAldOrderId();
            super.channelProductId = orderInfo.getChannelProductId();
            super.amount = orderInfo.getAmount();
            super.rate = orderInfo.getRate();
            super.userName = orderInfo.getUserName();
            super.productName = orderInfo.getProductName();
            super.productDesc = orderInfo.getProductDesc();
            super.isLanscape = orderInfo.getLanscape();
            super.chanleId = orderInfo.getChanleId();
        }
    }

    /**
     * Returns a new object on each call, so callers can change it without touching the stored
     * copy. channelProductName, ext and clientSecret are left null on the result.
     */
    public OrderInfo toOrderInfo(){
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setUid(super.uid );
        orderInfo.setServerId(super.serverId );
        orderInfo.setServerName(super.serverName);
        orderInfo.setRoleId(super.roleId);
        orderInfo.setRoleName(super.roleName);
        orderInfo.setRoleLevel(super.roleLevel);
        orderInfo.setProducId(super.producId);
        orderInfo. setTimesTamp( super.timesTamp);
        orderInfo.setSin(super.sin );
        orderInfo.setCallbackURL( super.callbackURL);
        orderInfo.setCallbackInfo(super.callbackInfo);
        orderInfo.setCpOrderId( super.cpOrderId);
        orderInfo.setAldOrderId(super.aldOrderId );
        orderInfo.setChannelProductId(super.channelProductId);
        orderInfo.setAmount(super.amount);
        orderInfo.setRate( super.rate);
        orderInfo.setUserName(super.userName );
        orderInfo.setProductName(super.productName );
        orderInfo.setProductDesc(super.productDesc );
        orderInfo.setLanscape(super.isLanscape );
        orderInfo.setChanleId(super.chanleId );

        return orderInfo;
    }

}
