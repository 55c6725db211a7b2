/*
 * Opens the DatumDialogFragment, first fetching data when the device is online. Online, it builds
 * two requests and runs them in one ReceiverAsyncTask: the datum list keyed by user ID, and the
 * room list keyed by login ID and password. The dialog is then shown from the onPostExcute
 * callback. Offline, the dialog is shown at once. The dialog is created lazily and kept for reuse.
 */
package jp.ne.talrorel.view.datum;

import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import jp.ne.talrorel.R;
import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.changer.receiver.ReceiverAsyncTask;
import jp.ne.talrorel.changer.receiver.ReceiverAsyncTaskCallBack;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.view.datum.fragment.DatumDialogFragment;

/**
 * 
 * DatumApplicationImpl
 * 
 */
public class DatumApplicationImpl implements DatumApplication, ReceiverAsyncTaskCallBack {

	/** SystemGlobal */
	private SystemGlobal systemGlobal;

	/** FragmentManager */
	private FragmentManager fragmentManager;

	/** DatumDialogFragment */
	private DatumDialogFragment datumDialog;

	/**
	 * コンストラクタ
	 * 
	 * @param fragmentManager
	 *            FragmentManager
	 */
	public DatumApplicationImpl(FragmentManager fragmentManager) {
		this.systemGlobal = SystemGlobal.getInstance();
		this.fragmentManager = fragmentManager;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void showDatumListDialog() {

		// The online test decides whether a request is sent before the dialog opens; offline, no
		// request is made.
		if (this.systemGlobal.isOnline()) {
			ReceiverAsyncTask receiverAsyncTask = new ReceiverAsyncTask(this, true,
					this.systemGlobal.getContext().getString(
							R.string.receive_datum_process));

			RequestParam datumListRequestParam = getDatumListParam();
			RequestParam roomListRequestParam = getRoomListParam();

			// Both requests go to one task as an array, datum list first. THREAD_POOL_EXECUTOR
			// lets the task run alongside other AsyncTasks instead of queueing on the default
			// serial executor.
			receiverAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new RequestParam[] { datumListRequestParam, roomListRequestParam });
		} else {
			this.showDialog();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPostExcute(int responseStatus, RequestParam requestParam) {

		// This is the ReceiverAsyncTaskCallBack method given to the task; the dialog is shown
		// whatever responseStatus and requestParam hold.
		this.showDialog();
	}

	/**
	 * DatumDialogFragmentを表示する
	 * 
	 * @return なし
	 */
	private void showDialog() {

		// This is the same lazy create-and-reuse pattern as BookmarkApplicationImpl. The class
		// simple name used as the tag is how DatePickerFragment finds this dialog again.
		if (ObjectUtil.isEmpty(this.datumDialog)) {
			datumDialog = new DatumDialogFragment();
		}

		if (!datumDialog.isAdded()) {
			datumDialog.show(this.fragmentManager, DatumDialogFragment.class.getSimpleName());
		}
	}

	/**
	 * 資料リスト取得パラメータを取得する
	 * 
	 * @return 資料リスト取得パラメータ
	 */
	private RequestParam getDatumListParam() {

		RequestParam datumListRequestParam = new RequestParam();
		String userId = this.systemGlobal.getUser().getUserId();
		datumListRequestParam.setUserId(userId);
		String xmlData = getRequestXML(userId);
		datumListRequestParam.setXmlData(xmlData);
		datumListRequestParam.setRequestType(RequestType.LIST_DATUM);
		datumListRequestParam.setContext(this.systemGlobal.getContext());
		return datumListRequestParam;
	}

	/**
	 * 資料リスト取得リクエストXMLを作成する
	 * 
	 * @param userId
	 *            ユーザーID
	 * @return リクエストXML
	 */
	private String getRequestXML(String userId) {

		// For user ID u1 the result is the XML declaration followed by
		// <XMLData><UserID>u1</UserID></XMLData>, all on one line with no whitespace between
		// elements.
		StringBuilder xmlData = new StringBuilder();
		xmlData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xmlData.append("<XMLData>");
		xmlData.append("<UserID>").append(userId).append("</UserID>");
		xmlData.append("</XMLData>");
		return xmlData.toString();
	}

	/**
	 * 会議室リスト取得パラメータを取得する
	 * 
	 * @return 会議室リスト取得パラメータ
	 */
	private RequestParam getRoomListParam() {

		// The room-list request carries the login ID and password instead of an XML body.
		RequestParam roomListRequestParam = new RequestParam();
		String loginId = this.systemGlobal.getUser().getLoginId();
		roomListRequestParam.setLoginId(loginId);
		String password = this.systemGlobal.getUser().getPassword();
		roomListRequestParam.setPassword(password);
		roomListRequestParam.setRequestType(RequestType.LIST_ROOM);
		roomListRequestParam.setContext(this.systemGlobal.getContext());
		return roomListRequestParam;
	}
}
