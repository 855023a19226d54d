/*
 * Holds one saved account's name and password plus a times value, and renders all three as
 * brace-delimited text with unquoted keys and quoted values. Two getter pairs return the same two
 * fields, and times is stored as a primitive long but exposed as Long.
 */
package com.cybenia.user;

public class AccountRecord {
	private String userName;// 账号名
	private String userPassword;// 账号密码
	private long times;



	public AccountRecord() {
		super();
	}

	public AccountRecord(String userName, String userPassword) {
		super();
		this.userName = userName;
		this.userPassword = userPassword;
	}

	public void setLoginType(int loginType) {
	}


	public String getUserName() {
		return userName;
	}



	public String getUserPassword() {
		return userPassword;
	}

	public String getUsername() { return userName; }

	public String getPassword() { return userPassword; }


	public String toJson() {
		return "{" +
				"userName:" +
				"\"" + userName + "\"" +
				"," +
				"userPassword:" +
				"\"" +
				userPassword +
				"\"" +
				"," +
				"times:" +
				"\"" +
				times +
				"\"}";
	}

	public Long getTimes() {
		return times;
	}

	/**
	 * The Long argument is unboxed on assignment, so passing null throws NullPointerException.
	 */
	public void setTimes(Long times) {
		this.times = times;
	}
}
