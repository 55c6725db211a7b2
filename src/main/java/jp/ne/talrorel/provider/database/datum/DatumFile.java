/*
 * Holds one course file's stored fields plus the state of its open tab: the current page, whether
 * its notes were loaded, whether it has unsaved changes, and an error flag. Its accessors only
 * store and return values; nothing is derived or checked. The accessors for loadMemo and modified
 * are spelled setLoadMdemo, isModifed and setModifyed, so those exact names must be used.
 */
package jp.ne.talrorel.provider.database.datum;

/**
 * A row of tbl_datum_file, with the state of its tab.
 */
public class DatumFile {
  private String courseId;
  private String userId;
  /**
   * ActionBarUtils.setActionBarStatus compares this with each tab's tag to find this file's tab,
   * so it must equal that tag; fileName is the label that method shows.
   */
  private String file;
  private String fileName;
  private String courseSchid;
  /**
   * The page count is kept as text and must be parsed before it is compared with currPageNo.
   */
  private String pageCount;
  private String title;
  private String author;
  private boolean isError;
  /**
   * Starts at 0 and is not range-checked against pageCount.
   */
  private int currPageNo;
  private boolean loadMemo;
  /**
   * Starts false; the value is not tied to any other field here.
   */
  private boolean modified;

  public String getCourseId() {
    return courseId;
  }

  public void setCourseId(String courseId) {
    this.courseId = courseId;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getFile() {
    return file;
  }

  public void setFile(String file) {
    this.file = file;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getCourseSchid() {
    return courseSchid;
  }

  public void setCourseSchid(String courseSchid) {
    this.courseSchid = courseSchid;
  }

  public String getPageCount() {
    return pageCount;
  }

  public void setPageCount(String pageCount) {
    this.pageCount = pageCount;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public boolean getIsError() {
    return isError;
  }

  public void setIsError(boolean isError) {
    this.isError = isError;
  }

  public int getCurrPageNo() {
    return currPageNo;
  }

  public void setCurrPageNo(int currPageNo) {
    this.currPageNo = currPageNo;
  }

  public boolean isLoadMemo() {
    return loadMemo;
  }

  public void setLoadMdemo(boolean loadMemo) {
    this.loadMemo = loadMemo;
  }

  public boolean isModifed() {
    return modified;
  }

  public void setModifyed(boolean modified) {
    this.modified = modified;
  }
}
