package app.sdk.util;

import java.util.ArrayList;

import com.cybenia.user.AccountRecord;
import com.cybenia.user.AccountRecordList;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserListParser {

    /**
     * Expects {"list":[{"userName":…,"userPassword":…,"times":n},…]}. Returns null for null or
     * empty content, or when the top level or "list" fails to parse. If an entry is malformed, it
     * returns a AccountRecordList whose users were never set.
     */
    public static AccountRecordList parseUserList(String content) {
        JSONArray array = null;
        AccountRecordList userList = null;
        try {
            if (content.length() <= 0) {
                return userList;
            }

            JSONObject obj = new JSONObject(content);
            array = obj.getJSONArray("list");

            userList = new AccountRecordList();

            ArrayList<AccountRecord> users = new ArrayList<AccountRecord>();
            JSONObject userObj = null;
            AccountRecord user = null;
            String name = "";
            String pw = "";
            for (int i = 0; i < array.length(); i++) {
                userObj = array.getJSONObject(i);
                name = userObj.getString("userName");
                pw = userObj.getString("userPassword");
                user = new AccountRecord(name, pw);
                // times is optional. Records without it keep whatever value AccountRecord starts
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
