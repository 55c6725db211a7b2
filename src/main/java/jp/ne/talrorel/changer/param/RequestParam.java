/*
 * A mutable holder whose fields all start as null or false. Each field is set and read only
 * through its plain getter and setter, with no checks, copying or defaults. One instance carries a
 * request's context, type, URL, XML, credentials and ids, and also a stream, message and error
 * flag. Callers cannot assume any getter returns non-null unless the matching setter was called.
 */
package jp.ne.talrorel.changer.param;

import java.io.InputStream;
import android.content.Context;
import jp.ne.talrorel.provider.preference.PreferenceActionType;

/**
 * Request handed to the receiver and transmitter tasks, and the result they hand back.
 */
public class RequestParam {
  /**
   * The Context is held as given and is not checked for null.
   */
  private Context context;
  private RequestType requestType;
  private String requestUrl;
  private String xmlData;
  private String loginId;
  private String password;
  private String userId;
  private String courseId;
  private String roomId;
  private String fileName;
  /**
   * The page is kept as text, so any number parsing or range check is left to the code that reads
   * it.
   */
  private String page;
  private String message;
  /**
   * The stream is stored as given; this class never opens, reads or closes it, so closing it is
   * left to the code that uses it.
   */
  private InputStream inputStream;
  /**
   * Defaults to false, so an instance never marked reads as having no error.
   */
  private boolean isError;
  /**
   * Null until set; no default action is chosen here.
   */
  private PreferenceActionType preferenceActionType;

  public Context getContext() {
    return context;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public RequestType getRequestType() {
    return requestType;
  }

  public void setRequestType(RequestType requestType) {
    this.requestType = requestType;
  }

  public String getRequestUrl() {
    return requestUrl;
  }

  public void setRequestUrl(String requestUrl) {
    this.requestUrl = requestUrl;
  }

  public String getXmlData() {
    return xmlData;
  }

  public void setXmlData(String xmlData) {
    this.xmlData = xmlData;
  }

  public String getLoginId() {
    return loginId;
  }

  public void setLoginId(String loginId) {
    this.loginId = loginId;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getCourseId() {
    return courseId;
  }

  public void setCourseId(String courseId) {
    this.courseId = courseId;
  }

  public String getRoomId() {
    return roomId;
  }

  public void setRoomId(String roomId) {
    this.roomId = roomId;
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

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public InputStream getInputStream() {
    return inputStream;
  }

  public void setInputStream(InputStream inputStream) {
    this.inputStream = inputStream;
  }

  public boolean getIsError() {
    return isError;
  }

  public void setIsError(boolean isError) {
    this.isError = isError;
  }

  public PreferenceActionType getPreferenceActionType() {
    return preferenceActionType;
  }

  public void setPreferenceActionType(PreferenceActionType preferenceActionType) {
    this.preferenceActionType = preferenceActionType;
  }
}
