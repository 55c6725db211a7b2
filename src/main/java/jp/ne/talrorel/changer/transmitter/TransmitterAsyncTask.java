/*
 * Sends memo, exit, sync, notify and sync on/off requests to the server on an AsyncTask background
 * thread. For each RequestParam, doInBackground first checks that the server is reachable, then
 * picks a URL from the request type. It sends the request either through HttpURLConnection in
 * doRequest or as a UTF-8 URL-encoded form through DefaultHttpClient in doPost. Both write the
 * HTTP code into the shared responseStatus field, so the last request sent decides the result.
 * onPostExecute then hands that status and the last RequestParam to the optional callback.
 */
package jp.ne.talrorel.changer.transmitter;

import android.os.AsyncTask;
import android.util.Log;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.memo.DBMemoApplication;
import jp.ne.talrorel.provider.database.memo.DBMemoApplicationImpl;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.ServerUrlUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * サーバとデータを送受信を行うクラスです。
 */
public class TransmitterAsyncTask extends AsyncTask<RequestParam, Void, Integer> {

	/**
	 * クラス名
	 */
	private static final String TAG = TransmitterAsyncTask.class.getSimpleName();

	/**
	 * システムグローバルクラス
	 */
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();

	/**
	 * アクセス先のurl
	 */
	private String requestUrl;
	/**
	 * レスポンスステータス
	 */
	private int responseStatus;
	/**
	 * コールバックに返すリクエストパラメータ
	 */
	private RequestParam requestParam;

	/**
	 * Null when the no-argument constructor is used, in which case onPostExecute calls nothing.
	 */
	private TransmitterAsyncTaskCallBack callBack;

	public TransmitterAsyncTask() {
	}

	/**
	 * 引数つきコンストラクタです。
	 * 非同期実行後の処理を記述するためにコールバックを受け取ります。
	 * @param callBack
	 * - コールバッククラス
	 */
	public TransmitterAsyncTask(TransmitterAsyncTaskCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected Integer doInBackground(RequestParam... requestParams) {
		// With no parameters the loop is skipped, and the callback receives 0 and a null request
		// parameter.
		for (RequestParam requestParam : requestParams) {
			this.requestParam = requestParam;

			// An unreachable server ends the task here with no request sent and responseStatus
			// unchanged, which is 0 if nothing was sent before.
			if (!ServerUrlUtil.isConnectedToServer(requestParam, 1000, systemGlobal)) {
				return responseStatus;
			}

			// リクエストパラメータからリクエスト種別を取得
			RequestType requestType = requestParam.getRequestType();
			switch (requestType) {
			// メモ新規登録保存処理
			case SAVE:
				requestUrl = ServerUrlUtil.getSaveMemoServerUrl(requestParam);
				doPost();
				break;
			// データ退出処理
			case EXIT:
				// 選択データが無い場合は終了
				if (ObjectUtil.isEmpty(systemGlobal.getSelectedDatum())) {
					return responseStatus;
				}
				// The room id is read before the exit request so that the exit message can still
				// name the room. responseStatus ends up holding the second request's code.
				String roomId = systemGlobal.getSelectedDatum().getRoomId();
				requestUrl = ServerUrlUtil.getExitServerUrl(requestParam);
				// データ退出処理を実行
				doRequest();
				// 退出メッセージを送信
				requestUrl = ServerUrlUtil.getExitMessageServerUrl(requestParam, systemGlobal.getUser().getUserId(), roomId);
				doRequest();
				break;
			// 送信同期処理
			case SEND_SYNC_MESSAGE:
				requestUrl = ServerUrlUtil.getSendSyncMessageServerUrl(requestParam);
				doRequest();
				break;
			case NOTIFY:
				requestUrl = ServerUrlUtil.getNotifyServerUrl(requestParam);
				doRequest();
				break;
			case SYNC_ON_OFF:
				requestUrl = ServerUrlUtil.getSyncOnOffServerUrl(requestParam);
				doRequest();
				break;
			}

			// requestUrl keeps its value across iterations, so a type outside this switch logs the
			// previous URL, if there is one.
			if (StringUtils.isNotBlank(requestUrl)) {
				Log.d(TAG, "requestUrl=" + requestUrl);
			}
		}

		return responseStatus;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (!ObjectUtil.isEmpty(callBack)) {
			// The field responseStatus is passed rather than result. Both hold the same value
			// because doInBackground returns the field.
			callBack.onPostExcute(responseStatus, requestParam);
		}
	}

	/**
	 * サーバへリクエストを送信する処理を行います。
	 */
	private void doRequest() {
		try {
			// 指定URLへの接続準備
			URL url = new URL(requestUrl);
			HttpURLConnection conn;

			// 設定画面のプロキシ設定チェックボックスをロード
			// on（チェックボックスが有効になっている）場合のみプロキシ設定を行う。
			if (SharedPreferencesUtil.loadBooleanParam(systemGlobal.getContext(), "jp.ne.talrorel_preferences", "setting_use_proxy", false)) {
				// これで登録されたプロキシが使用される。
				conn = (HttpURLConnection) url.openConnection();
			// off はプロキシ設定を行わない
			} else {
				// Proxy.NO_PROXY forces a direct connection, while the plain openConnection above
				// lets the system proxy settings apply. The setting defaults to off.
				conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
			}

			// ヘッダを設定
			conn.setRequestProperty("User-Agent", "android");
			conn.setRequestProperty("Accept-Language", Locale.getDefault().getLanguage());

			// 送信データがある場合はPOSTで送信する
			if(StringUtils.isNotBlank(requestParam.getXmlData())) {
				conn.setDoOutput(true);
				// Without XML data no method is set, so HttpURLConnection sends its default GET.
				conn.setRequestMethod("POST");

				// 送信するxmlをログ出力
				Log.d(TAG, "xml=" + requestParam.getXmlData());

				DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
				// 送信パラメータを設定
				BasicNameValuePair params = new BasicNameValuePair("xml", requestParam.getXmlData());
				// The pair is written as "xml=<value>" in UTF-8, with no URL encoding.
				wr.write(params.toString().getBytes("UTF-8"));
				wr.flush();
				wr.close();
			}

			// getResponseCode sends the request if needed and blocks until the status line
			// arrives. On any exception the field keeps its earlier value.
			responseStatus = conn.getResponseCode();

		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d(TAG, "responseStatus=" + String.valueOf(responseStatus));
	}

	/**
	 * データをサーバに登録します。
	 */
	private void doPost() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("xml", requestParam.getXmlData()));
		// データベースからアップデート対象の項目を取得
		String memoXml = getDBMemoApplication(requestParam).getMemoXml();
		// The form carries two fields, the request XML as "xml" and the memo XML read from the
		// database as "xmldata".
		params.add(new BasicNameValuePair("xmldata", memoXml));
		HttpPost httpPost = new HttpPost(requestUrl);
		DefaultHttpClient client = new DefaultHttpClient();

		HttpResponse httpResponse;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params,
					"UTF-8"));
			// 送信
			httpResponse = client.execute(httpPost);
		} catch (Exception e) {
			// As in doRequest, a failure leaves the status unchanged.
			e.printStackTrace();
			return;
		}
		// Only a completed execute reaches here, so the status comes from the server's actual
		// response.
		responseStatus = httpResponse.getStatusLine().getStatusCode();

		Log.d(TAG, "responseStatus=" + String.valueOf(responseStatus));
	}

	private DBMemoApplication getDBMemoApplication(RequestParam requestParam) {
		return new DBMemoApplicationImpl(requestParam);
	}
}
