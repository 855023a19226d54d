/*
 * Holds the init response: a result code, notices, login entry settings and several links.
 * parseJson builds it from the raw response text. It reads code from the plain JSON and the rest
 * from the payload that ApiClient decrypts. Only the code, both notices and the help and forget
 * links are filled there; the other fields keep their defaults until their setters are called.
 */
package com.cybenia.common.model;

import android.text.TextUtils;

import com.cybenia.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class InitResult {

	public int userSft;

	private int code;
	private String message;

	private LoginNotice loginNotice;
	private InitNotice initNotice;

	private int phoneLoginCfg=0;//电话号码登录入口ui配置
	private int regAutoPwdCfg;//自动生成密码入口配置
	private int regUiCfg;//账号密码登录入口ui配置
	private String secretUrl;
	private String wxAppName;
	private String wxCode;
	private String agreementUrl;
	private String helpUrl;//客服地址
	private String forgetUrl;//证件找回密码地址
	public String prompt;
	public InitNotice getInitNotice() {
		return initNotice;
	}
	public void setInitNotice(InitNotice initNotice) {
		this.initNotice = initNotice;
	}
	public LoginNotice getLoginNotice() {
		return loginNotice;
	}
	public void setLoginNotice(LoginNotice loginNotice) {
		this.loginNotice = loginNotice;
	}
	public int getPhoneLoginCfg() {
		return phoneLoginCfg;
	}
	public void setPhoneLoginCfg(int phoneLoginCfg) {
		this.phoneLoginCfg = phoneLoginCfg;
	}
	public int getRegAutoPwdCfg() {
		return regAutoPwdCfg;
	}
	public void setRegAutoPwdCfg(int regAutoPwdCfg) {
		this.regAutoPwdCfg = regAutoPwdCfg;
	}
	public int getRegUiCfg() {
		return regUiCfg;
	}
	public void setRegUiCfg(int regUiCfg) {
		this.regUiCfg = regUiCfg;
	}

	public String getAgreementUrl() {
		return agreementUrl;
	}
	public void setAgreementUrl(String agreementUrl) {
		this.agreementUrl = agreementUrl;
	}

	public String getSecretUrl() {
		return secretUrl;
	}
	public void setSecretUrl(String secretUrl) {
		this.secretUrl = secretUrl;
	}

	public String getWxAppName() {
		return wxAppName;
	}
	public void setWxAppName(String wxAppName) {
		this.wxAppName = wxAppName;
	}
	public String getWxCode() {
		return wxCode;
	}

	public void setWxCode(String wxCode) {
		this.wxCode = wxCode;
	}
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns null for empty input and for any JSON error, including a missing or non-integer
	 * code. A caller therefore gets the same null for a parse failure as for an empty response.
	 */
	public static InitResult parseJson(String result) {
		if (TextUtils.isEmpty(result))
			return null;
		InitResult data = null;
		try {
			JSONObject object = new JSONObject(result);
			data = new InitResult();
			// getInt makes code required, while every later field uses an opt lookup and tolerates
			// absence.
			data.setCode(object.getInt("code"));
			// The notices and links come in the encrypted data, like every other init field.
			JSONObject info = new JSONObject(ApiClient.getInstance().decryptResponseResult(result));
			// optJSONObject gives null for a missing or non-object notice, and fromJson then
			// receives that null.
			data.setInitNotice(InitNotice.fromJson(info.optJSONObject("notice")));
			data.setLoginNotice(LoginNotice.fromJson(info.optJSONObject("login_notice")));
			// Missing links become empty strings, not null.
			data.setHelpUrl(info.optString("help_url"));
			data.setForgetUrl(info.optString("forget_url"));

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return data;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	public String getForgetUrl() {
		return forgetUrl;
	}

	public void setForgetUrl(String forgetUrl) {
		this.forgetUrl = forgetUrl;
	}
}
