/*
 * Saves and reads the logged-in user's record for the current server and stores the active-user
 * list. getUser(InputStream) parses an XML login response through a JSON view. When the response
 * has no Message, it builds a row from the request's login id and password plus the returned user
 * fields. insert writes that row only when isNotExistUser finds no row for the same login id,
 * password and server URL. getUser() then reads the row back with the same three keys. The request
 * parameters and the SystemGlobal server URL must therefore be the same across these calls for the
 * lookups to match.
 */
package jp.ne.talrorel.provider.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.DBUtil;
import jp.ne.talrorel.provider.database.DataBase;
import jp.ne.talrorel.provider.exception.BasicException;
import jp.ne.talrorel.provider.exception.JSONException;
import jp.ne.talrorel.provider.json.JSONXML;
import jp.ne.talrorel.provider.json.JSONXMLObject;
import jp.ne.talrorel.provider.util.IOUtil;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * ユーザーデータベースアプリケーション 実装クラス
 * 
 */
public class DBUserApplicationImpl implements DBUserApplication {
  public static final String TAG = DBUserApplicationImpl.class.getSimpleName();

  /** リクエストパラメータ */
  private RequestParam requestParam;

  /** システムグローバル値受け渡しのための変数 */
  private SystemGlobal systemGlobal = SystemGlobal.getInstance();

  /**
   * コンストラクタ
   * 
   * @param requestParam
   */
  public DBUserApplicationImpl(RequestParam requestParam) {
    this.requestParam = requestParam;
  }

  /*
   * (非 Javadoc)
   * 
   * @see jp.ne.talrorel.provider.database.user.DBUserApplication#getUser(java.io.InputStream)
   */
  @Override
  public String getUser(InputStream inputStream) {
    String message = null;
    ContentValues contentValues = new ContentValues();
    String userData = IOUtil.inputStreamToString(inputStream);
    try {
      // A JSONException from parsing or field access is rethrown below as BasicException, so
      // callers see a BasicException rather than a checked exception.
      JSONXMLObject jsonObject = JSONXML.toJSONObject(userData);
      Log.d(TAG, jsonObject.toString());
      JSONXMLObject dataObject = jsonObject.getJSONObject("XMLData");
      // A present Message marks a failure: nothing is stored and the message is returned. A null
      // return therefore means no message, whether or not a row was written.
      if (dataObject.isNull("Message")) {
        String loginId = requestParam.getLoginId();
        contentValues.put("login_id", loginId);
        String password = requestParam.getPassword();
        contentValues.put("password", password);
        // XMLにエラーデータがないとき
        if (!dataObject.isNull("UserID")) {
          String userId = dataObject.getString("UserID");
          contentValues.put("user_id", userId);
          if (!dataObject.isNull("UserName")) {
            String userName = dataObject.getString("UserName");
            contentValues.put("user_name", userName);
            String custCd = dataObject.getString("CustCD");
            contentValues.put("cust_cd", custCd);
            String serverUrl = systemGlobal.getServerUrl();
            contentValues.put("server_url", serverUrl);
            insert(contentValues);
          }
        }
      } else {
        // Only this branch sets a non-null return value.
        message = dataObject.getString("Message");
      }
    } catch (JSONException e) {
      throw new BasicException(e);
    }
    return message;
  }

  /**
   * 初回ログインしたユーザー登録
   * 
   * @param contentValues
   */
  private void insert(ContentValues contentValues) {
    // Prevents a second row for the same login id, password and server URL when the same user logs
    // in again; an existing row is left unchanged rather than updated.
    if (isNotExistUser()) {
      Uri uri = DBUtil.insert(requestParam.getContext(), DataBase.User.CONTENT_URI,
          contentValues);
      Log.d(TAG, "INSERT tbl_user uri=" + uri.toString());
    }
  }

  /*
   * (非 Javadoc)
   * 
   * @see jp.ne.talrorel.provider.database.user.DBUserApplication#getUser()
   */
  @Override
  public User getUser() {
    StringBuilder selection = new StringBuilder();
    selection.append("login_id").append(" =?").append(" AND ");
    selection.append("password").append(" =?").append(" AND ");
    selection.append("server_url").append(" =?");
    String[] bind = {requestParam.getLoginId(), requestParam.getPassword(),
        systemGlobal.getServerUrl()};
    String[] columns = DataBase.User.TBL_USER_MAP.keySet().toArray(new String[0]);
    Cursor c = DBUtil.query(requestParam.getContext(), DataBase.User.CONTENT_URI, columns,
        selection.toString(), bind, null);
    Log.d(TAG, "SELECT tbl_user count=" + String.valueOf(c.getCount()));
    // Stays null when no row matches, so callers must handle a null user.
    User user = null;
    try {
      // Each row creates a new User, so if several rows match, the last one read is returned.
      while (c.moveToNext()) {
        user = new User();
        int columnIdx = c.getColumnIndex("login_id");
        String loginId = c.getString(columnIdx);
        // Blank or null column values leave the field unset, so the returned User can have some
        // fields null even when a row was found.
        if (StringUtils.isNotBlank(loginId)) {
          user.setLoginId(loginId);
        }
        columnIdx = c.getColumnIndex("password");
        String password = c.getString(columnIdx);
        if (StringUtils.isNotBlank(password)) {
          user.setPassword(password);
        }
        columnIdx = c.getColumnIndex("user_id");
        String userId = c.getString(columnIdx);
        if (StringUtils.isNotBlank(userId)) {
          user.setUserId(userId);
        }
        columnIdx = c.getColumnIndex("user_name");
        String userName = c.getString(columnIdx);
        if (StringUtils.isNotBlank(userName)) {
          user.setUserName(userName);
        }
      }
    } finally {
      c.close();
    }
    return user;
  }

  /*
   * (非 Javadoc)
   * 
   * @see jp.ne.talrorel.provider.database.user.DBUserApplication#isNotExistUser()
   */
  @Override
  public boolean isNotExistUser() {
    StringBuilder selection = new StringBuilder();
    selection.append("login_id").append(" =?").append(" AND ");
    selection.append("password").append(" =?").append(" AND ");
    selection.append("server_url").append(" =?");
    String[] bind = {requestParam.getLoginId(), requestParam.getPassword(),
        systemGlobal.getServerUrl()};
    String[] columns = DataBase.User.TBL_USER_MAP.keySet().toArray(new String[0]);
    Cursor c = DBUtil.query(requestParam.getContext(), DataBase.User.CONTENT_URI, columns,
        selection.toString(), bind, null);
    try {
      // Compares with <= 0 rather than == 0, so any non-positive count is treated as no user.
      if (c.getCount() <= 0) {
        return true;
      } else {
        return false;
      }
    } finally {
      c.close();
    }
  }

  /*
   * (非 Javadoc)
   * 
   * @see jp.ne.talrorel.provider.database.user.DBUserApplication#receiveActiveUserList(java.io.InputStream)
   */
  @Override
  public void receiveActiveUserList(InputStream inputStream) {
    // Nothing is saved when ObjectUtil.isEmpty reports the stream as empty, so the earlier stored
    // list stays as it was. Otherwise the raw text is saved unparsed under the Datum preference
    // group.
    if (!ObjectUtil.isEmpty(inputStream)) {
      String activeUser = IOUtil.inputStreamToString(inputStream);
      SharedPreferencesUtil.saveStringParam(requestParam.getContext(),
          Constants.Datum.class.getSimpleName(),
          "metting_active_user", activeUser);

    }
  }
}
