package jp.ne.talrorel.changer.receiver;

import jp.ne.talrorel.changer.param.RequestParam;

/**
 * The first method runs from doInBackground off the UI thread. The second runs from onPostExecute
 * on it.
 */
public interface ReceiverAsyncTaskApplication {
	/**
	 * バックground上の実行方法を定義する
	 * @param params
	 * @return
	 */
	Integer doInbackground(RequestParam[] params);

	/**
	 * メイン画面上のコントロールの実行
	 * @param result
	 */
	void onPostExcute(Integer result);
}
