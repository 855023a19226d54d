/*
 * Wraps the list of saved account records and turns it into a single list string for storage.
 */
package com.cybenia.user;

import java.util.ArrayList;

public class UserInfoList {
    private ArrayList<AccountRecord> userInfos = new ArrayList<>();

    public UserInfoList() {
    }

    public UserInfoList(ArrayList<AccountRecord> userInfos) {
        this.userInfos = userInfos;
    }

    public ArrayList<AccountRecord> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(ArrayList<AccountRecord> userInfos) {
        this.userInfos = userInfos;
    }

    /**
     * Joins each record's toJson inside "{list:[" and "]}", with commas between entries. For two
     * records a and b the result is {list:[a,b]}. An empty list returns null rather than an empty
     * wrapper.
     */
    public String toJson() {
        StringBuffer sb = new StringBuffer();
        if (userInfos.size() > 0) {
            sb.append("{list:[");
            for (int i = 0; i < userInfos.size(); i++) {
                if (i != (userInfos.size() - 1)) {
                    sb.append(userInfos.get(i).toJson()).append(",");
                } else {
                    sb.append(userInfos.get(i).toJson());
                }
            }
            sb.append("]}");
            return sb.toString();
        }
        return null;
    }
}
