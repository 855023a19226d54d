/*
 * Static helpers for an Android app: blank and empty checks, null-tolerant conversions, joining,
 * date formatting, week and month boundary dates, random picks, regex checks, email masking and
 * toasts. getEvenStr and getInvertedStr forward to RandomUtil, and getInvertedStr supplies the IV
 * string for EncryptionNextUtil. Date helpers build a new SimpleDateFormat on each call, so they
 * share no formatter state. getStrByDataTime returns null for unparsable text, and dateToString
 * falls back to the current time in that case.
 */
package com.cybenia.common.util.encoder;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SDKStrUtil {
	// 构造器私有
	private SDKStrUtil() {

	}

	/**
	 * 判断一个字符串是不是为空或者是否全是空白字符串
	 * 
	 * @param strTemp
	 * @return
	 */
	public static boolean isNullOrEmpty(String strTemp) {
		// trim removes every character up to U+0020, so all-whitespace input returns true here; if
		// anything survives, the loop below reaches a character that is not space, tab, CR or LF
		// and returns false.
		if (null == strTemp || "".equals(strTemp.trim())) {
			return true;
		}

		for (int i = 0; i < strTemp.length(); i++) {
			char a = strTemp.charAt(i);
			if (a != ' ' && a != 9 && a != 13 && a != 10) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 判断一个数组是否为空
	 * 
	 * @param array
	 * @return
	 */
	public static boolean isArrayNull(Object[] array) {
		if (null == array || array.length <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断一个列表是否为空
	 * 
	 * @param list
	 * @return
	 */
	public static boolean isListNull(List list) {
		if (null == list || list.size() <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 接受的Object类型转换成String,如果为空则转为空串
	 * 
	 * @param strTemp
	 * @return
	 */
	public static String getCleanString(Object strTemp) {
		if (null == strTemp) {
			return "";
		}
		// A non-null value whose text is "null", such as the string "null", is also turned into an
		// empty string.
		if (String.valueOf(strTemp).equals("null")) {
			return "";
		}
		return String.valueOf(strTemp);
	}

	/**
	 * 接受的Object类型转换成int,如果为空则转为0
	 * 
	 * @param strTemp
	 * @return
	 */
	public static int getCleanInteger(Object strTemp) {
		if (null == strTemp) {
			return 0;
		}
		// Only String values are accepted: other types throw ClassCastException and non-numeric
		// text throws NumberFormatException.
		return Integer.parseInt((String) strTemp);
	}

	/**
	 * 接受的Object类型转换成float,如果为空则转为0.0
	 * 
	 * @param strTemp
	 * @return
	 */
	public static float getCleanFloat(Object strTemp) {
		if (null == strTemp) {
			return 0.0f;
		}
		return Float.parseFloat((String) strTemp);
	}

	/**
	 * 数组拼成字符串
	 * 
	 * @param list
	 * @param strTemp
	 * @return
	 */
	public static String strArrayByStr(Object[] list, String strTemp) {
		StringBuilder builder = new StringBuilder();
		int listlen = 0;
		if (null == list) {
			listlen = 0;
		} else {
			listlen = list.length;
		}
		for (int i = 0; i < listlen; i++) {
			// The separator goes before every element except the first: ["a","b","c"] with ","
			// gives "a,b,c"; a null or empty array gives "".
			if (i > 0) {
				builder.append(strTemp);
			}
			builder.append(list[i]);
		}

		return builder.toString();
	}

	/**
	 * 判断列表应该显示邮箱还是昵称
	 * 
	 * @param email
	 * @param alias
	 * @return
	 */
	public static String emailOrAlias(String email, String alias) {
		String strTemp = getCleanString(email);
		// Only a null or exactly empty email falls back to alias; a whitespace-only email is kept.
		if (null == email || "".equals(email)) {
			strTemp = getCleanString(alias);
		}
		return strTemp;
	}

	/**
	 * 获取当前的时间戳
	 * 
	 * @return
	 */
	public static String getTimeStamp() {
		SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date date = new Date();
		String strTemp = sd.format(date);
		return strTemp;
	}

	/**
	 * 获取本周的第一天日期:yyyy-MM-dd
	 * 
	 * @return
	 */
	public static String getMonOfWeek() {
		Calendar cd = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (dow+5)%7 is the number of days since
		// Monday: Monday 2 gives 0 and Sunday 1 gives 6, so Sunday counts as the end of the week.
		cd.add(Calendar.DAY_OF_MONTH, -((cd.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		String strTemp = sd.format(cd.getTime());
		return strTemp;
	}

	/**
	 * 获取本周的最后一天日期
	 * 
	 * @return
	 */
	public static String getSunOfWeek() {
		Calendar cd = Calendar.getInstance();
		// (8-dow)%7 is the number of days until Sunday: Monday 2 gives 6, Saturday 7 gives 1 and
		// Sunday 1 gives 0.
		cd.add(Calendar.DAY_OF_MONTH, (8 - cd.get(Calendar.DAY_OF_WEEK)) % 7);
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		String strTemp = sd.format(cd.getTime());
		return strTemp;
	}

	/**
	 * 获取本月第一天
	 * 
	 * @return
	 */
	public static String getFirstDayOfMonth() {
		Calendar cd = Calendar.getInstance();
		cd.set(Calendar.DAY_OF_MONTH, cd.getActualMinimum(Calendar.DAY_OF_MONTH));
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		String strTemp = sd.format(cd.getTime());
		return strTemp;
	}

	/**
	 * 获取本月最后一天
	 * 
	 * @return
	 */
	public static String getLastDayOfMonth() {
		Calendar cd = Calendar.getInstance();
		cd.set(Calendar.DAY_OF_MONTH, cd.getActualMaximum(Calendar.DAY_OF_MONTH));
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		String strTemp = sd.format(cd.getTime());
		return strTemp;
	}

	/**
	 * 在指定的日期上面加当天日期或者时间
	 * 
	 * @param date
	 *            加date时间
	 * @param type
	 *            表示是天还是小时，'d'表示天, 'h'表示小时
	 * @param n
	 *            加几天或者加几小时
	 * @return
	 */
	public static Date getNextDay(Date date, char type, int n) {

		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		// Any type other than 'd' or 'h' leaves the date unchanged; a negative n moves it
		// backwards.
		switch (type) {
		case 'd':
			ca.add(Calendar.DAY_OF_MONTH, n);
			break;
		case 'h':
			ca.add(Calendar.HOUR_OF_DAY, n);
			break;
		}
		date = ca.getTime();

		return date;
	}

	/**
	 * 比较两个时间相差的时间
	 * 
	 * @param now
	 *            当前时间
	 * @param old
	 *            原来的时间
	 * @param f
	 *            返回的类型，f == 's'返回秒，f == 'm'返回分钟 ,f == 'h'返回小时
	 * @return
	 */
	public static long compareDate(Date now, Date old, char f) {
		long dd;
		try {
			dd = now.getTime() - old.getTime();
			// Integer division truncates at each step: 90,500 ms gives 90 s, then 1 for 'm'; any f
			// other than 'm' or 'h' yields seconds.
			dd = dd / 1000;
			if ('m' == f) {
				dd = dd / 60;
			} else if ('h' == f) {
				dd = dd / (60 * 60);
			}
		} catch (Exception e) {
			// A failure, such as a null date, returns the current time in milliseconds rather than
			// a difference.
			return System.currentTimeMillis();
		}

		return dd;
	}

	/**
	 * 将时间按指定格式返回
	 * 
	 * @param date
	 *            返回的时间
	 * @param sf
	 *            返回的时间的格式，例如："yyyy-MM-dd HH:mm:ss"
	 * @return
	 */
	public static String getDateTimeByStr(Date date, String sf) {

		if (null == date) {
			date = new Date();
		}
		if (null == sf) {
			sf = "yyyy-MM-dd HH:mm:ss";
		}

		SimpleDateFormat df = new SimpleDateFormat(sf);
		return df.format(date);
	}

	/**
	 * 将时间按指定格式返回
	 * 
	 * @param date
	 *            传进来的时间字符串：例如：2009-09-17 20:12:00
	 * @param sf
	 *            传进来的日期格式，例如："yyyy-MM-dd HH:mm:ss"
	 * @return
	 */
	public static Date getStrByDataTime(String date, String sf) {

		if (null == date)
			return new Date();
		if (null == sf)
			sf = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat simpledateformat = new SimpleDateFormat(sf);
		Date dd = null;

		try {
			// On a parse failure dd stays null and is returned; dateToString checks for that null.
			dd = simpledateformat.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dd;
	}

	/**
	 * 将传人的String类型的时间修改成制定的格式
	 * 
	 * @param date
	 *            传人的String类型的时间例如：yyyy-mm-dd hh:MM:ss
	 * @param sf
	 *            要修改成的时间的格式
	 * @return
	 */
	public static String dateToString(String date, String sf) {

		SimpleDateFormat simpleString = new SimpleDateFormat(sf);
		// The input is always parsed as "yyyy-MM-dd HH:mm:ss"; only the output uses sf, and
		// unparsable input yields the current time formatted with sf.
		Date ste = getStrByDataTime(date, null);
		if (null == ste) {
			return getDateTimeByStr(new Date(), sf);
		} else {
			return simpleString.format(ste);
		}
	}

	/**
	 * 从1到len之间随机获取num个不重复的数
	 * 
	 * @param num
	 *            要取的数目
	 * @param len
	 *            取值范围的上限
	 * @return
	 */
	public static int[] randomNumber(int num, int len) {
		int size = len;
		int s[] = new int[len];
		for (int i = 0; i < s.length; i++)
			s[i] = i + 1;
		int ran[] = new int[num];

		for (int i = 0; i < ran.length; i++) {

			// This is a partial Fisher-Yates shuffle: the picked slot is overwritten by the last
			// live value and the range shrinks, so no number repeats. With len 5, picking n=1
			// gives 2, then s[1]=5 and size becomes 4. A num above len runs size down to 0 and
			// indexes outside s.
			int n = (int) (Math.random() * size);
			ran[i] = s[n];
			s[n] = s[size - 1];
			size--;
		}

		return ran;
	}

	/**
	 * 返回取样后的字符串
	 * 
	 * @param strtemp
	 * @return
	 */
	/** The input with the first match of regex removed, trimmed. */
	public static String matchStr(String regex, String input) {
		// regex is a regular expression, not literal text: matchStr("\\d+", "ab12cd34") gives
		// "abcd34".
		return input == null ? null : input.replaceFirst(regex, "").trim();
	}

	public static String getEvenStr(String strtemp) {

		return RandomUtil.sampleChars(strtemp);
	}

	/**
	 * 返回逆序后的字符串
	 * 
	 * @param strtemp
	 * @return
	 */
	public static String getInvertedStr(String strtemp) {

		return RandomUtil.reverse(strtemp);
	}

	/** 一个匹配0-9的正则表达式 */
	private static final Pattern DIGITS_PATTERN = Pattern.compile("\\d+");

	/**
	 * 验证一段文本是否匹配给定的正则表达式
	 * 
	 * @param input
	 * @param regex
	 * @return
	 */
	public static boolean validInput(String input, String regex) {

		Pattern pattern = null;
		Matcher m = null;
		boolean isLegal = false;
		try {
			pattern = Pattern.compile(regex);

			m = pattern.matcher(input);
			// matches() requires the whole input to match, not just a substring; a bad regex or a
			// null argument throws and is rethrown unchanged.
			isLegal = m.matches();
		} catch (Throwable e) {
			throw e;
		} finally {
			input = null;
			regex = null;
			m = null;
			pattern = null;
		}
		return isLegal;
	}

	/**
	 * 校验手机号码
	 * 
	 * @param phoneNum
	 * @return 如果手机号码填写合法，返回true；如果手机号码为空，提示“请输入手机号”，并返回false；
	 *         如果手机号码非法，提示“手机号码格式不正确”，并返回false
	 */
	public static boolean checkoutPhoneNum(String phoneNum, Context context) {

		if (TextUtils.isEmpty(phoneNum)) {
			toastInfo(context, "请输入手机号");
			return false;
		}

		// With matches(), this accepts exactly eleven digits starting with 1.
		String rStr = "^1\\d{10}";
		Pattern pattern = Pattern.compile(rStr);
		Matcher matcher = pattern.matcher(phoneNum);
		boolean isUnique = matcher.matches();
		if (!isUnique) {
			toastInfo(context, "手机号码格式不正确");
			return false;
		}
		return isUnique;
	}

	/**
	 * 邮箱地址优化：显示邮箱前2个字符和后2个字符，中间用“*”号代替
	 * 
	 * @param str
	 * @return
	 */
	public static String getDisplayEmail(String str) {
		String strEmail = new String(str);
		String[] strArray = strEmail.split("@");
		String strNew = strArray[0];
		String strSecond = strArray[1];
		if (strNew.length() > 4) {
			String str4 = strNew.substring(0, 2);
			String strNewTemp = strNew.substring(strNew.length() - 2,
					strNew.length());
			return str4 + "******" + strNewTemp + "@" + strSecond;
		} else {
			return strEmail;
		}
	}

	/**
	 * 展示toast信息
	 * 
	 * @param context
	 * @param toastString
	 */
	public static void toastInfo(Context context, String toastString) {
		// Shows briefly with LENGTH_SHORT; checkoutPhoneNum uses this for both of its failure
		// messages.
		Toast.makeText(context, toastString, Toast.LENGTH_SHORT).show();
	}

}
