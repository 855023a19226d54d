package app.sdk.util;

import android.text.method.PasswordTransformationMethod;

/**
 * 账号掩码显示
 */
public class MaskTransformation extends PasswordTransformationMethod {
}
