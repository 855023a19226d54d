/*
 * Encrypts strings with AES in CBC mode without cipher padding and returns uppercase hex; decrypt
 * parses that hex, decrypts with the same key and strips trailing zero bytes. Both directions use
 * the key string reversed by SDKStrUtil.getInvertedStr as the IV. Any failure prints the stack
 * trace and returns null.
 */
package com.cybenia.common.util.encoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionNextUtil {
	/**
	 * 未对中文作处理
	 * 
	 * @param content
	 * @param key
	 * @return
	 */
	public static String encrypt(String content, String key) {

		try {
			// "算法/模式/补码方式";
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			int blockSize = cipher.getBlockSize();
			byte[] dataBytes = content.getBytes();
			int plaintextLength = dataBytes.length;
			// NoPadding needs whole blocks, so the length is rounded up and the gap stays
			// zero-filled: 20 bytes with block size 16 gives 20 + (16 - 4) = 32.
			if (plaintextLength % blockSize != 0) {
				plaintextLength = plaintextLength
						+ (blockSize - (plaintextLength % blockSize));
			}
			byte[] plaintext = new byte[plaintextLength];
			System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

			SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
			String iv = SDKStrUtil.getInvertedStr(key);
			// The IV must be 16 bytes, so the reversed key must encode to 16 bytes; otherwise init
			// throws and null is returned.
			IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());

			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
			// 加密
			byte[] encrypted = cipher.doFinal(plaintext);
			return bytesToHex(encrypted);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 未作中文处理
	 * 
	 * @param content
	 * @param key
	 * @return
	 */
	public static String decrypt(String content, String key) {
		try {
			byte[] encrypted1 = hexToBytes(content);
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
			String iv = SDKStrUtil.getInvertedStr(key);
			IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());

			cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
			byte[] original = cipher.doFinal(encrypted1);
			int len = original.length;
			// Removes the zero fill added by encrypt, which also strips any zero bytes that ended
			// the original text.
			while (len > 0 && original[len - 1] == 0) {
				len--;
			}
			return new String(original, 0, len);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 将二进制转换成16进制
	 * 
	 * @param buf
	 * @return
	 */
	public static String bytesToHex(byte[] buf) {
		StringBuffer strbuf = new StringBuffer();
		String temp = "";
		for (int i = 0; i < buf.length; i++) {
			// Masking with 255 maps a negative byte into 0..255: -13 becomes 243, hex "f3", output
			// "F3"; 10 gives "a", padded to "0A".
			temp = Integer.toHexString(buf[i] & 255);
			if (temp.length() == 1) {
				temp = "0" + temp;
			}
			strbuf.append(temp.toUpperCase());
		}
		return strbuf.toString();
	}

	/**
	 * 将16进制转换为二进制
	 * 
	 * @param hexStr
	 * @return
	 */
	public static byte[] hexToBytes(String hexStr) {
		byte[] l = null;
		if (hexStr.length() < 1) {
			return null;
		}
		// An odd-length string loses its last character; non-hex characters throw
		// NumberFormatException, which is not caught here.
		l = new byte[hexStr.length() / 2];
		for (int i = 0; i < hexStr.length() / 2; i++) {
			int a = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
			int b = Integer
					.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
			int c = a * 16 + b;
			l[i] = (byte) c;
		}
		return l;
	}

}
