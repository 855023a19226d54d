/*
 * Static string helpers: random letter-digit and digit strings, a fixed-step character sampler,
 * and a reverser that SDKStrUtil.getInvertedStr uses to build the AES IV in EncryptionNextUtil.
 */
package com.cybenia.common.util.encoder;

import java.util.Random;

public class RandomUtil {

	/**
	 * 生成随机串,包括数字和字母,10位
	 * 
	 * @return
	 */
	public static String generateRandomString() {
		try {
			String result = "";

			char s[] = { '0', 'a', 'q', '1', 'b', 's', '2', 'r', 'c', '3',
					't', 'd', '4', 'u', 'e', '5', 'g', 'v', '6', 'f', 'p',
					'7', 'h', 'w', '8', 'o', 'x', '9', 'i', 'j', 'k', 'l',
					'm', 'n', 'y', 'z' };

			System.out.println("数字长度:" + s.length);
			Random rnd = new Random();
			while (result.length() < 10) {
				// nextInt(36) yields 0..35, matching the 36 entries of s.
				result += String.valueOf(s[rnd.nextInt(36)]);
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 生成数字串长度10位
	 * 
	 * @return
	 */
	public static String generateRandomNumber() {
		String result = "";
		for (int i = 0; i < 10; i++) {
			result += (int) (Math.random() * 10);
		}
		return result;
	}

	/**
	 * 将字符串重复四次后每隔7位取一个字符，最多取16位
	 * 
	 * @param sur
	 * @return
	 */
	public static String sampleChars(String sur) {
		try {
			// Sampling starts at index 0 and steps by 7 over the fourfold copy, stopping at 16
			// characters: "abc" becomes "abcabcabcabc", giving indices 0 and 7, so "ab".
			sur = sur + sur + sur + sur;
			String str = new String();
			int len = sur.length();
			for (int i = 0; i <= len - 1; i += 7) {
				if (str.length() < 16) {
					str = str + sur.charAt(i);
				}
			}
			return str;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 将字符串反转
	 * 
	 * @param str
	 * @return
	 */
	public static String reverse(String str) {
		try {
			String str1 = new String();
			int len = str.length();
			// A null str throws inside the try, so null is returned.
			for (int i = 0; i < len; i++) {
				str1 = str1 + str.charAt(len - 1 - i);
			}
			return str1;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
