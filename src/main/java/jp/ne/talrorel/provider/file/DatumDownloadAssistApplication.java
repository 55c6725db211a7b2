/*
 * Contract for starting conversion requests and building per-page download requests.
 */
package jp.ne.talrorel.provider.file;

import jp.ne.talrorel.changer.param.RequestParam;

public interface DatumDownloadAssistApplication {

  public void startConvertProcess();

  public RequestParam[] getRequestParams();

}
