/*
 * Holds one game role's details for the GoogleGameManger role methods. Every field but uid starts
 * as "", so unset values are empty rather than null. The balance goes in through setBalance and
 * comes out through getUserMoney, which returns a whole-number string. toString writes the raw
 * fields into a JSON object.
 */
package com.cybenia.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleData {
    /**角色id*/
    private String roleId = "";
    private String roleName = "";

    private String roleLevel = "";
    /**区服名字(00012)*/
    private String serverName = "";
    /**区服id(12)*/
    private String serverId = "";

    /**货币*/
    private String userMoney = "";
    /**vip 等级*/
    private String vipLevel = "";

    private String uid;//平台用户id

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * Returns the same serverName field as getServerName at the end of the class.
     */
    public String getServceName() {
        return serverName;
    }

    public void setServerName(String servceName) {
        this.serverName = servceName;
    }

    public String getServerId() {
        return serverId;
    }


    public void setServerId(String servceId) {
        this.serverId = servceId;
    }

    /**
     * Drops any fractional part after the first '.', then keeps only digits and '-'. For example
     * "1,200" gives "1200" and "12.5" gives "12". An empty result or a lone "-" becomes "0". A null set through setBalance
     * makes replaceAll throw.
     */
    public String getUserMoney() {
        String money = userMoney;
        int dot = money.indexOf('.');
        if (dot >= 0) {
            money = money.substring(0, dot);
        }
        // A '-' is kept wherever it appears, not only at the front. For example, "1-2" stays "1-2"
        // and "--" stays "--", since only a lone "-" becomes "0".
        String numStr = money.replaceAll("[^\\d-]", "");
        if (numStr.isEmpty() || numStr.equals("-")) {
            numStr = "0";
        }
        return numStr;
    }

    /**
     * The only writer of userMoney. The value is stored as given and is normalized only when
     * getUserMoney reads it.
     */
    public void setBalance(String userMoney) {
        this.userMoney = userMoney;
    }

    @Override
    public String toString() {
        // Writes userMoney raw rather than the getUserMoney value. On JSONException the stack
        // trace is printed and the keys put so far are still returned.
        JSONObject obj = new JSONObject();
        try {
            obj.put("roleId",roleId);
            obj.put("roleName", roleName);
            obj.put("serverName", serverName);
            obj.put("serverId", serverId);
            obj.put("userMoney", userMoney);
            obj.put("vipLevel", vipLevel);
            // org.json removes the key when the value is null, so an unset uid leaves no uid
            // entry.
            obj.put("uid",uid);
            obj.put("roleLevel", roleLevel);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getServerName() {
        return serverName;
    }
}
