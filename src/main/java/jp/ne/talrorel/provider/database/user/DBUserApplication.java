package jp.ne.talrorel.provider.database.user;

import java.io.InputStream;

/**
 * ユーザーデータベースアプリケーション
 *
 */
public interface DBUserApplication {
  /**
   * ユーザー情報を受信保存します
   * 
   * @param inputStream
   * @return
   */
  public String getUser(InputStream inputStream);

  /**
   * ユーザー情報を取得します
   * 
   * @return
   */
  public User getUser();

  /**
   * ユーザーが存在しないか
   * 
   * @return
   */
  boolean isNotExistUser();

  /**
   * アクティブユーザーリストを受信
   * 
   * @param inputStream
   */
  public void receiveActiveUserList(InputStream inputStream);
}
