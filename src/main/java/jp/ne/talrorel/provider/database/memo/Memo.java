/*
 * Carries one page's note as a Comment and its annotations as a list of SketchBaseParam, along
 * with the course, file and page they belong to. The setters store the Comment and the list by
 * reference, so changes made through the returned objects show in this instance.
 */
package jp.ne.talrorel.provider.database.memo;

import java.util.List;
import jp.ne.talrorel.sketch.param.SketchBaseParam;

/**
 * A row of tbl_memo: the note and annotations of a page.
 */
public class Memo {
  private String courseId;
  private String fileName;
  private String courseSchid;
  private String pageCount;
  /**
   * The page is kept as text, as in SketchObjectInfo and RequestParam.
   */
  private String page;
  private String author;
  private String title;
  private Comment comment;
  /**
   * Null until set; this class does not put an empty list in its place.
   */
  private List<SketchBaseParam> sketchBaseParamList;

  public void setCourseId(String courseId) {
    this.courseId = courseId;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setCourseSchid(String courseSchid) {
    this.courseSchid = courseSchid;
  }

  public void setPageCount(String pageCount) {
    this.pageCount = pageCount;
  }

  public String getPage() {
    return page;
  }

  public void setPage(String page) {
    this.page = page;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public Comment getComment() {
    return comment;
  }

  public void setComment(Comment comment) {
    this.comment = comment;
  }

  public List<SketchBaseParam> getSketchBaseParamList() {
    return sketchBaseParamList;
  }

  public void setSketchBaseParamList(List<SketchBaseParam> sketchBaseParamList) {
    this.sketchBaseParamList = sketchBaseParamList;
  }
}
