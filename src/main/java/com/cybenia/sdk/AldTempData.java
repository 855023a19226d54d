/*
 * Process-wide holder of mutable login, account-switch, logout and debug flags, plus the current
 * RoleData and Session. The holder class creates it on the first getInstance call.
 */
package com.cybenia.sdk;

import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.Session;

public class AldTempData
{
  public boolean isLogin = false;
  public boolean isDebug = false;
  public boolean isSwitchThirdAccount = false;
  public boolean isSwitchAccountLogin = false;
  public boolean isSwitchAccountLoginSuccess = false;
  /**
   * Has no initializer, so it starts false like the flags above.
   */
  public boolean isLogout;
  public RoleData roleData;
  public Session user;
  
  private AldTempData() {}
  
  private static class SingletonHolder
  {
    private static final AldTempData INSTANCE = new AldTempData();
  }
  
  public static AldTempData getInstance() {
    return SingletonHolder.INSTANCE;
  }
}
