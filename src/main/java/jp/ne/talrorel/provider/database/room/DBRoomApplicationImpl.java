/*
 * Stores room id and name pairs from a server response in the room table, and reads them back for
 * the current server URL. receiveRoomList reads the stream into text and splits it into tokens. If
 * a saved preference flag is set, it first clears the table, then passes the tokens to
 * setRoomList. setRoomList updates a row when isExistRoom finds one for the same room id and
 * server URL, and inserts one otherwise. Every query and stored row is keyed by the server URL in
 * SystemGlobal, so rooms from different servers live side by side.
 */
package jp.ne.talrorel.provider.database.room;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.ne.talrorel.R;
import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.DBUtil;
import jp.ne.talrorel.provider.database.DataBase;
import jp.ne.talrorel.provider.util.IOUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * データベースアプリケーション 実装クラス
 * 
 */
public class DBRoomApplicationImpl implements DBRoomApplication {
  private static final String TAG = DBRoomApplicationImpl.class.getSimpleName();

  /** リクエストパラメータ */
  private RequestParam requestParam;

  /** システムグローバル値受け渡しのための変数 */
  protected SystemGlobal systemGlobal = SystemGlobal.getInstance();

  /**
   * コンストラクタ
   * 
   * @param requestParam
   */
  public DBRoomApplicationImpl(RequestParam requestParam) {
    this.requestParam = requestParam;
  }

  /*
   * (非 Javadoc)
   * 
   * @see jp.ne.talrorel.provider.database.room.DBRoomApplication#receiveRoomList(java.io.InputStream)
   */
  @Override
  public void receiveRoomList(InputStream inputStream) {
    String itemsStr = IOUtil.inputStreamToString(inputStream);
    // Both comma and newline act as separators, and empty tokens are kept: "1,A\n2,B\n" gives [1,
    // A, 2, B, ""], so a trailing newline leaves a lone empty token that setRoomList skips.
    String[] items = StringUtils.splitPreserveAllTokens(itemsStr, ",\n");
    boolean isSelectedAutoListUrl = SharedPreferencesUtil.loadBooleanParam(
        requestParam.getContext(), Constants.AutoList.class.getSimpleName(),
        "is_selected_auto_list_url");
    // When the flag is true the stored rooms are cleared before the new list is written; when
    // false, the new pairs are merged into the existing rows.
    if (isSelectedAutoListUrl) {
      delete();
    }
    setRoomList(items);
  }

  /**
   * ルームリストを設定
   * 
   * @param items
   */
  private void setRoomList(String[] items) {
    // Tokens are read two at a time as (id, name). The ++i below plus the loop's own i++ keep i
    // even at each pass. The i + 1 < length test drops a final unpaired token: with 5 tokens,
    // pairs (0,1) and (2,3) are stored and token 4 is ignored.
    for (int i = 0; i + 1 < items.length; i++) {
      ContentValues contentValue = new ContentValues();
      String roomId = null;
      String roomName = null;
      if (i % 2 == 0) {
        roomId = items[i];
        roomName = items[++i];
      }
      contentValue.put("room_id", roomId);
      contentValue.put("room_name", roomName);
      // The current server URL is stored with each row so that getRoomList and isExistRoom can
      // filter by it later.
      String serverUrl = systemGlobal.getServerUrl();
      contentValue.put("server_url", serverUrl);

      // The lookup for each pair decides between update and insert, so sending the same room id
      // again for the same server replaces its name rather than adding a second row.
      if (isExistRoom(roomId)) {
        update(contentValue);
      } else {
        insert(contentValue);
      }
    }
  }

  /**
   * ルーム登録更新
   * 
   * @param contentValue
   */
  private void update(ContentValues contentValue) {
    StringBuilder selection = new StringBuilder();
    selection.append("room_id").append("=?").append(" AND ");
    selection.append("server_url").append(" =?");
    // The room id comes from the values being written and the server URL from SystemGlobal,
    // matching the two placeholders in order.
    String[] bind = {contentValue.getAsString("room_id"), systemGlobal.getServerUrl()};

    DBUtil.update(requestParam.getContext(), DataBase.Room.CONTENT_URI, contentValue,
        selection.toString(), bind);
  }

  /**
   * ルーム登録
   * 
   * @param contentValue
   */
  private void insert(ContentValues contentValue) {
    DBUtil.insert(requestParam.getContext(), DataBase.Room.CONTENT_URI, contentValue);
  }

  /**
   * ルームが存在するか
   * 
   * @param roomId
   * @return
   */
  private boolean isExistRoom(String roomId) {
    StringBuilder selection = new StringBuilder();
    selection.append("room_id").append(" =?").append(" AND ");
    selection.append("server_url").append(" =?");
    String[] bind = {roomId, systemGlobal.getServerUrl()};
    String[] columns = DataBase.Room.TBL_ROOM_MAP.keySet().toArray(new String[0]);
    Cursor c = DBUtil.query(requestParam.getContext(), DataBase.Room.CONTENT_URI, columns,
        selection.toString(), bind, null);
    try {
      // Only a count of exactly one counts as existing; zero rows, or more than one, return false
      // and lead the caller to insert.
      if (c.getCount() == 1) {
        return true;
      } else {
        return false;
      }
    } finally {
      c.close();
    }
  }

  /* (非 Javadoc)
   * @see jp.ne.talrorel.provider.database.room.DBRoomApplication#getRoomList()
   */
  @Override
  public List<Room> getRoomList() {
    StringBuilder selection = new StringBuilder();
    selection.append("server_url").append(" =?");
    String[] bind = {systemGlobal.getServerUrl()};
    String[] columns = DataBase.Room.TBL_ROOM_MAP.keySet().toArray(new String[0]);
    Cursor c = DBUtil.query(requestParam.getContext(), DataBase.Room.CONTENT_URI, columns,
        selection.toString(), bind, null);
    List<Room> roomList = new ArrayList<Room>();
    // The list always begins with a fixed "not_specified" entry that uses a localized label, so it
    // is never empty even when no rows match the current server.
    Room room = new Room();
    room.setRoomId("not_specified");
    room
        .setRoomName(systemGlobal.getContext().getString(R.string.no_specified));
    roomList.add(room);
    try {
      while (c.moveToNext()) {
        room = new Room();
        int columnIdx = c.getColumnIndex("room_id");
        String roomId = c.getString(columnIdx);
        room.setRoomId(roomId);
        columnIdx = c.getColumnIndex("room_name");
        String roomName = c.getString(columnIdx);
        room.setRoomName(roomName);
        roomList.add(room);
      }
    } finally {
      c.close();
    }
    return roomList;
  }
  
  /**
   * ルームを削除
   */
  private void delete() {
    // No selection or arguments are passed, so no room_id or server_url filter is applied here,
    // unlike update and isExistRoom; the returned row count is only logged.
    int rows = DBUtil.delete(requestParam.getContext(), DataBase.Room.CONTENT_URI, null, null);
    Log.d(TAG, "DELETE tbl_room rows=" + String.valueOf(rows));
  }

}
