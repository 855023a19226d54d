/*
 * Validation and generation helpers for account credentials. The regex checks use String.matches,
 * so each pattern must cover the whole input, and null input throws. generateAccount and
 * generatePassword produce values that pass isValidUsername and isValidPassword respectively.
 */
package app.sdk.util;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import com.cybenia.common.util.futils.FLogger;

public class AccountUtils {

    /**
     * 字母或数字
     */
    public static boolean isAlphanumeric(String s)
    {
        // One or more ASCII letters or digits; the empty string fails because of the +.
        return s.matches("^[0-9A-Za-z]+$");
    }

    /**
     * 用户名验证
     */
    public static boolean isValidUsername(String s)
    {
        return s.matches("^[0-9A-Za-z_]{6,100}$");
    }

    /**
     * 校验密码
     *
     * @param  input 密码字符串
     * @return 如果是符合密码返回true,否则false
     */
    public static boolean isValidPassword(String input) {
        return input.matches("^[a-zA-Z0-9]{6,20}$");
    }

    /**
     * 校验电话号码长度
     *
     * @param  phoneNumber 电话字符串
     * @return 如果电话号码不超过11位 返回true,否则false
     */
    public static boolean isWithinPhoneLength(String phoneNumber) {
        // Only the length is checked, not the characters, so the empty string and an 11-character
        // "12345678901" pass, while 12 characters fail.
        if (phoneNumber.length() > 11) {
            return false;
        }
        return true;
    }

    /**
     * 校验身份证
     *
     * @param  input 被校验的身份证号码
     * @return 如果是符合身份证返回true,否则false
     */
    public static boolean isIdCard(String input) {
        // The fifteen-digit form is a non-zero first digit, five digits, a two-digit year, month
        // 01 to 12, a day code and three digits. The month and day patterns are independent, so a
        // day of 31 passes with any month.
        String id15 = "^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$";
        // The eighteen-character form uses a four-digit year starting 18, 19, 2x or 3x and ends in
        // a digit or X/x, matched by pattern only.
        String id18 = "^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$";
        String IdCardNumber = id15 + "|" + id18;
        return input.matches(IdCardNumber);
    }

    /**
     * 生成月份对应的字母
     */
    public static String getMonthLetter() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January picks "a" and December picks "l"; the array has
        // exactly twelve entries.
        int i = cal.get(Calendar.MONTH);
        String[] letter = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l"};
        return letter[i];
    }


    public static String generateAccount() {

        String account = null;
        try{
            SimpleDateFormat format = new SimpleDateFormat("dd");
            String day = format.format(new Date());
            String letter = getMonthLetter();
            // Example: on 5 March the prefix is "al1c05", and the six random characters appended
            // make a 15-character account, within the 6 to 100 allowed by isValidUsername.
            String prefix = "al1" + letter+day;

            char[] strChar = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
                    'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z','0','1','2','3','4','5','6','7','8','9'};
            StringBuilder stringBuilder = new StringBuilder();
            for( int i = 0 ; i < 6 ; i++ ){
                stringBuilder.append( strChar[ new Random()
                        .nextInt( strChar.length ) ] );
            }


            account = prefix + stringBuilder;
            FLogger.d("account = " + account);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;

        }
        return account;
    }


    public static String generatePassword() {

        String password = "";
        try {
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 6; i++) {
                // Appends six decimal digits as text, so leading zeros survive, e.g. "048213",
                // which passes isValidPassword.
                password += random.nextInt(10);
            }

            FLogger.d("password generated");
        }

        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return password;
    }
}
