/*
 * Contract for storing and reading downloaded course material: serialized text data, page images
 * looked up by file name, PDFs whose page counts get recorded, and existence checks that tell a
 * caller whether a download is still needed.
 */
package jp.ne.talrorel.provider.file;

import android.graphics.Bitmap;

import java.io.InputStream;

import jp.ne.talrorel.changer.param.RequestParam;

public interface DatumDownloadApplication
{
  public void downloadDatumImageFile(InputStream inputStream);

  public Bitmap getDatumBitmapWithFileName(String fileName);

  public void saveInkData(InputStream inputStream);

  public void saveFileData(InputStream inputStream,String filename, String courseId);

  public String getInkData();

  public String getFileData();

  public boolean downloadPdf(InputStream inputStream, long serverDate);

  public boolean isNotExistFile(RequestParam requestParam);

  public boolean updateDatumFilePageCount();

  public boolean isNotExistPDFFile(RequestParam[] requestParams);

  public void initDownloadFileList();

}
