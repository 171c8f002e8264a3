/*
 * Static holder for a logout listener and a password-change listener. Each setter replaces the
 * previous listener, so only one of each is kept. LoginActivity registers itself as the logout
 * listener after logging in, and other code fetches it through the getter to send notices.
 */
package com.mm.android.easy4ip.userlogin;

public class LoginoutManager{
  /**
   * Stays null until setLoginLister is called, so callers must check it before use.
   */
  private static onLoginoutInterface mListener;
  
  private static onModifyPasswordInterface mModifyPasswordListener;
  
  public static onLoginoutInterface getLoginListener() {
    return mListener;
  }
  
  public static void setLoginLister(onLoginoutInterface mListener) {
    LoginoutManager.mListener = mListener;
  }
  
  public static onModifyPasswordInterface getModifyPasswordListener() {
    return mModifyPasswordListener;
  }
  
  public static void setModifyPassword(onModifyPasswordInterface modifyPassword) {
    LoginoutManager.mModifyPasswordListener = modifyPassword;
  }

  public interface onLoginoutInterface{
    void onLoginout(boolean loginoutState);
  }
  
  public interface onModifyPasswordInterface{
    void onModifyPassword(boolean modify);
  }
}
