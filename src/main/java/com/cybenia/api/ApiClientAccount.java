/*
 * Builds encrypted account, profile, payment-limit, content and gift requests for a remote API,
 * hands each one to runThread with the caller's ApiCallBack, and decrypts the API's replies. Every
 * request method follows the same order. It gathers fields into a JSONObject, lets
 * getCommonsdkParms add the shared SDK fields, derives a key from the current Unix second, and
 * encrypts the JSON. It then wraps time and ciphertext with getCommonMap and builds the URL,
 * either from apiUrl plus a path or from ct/ac entries. Most methods send the static uid, which
 * only getInstance refreshes from the session. parseJsonData reverses the scheme using the reply's
 * own timestamp.
 */
package com.cybenia.api;

import com.cybenia.common.util.encoder.EncoderUtil;
import com.cybenia.common.util.encoder.Encryption;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.user.AldUserInitData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.encoder.SDKStrUtil;

/**
 * Relies on ApiClient for getCommonsdkParms, getCommonMap, getUrl and runThread; each method here
 * only chooses the payload fields and the routing.
 */
public class ApiClientAccount extends ApiClient{
	/**
	 * User id shared by all instances and sent as user_id. It stays 0 until a session exists, and
	 * it keeps its last value if the session later becomes null, because getInstance only
	 * overwrites it when mSession is non-null.
	 */
	private static int uid;
	/**
	 * The single lazily created instance that getInstance returns.
	 */
	static ApiClientAccount apiClientAccount;

	/**
	 * Creates the instance on the first call and then, on every call, copies the current session's
	 * sessionId into uid. A caller that keeps the instance and makes requests later sends
	 * whichever uid was copied last, not the live session, so fetch the client through getInstance
	 * right before a request.
	 */
	public static ApiClientAccount getInstance() {
		if (null == apiClientAccount) {
			apiClientAccount = new ApiClientAccount();
		}
		if(AldUserInitData.getInstance().mSession != null){
			uid = AldUserInitData.getInstance().mSession.sessionId;
		}
		return apiClientAccount;
	}

