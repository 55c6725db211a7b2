package jp.ne.talrorel.provider.file;

/**
 * A page of a course file for the thumbnail list.
 */
public class DatumBitmapData {
  private String page;

  public void setPage(String page) {
    this.page = page;
  }
}
