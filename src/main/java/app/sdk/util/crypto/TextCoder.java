// Decodes nothing: returns its argument unchanged. The URL constants it is given stay as written.
package app.sdk.util.crypto;

public class TextCoder {

    public static String convert(String text) {
        return text;
    }
}
