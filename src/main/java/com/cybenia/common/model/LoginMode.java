/*
 * Numeric login mode constants on one shared instance, plus a check that separates the built-in
 * modes from third-party ones.
 */
package com.cybenia.common.model;

public class LoginMode {

	public int none=0;
	public final int account = 1;//普通
	public final int email=2;
	public int google=3;
	public final int faceBook = 4;
	public final int naver = 7;
	public final int line = 8;
	public final int guest=9;
	public final int autoLogin=6;
	public final int huawei=11;
	public final int qoo=16;
	public final int landie=19;

	private static LoginMode mode;

	public static LoginMode getInstance(){
		if(mode == null){
			mode = new LoginMode();
		}
		return mode;
	}
	// 标识是否为第三方登录
	public boolean isThirdLoginMode(int loginMode){
		// Only 0, 1, 2 and 9 count as built-in, so 3 or 16 give true. The constants are read
		// through the static instance, which getInstance must create first.
		if(loginMode==0 || loginMode==mode.account || loginMode==mode.email || loginMode==mode.guest){
			return false;
		}
		return true;
	}

}
