/*
 * Keeps purchase records that still need server confirmation, replays them, and turns server
 * replies into results for the game. Each record is stored as JSON under its order id in
 * OrderStorage. queryPendingOrders resends every stored record and hands each reply to
 * handleOrderResult. That method decides whether the record is removed and whether the game is
 * told. The submit, notify and confirm calls only queue tasks on TaskExecutor.
 */
package com.cybenia.user.order;

import app.sdk.core.util.ToastUtil;
import app.sdk.core.util.log.Logger;
import app.sdk.core.util.task.TaskExecutor;

import android.app.Activity;
import android.content.Context;

import com.cybenia.api.ApiClient;
import com.cybenia.api.OnApiFinishListener;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.user.distribute.IResultInfoCallBack;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager {
	
	/**
	 * 保存待提交服务器的订单信息
	 * @param context
	 * @param orderId
	 * @param signData
	 * @param signature
	 * @param pay_type
	 */
	public static void saveOrder2(Context context, String orderId, String signData, String signature, String pay_type) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The keys "p", "ts" and "payType" must match the ones queryPendingOrders reads back.
			jsonObject.put("p", signData);
			jsonObject.put("ts", signature);
			jsonObject.put("payType", pay_type);
			Logger.debug("IapManager saveOrder() pay_type " + pay_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OrderStorage.putOrder(context, orderId,jsonObject.toString());
	}

	/**
	 * 删除待提交服务器的订单
	 * 
	 * @param context
	 * @param orderId
	 */
	public static void removeSavedOrder(Context context, String orderId) {
		OrderStorage.removeOrder(context, orderId);
	}

	public static void queryPendingOrders(Activity activity) {
		Map<String, String> allOrders = OrderStorage.getAllOrders(activity);
		if (allOrders != null && allOrders.size() > 0) {
			Set<String> keySet = allOrders.keySet();
			// orderId is final so each asynchronous reply removes its own entry. Replies use
			// notifyGp false, so a replay never reports to the game.
			for (final String orderId : keySet) {
				String orderJson = OrderStorage.getOrder(activity,orderId);
				try {
					// A corrupt stored entry throws here and is logged. It stays stored, and the
					// loop moves on to the next order.
					JSONObject object = new JSONObject(orderJson);
					String signData = object.optString("p");
					String signature = object.optString("ts");
					String payType = object.optString("payType");
					Logger.debug("IapManager queryOrder() pay_type " + payType);
					ApiClient.getInstance().payNotifyGoogle(signData, signature,payType, new OnApiFinishListener() {
						@Override
						public void onFinish(String response) {
							handleOrderResult(false, response,orderId);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 支付成功之后将支付信息通知相应服务器
	 */
	public static void submitPayResult(String paySuccess, String orderId,
			String signature,String pay_type, IResultInfoCallBack callBack) {
		// Returns at once, before the server has been contacted.
		TaskExecutor.getInstance().execute(new SubmitOrderTask(orderId,paySuccess, signature,pay_type, callBack));
	}

	/**
	 * 将订单通知服务器
	 */
	public static void notifyServerOrder(String orderId, String payToken) {
		TaskExecutor.getInstance().execute(new NotifyOrderTask(orderId, payToken));
	}

	/**
	 * 向服务器提交订单确认
	 * @param orderId
	 * @param payToken
	 */
	public static void confirmOrder(String orderId,String payToken) {
		TaskExecutor.getInstance().execute(new ConfirmOrderTask(orderId, payToken));
	}

	/**
	 * 处理服务器返回的数据
	 * @param notifyGp
	 *            是否将支付结果回调给游戏
	 * @param response
	 *            服务器返回的数据
	 * @param orderId
	 *            订单号
	 */
	public static void handleOrderResult(boolean notifyGp, String response,String orderId) {
		Logger.debug("orderNotifyResult:" + response);
		boolean isSuccess = false;
		String msg = "";
		try {
			JSONObject object = new JSONObject(response);
			// Example: a response of {"code":0} sets isSuccess. Any other code keeps the server's
			// "msg" for the toast.
			int code = object.optInt("code");
			if (code != 0) {
				msg = object.optString("msg");
			} else {
				isSuccess = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// With notifyGp true, parsing falls through with isSuccess false and an empty msg. The
			// game then gets a failure, and the order stays saved.
			if (!notifyGp) {
				// 响应无法解析时保留订单，等待下次重试
				return;
			}
		}
		if (isSuccess) {
			if (notifyGp) {
				GameSdkImpl.getInstance().onPayCallBack(isSuccess, InnerOrderInfo.getInstance());
			}
			// Uses the application context, so applicationOnCreate must have run first.
			removeSavedOrder(GameSdkImpl.getInstance().mApplicationContext,orderId);
		} else {
			if (notifyGp) {
				ToastUtil.show(msg);
				// On this path the saved order is not removed.
				GameSdkImpl.getInstance().mSdkCallback.onPayFinished(isSuccess, InnerOrderInfo.getInstance());
			} else {
				// During a replay, a rejection by the server deletes the record, so only
				// unparseable replies are retried.
				removeSavedOrder(GameSdkImpl.getInstance().mApplicationContext,orderId);
			}
		}
	}
}
