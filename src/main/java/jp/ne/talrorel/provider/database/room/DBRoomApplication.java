package jp.ne.talrorel.provider.database.room;

import java.io.InputStream;
import java.util.List;

/**
 * データベースアプリケーション
 *
 */
public interface DBRoomApplication {

  /**
   * ルームリストを受信
   * 
   * @param inputStream
   */
  public void receiveRoomList(InputStream inputStream);

  /**
   * ルームリストを取得
   * 
   * @return
   */
  public List<Room> getRoomList();

}
