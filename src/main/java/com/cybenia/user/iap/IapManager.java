/*
 * Keeps pending payment notifications in a preferences store and sends them to the server. Entries
 * are keyed by order id, or by a random "url_" key for generic form posts, and queryOrder replays
 * them. The channel methods forward fresh purchase receipts on a ThreadManager worker, and most of
 * them also trigger OrderReportManager reporting. Server replies go to
 * orderNotifyResultToGameClient, which parses code and msg. It tells the game through
 * onPayCallBack only for current orders and removes stored entries on success or on a failed
 * replay. A failed current order keeps its entry for a later queryOrder.
 */
package com.cybenia.user.iap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.thread.ThreadManager;
import com.cybenia.data.report.OrderReportManager;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.user.distribute.IResultInfoCallBack;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import app.sdk.util.ToastUtil;
import app.sdk.util.ConfigReader;

public class IapManager {

    /**
     * Stores p, ts and payType as one JSON string under orderId, which is the shape the non-"url_"
     * branch of queryOrder reads back for notifyPay. A second save with the same orderId
     * overwrites the first. If a put fails, the partly filled object is still saved.
     */
    public static void saveOrder(Context context, String orderId, String p, String ts, String payType) {
        JSONObject object = new JSONObject();
        try {
            object.put("p", p);
            object.put("ts", ts);
            object.put("payType", payType);
            FLogger.d("IapManager saveOrder() pay_type " + payType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OrderSharePreferencesUtil.setString(context, orderId, object.toString());
    }

    /**
     * The "url_" prefix is what queryOrder uses to tell these entries from order-id entries. The
     * random UUID means every call adds a new entry, even for identical url and params. map_info
     * is stored as a JSON string nested inside the outer JSON and is later passed to
     * postFormParams unchanged.
     */
    public static void saveOrder(Context context, String url, Map<String, String> paramsMap) {
        JSONObject object = new JSONObject();
        try {
            object.put("url", url);
            object.put("map_info", new JSONObject(paramsMap).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OrderSharePreferencesUtil.setString(context, "url_" + UUID.randomUUID().toString(), object.toString());
    }

    /**
     * Used both with order ids and with the generated "url_" keys.
     */
    public static void deleteOrder(Context context, String orderId) {
        OrderSharePreferencesUtil.removeString(context, orderId);
    }

    /**
     * Replays every stored entry with isCurrentOrder false, so the game gets no pay callback for
     * these.
     */
    public static void queryOrder(Activity activity) {
        Map<String, String> all = OrderSharePreferencesUtil.getAllString(activity);
        // A null or empty store means nothing is sent.
        if (all != null && all.size() > 0) {
            Set<String> keys = all.keySet();
            for (final String key : keys) {
                // Re-reads through getString, which returns "" for a missing key. The JSONObject
                // constructor then throws on "", and the catch below skips that key.
                String value = OrderSharePreferencesUtil.getString(activity, key);
                // Keys without the "url_" prefix are treated as order ids holding p, ts and
                // payType.
                if (key.startsWith("url_")) {
                    try {
                        // A value that is not valid JSON is skipped and stays stored.
                        JSONObject jsonObject = new JSONObject(value);
                        String url = jsonObject.optString("url");
                        String map_info = jsonObject.optString("map_info");
                        // Any non-empty reply removes the entry, whether it reports success or
                        // failure. An empty reply leaves the entry for the next replay.
                        ApiClient.getInstance().postFormParams(url, map_info, new ApiCallBack() {
                            @Override
                            public void onFinish(String json) {
                                OrderReportManager.getInstance().
                                        checkAndReportOrder(GameSdkImpl.getInstance().mActivity);
                                orderNotifyResultToGameClient(false, json, key);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        String p = jsonObject.optString("p");
                        String ts = jsonObject.optString("ts");
                        String payType = jsonObject.optString("payType");
                        FLogger.d("IapManager queryOrder() pay_type " + payType);
                        // Sends the saved p, ts and payType again. The reply is handled with the
                        // same rules as the form-post branch.
                        ApiClient.getInstance().notifyPay(p, ts, payType, new ApiCallBack() {
                            @Override
                            public void onFinish(String json) {
                                orderNotifyResultToGameClient(false, json, key);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs two server calls: a fire-and-forget report whose reply is only logged, and the order
     * creation on a worker thread. The game hears the result twice: through onPayCallBack inside
     * orderNotifyResultToGameClient, then through resultInfoCallBack, which must be non-null.
     */
    public static void apiCurrentGoogleNotify(final String orderId, final String packName, final String Pid, final String currentPrice, final String token, final IResultInfoCallBack resultInfoCallBack) {
        // Fields are joined with "||", so orderId "A", packName "B", Pid "C", token "T" and price
        // "1" give "A||B||C||T||1".
        String reportText = orderId + "||" + packName + "||" + Pid + "||" + token + "||" + currentPrice;
        ApiClient.getInstance().apiReportWX("oversea_sdk_google", "pay_apiCurrentGoogleNotify",
                reportText, "consume-success", new ApiCallBack() {
            @Override
            public void onFinish(String json) {
                Log.d("google---result", json);
            }
        });

        FLogger.d("apiCurrentGoogleNotify()");
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Falls back to "" when the client id is not configured.
                String clientId = ConfigReader.readConfig(GameSdkImpl.getInstance().mActivity, ConfigKey.GOOGLE_CLIENT_ID, "");
                ApiClient.getInstance().createGoogleOrder(orderId, packName, Pid, token, clientId, currentPrice, new ApiCallBack() {
                    @Override
                    public void onFinish(final String json) {
                        // Unlike the other channels, this reports the single orderId rather than
                        // calling checkAndReportOrder.
                        OrderReportManager.getInstance().
                                checkOrderToReport(GameSdkImpl.getInstance().mActivity, orderId);

                        // isCurrentOrder true: on success the stored entry under orderId is
                        // removed, and on failure it is kept for queryOrder.
                        orderNotifyResultToGameClient(true, json, orderId);

                        // Starts at 0 and turns -1 only when a parsed reply has a non-zero code. A
                        // reply of {"code":1001,"msg":"x"} yields code -1 and msg "x". A reply
                        // with no code, or one that cannot be parsed (including ""), leaves code
                        // 0.
                        ResultInfo resultInfo = new ResultInfo();
                        resultInfo.code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code");
                            if (code != 0) {
                                resultInfo.code = -1;
                                resultInfo.msg = jsonObject.optString("msg");
                            }
                        } catch (JSONException e) {
                        }
                        resultInfoCallBack.onResult(resultInfo);
                    }
                });
            }
        });

    }

    /**
     * Same flow as the Google path, except order reporting uses the passed activity and there is
     * no separate report call.
     */
    public static void apiCurrentHuaWeiNotify(final Activity activity, final String orderId, final String currentPrice, final String inAppPurchaseData, final String inAppPurchaseDataSignature,
                                              final IResultInfoCallBack resultInfoCallBack) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().payHuawei(orderId, currentPrice, inAppPurchaseData, inAppPurchaseDataSignature, new ApiCallBack() {
                    @Override
                    public void onFinish(final String json) {
                        OrderReportManager.getInstance().
                                checkAndReportOrder(activity);
                        orderNotifyResultToGameClient(true, json, orderId);

                        ResultInfo resultInfo = new ResultInfo();
                        resultInfo.code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code");
                            if (code != 0) {
                                resultInfo.code = -1;
                                resultInfo.msg = jsonObject.optString("msg");
                            }
                        } catch (JSONException e) {
                        }
                        resultInfoCallBack.onResult(resultInfo);
                    }
                });
            }
        });

    }

    /**
     * sn doubles as the stored key, so a successful reply deletes the entry saved under sn. No
     * result callback is given.
     */
    public static void apiCurrentMCNotify(final String sn, final String pin, final String currentPrice) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().notifyMycard(sn, pin, new ApiCallBack() {
                    @Override
                    public void onFinish(String json) {
                        OrderReportManager.getInstance().
                                checkAndReportOrder(GameSdkImpl.getInstance().mActivity);
                        orderNotifyResultToGameClient(true, json, sn);
                    }
                });
            }
        });
    }

    /**
     * Only triggers order reporting. The reply is not passed to orderNotifyResultToGameClient, so
     * no game callback fires and no stored entry is removed.
     */
    public static void apiQooNotify(final String payload, final String signature, final String algorithm) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().apiQooPay(payload, signature, algorithm, new ApiCallBack() {
                    @Override
                    public void onFinish(String json) {
                        OrderReportManager.getInstance().
                                checkAndReportOrder(GameSdkImpl.getInstance().mActivity);
                    }
                });
            }
        });
    }

    /**
     * Current-order handling keyed by orderId, with no separate result callback.
     */
    public static void apiPaypalNotify(final String orderId, final String token) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().apiPaypalPay(orderId, token, new ApiCallBack() {
                    @Override
                    public void onFinish(String json) {
                        OrderReportManager.getInstance().
                                checkAndReportOrder(GameSdkImpl.getInstance().mActivity);
                        orderNotifyResultToGameClient(true, json, orderId);
                    }
                });
            }
        });
    }

    /**
     * Like apiQooNotify, the reply only triggers order reporting.
     */
    public static void apiLandieNotify(final String orderId, final String token) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().apiLandiePay(orderId, token, new ApiCallBack() {
                    @Override
                    public void onFinish(String json) {
                        OrderReportManager.getInstance().
                                checkAndReportOrder(GameSdkImpl.getInstance().mActivity);
                    }
                });
            }
        });
    }

    /**
     * Outcomes: current and success gives a true callback and deletes the key. Current and failure
     * shows msg, gives a false callback and keeps the key. Replay and success deletes the key.
     * Replay and failure also deletes the key.
     */
    public static void orderNotifyResultToGameClient(boolean isCurrentOrder, String result, String key) {
        FLogger.d("orderNotifyResult:" + result);
        // An empty reply changes nothing, so the stored entry survives for a later replay.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // A non-empty reply that is not JSON stays a failure with an empty msg. A parsed reply
        // without a code counts as success, because optInt returns 0.
        boolean success = false;
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            if (code != 0) {
                msg = jsonObject.optString("msg");
            } else {
                success = true;
            }
        } catch (JSONException e) {
        }
        if (success) {
            if (isCurrentOrder) {
                GameSdkImpl.getInstance().onPayCallBack(success, InnerOrderInfo.getInstance());
            }
            // Uses the application context so deletion does not depend on a live Activity.
            deleteOrder(GameSdkImpl.getInstance().mApplicationContext, key);
        } else {
            if (isCurrentOrder) {
                ToastUtil.showToast(msg);
                GameSdkImpl.getInstance().onPayCallBack(success, InnerOrderInfo.getInstance());
            } else {
                // Failed replays are dropped rather than retried.
                deleteOrder(GameSdkImpl.getInstance().mApplicationContext, key);
            }
        }
    }
}
