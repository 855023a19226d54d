package app.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.sdk.core.util.codec.TextCoder;
import com.cybenia.user.UserInfo;

public class UserStore {

    /**
     * Writes the user into the "yeah_user" preferences. Only non-null fields are written, so a
     * null field leaves any older stored value in place instead of clearing it.
     */
    public static void saveUser(Context context, UserInfo user){
        SharedPreferences.Editor editor = context.getSharedPreferences("yeah_user", Context.MODE_PRIVATE).edit();
        String id = user.getAddress();
        String name = user.getUserName();
        String password = user.getPassword();
        String right = user.getBirthday();
        String formhash = user.getGender();
        String regtime = user.getPhone();
        String email = user.getEmail();
        String regulation = user.getCaptcha();
        String isview = user.getCountry();
        String type = user.getCity();
        String weiboId = user.getProvince();
        String token = user.getRegion();
        String secret = user.getNote();
        String status = user.getTag();
        String mobile = user.getExtra();
        String isauto = user.getRemark();
        String phonetype = user.getSessionId();
        String operators = user.getMobile();
        String net = user.getAvatar();
        String sysversion = user.getNickname2();
        String ishasSD = user.getNickname();
        String screen = user.getRealName();
        String timestamp = user.getTimestamp();
        String sign = user.getSign();
        String activateFlag = user.getCpUserId();

        // Each value goes under the key string shown, which often differs from its getter's name.
        // These key strings and this pairing define the stored layout, so renaming a key or
        // swapping a getter changes what is stored where.
        if (id != null){
            editor.putString("id", id);
        }
        // Only name and password pass through TextCoder.encode. Every other field is stored
        // exactly as its getter returns it.
        if (name != null){
            TextCoder textCoder = new TextCoder();
            editor.putString("name", textCoder.encode(name));
        }
        if (password != null){
            TextCoder textCoder = new TextCoder();
            editor.putString("password", textCoder.encode(password));
        }
        if (right != null){
            editor.putString("initFromid", right);
        }
        if (formhash != null){
            editor.putString("dateline", formhash);
        }
        if (regtime != null){
            editor.putString("phone", regtime);
        }
        if (email != null){
            editor.putString("email", email);
        }
        if (regulation != null){
            editor.putString("score", regulation);
        }
        if (isview != null){
            editor.putString("isview", isview);
        }
        if (type != null){
            editor.putString("type", type);
        }
        if (weiboId != null){
            editor.putString("weiboId", weiboId);
        }
        if (token != null){
            editor.putString("token", token);
        }
        if (secret != null){
            editor.putString("secret", secret);
        }
        if (status != null){
            editor.putString("status", status);
        }
        if (mobile != null) {
            editor.putString("mobile", mobile);
        }
        if(isauto != null) {
            editor.putString("isauto", isauto);
        }
        if(phonetype != null) {
            editor.putString("phonetype", phonetype);
        }
        if(operators != null) {
            editor.putString("operators", operators);
        }
        if(net != null) {
            editor.putString("net", net);
        }
        if(sysversion != null) {
            editor.putString("sysversion", sysversion);
        }
        if(ishasSD != null) {
            editor.putString("ishasSD", ishasSD);
        }
        if(screen != null) {
            editor.putString("screen", screen);
        }
        if(timestamp != null) {
            editor.putString("timestamp", timestamp);
        }
        if(sign != null) {
            editor.putString("sign", sign);
        }
        if(activateFlag != null) {
            editor.putString("activateFlag", activateFlag);
        }
        // commit writes synchronously and blocks the calling thread until the preferences are
        // saved.
        editor.commit();
    }

}
