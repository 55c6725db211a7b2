/*
 * Sends each RequestParam in turn to a URL chosen by its RequestType, and on HTTP 200 hands the
 * response stream to a handler chosen by the same type: database, preferences, file download, sync
 * or server list. The current param, URL, status, stream and server date live in fields shared by
 * doInbackground, the two request methods, proceedingDBOperation and onPostExcute. So only the
 * last param handled reaches the callback, and onPostExcute reports nothing unless doInbackground
 * has run first. A failed request switches the action bar status item to the off icon.
 */
package jp.ne.talrorel.changer.receiver;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

import jp.ne.talrorel.R;
import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.DBApplication;
import jp.ne.talrorel.provider.database.DBApplicationImpl;
import jp.ne.talrorel.provider.file.DatumDownloadApplication;
import jp.ne.talrorel.provider.file.DatumDownloadApplicationImpl;
import jp.ne.talrorel.provider.preference.PreferenceApplication;
import jp.ne.talrorel.provider.preference.PreferenceApplicationImpl;
import jp.ne.talrorel.provider.server.ServerListApplication;
import jp.ne.talrorel.provider.server.ServerListApplicationImpl;
import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplication;
import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.ServerUrlUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.message.BasicNameValuePair;

public class ReceiverAsyncTaskApplicationImpl implements
		ReceiverAsyncTaskApplication {
	private static final String TAG = ReceiverAsyncTaskApplicationImpl.class
			.getSimpleName();
	/**
	 * May be null; onPostExcute then reports nothing.
	 */
	private ReceiverAsyncTaskCallBack callBack;
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();
	/**
	 * The last non-null param reached by the loop; read by every later step.
	 */
	private RequestParam requestParam;
	/**
	 * Never reset between requests. A skipped request leaves the previous value, which
	 * starts at 0; a failed request sets it to 0.
	 */
	private int responseStatus;
	/**
	 * Set by the switch just before each request; the default case empties it and sends nothing.
	 */
	private String requestUrl;
	// 受信したデータを保持するストリーム
	private InputStream inputStream;
	private Handler handler;
	/**
	 * Last-Modified of the latest cookie request that returned 200, in milliseconds;
	 * HttpURLConnection gives 0 when the header is absent.
	 */
	private long serverDate;

	public ReceiverAsyncTaskApplicationImpl(ReceiverAsyncTaskCallBack callBack) {
		super();
		this.callBack = callBack;
	}

	@Override
	public Integer doInbackground(RequestParam[] params) {
		// Params run in array order, and null entries are skipped.
		for (RequestParam param : params) {
			if (param == null) {
				continue;
			}
			// Set before the check, so that onPostExcute reports this param even if the loop stops
			// here. When isConnectedToServer returns false, later params are not sent.
			requestParam = param;
			// Internet使用不可チェック
			if (!ServerUrlUtil.isConnectedToServer(param, 1000, systemGlobal)) {
				return responseStatus;
			}

			RequestType requestType = param.getRequestType();
			// リクエストタイプによって、リクエストUrlを取得
			switch (requestType) {
			case AUTH:
				// AUTH also stores the base server URL in SystemGlobal before building its own
				// URL. doRequestWithCookie does nothing while SystemGlobal holds no user, so AUTH,
				// PRE_LAUNCH_PROCESS, CLIENT_CONFIG and AUTO_LIST use doRequest, which sends no
				// cookie.
				systemGlobal.setServerUrl(ServerUrlUtil
						.getBaseServerUrl(param));
				requestUrl = ServerUrlUtil.getAuthServerUrl(param);
				doRequest();
				break;
			case LIST_DATUM:
				requestUrl = ServerUrlUtil.getDatumServerUrl(param);
				doRequestWithCookie();
				break;
			case PRE_LAUNCH_PROCESS:
				requestUrl = ServerUrlUtil.getAutoConfigServerUrl(param);
				doRequest();
				break;
			case CLIENT_CONFIG:
				requestUrl = ServerUrlUtil.getClientConfigServerUrl(param);
				doRequest();
				break;
			case LIST_ROOM:
				requestUrl = ServerUrlUtil.getRoomListServerUrl(param);
				doRequestWithCookie();
				break;
			case DATUM_FILE:
				requestUrl = ServerUrlUtil.getDatumFileServerUrl(param);
				doRequestWithCookie();
				break;
			case MEMO:
				requestUrl = ServerUrlUtil.getMemoServerUrl(param);
				doRequestWithCookie();
				break;
			// CONVERT and DOWNLOAD send nothing, so requestUrl, responseStatus and inputStream
			// keep the previous request's values.
			case CONVERT:
				break;
			case DOWNLOAD:
				break;
			case RECEIVE_SYNC_MESSAGE:
				requestUrl = ServerUrlUtil.getReceiveSyncMessageServerUrl(param);
				doRequestWithCookie();
				break;
			case INK_FILE:
				// INK_FILE, BRUSH_FILE, FILE and PICTURE take the URL from the param itself.
				requestUrl = param.getRequestUrl();
				doRequestWithCookie();
				break;
			case BRUSH_FILE:
				requestUrl = param.getRequestUrl();
				doRequestWithCookie();
				break;
			case FILE:
				requestUrl = param.getRequestUrl();
				doRequestWithCookie();
				break;
			case PICTURE:
				requestUrl = param.getRequestUrl();
				doRequestWithCookie();
				break;
			case COST:
				requestUrl = ServerUrlUtil.getReceiveCostServerUrl(param);
				doRequestWithCookie();
				break;
			case PDF_INFO:
				// PDF_INFO shares the PDF URL; doRequestWithCookie turns it into a HEAD request
				// when the param carries XML data.
				requestUrl = ServerUrlUtil.getPdfDownloadServerUrl(param);
				doRequestWithCookie();
				break;
			case PDF:
				requestUrl = ServerUrlUtil.getPdfDownloadServerUrl(param);
				doRequestWithCookie();
				// proceedingDBOperation sets isError when downloadPdf fails; the loop then stops,
				// and the returned status can still be 200.
				if (param.getIsError()) {
					return responseStatus;
				}
				break;
			// When isConnectedToServer returns true, this reports 200 without a request.
			// Otherwise it falls through and sends the ACTIVIE_USER request.
			case STATUS_CHECK:
				if (ServerUrlUtil.isConnectedToServer(param, 20000,
						systemGlobal)) {
					responseStatus = HttpURLConnection.HTTP_OK;
					return responseStatus;
				}
			case ACTIVIE_USER:
				requestUrl = ServerUrlUtil.getActiveUserServerUrl(param);
				doRequestWithCookie();
				break;
			case AUTO_LIST:
				requestUrl = ServerUrlUtil.getAutoListServerUrl(param);
				doRequest();
				break;
			// SAVE, EXIT, SEND_SYNC_MESSAGE, NOTIFY and SYNC_ON_OFF land here and send nothing.
			default:
				requestUrl = "";
				break;
			}
		}
		// Status of the last request that ran, for example 0 if the final param's connection threw
		// after an earlier one returned 200.
		return responseStatus;
	}

	/**
	 * cookieなしでリクエスト処理
	 */
	private void doRequest() {
		try {
			URL url = new URL(requestUrl);
			HttpURLConnection conn = null;
			// When the setting_use_proxy preference is true the default proxy selection applies;
			// otherwise Proxy.NO_PROXY forces a direct connection.
			if (SharedPreferencesUtil.loadBooleanParam(
					systemGlobal.getContext(),
					"jp.ne.talrorel_preferences",
					"setting_use_proxy", false)) {
				conn = (HttpURLConnection) url.openConnection();
			} else {
				// Build-in Proxy(?) を使わない
				conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
			}
			conn.setRequestProperty("User-Agent", "android");
			conn.setRequestProperty("Accept-Language", Locale.getDefault()
					.getLanguage());
			// Only the connect timeout is set; reads use the connection's default.
			conn.setConnectTimeout(5000);

			// Blank XML sends a plain GET; otherwise a POST whose body is the pair's string form,
			// xml= followed by the data, in UTF-8.
			if (StringUtils.isNotBlank(requestParam.getXmlData())) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				DataOutputStream wr = new DataOutputStream(
						conn.getOutputStream());
				BasicNameValuePair params = new BasicNameValuePair("xml",
						requestParam.getXmlData());

				wr.write(params.toString().getBytes("UTF-8"));
				wr.flush();
				wr.close();
			}

			// サーバからの受信データ
			inputStream = new BufferedInputStream(conn.getInputStream());
			// サーバからのレンポンス
			responseStatus = conn.getResponseCode();
		} catch (Exception e) {
			responseStatus = 0;
			e.printStackTrace();
		}
		// Any other status, including 0 from the catch, turns the status icon off.
		if (responseStatus == HttpURLConnection.HTTP_OK) {
			proceedingDBOperation();
		} else {
			setStatusOff();
		}
	}

	/** Runs on the UI thread, the only one that may change the action bar. */
	private void setStatusOff() {
		// Does nothing if the menu or the status item is missing, and leaves the item enabled.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (systemGlobal.getMenu() != null) {
					MenuItem menuItem = systemGlobal.getMenu().findItem(
							R.id.action_bar_status);
					if (menuItem != null) {
						menuItem.setIcon(R.drawable.ic_off);
						menuItem.setEnabled(true);
					}
				}
			}
		});
	}

	/**
	 * cookieありでリクエスト処理を行う
	 */
	private void doRequestWithCookie() {
		// With no user in SystemGlobal this returns at once: no request, no status change and no
		// status-off icon.
		if (!ObjectUtil.isEmpty(systemGlobal.getUser())) {
			HttpURLConnection conn = null;
			RequestType requestType = requestParam.getRequestType();
			// A new CookieManager becomes the process-wide default handler for each request, so
			// HttpURLConnection reads the store that holds only this uid cookie.
			CookieManager cookieManager = new CookieManager();
			// CookieManagerを標準のハンドラとして登録
			CookieHandler.setDefault(cookieManager);
			HttpCookie cookie = new HttpCookie("uid", systemGlobal.getUser()
					.getUserId());
			String[] serverurls = StringUtils.split(
					ServerUrlUtil.getBaseServerUrl(requestParam), "://");
			cookie.setDomain(serverurls[1]);
			cookie.setPath("/");
			// The cookie is secure when the request URL contains https anywhere.
			if (requestUrl.indexOf("https") > -1) {
				cookie.setSecure(true);
			} else {
				cookie.setSecure(false);
			}
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MINUTE, 60);
			// Sixty minutes from now, minus now, divided by 1000, gives a max age of about 3600
			// seconds.
			cookie.setMaxAge((cal.getTimeInMillis() - System.currentTimeMillis()) / 1000);
			try {
				URL url = new URL(requestUrl);
				// The cookie is filed under the request URI, so the manager attaches it when the
				// connection sends the request.
				cookieManager.getCookieStore().add(url.toURI(), cookie);
				if (SharedPreferencesUtil.loadBooleanParam(
						systemGlobal.getContext(),
						"jp.ne.talrorel_preferences",
						"setting_use_proxy", false)) {
					conn = (HttpURLConnection) url.openConnection();
				} else {
					// Build-in Proxy(?) を使わない
					conn = (HttpURLConnection) url
							.openConnection(Proxy.NO_PROXY);
				}
				conn.setRequestProperty("User-Agent", "android");
				conn.setRequestProperty("Accept-Language", Locale.getDefault()
						.getLanguage());

				if (StringUtils.isNotBlank(requestParam.getXmlData())) {
					// PDF_INFO needs only the Last-Modified header, so it sends HEAD with no body;
					// without XML data it is a GET.
					if (requestType == RequestType.PDF_INFO) {
						conn.setRequestMethod("HEAD");
					} else {
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						DataOutputStream wr = new DataOutputStream(
								conn.getOutputStream());
						BasicNameValuePair params = new BasicNameValuePair("xml",
								requestParam.getXmlData());

						wr.write(params.toString().getBytes("UTF-8"));
						wr.flush();
						wr.close();
					}
				}
				inputStream = new BufferedInputStream(conn.getInputStream());
				responseStatus = conn.getResponseCode();
			} catch (Exception e) {
				responseStatus = 0;
				// On any failure this clears the status, logs, and waits 3 s on the background
				// thread.
				try {
					Log.e(TAG, systemGlobal.getContext().getString(
							R.string.download_error_msg1));
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
				}
				e.printStackTrace();
			}
			if (responseStatus == HttpURLConnection.HTTP_OK) {
				// conn is set whenever the status is 200, because that status is read from it.
				serverDate = conn.getLastModified();
				proceedingDBOperation();
			} else {
				setStatusOff();
			}
		}
	}

	/**
	 * リクエストタイプに応じてDB操作する
	 */
	private void proceedingDBOperation() {
		// Runs on the background thread, straight after a 200, and reads the stream that request
		// just opened.
		RequestType requestType = requestParam.getRequestType();
		switch (requestType) {
		case AUTH:
			// The message from receiveUser is kept on the param for the callback.
			requestParam.setMessage(getDBApplication().receiveUser());
			break;
		case LIST_DATUM:
			getDBApplication().receiveDatumList();
			break;
		case PRE_LAUNCH_PROCESS:
			getPreferenceApplication().initSharedPreference(inputStream);
			break;
		case CLIENT_CONFIG:
			getPreferenceApplication().clientSharedPreference(inputStream);
			break;
		case LIST_ROOM:
			getDBApplication().receiveRoomList();
			break;
		case DATUM_FILE:
			getDBApplication().receiveDatumFile();
			break;
		case MEMO:
			getDBApplication().receiveMemo();
			break;
		case SAVE:
			break;
		case EXIT:
			break;
		case CONVERT:
			break;
		case DOWNLOAD:
			break;
		case RECEIVE_SYNC_MESSAGE:
			getSketchSyncReceiverApplication().startSyncProcess(inputStream);
			break;
		case SEND_SYNC_MESSAGE:
			break;
		case INK_FILE:
			getDatumDownloadApplication().saveInkData(inputStream);
			break;
		case BRUSH_FILE:
			getDatumDownloadApplication().saveInkData(inputStream);
			break;
		case FILE:
			getDatumDownloadApplication().saveFileData(inputStream,
					requestParam.getFileName(), requestParam.getCourseId());
			break;
		case COST:
			break;
		case PICTURE:
			break;
		case PDF_INFO:
			String pathName = systemGlobal.getUser().getUserId()
					+ File.separator + requestParam.getCourseId();
			File filepath = new File(systemGlobal.getContext().getFilesDir(),
					pathName);
			if (!filepath.exists()) {
				filepath.mkdirs();
			}
			String fileName = StringUtils.join(new String[] { pathName,
					File.separator, requestParam.getFileName() });
			File file = new File(systemGlobal.getContext().getFilesDir(),
					fileName);
			if (file.exists()) {
				long localeDate = file.lastModified();
				if (serverDate > localeDate) {
					file.delete();
				}
			}
			break;
		case PDF:
			// A false result marks the param as failed, which ends the loop in doInbackground.
			if (!getDatumDownloadApplication().downloadPdf(inputStream,
					serverDate)) {
				requestParam.setIsError(true);
			}
			break;
		case NOTIFY:
			break;
		case STATUS_CHECK:
			break;
		case ACTIVIE_USER:
			getDBApplication().receiveActiveUserList();
			break;
		case AUTO_LIST:
			getServerListApplication().getAutoList(inputStream);
			break;
		case SYNC_ON_OFF:
			break;
		default:
			break;
		}
	}

	/**
	 * メイン画面上のコントロールの実行
	 * @param result
	 */
	@Override
	public void onPostExcute(Integer result) {
		// requestParam stays null when every param was null, and then nothing is reported.
		if (!ObjectUtil.isEmpty(requestParam)) {
			RequestType requestType = requestParam.getRequestType();
			switch (requestType) {
			case PDF_INFO:
				break;
			default:
				break;
			}

			if (!ObjectUtil.isEmpty(callBack)) {
				// The stream attached is the last one opened, which can belong to an earlier
				// request when the last param sent nothing.
				requestParam.setInputStream(inputStream);
				callBack.onPostExcute(responseStatus, requestParam);
			}
		}
	}

	/**
	 * Each getter builds a new helper on every call, bound to the current requestParam and
	 * inputStream.
	 */
	private DBApplication getDBApplication() {
		return new DBApplicationImpl(requestParam, inputStream);
	}

	private PreferenceApplication getPreferenceApplication() {
		return new PreferenceApplicationImpl(requestParam);
	}

	private DatumDownloadApplication getDatumDownloadApplication() {
		return new DatumDownloadApplicationImpl(requestParam);
	}

	private SketchSyncReceiverApplication getSketchSyncReceiverApplication() {
		return new SketchSyncReceiverApplicationImpl();
	}

	private ServerListApplication getServerListApplication() {
		return new ServerListApplicationImpl(requestParam);
	}

}
