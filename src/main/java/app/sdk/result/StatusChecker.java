/*
 * Lazily builds one shared StatusChecker and classifies login type codes, counting its
 * googleLoginType and four fixed codes as third-party logins.
 */
package app.sdk.result;

public class StatusChecker {
    private static StatusChecker instance;

    public int noneLoginType = 0;
    public int googleLoginType = 3;

    public static StatusChecker getInstance() {
        if (instance == null) {
            instance = new StatusChecker();
        }
        return instance;
    }

    /**
     * Third-party login types are the singleton's googleLoginType (3 by default) plus 4, 7, 8 and 11.
     */
    public boolean isThirdPartyLogin(int loginType) {
        // Reads the static instance, not this, so getInstance must have run first or this throws.
        return loginType == instance.googleLoginType ||
                loginType == 4 ||
                loginType == 7 ||
                loginType == 8 ||
                loginType == 11;
    }
}
