/*
 * Pins the request envelope against fixed values: a key is derived from a timestamp's MD5 hex
 * digest, text is AES-encrypted under that key, and decrypting gives the text back.
 */
package com.cybenia.common.util.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The request envelope: key from the timestamp, then AES with that key. */
public class EnvelopeTest {

    private static String keyOf(String ts) {
        // The digest of the timestamp is joined to itself, so 64 hex characters go into
        // SDKStrUtil.getEvenStr; for 1700000000 the result is the 16-character key asserted below.
        return SDKStrUtil.getEvenStr(EncoderUtil.encodeByMD5(ts) + EncoderUtil.encodeByMD5(ts));
    }

    @Test
    public void keyAndCipherMatchTheProtocolVector() {
        assertEquals("24920decf83f6960b80f737a28eeafc1", EncoderUtil.encodeByMD5("1700000000"));
        assertEquals("2c63a23821e97e98", keyOf("1700000000"));
        assertEquals("6B0ACB29A03B3ED77D40F76A74B2B1B4", Encryption.encrypt("{\"user_id\":1}", keyOf("1700000000")));
    }

    @Test
    public void decryptGivesBackTheTextWithItsZeroPadding() {
        String key = keyOf("1712345678");
        String text = "{\"user_name\":\"玩家\",\"password\":\"abc123456\"}";
        String back = Encryption.decrypt(Encryption.encrypt(text, key), key);
        // Decryption leaves NUL padding after the text, so only the prefix is compared and the
        // rest must hold nothing but zeros.
        assertTrue(back.startsWith(text));
        assertEquals("", back.substring(text.length()).replace("\0", ""));
    }
}
