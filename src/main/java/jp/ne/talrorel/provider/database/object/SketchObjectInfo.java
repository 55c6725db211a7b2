/*
 * A plain holder for one page object, keyed by course, file name and page. The object is described
 * by its type, an identifying string, a subject, content and an author. Every value is text,
 * stored as given without checks.
 */
package jp.ne.talrorel.provider.database.object;

/**
 * A row of tbl_sketch_object.
 */
public class SketchObjectInfo {
  private String courseId;
  private String fileName;
  /**
   * The page is text, so ordering pages as strings would put "10" before "9".
   */
  private String page;
  private String objectType;
  private String objectIdentify;
  private String subject;
  /**
   * Content and author have setters only, so nothing can read them through this class.
   */
  private String content;
  private String author;

  public String getCourseId() {
    return courseId;
  }

  public void setCourseId(String courseId) {
    this.courseId = courseId;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getPage() {
    return page;
  }

  public void setPage(String page) {
    this.page = page;
  }

  public String getObjectType() {
    return objectType;
  }

  public void setObjectType(String objectType) {
    this.objectType = objectType;
  }

  public String getObjectIdentify() {
    return objectIdentify;
  }

  public void setObjectIdentify(String objectIdentify) {
    this.objectIdentify = objectIdentify;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setAuthor(String author) {
    this.author = author;
  }
}
