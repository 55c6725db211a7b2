/*
 * Runs a background polling loop that, every msgInterval milliseconds, starts one of three kinds
 * of server work chosen by the request type of the RequestParam given at construction: receive
 * sync, cost measurement or connection status check. Most of this work is handed to a new
 * ReceiverAsyncTask, which reports back through onPostExcute; that callback sets the menu item's
 * icon or fills the cost view, and can stop the loop by calling interrupt. In version "3" mode,
 * receive sync instead holds one Server-sent Events connection in the eventSource field and passes
 * each pushed message to the sketch sync application. The overridden interrupt closes that
 * connection before setting the thread's interrupt flag, and setWait lets a caller park the loop
 * instead of ending it.
 */
package jp.ne.talrorel.changer.receiver;

import android.os.AsyncTask;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;

import jp.ne.talrorel.R;
import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.client.EventSource;
import jp.ne.talrorel.provider.client.EventSourceHandler;
import jp.ne.talrorel.provider.client.MessageEvent;
import jp.ne.talrorel.provider.exception.BasicException;
import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplication;
import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.util.IOUtil;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.ServerUrlUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * サーバとの同期ループ処理を担うクラスです。
 */
public class ReceiverLoopThread extends Thread implements ReceiverAsyncTaskCallBack {

	/**
	 * クラス名
	 */
	private static final String TAG = ReceiverLoopThread.class.getSimpleName();

	/**
	 * システムグローバルクラス
	 */
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();

	/**
	 * サーバへのリクエストパラメータ
	 */
	private RequestParam requestParam;

	/**
	 * 同期間隔
	 */
	private int msgInterval;

	/**
	 * メニューアイテム
	 */
	private MenuItem item;

	/**
	 * 計測結果View
	 */
	private View view;

	/**
	 * 待機するかを保持します。
	 */
	private boolean isWait;

	/**
	 * イベントソース
	 */
	private EventSource eventSource;

	/**
	 * ReceiverLoopThreadクラスのコンストラクタです。
	 * @param requestParam サーバへのリクエストパラメータ
	 * @param msgInterval 同期間隔
	 */
	public ReceiverLoopThread(RequestParam requestParam, int msgInterval) {
		this.requestParam = requestParam;
		this.msgInterval = msgInterval;
	}

	/**
	 * ReceiverLoopThreadクラスのコンストラクタです。
	 * @param requestParam サーバへのリクエストパラメータ
	 * @param msgInterval 同期間隔
	 * @param item メニューアイテム
	 */
	public ReceiverLoopThread(RequestParam requestParam, int msgInterval, MenuItem item) {
		this.requestParam = requestParam;
		this.msgInterval = msgInterval;
		this.item = item;
	}
	/**
	 * ReceiverLoopThreadクラスのコンストラクタです。
	 * @param requestParam サーバへのリクエストパラメータ
	 * @param msgInterval 同期間隔
	 * @param view 計測View
	 */
	public ReceiverLoopThread(RequestParam requestParam, int msgInterval, View view) {
		this.requestParam = requestParam;
		this.msgInterval = msgInterval;
		this.view = view;
	}
	@Override
	public void run() {
		// Every stop path ends with interrupt being called, which sets the flag tested here, so
		// the loop finishes after the current iteration.
		while (!isInterrupted()) {
			// リクエストパラメータからリクエスト種別を取得
			RequestType requestType = requestParam.getRequestType();
			switch (requestType) {
			case RECEIVE_SYNC_MESSAGE :
				// スケッチ画像が無い場合はスキップなので、continueする。
				if (ObjectUtil.isEmpty(systemGlobal.getSketchParam().getSketchBitmap())) {
					// continue goes straight back to the loop test without the sleep below, so the
					// bitmap is checked again at once until one exists.
					continue;
				}
				receiveSyncMessageProcess();
				break;
			case COST:
				// 実行に要した時間とコスト情報を取得する
				receiveCostProcess();
				break;
			case STATUS_CHECK:
				// A new status task starts on every iteration, and its result comes back through
				// onPostExcute into statusCheck(int).
				statusCheck();
				break;
			}

			try {
				// The argument is in milliseconds, so each pass waits msgInterval ms before the
				// next request.
				sleep(msgInterval);
			} catch (InterruptedException e) {
				// With isWait set the thread parks on its own monitor until notified (a wake-up
				// with isWait still set, which may follow an interrupted sleep, parks again); a
				// second interrupt while parked ends the thread with a BasicException that wraps
				// the first interrupt.
				if (isWait) {
					try {
						synchronized (this) {
							while (isWait) {
								wait();
							}
						}
					} catch (InterruptedException ignored) {
						throw new BasicException(e);
					}
				} else {
					// An interrupted sleep clears the thread's interrupt flag, so it is set again
					// here, which also closes any event source and ends the while loop.
					interrupt();
				}
			}
		}
	}