	/**
	 * 获取个人资料
	 * 
	 * @param callBack
	 */
	public void apiGetUserInfo(ApiCallBack callBack) {
		// Only user_id plus the common fields go into the payload. The endpoint is picked by
		// appending a path to apiUrl rather than by ct/ac entries.
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("user_id", uid);

			// Must run before paramJson.toString() below, because encryption works on the string
			// snapshot taken at that moment; a field put afterwards would never reach the server.
			this.getCommonsdkParms(paramJson);

			// Whole seconds since the epoch as a decimal string; for example, 1234567890123 ms
			// becomes "1234567890". The same string goes out through getCommonMap so the server
			// can rebuild the key.
			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			// The key is the MD5 of the time string, written twice and passed through
			// SDKStrUtil.getEvenStr. parseJsonData derives its decryption key the same way from
			// the reply's ts.
			String key = SDKStrUtil.getEvenStr(md5Result + md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			// The map carries only the time and the ciphertext p; the plain JSON itself is never
			// put in it.
			HashMap<String, String> map = getCommonMap(time, p);

			String url = getUrl(ApiSpace.getInstance().apiUrl + "user/get_info", map);
			FLogger.d("apiGetUserInfo url = " + url);

			try {
				// Passes null as the second argument. getcountryCode, updateInfo, getChargeLimit,
				// getTweet and getGongLue pass the map instead, so keep each call's choice when
				// editing.
				runThread(url, null, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取国家区号
	 * 
	 * @param callBack
	 */
	public void getcountryCode(ApiCallBack callBack) {
		JSONObject paramJson = new JSONObject();
		try {
			// No user-specific fields; the payload holds only the common SDK parameters.
			this.getCommonsdkParms(paramJson);

			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = SDKStrUtil.getEvenStr(md5Result + md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = getCommonMap(time, p);

			String url = getUrl(ApiSpace.getInstance().apiUrl + "util/country_code", map);
			FLogger.d("getcountryCode url = " + url);

			try {
				runThread(url, map, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新个人资料
	 * 
	 * @param real_name
	 * @param sex
	 * @param phone
	 * @param birthday
	 * @param callBack
	 */
	public void updateInfo(String real_name, String sex, String phone, String birthday, ApiCallBack callBack) {
		JSONObject paramJson = new JSONObject();
		try {
			// All profile fields are sent together. In org.json, putting a null value removes the
			// key, so a null argument leaves that field out of the payload instead of clearing it.
			paramJson.put("user_id", uid);
			paramJson.put("real_name", real_name);
			paramJson.put("phone", phone);
			paramJson.put("birthday", birthday);
			paramJson.put("sex", sex);

			this.getCommonsdkParms(paramJson);

			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = SDKStrUtil.getEvenStr(md5Result + md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = getCommonMap(time, p);

			String url = getUrl(ApiSpace.getInstance().apiUrl + "user/update_info", map);
			// Logs the plain parameters, including phone and birthday, before they are encrypted.
			FLogger.d("update_info params = " + paramJson.toString());
			FLogger.d("update_info url = " + url);

			try {
				runThread(url, map, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送验证码
	 * 
	 * @param phone
	 * @param pos
	 * @param callBack
	 */
	public void sendCode(String phone, int pos, ApiCallBack callBack) {
		JSONObject paramJson = new JSONObject();
		try {
			// There is no user_id here: the code is requested by phone number alone, with pos
			// passed through unchanged.
			paramJson.put("phone", phone);
			paramJson.put("pos", pos);

			this.getCommonsdkParms(paramJson);

			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = SDKStrUtil.getEvenStr(md5Result + md5Result);
			// Logs the plain payload before encryption.
			FLogger.d("参数加密前 = " + paramJson.toString());
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = getCommonMap(time, p);
			// The routing entry ct is put after encryption, so it travels outside p. getUrl(map)
			// then builds the address from the map alone, with no apiUrl path, and this call sets
			// no ac.
			map.put("ct", "send_code");
			String url = getUrl(map);
			FLogger.d("send_code url = " + url);

			try {
				runThread(url, null, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绑定手机
	 * 
	 * @param phone
	 * @param code
	 * @param code_sign
	 * @param code_timeout
	 * @param callBack
	 */
	public void bindPhone(String phone, String code, String code_sign, String code_timeout, ApiCallBack callBack) {
		JSONObject paramJson = new JSONObject();
		try {
			// code, code_sign and code_timeout are sent exactly as given, as strings, with no
			// check in this method.
			paramJson.put("user_id", uid);
			paramJson.put("phone", phone);
			paramJson.put("code", code);
			paramJson.put("code_sign", code_sign);
			paramJson.put("code_timeout", code_timeout);

			this.getCommonsdkParms(paramJson);

			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = SDKStrUtil.getEvenStr(md5Result + md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = getCommonMap(time, p);

			// ct selects the module and ac the action. Both are put after encryption, so they are
			// never part of the encrypted payload.
			map.put("ct", "user");
			map.put("ac", "bind_phone");

			String url = getUrl(map);

			FLogger.d("bind_phone url = " + url);

			try {
				runThread(url, null, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解绑手机
	 * 
	 * @param phone
	 * @param code
	 * @param code_sign
	 * @param code_timeout
	 * @param callBack
	 */
	public void unbindPhone(String phone, String code, String code_sign, String code_timeout, ApiCallBack callBack) {
		JSONObject paramJson = new JSONObject();
		try {
			// Same fields as bindPhone; only the ac value differs, so routing alone tells the two
			// calls apart.
			paramJson.put("user_id", uid);
			paramJson.put("phone", phone);
			paramJson.put("code", code);
			paramJson.put("code_sign", code_sign);
			paramJson.put("code_timeout", code_timeout);

			this.getCommonsdkParms(paramJson);

			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = SDKStrUtil.getEvenStr(md5Result + md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = getCommonMap(time, p);

			map.put("ct", "user");
			map.put("ac", "unbind_phone");

			String url = getUrl(map);

			FLogger.d("unbindPhone url = " + url);

			try {
				runThread(url, null, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绑定邮箱
	 * 
	 * @param email
	 * @param userId
	 * @param pwd
	 * @param code
	 * @param callBack
	 */
	public void bindMail(String email, int userId, String pwd, String code, ApiCallBack callBack) {
		JSONObject paramJson = new JSONObject();
		try {
			// Uses the userId argument, not the static uid, so the caller decides which account is
			// targeted. The password travels only inside the encrypted payload.
			paramJson.put("user_id", userId);
			paramJson.put("email", email);
			paramJson.put("code", code);
			paramJson.put("password", pwd);

			this.getCommonsdkParms(paramJson);

			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = SDKStrUtil.getEvenStr(md5Result + md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = getCommonMap(time, p);
			// Uses the apiUrl-plus-path form, so no ct/ac entries are added.
			String url = getUrl(ApiSpace.getInstance().apiUrl + "user/bind_mail", map);
			FLogger.d("bind_mail url = " + url);

			try {
				runThread(url, null, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解绑邮箱
	 * 
	 * @param callBack
	 */
	public void unbindMail(ApiCallBack callBack) {
		JSONObject paramJson = new JSONObject();
		try {
			// Only user_id is sent; no code or password goes with this request.
			paramJson.put("user_id", uid);

			this.getCommonsdkParms(paramJson);

			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = SDKStrUtil.getEvenStr(md5Result + md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = getCommonMap(time, p);

			map.put("ct", "user");
			map.put("ac", "unbind_mail");

			String url = getUrl(map);
			FLogger.d("unbind_mail url = " + url);

			try {
				runThread(url, null, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改密码
	 * 
	 * @param mode
	 * @param new_password
	 * @param old_password
	 * @param code
	 * @param code_sign
	 * @param code_timeout
	 * @param callBack
	 */
	public void updatePassword(int mode, String new_password, String old_password, String code, String code_sign, String code_timeout, ApiCallBack callBack) {
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("user_id", uid);
			paramJson.put("mode", mode);
			// Mode 0 sends the old and new passwords. Mode 1 sends the new password plus the code,
			// code_sign and code_timeout triple. Any other mode sends only user_id and mode. For
			// example, mode 1 drops old_password even if it is non-null.
			if (mode == 0) {
				paramJson.put("new_password", new_password);
				paramJson.put("old_password", old_password);
			} else if (mode == 1) {
				paramJson.put("new_password", new_password);
				paramJson.put("code", code);
				paramJson.put("code_sign", code_sign);
				paramJson.put("code_timeout", code_timeout);
			}

			this.getCommonsdkParms(paramJson);

			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = SDKStrUtil.getEvenStr(md5Result + md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = getCommonMap(time, p);

			map.put("ct", "user");
			map.put("ac", "password");
			String url = getUrl(map);
			FLogger.d("updatePassword url = " + url);

			try {
				runThread(url, null, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置充值限制
	 * 
	 * @param count
	 * @param callBack
	 */
	public void chargeLimit(int count, ApiCallBack callBack) {
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("user_id", uid);
			// count is sent unchanged; this method does no range check.
			paramJson.put("count", count);

			this.getCommonsdkParms(paramJson);

			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = SDKStrUtil.getEvenStr(md5Result + md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = getCommonMap(time, p);

			map.put("ct", "user");
			// Same ac as getChargeLimit but under ct "user" rather than "cfg"; the ct value is
			// what separates this call from that one.
			map.put("ac", "charge_limit");

			String url = getUrl(map);

			FLogger.d("charge_limit url = " + url);

			try {
				runThread(url, null, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 实名认证
	 * 
	 * @param real_name
	 * @param id_number
	 * @param pos
	 * @param callBack
	 */
	public void realName(String real_name, String id_number, int pos, ApiCallBack callBack) {
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("user_id", uid);
			paramJson.put("real_name", real_name);
			// real_name and id_number go only into the encrypted payload; unlike updateInfo, the
			// plain parameters are not logged here.
			paramJson.put("id_number", id_number);
			paramJson.put("pos", pos);

			this.getCommonsdkParms(paramJson);

			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = SDKStrUtil.getEvenStr(md5Result + md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = getCommonMap(time, p);

			map.put("ct", "user");
			map.put("ac", "real_name");

			String url = getUrl(map);

			FLogger.d("real_name url = " + url);

			try {
				runThread(url, null, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取默认充值限制
	 * 
	 * @param callBack
	 */
	public void getChargeLimit(ApiCallBack callBack) {
		JSONObject paramJson = new JSONObject();
		try {
			// Only the user id goes into the payload; ct "cfg" routes it as a read rather than the
			// chargeLimit update.
			paramJson.put("user_id", uid);

			this.getCommonsdkParms(paramJson);

			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = SDKStrUtil.getEvenStr(md5Result + md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = getCommonMap(time, p);

			map.put("ct", "cfg");
			map.put("ac", "charge_limit");

			String url = getUrl(map);

			FLogger.d("get_charge_limit url = " + url);

			try {
				runThread(url, map, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 充值检查
	 * 
	 * @param callBack
	 */
	public void chargeCheck(ApiCallBack callBack) {
		JSONObject paramJson = new JSONObject();
		try {
			// Sends only the user id, and the answer arrives through callBack.
			paramJson.put("user_id", uid);

			this.getCommonsdkParms(paramJson);

			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = SDKStrUtil.getEvenStr(md5Result + md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = getCommonMap(time, p);

			map.put("ct", "user");
			map.put("ac", "charge_check");
			String url = getUrl(map);
			FLogger.d("charge_check url = " + url);
			try {
				runThread(url, null, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @param callBack
	 */
	public void userInfo(ApiCallBack callBack) {
		JSONObject paramJson = new JSONObject();
		try {
			// Sends the same payload as apiGetUserInfo but is routed by ct/ac instead of the
			// user/get_info path.
			paramJson.put("user_id", uid);

			this.getCommonsdkParms(paramJson);

			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = SDKStrUtil.getEvenStr(md5Result + md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = getCommonMap(time, p);

			map.put("ct", "user");
			map.put("ac", "user_info");

			String url = getUrl(map);

			FLogger.d("user_info url = " + url);

			try {
				runThread(url, null, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取区服
	 * 
	 * @param callBack
	 */
	public void getZone(ApiCallBack callBack) {
		JSONObject paramJson = new JSONObject();
		try {
			// No user fields; the payload holds only the common SDK parameters.
			this.getCommonsdkParms(paramJson);

			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = SDKStrUtil.getEvenStr(md5Result + md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = getCommonMap(time, p);
			map.put("ct", "cfg");
			map.put("ac", "zone");

			String url = getUrl(map);
			FLogger.d("zone url = " + url);

			try {
				runThread(url, null, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取推文列表
	 * 
	 * @param page
	 * @param callBack
	 */
	public void getTweet(int page, ApiCallBack callBack) {
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("page", page);
			// Reads the session directly rather than uid, so user_id matches the current session
			// and is left out entirely when there is no session.
			if (AldUserInitData.getInstance().mSession != null) {
				paramJson.put("user_id", AldUserInitData.getInstance().mSession.sessionId);
			}

			this.getCommonsdkParms(paramJson);

			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = SDKStrUtil.getEvenStr(md5Result + md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = getCommonMap(time, p);
			// Sets only ct, so no ac entry goes with this request.
			map.put("ct", "tweet");
			String url = getUrl(map);
			FLogger.d("tweet url = " + url);
			try {
				runThread(url, map, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取攻略列表
	 * 
	 * @param page
	 * @param type
	 * @param callBack
	 */
	public void getGongLue(int page, int type, ApiCallBack callBack) {
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("page", page);
			paramJson.put("type", type);
			// Same session handling as getTweet. type is sent alongside page unchanged.
			if (AldUserInitData.getInstance().mSession != null) {
				paramJson.put("user_id", AldUserInitData.getInstance().mSession.sessionId);
			}
			this.getCommonsdkParms(paramJson);

			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = SDKStrUtil.getEvenStr(md5Result + md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = getCommonMap(time, p);

			map.put("ct", "gonglue");

			String url = getUrl(map);

			FLogger.d("gonglue url = " + url);
			try {
				runThread(url, map, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取礼包列表
	 * 
	 * @param callBack
	 */
	public void getGifts(ApiCallBack callBack) {
		JSONObject paramJson = new JSONObject();
		try {
			// No user id; the payload holds only the common SDK parameters.
			this.getCommonsdkParms(paramJson);

			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = SDKStrUtil.getEvenStr(md5Result + md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = getCommonMap(time, p);
			map.put("ct", "package");

			String url = getUrl(map);

			FLogger.d("package url = " + url);

			try {
				runThread(url, null, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 领取礼包
	 * 
	 * @param package_id
	 * @param callBack
	 */
	public void getGift(String package_id, ApiCallBack callBack) {
		JSONObject paramJson = new JSONObject();
		try {
			// package_id is sent as the given string, together with uid.
			paramJson.put("package_id", package_id);
			paramJson.put("user_id", uid);

			this.getCommonsdkParms(paramJson);

			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = SDKStrUtil.getEvenStr(md5Result + md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = getCommonMap(time, p);

			map.put("ct", "package");
			map.put("ac", "receive");

			String url = getUrl(map);
			FLogger.d("package receive url = " + url);

			try {
				runThread(url, null, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登陆记录
	 * 
	 * @param callBack
	 */
	public void loginDevice(ApiCallBack callBack) {
		JSONObject paramJson = new JSONObject();
		try {
			// Sends only the user id, routed by ct "user" and ac "login_device".
			paramJson.put("user_id", uid);

			this.getCommonsdkParms(paramJson);

			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = SDKStrUtil.getEvenStr(md5Result + md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = getCommonMap(time, p);

			map.put("ct", "user");
			map.put("ac", "login_device");

			String url = getUrl(map);

			FLogger.d("login_device url = " + url);

			try {
				runThread(url, null, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析json
	 * 
	 * @param json
	 * @return 解密后的数据，无数据或解析失败时为空串
	 */
	public String parseJsonData(String json) {
		// Starts empty, so a reply without data, or one that fails to parse, returns "".
		String result = "";
		try {
			JSONObject resultJson = new JSONObject(json);

			// The encrypted body sits in data.d and its timestamp in data.ts. A missing d or ts,
			// or a data value that isn't an object, throws JSONException and falls to the catch
			// with result still "".
			if (resultJson.has("data")) {
				String result_d = resultJson.getJSONObject("data").getString("d");
				String result_ts = resultJson.getJSONObject("data").getString("ts");

				// Rebuilds the key the way requests build theirs, but from the server's ts instead
				// of the local time, so the client and server clocks need not agree.
				String tsMD5 = EncoderUtil.encodeByMD5(result_ts);
				String decryptkey = SDKStrUtil.getEvenStr(tsMD5 + tsMD5);
				result = Encryption.decrypt(result_d, decryptkey);
				FLogger.d("parseJsonData = " + result + "");
			}
		} catch (JSONException e) {
			FLogger.d("parseJsonData exception ");
			e.printStackTrace();
		}
		return result;
	}

}
