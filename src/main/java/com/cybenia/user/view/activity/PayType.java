package com.cybenia.user.view.activity;

import com.cybenia.common.model.InitResultInfo;

/**
 * The string constants are the keys that configPayTypes looks up in payTypes. Changing a value,
 * such as "goole", stops that method from being enabled.
 */
public class PayType {
    public static final String UNION_QRCODE_PAY = "chinag_ewm";
    public static final String UNION_PAY_ONLINE = "chinag_on";
    public static final String GO_GAME = "go_game";//go game 支付
    public static final String MY_CARD_PAY = "my_card";//mycard
    public static final String ONE_STORE = "one_store";//one store
    public static final String GOOGLE = "goole";
    public static final String RAZER = "razer";
    public static final String HUAWEI_PAY = "huawei";

    public static final String PAYERMAX_PAY = "payer_max";

    public static final String MIS_PAY = "mis";
    public static final String RUSTORE_PAY = "rustore";
    public static final String PAYPAL = "pay_pal";


    /**
     * Sets an enabled flag for each pay key that payTypes does not report as null. Flags are only
     * ever set to true here, so calling this again never turns one off. Keys without a check below
     * leave their flags untouched.
     */
    public void configPayTypes() {
        InitResultInfo initResultInfo = InitResultInfo.getInstance();
        if (!initResultInfo.payTypes.isNull("my_card")) {
            initResultInfo.myCardPay = true;
        }
        if (!initResultInfo.payTypes.isNull("chinag_on")) {
            initResultInfo.unionPayOnline = true;
        }
        if (!initResultInfo.payTypes.isNull("razer")) {
            initResultInfo.raZer = true;
        }
        if (!initResultInfo.payTypes.isNull("chinag_ewm")) {
            initResultInfo.unionPayQrcode = true;
        }
        if (!initResultInfo.payTypes.isNull("go_game")) {
            initResultInfo.goGame = true;
        }

        if (!initResultInfo.payTypes.isNull(PAYERMAX_PAY)) {
            initResultInfo.payerMax = true;
        }

        if (!initResultInfo.payTypes.isNull("goole")) {
            initResultInfo.google = true;
        }

        if (!initResultInfo.payTypes.isNull(MIS_PAY)) {
            initResultInfo.misPay = true;
        }

        if (!initResultInfo.payTypes.isNull(RUSTORE_PAY)) {
            initResultInfo.rustorePay = true;
        }

        if (!initResultInfo.payTypes.isNull(PAYPAL)) {
            initResultInfo.paypal = true;
        }

    }

}
