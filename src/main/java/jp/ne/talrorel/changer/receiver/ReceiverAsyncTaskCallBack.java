/*
 * Receives the final status, 0 on failure, and the last request.
 */
package jp.ne.talrorel.changer.receiver;

import jp.ne.talrorel.changer.param.RequestParam;

public interface ReceiverAsyncTaskCallBack {
	void onPostExcute(int responseStatus, RequestParam requestParam);
}
