/*
 * Holds a page note's text, its creation and modification dates as text, and a created flag that
 * starts false; no logic ties the flag to the dates.
 */
package jp.ne.talrorel.provider.database.memo;

/**
 * The note of a page.
 */
public class Comment {
  private String memo;
  private String creationDate;
  private String modifiedDate;
  /**
   * False until set; nothing here derives it from creationDate.
   */
  private boolean created;

  public String getMemo() {
    return memo;
  }

  public void setMemo(String memo) {
    this.memo = memo;
  }

  public String getCreationDate() {
    return creationDate;
  }

  public void setCreationDate(String creationDate) {
    this.creationDate = creationDate;
  }

  public String getModifiedDate() {
    return modifiedDate;
  }

  public void setModifiedDate(String modifiedDate) {
    this.modifiedDate = modifiedDate;
  }

  public boolean isCreated() {
    return created;
  }

  public void setCreated(boolean created) {
    this.created = created;
  }
}
