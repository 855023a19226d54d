/*
 * Integer codes for extension functions; Extend routes the 10x codes, and no branch there handles
 * the 20x ad codes.
 */
package com.cybenia.sdk;

public class FuncType {

	/**
	 * 分享链接
	 * */
	public static final int SHARE_URL = 101;
	/**
	 * 分享图片
	*/
	public static final int SHARE_IMG = 104;
	/**
	 * 粉丝主页
	*/
	public static final int FANSHOME = 103;
	/**
	 * 应用商店
	*/
	public static final int APPSTORE = 105;

	/**
	 * 中插广告
	 */
	public static final int ADMOB_INSTER_AD = 200;
	/**
	 * 奖励插屏广告
	 */
	public static final int ADMOB_REWARD_INTERST_AD = 201;

	/**
	 * 激励视频
	 */
	public static final int ADMOB_REWARD_AD = 202;


}
