package jp.ne.talrorel.changer.transmitter;

import jp.ne.talrorel.changer.param.RequestParam;

/**
 * TransmitterAsyncTask非同期処理後のコールバックを定義するインターフェースです。
 *
 */
public interface TransmitterAsyncTaskCallBack {

	/**
	 * 非同期処理終了後の処理を定義するメソッドです。
	 * @param responseStatus レスポンスステータス
	 * @param requestParam リクエストパラメータ
	 */
	public void onPostExcute(int responseStatus, RequestParam requestParam);
}