	/**
	 * 受信同期処理を行います。
	 */
	private void receiveSyncMessageProcess() {
		// 設定画面のSync on / offチェックボックスをロード
		// on（チェックボックスが有効になっている）場合のみ同期処理を行う。
		boolean isSync = SharedPreferencesUtil.loadBooleanParam(requestParam.getContext(), "jp.ne.talrorel_preferences", "setting_use_sync");
		// サーバ同期しない場合はスレッドを殺し、ループを抜ける。
		if (!isSync) {
			// The flag set here makes the following sleep throw at once, so unless isWait is set
			// the loop ends on this iteration.
			interrupt();
		} else {
			// プリファレンスに保持されているシステムバージョンを取得
			String version = SharedPreferencesUtil.loadStringParam(requestParam.getContext(), "jp.ne.talrorel_preferences", "version");
			// Server-sent Eventsを開始
			if (StringUtils.equals("3", version)) {
				// startServerSentEvent does nothing if a connection already exists, so later
				// iterations with sync on only sleep.
				startServerSentEvent(requestParam, msgInterval);
			} else {
				// This task is built without this object as its callback.
				ReceiverAsyncTask receiverAsyncTask = new ReceiverAsyncTask();
				receiverAsyncTask.executeOnExecutor(ReceiverAsyncTask.THREAD_POOL_EXECUTOR, requestParam);
			}
		}
	}

	/**
	 * 通信実行結果を受信する処理を行います。
	 */
	private void receiveCostProcess() {
		ReceiverAsyncTask receiverAsyncTask = new ReceiverAsyncTask(this);
		receiverAsyncTask.executeOnExecutor(ReceiverAsyncTask.THREAD_POOL_EXECUTOR, requestParam);
	}

	/**
	 * ReceiverAsyncTask終了後に呼び出されるコールバックメソッドです。
	 * リクエストタイプによる分岐を行います。
	 * - 受信同期処理(RECEIVE_SYNC_MESSAGE)の場合、サーバコネクション状態を取得
	 * - 通信実行結果を取得(COST)の場合、通信実行結果を取得
	 * @param responseStatus リクエストのレスポンスステータス
	 * @param requestParam サーバへのリクエストパラメータ
	 */
	@Override
	public void onPostExcute(int responseStatus, RequestParam requestParam) {
		// リクエストパラメータからリクエスト種別を取得
		RequestType requestType = requestParam.getRequestType();

		// リクエストタイプ判定
		switch (requestType) {
		case RECEIVE_SYNC_MESSAGE :
			// The result of a receive sync request updates the menu icon in the same way as a
			// status check.
			statusCheck(responseStatus);
			break;
		case COST:
			receviceCost(responseStatus);
			break;
		case STATUS_CHECK:
			Log.d(TAG, "statusCheck() ReceiverAsyncTask onPostExcute end");
			statusCheck(responseStatus);
			break;
		}
	}

	/**
	 * サーバとのコネクションが接続されているかを判定します。
	 * @param responseStatus リクエストのレスポンスステータス
	 */
	private void statusCheck(int responseStatus) {
		// サーバとコネクションが繋がっている場合
		if (responseStatus == HttpURLConnection.HTTP_OK) {
			// A reachable server disables the item and shows the on icon. Any other code shows the
			// off icon, re-enables the item and stops the loop, for example 503 or 0.
			item.setEnabled(false);
			item.setIcon(R.drawable.ic_on);
		// サーバとコネクションが繋がっていない場合
		} else {
			item.setIcon(R.drawable.ic_off);
			item.setEnabled(true);
			interrupt();
		}
	}

	/**
	 * 通信実行結果を取得します。
	 * @param responseStatus リクエストのレスポンスステータス
	 */
	private void receviceCost(int responseStatus) {
		// サーバとコネクションが繋がっている場合
		if (responseStatus == HttpURLConnection.HTTP_OK) {
			// The body is read from this thread's own requestParam field, not from the callback's
			// parameter.
			String cost = IOUtil.inputStreamToString(requestParam.getInputStream());
			if (!StringUtils.isBlank(cost)) {
				updateCostText(cost);
			}
		}
	}

