// Stand-in backend: the local server's own copy of the wire cipher, written apart from the client's classes.
package localserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * key = every 7th char of md5hex(ts) repeated 8 times, 16 chars; iv = the key reversed;
 * AES/CBC/NoPadding over the UTF-8 text padded with 0x00; the cipher text travels as upper-case hex.
 */
public final class Envelope {

    private Envelope() {
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return hex(digest).toLowerCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The 16-char AES key for a timestamp string. */
    public static String key(String ts) {
        String m = md5Hex(ts);
        String s = m + m;
        s = s + s + s + s;
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < s.length() && key.length() < 16; i += 7) {
            key.append(s.charAt(i));
        }
        return key.toString();
    }

    /** Encrypts text with the key of ts; upper-case hex. */
    public static String encrypt(String text, String ts) {
        try {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            byte[] padded = new byte[(data.length + 15) / 16 * 16];
            System.arraycopy(data, 0, padded, 0, data.length);
            return hex(cipher(Cipher.ENCRYPT_MODE, ts).doFinal(padded));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts hex (either case) with the key of ts and drops the trailing 0x00 padding; null when it can't. */
    public static String decrypt(String hexText, String ts) {
        try {
            if (hexText == null || ts == null || hexText.isEmpty() || hexText.length() % 32 != 0) {
                return null;
            }
            byte[] data = new byte[hexText.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hexText.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] plain = cipher(Cipher.DECRYPT_MODE, ts).doFinal(data);
            int end = plain.length;
            while (end > 0 && plain[end - 1] == 0) {
                end--;
            }
            return new String(plain, 0, end, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String ts) throws Exception {
        String key = key(ts);
        String iv = new StringBuilder(key).reverse().toString();
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.US_ASCII)));
        return cipher;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
