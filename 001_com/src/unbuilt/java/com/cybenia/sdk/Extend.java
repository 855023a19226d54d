/*
 * Singleton that routes an extension-function request, chosen by its FuncType code, to the
 * matching UserSdk share, fan-page or rating action, passing the callback through. A code with no
 * match does nothing.
 */
package com.cybenia.sdk;

import android.app.Activity;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.user.UserSdk;

public class Extend {
	private Extend(){}
	private static Extend extend = null;
	public static Extend getInstance(){
		if(extend == null) extend = new Extend();
		return extend;
	}
	/**
	 * Reports every code as supported, including ad codes that callFunctionWithParamsCallBack does
	 * not route.
	 */
	public boolean isFunctionSupported(int i) {
		return true;
	}
	/**
	 * vals is not read; the codes differ, so at most one branch runs.
	 */
	public void callFunctionWithParamsCallBack(Activity mActivity,int type, ExtendCallBack cb, Object... vals) {
		if(type == FuncType.SHARE_URL){
			UserSdk.getInstance().share(mActivity,cb);
		}
		if(type == FuncType.SHARE_IMG){
			UserSdk.getInstance().shareImage(mActivity,cb);
		}
		if(type == FuncType.FANSHOME){
			UserSdk.getInstance().openFansPage(mActivity,cb);
		}
		if(type == FuncType.APPSTORE){
			UserSdk.getInstance().rateGame(mActivity,cb);
		}
	}
}