	/**
	 * 通信実行コスト計測用のViewを更新します。
	 * @param cost 通信実行コスト
	 */
	private void updateCostText(String cost) {
		// The cost text is split on "|", for example "120|3" gives elapsed "120" and cost "3". The
		// code reads two parts, costData[0] and costData[1].
		String[] costData = StringUtils.split(cost, "|");

		// 要素の表示ステータスをVisibleに設定(許可)
		LinearLayout datumStatusLayout = (LinearLayout) view.findViewById(R.id.datum_status);
		datumStatusLayout.setVisibility(View.VISIBLE);
		datumStatusLayout.bringToFront();

		// 経過時間text
		TextView elapseTimeText = (TextView) view.findViewById(R.id.datum_elapse);
		// join with no separator concatenates, so the label resource text is followed directly by
		// the value.
		String elapseTimeStr = StringUtils.join(new String[]{requestParam.getContext().getResources().getString(R.string.datum_elapse), costData[0]});
		elapseTimeText.setText(elapseTimeStr);
		// コストtext
		TextView costText = (TextView) view.findViewById(R.id.datum_cost);
		String costStr = StringUtils.join(new String[]{requestParam.getContext().getResources().getString(R.string.datum_cost), costData[1]});
		costText.setText(costStr);
	}

	/**
	 * サーバへのコネクション状態を確認してサーバの状態を取得します
	 */
	private void statusCheck() {
		Log.d(TAG, "statusCheck() ReceiverAsyncTask started");
		ReceiverAsyncTask receiverAsyncTask = new ReceiverAsyncTask(this);
		receiverAsyncTask.executeOnExecutor(ReceiverAsyncTask.THREAD_POOL_EXECUTOR, requestParam);
	}

	/**
	 * メニューアイテムを更新します。
	 * @param item メニューアイテム
	 */
	public void updateMenuItem(MenuItem item) {
		this.item = item;
	}

	/**
	 * 計測Viewを更新します。
	 * @param view 計測View
	 */
	public void updateView(View view) {
		// An empty view is ignored and the previous view is kept, whereas updateMenuItem stores
		// whatever it is given.
		if (!ObjectUtil.isEmpty(view)) {
			this.view = view;
		}
	}

	/**
	 * 待機するかのフラグを設定します。
	 * @param isWait 待機するかどうか
	 */
	public void setWait(boolean isWait) {
		// run reads this flag only after its sleep is interrupted, so setting it true and then
		// interrupting parks the loop. Clearing it needs a notify on this object to wake the
		// thread.
		this.isWait = isWait;
	}

	@Override
	public void interrupt() {
		// イベントソースがあれば閉じる
		if (ObjectUtil.isNotEmpty(eventSource)) {
			// Nulling the field makes the next startServerSentEvent build a fresh connection.
			eventSource.close();
			eventSource = null;
		}
		super.interrupt();
	}

	/**
	 * Server-sent Eventsのメソッドです。
	 *
	 * @param requestParam サーバへのリクエストパラメータ
	 * @param msgInterval 同期間隔
	 */
	private void startServerSentEvent(RequestParam requestParam, int msgInterval) {
		try {
			// initialEventSource reads the requestParam and msgInterval fields, not these
			// parameters.
			if (ObjectUtil.isEmpty(eventSource)) {
				// イベントソースの初期化
				initialEventSource();
			}
		} catch (Exception e) {
			// 受信同期が行われなかった場合
			Log.e(TAG, "startServerSentEvent failed", e);
			if (ObjectUtil.isNotEmpty(eventSource)) {
				eventSource.close();
				// After a failure the field is cleared, so the next loop pass tries to connect
				// again.
				eventSource = null;
			}
		}
	}

	/**
	 * イベントソースの初期化を行います。
	 * サーバの更新を受け取ったら受信同期を行います。
	 */
	private void initialEventSource() {
		eventSource = new EventSource(URI.create(ServerUrlUtil.getReceiveSyncMessageServerUrl(requestParam)), new EventSourceHandler() {

			@Override
			public void onConnect() {
				Log.d(TAG, "CONNECTED");
			}

			@Override
			public void onMessage(String event, MessageEvent message) {

				String data = message.data;
				// pingの場合は同期は行わない
				if (!StringUtils.equals(data, "ping")) {
					// getBytes uses the platform default charset, and each message gets a fresh
					// SketchSyncReceiverApplicationImpl.
					InputStream inputStream = new ByteArrayInputStream(data.getBytes());
					// サーバの変更をデバイスに適用させるメソッド
					getSketchSyncReceiverApplication().startSyncProcess(inputStream);
				}
			}

			@Override
			public void onError(Throwable t) {
				Log.e(TAG, "onError");
				t.printStackTrace();
			}
		});

		// イベントソースのカレントスレッド開始
		eventSource.connect();
		try {
			// 接続を持続するためイベントソースのカレントスレッドを待機する
			synchronized (eventSource) { eventSource.wait(msgInterval); }
		} catch (InterruptedException e) {
			// An interrupt during this wait closes the source through the overridden interrupt and
			// sets the flag that ends the loop.
			interrupt();
		}
	}

	private SketchSyncReceiverApplication getSketchSyncReceiverApplication() {
		return new SketchSyncReceiverApplicationImpl();
	}
}
