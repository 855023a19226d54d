/*
 * Holds the init switches for the whole process: payment methods, login, sharing, floating views,
 * logging, sandbox, update and review settings. getInstance creates one instance on its first
 * call. All fields are public, so the code that fills them and the code that reads them share one
 * mutable object.
 */
package com.cybenia.common.model;

import org.json.JSONObject;

public class InitResultInfo {
    private static InitResultInfo initResultInfo;
    private InitResultInfo(){}
    /**
     * Created on the first call with a plain null check; every later call returns that same
     * object.
     */
    public static InitResultInfo getInstance(){
        if(initResultInfo==null)
            initResultInfo = new InitResultInfo();
        return initResultInfo;
    }

    /**
     * Fields without initializers start as false, 0 or null, the same as those set to false
     * explicitly.
     */
    public boolean google;
    public boolean paypal=false;
    public boolean xiaomiPay=false;
    public boolean misPay=false;
    public boolean rustorePay=false;
    public boolean samsungPay=false;
    public boolean unionPayQrcode;
    public boolean unionPayOnline;
    public boolean myCardPay;
    public boolean goGame;
    public boolean raZer;
    public boolean payerMax;

    public boolean cutPay;// 是否开启剪贴板获取订单号模式

    /**
     * Stays null until assigned.
     */
    public JSONObject payTypes;


    public boolean silentLogin;// 是否开启静默登陆


    /**
     * 入口url
     */
    public String shareUrl;
    /**
     * 图片url
     */
    public String shareImage;
    /**
     * 文本url
     */
    public String shareTitle;
    /**
     * 文案内容
     */
    public String shareInvitation;
    /**
     * 邀请码
     */
    public String shareFansUrl;

    public boolean showFloatView;

    public boolean showFloatKFView;

    /**
     * 是否注册打法日志
     */
    public boolean logDebug;

    /**
     * 是否支付测试环境
     */
    public boolean sandBoxMode;
    /**
     * 强制更新 level update type 0-无更新 1-普通更新 2-静默更新 3-强制更新
     */
    public int updateLevel=0;
    /**
     * 更新弹框的方式,一般可以不要
     */
    public int updateWay = -1;
    /**
     * 更新弹框消息
     */
    public String updateMsg="";
    /**
     * 更新连接地址
     */
    public String updateUrl="";
    /**
     * 上报数据（预留）
     */
    public String reportType = "0";
    public String switch_cipher = "/debugAld";//隐藏面板开启密码
    /**
     * This is a boxed Boolean, so it stays null until assigned. Unboxing it to a boolean before
     * then throws NullPointerException.
     */
    public Boolean float_pay_status;//是否显示游戏内浮点
    public int show_appraise = 0;//是否强制评价,默认不显示
    public String webPay;
    public int is_examine = 0;//渠道审核模式,0,非审核模式,1,审核模式
    public String examine_username = "";//审核账号名称
    public String examine_password = "";//审核密码
}
