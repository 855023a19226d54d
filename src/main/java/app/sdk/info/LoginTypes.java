/*
 * Defines the numeric login-type codes, maps them to lowercase names, and tests which codes count
 * as third-party logins.
 */
package app.sdk.info;

import java.util.HashMap;
import java.util.Map;

public class LoginTypes {
    public static final int LOGIN_TYPE_ACCOUNT = 1;
    public static final int LOGIN_TYPE_EMAIL = 2;
    public static final int LOGIN_TYPE_AUTO_LOGIN = 6;
    public static final int LOGIN_TYPE_GOOGLE = 3; // google
    public static final int LOGIN_TYPE_FACEBOOK = 4; // facebook
    public static final int LOGIN_TYPE_NAVER = 7;
    public static final int LOGIN_TYPE_LINE = 8;
    public static final int LOGIN_TYPE_GUEST = 9;
    public static final int LOGIN_TYPE_HUAWEI = 11;
    public static final int LOGIN_TYPE_LEIDIAN = 12;

    /**
     * Also holds 0 as "none", which has no constant; codes 5 and 10 are unmapped.
     */
    private static final Map<Integer, String> TYPE_NAMES = new HashMap<>();

    static {
        TYPE_NAMES.put(0, "none");
        TYPE_NAMES.put(1, "account");
        TYPE_NAMES.put(2, "email");
        TYPE_NAMES.put(3, "google");
        TYPE_NAMES.put(4, "facebook");
        TYPE_NAMES.put(7, "naver");
        TYPE_NAMES.put(8, "line");
        TYPE_NAMES.put(9, "guest");
        TYPE_NAMES.put(6, "autoLogin");
        TYPE_NAMES.put(LOGIN_TYPE_HUAWEI, "huawei");
        TYPE_NAMES.put(LOGIN_TYPE_LEIDIAN, "leidian");
    }


    public static boolean isThirdParty(int loginType) {
        // True for Google, Facebook, Naver, Line and Huawei only; account, email, autoLogin, guest
        // and leidian return false.
        return loginType == LOGIN_TYPE_GOOGLE
                || loginType == LOGIN_TYPE_FACEBOOK
                || loginType == LOGIN_TYPE_NAVER
                || loginType == LOGIN_TYPE_LINE
                || loginType == LOGIN_TYPE_HUAWEI;
    }

    public static String nameOf(int loginType) {
        // Unknown codes return an empty string rather than null, e.g. nameOf(5) gives "" while
        // nameOf(0) gives "none".
        if (TYPE_NAMES.containsKey(loginType)) {
            return TYPE_NAMES.get(loginType);
        } else {
            return "";
        }
    }


}
