/*
 * Pairs a room's id with its display name; both are text, set and read without checks.
 */
package jp.ne.talrorel.provider.database.room;

/**
 * A row of tbl_room.
 */
public class Room {
  private String roomId;
  private String roomName;

  public String getRoomId() {
    return roomId;
  }

  public void setRoomId(String roomId) {
    this.roomId = roomId;
  }

  public String getRoomName() {
    return roomName;
  }

  public void setRoomName(String roomName) {
    this.roomName = roomName;
  }
}
