/*
 * Holds one user's login id and password as given, a separate userId, and a display name; no field
 * is checked or derived from another.
 */
package jp.ne.talrorel.provider.database.user;

/**
 * A row of tbl_user.
 */
public class User {
  private String loginId;
  private String password;
  /**
   * Kept apart from loginId; neither is filled in from the other.
   */
  private String userId;
  private String userName;

  public String getLoginId() {
    return loginId;
  }

  public void setLoginId(String loginId) {
    this.loginId = loginId;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }
}
