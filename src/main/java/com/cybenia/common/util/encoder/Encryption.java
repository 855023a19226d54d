package com.cybenia.common.util.encoder;

public class Encryption {

	/**
	 * 加密 加密时要考虑中文的问题，参照其它对称算法的加密
	 * 
	 * @param content
	 * @param key
	 * @return
	 */
	public static String encrypt(String content, String key) {
		return EncryptionNextUtil.encrypt(content, key);
	}

	/**
	 * 解密
	 * 
	 * @param content
	 * @param key
	 * @return
	 */
	public static String decrypt(String content, String key) {
		return EncryptionNextUtil.decrypt(content, key);
	}

	/**
	 * 将二进制转换成16进制
	 * 
	 * @param buf
	 * @return
	 */
	public static String parseByte2HexStr(byte buf[]) {
		return EncryptionNextUtil.bytesToHex(buf);
	}

	/**
	 * 将16进制转换为二进制
	 * 
	 * @param hexStr
	 * @return
	 */
	public static byte[] parseHexStr2Byte(String hexStr) {
		return EncryptionNextUtil.hexToBytes(hexStr);
	}
}
