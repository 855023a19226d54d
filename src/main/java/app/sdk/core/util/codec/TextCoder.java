package app.sdk.core.util.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 本地存储编码 (USER.DAT, 偏好设置), decode(encode(s)) == s
 */
public class TextCoder {

    /** null (an account list emptied by its delete button) is stored as an empty file. */
    public String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** "" when the text is not in this format (e.g. a file written before). */
    public String decode(String text) {
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
