/*
 * A plain holder with no logic. Each instance describes either a course session (ids, names, date,
 * times, room) or, when separator is true, a heading row labelled separatorName. Nothing here
 * enforces which fields are filled for which kind of row.
 */
package jp.ne.talrorel.provider.database.datum;

/**
 * A row of tbl_datum, or a separator row of the course list.
 */
public class Datum {
  private String courseId;
  private String courseName;
  private String courseSchid;
  /**
   * The date and both times are kept as text; no format, and no order between startTime and
   * endTime, is checked here.
   */
  private String startDate;
  private String startTime;
  private String endTime;
  private String roomId;
  private String roomName;
  /**
   * Defaults to false, so a new instance is a course row until it is marked.
   */
  private boolean separator;
  /**
   * Only meaningful when separator is true; it is not cleared when separator changes.
   */
  private String separatorName;

  public String getCourseId() {
    return courseId;
  }

  public void setCourseId(String courseId) {
    this.courseId = courseId;
  }

  public String getCourseName() {
    return courseName;
  }

  public void setCourseName(String courseName) {
    this.courseName = courseName;
  }

  public String getCourseSchid() {
    return courseSchid;
  }

  public void setCourseSchid(String courseSchid) {
    this.courseSchid = courseSchid;
  }

  public String getStartDate() {
    return startDate;
  }

  public void setStartDate(String startDate) {
    this.startDate = startDate;
  }

  public String getStartTime() {
    return startTime;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public String getEndTime() {
    return endTime;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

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

  public boolean isSeparator() {
    return separator;
  }

  public void setSeparator(boolean separator) {
    this.separator = separator;
  }

  public String getSeparatorName() {
    return separatorName;
  }

  public void setSeparatorName(String separatorName) {
    this.separatorName = separatorName;
  }
}
