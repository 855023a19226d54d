/*
 * Copies the non-null fields of a UserInfo into a private SharedPreferences file and saves them in
 * one synchronous write. The name and password are encoded with TextCoder before storage, and
 * every other field is stored as plain text. The stored keys are the fixed strings in the put
 * calls, which often differ from the getter names, so code that reads this file must use those
 * keys.
 */
package app.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.sdk.core.util.codec.TextCoder;
import com.cybenia.user.UserInfo;

public class UserStore {

    /**
     * UserStorage.addUser calls this with a UserInfo it builds from an account record's name and
     * password.
     */
    public static void saveUser(Context context, UserInfo user){
        // Nothing is cleared first, so a key keeps its previous value when the matching field is
        // null.
        SharedPreferences.Editor editor = context.getSharedPreferences("yeah_user", Context.MODE_PRIVATE).edit();
        String address = user.getAddress();
        String name = user.getUserName();
        String password = user.getPassword();
        String birthday = user.getBirthday();
        String gender = user.getGender();
        String phone = user.getPhone();
        String email = user.getEmail();
        String captcha = user.getCaptcha();
        String country = user.getCountry();
        String city = user.getCity();
        String province = user.getProvince();
        String region = user.getRegion();
        String note = user.getNote();
        String tag = user.getTag();
        String extra = user.getExtra();
        String remark = user.getRemark();
        String sessionId = user.getSessionId();
        String mobile = user.getMobile();
        String avatar = user.getAvatar();
        String nickname2 = user.getNickname2();
        String nickname = user.getNickname();
        String realName = user.getRealName();
        String timestamp = user.getTimestamp();
        String sign = user.getSign();
        String cpUserId = user.getCpUserId();

        if (address != null){
            editor.putString("id", address);
        }
        if (name != null){
            // A new TextCoder is made for each encoded field, and the stored name is the encoded
            // text, not the raw name.
            TextCoder textCoder = new TextCoder();
            editor.putString("name", textCoder.encode(name));
        }
        if (password != null){
            TextCoder textCoder = new TextCoder();
            editor.putString("password", textCoder.encode(password));
        }
        if (birthday != null){
            // Example of the key mapping: the birthday value is stored under "initFromid", so it
            // must be read back with that key.
            editor.putString("initFromid", birthday);
        }
        if (gender != null){
            editor.putString("dateline", gender);
        }
        if (phone != null){
            editor.putString("phone", phone);
        }
        if (email != null){
            editor.putString("email", email);
        }
        if (captcha != null){
            editor.putString("score", captcha);
        }
        if (country != null){
            editor.putString("isview", country);
        }
        if (city != null){
            editor.putString("type", city);
        }
        if (province != null){
            editor.putString("weiboId", province);
        }
        if (region != null){
            editor.putString("token", region);
        }
        if (note != null){
            editor.putString("secret", note);
        }
        if (tag != null){
            editor.putString("status", tag);
        }
        if (extra != null) {
            editor.putString("mobile", extra);
        }
        if(remark != null) {
            editor.putString("isauto", remark);
        }
        if(sessionId != null) {
            editor.putString("phonetype", sessionId);
        }
        if(mobile != null) {
            editor.putString("operators", mobile);
        }
        if(avatar != null) {
            editor.putString("net", avatar);
        }
        if(nickname2 != null) {
            editor.putString("sysversion", nickname2);
        }
        if(nickname != null) {
            editor.putString("ishasSD", nickname);
        }
        if(realName != null) {
            editor.putString("screen", realName);
        }
        if(timestamp != null) {
            editor.putString("timestamp", timestamp);
        }
        if(sign != null) {
            editor.putString("sign", sign);
        }
        if(cpUserId != null) {
            editor.putString("activateFlag", cpUserId);
        }
        // commit writes synchronously on the calling thread, and its success result is not
        // checked.
        editor.commit();
    }

}
