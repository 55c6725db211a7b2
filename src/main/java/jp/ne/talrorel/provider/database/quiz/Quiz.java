/*
 * Holds one quiz question as a plain serializable bean: its text and type, up to six answer
 * choices kept in numbered slots 1 to 6, a choice count, a time limit, and the server address and
 * port as strings. The choices are read and written by number through getSelect and setSelect
 * rather than through one accessor per slot.
 */
package jp.ne.talrorel.provider.database.quiz;

import java.io.Serializable;

/**
 * クイズ
 *
 */
public class Quiz implements Serializable {
  private String question;
  private String questionType;
  private String select1;
  private String select2;
  private String select3;
  private String select4;
  private String select5;
  private String select6;
  /**
   * Stored separately from the six slots; getSelect and setSelect never read it, so it need not
   * match how many slots are filled.
   */
  private int select_count;
  private int time_limit;
  private String serverPort;
  private String serverIP;

  public String getQuestion() {
    return question;
  }

  public void setQuestion(String question) {
    this.question = question;
  }

  public String getQuestionType() {
    return questionType;
  }

  public void setQuestionType(String questionType) {
    this.questionType = questionType;
  }

  /**
   * Numbers 1 to 6 return the matching slot, which is null if never set; any other number, such as
   * 0 or 7, returns an empty string instead of null.
   */
  public String getSelect(int selectNumber) {
    return selectNumber == 1 ? select1 : selectNumber == 2 ? select2
        : selectNumber == 3 ? select3 : selectNumber == 4 ? select4
            : selectNumber == 5 ? select5 : selectNumber == 6 ? select6 : "";
  }

  /**
   * A number outside 1 to 6 is ignored with no error, so the value is dropped and no slot changes.
   */
  public void setSelect(int selectNumber, String select) {
    if (selectNumber == 1) {
      select1 = select;
    } else if (selectNumber == 2) {
      select2 = select;
    } else if (selectNumber == 3) {
      select3 = select;
    } else if (selectNumber == 4) {
      select4 = select;
    } else if (selectNumber == 5) {
      select5 = select;
    } else if (selectNumber == 6) {
      select6 = select;
    }
  }

  public int getSelectCount() {
    return select_count;
  }

  public void setSelectCount(int select_count) {
    this.select_count = select_count;
  }

  public int getTimeLimit() {
    return time_limit;
  }

  public void setTimeLimit(int time_limit) {
    this.time_limit = time_limit;
  }

  public String getServerPort() {
    return serverPort;
  }

  public void setServerPort(String serverPort) {
    this.serverPort = serverPort;
  }

  public String getServerIP() {
    return serverIP;
  }

  public void setServerIP(String serverIP) {
    this.serverIP = serverIP;
  }

}
