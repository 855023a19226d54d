package app.sdk.util;

import java.util.ArrayList;

import com.cybenia.user.LoginRecord;
import com.cybenia.user.UserList;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserListParser {

    /**
     * Expects {"list":[{"userName":…,"userPassword":…,"times":n},…]}. Returns null for null or
     * empty content, or when the top level or "list" fails to parse. If an entry is malformed, it
     * returns a UserList whose users were never set.
     */
    public static UserList parseUserList(String content) {
        JSONArray array = null;
        UserList userList = null;
        try {
            if (content.length() <= 0) {
                return userList;
            }

            JSONObject obj = new JSONObject(content);
            array = obj.getJSONArray("list");

            userList = new UserList();

            ArrayList<LoginRecord> users = new ArrayList<LoginRecord>();
            JSONObject userObj = null;
            LoginRecord user = null;
            String name = "";
            String pw = "";
            for (int i = 0; i < array.length(); i++) {
                userObj = array.getJSONObject(i);
                name = userObj.getString("userName");
                pw = userObj.getString("userPassword");
                user = new LoginRecord(name, pw);
                // times is optional. Records without it keep whatever value LoginRecord starts
                // with.
                if (userObj.has("times")) {
                    user.setTimes(Long.valueOf(userObj.getLong("times")));
                }
                users.add(user);
            }
            userList.setUsers(users);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userList;
    }

}
