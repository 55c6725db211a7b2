/*
 * Hosts the login screen and decides which dialog to show first. On create it reads
 * construction_setting. The value "3" leads to the UPnP option dialog, and any other value runs an
 * AUTO_LIST request in the background; that request's callback then chooses between the auto-list
 * option dialog and the login dialog from a stored flag. Each option dialog goes straight to the
 * login dialog when its stored selection flag is true. The dialog fragments are created lazily and
 * kept in fields for reuse. onDestroy removes is_selected_upnp_url, so the UPnP choice must be
 * made again on the next start.
 */
package jp.ne.talrorel.view.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import jp.ne.talrorel.R;
import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.changer.receiver.ReceiverAsyncTask;
import jp.ne.talrorel.changer.receiver.ReceiverAsyncTaskCallBack;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

/**
 * ログイン画面のアクティビティです。
 */
public class LoginActivity extends FragmentActivity implements ReceiverAsyncTaskCallBack {

	/** ログインダイアログ */
	private LoginDialog loginDialog;
	/** 自動リスト取得 ダイアログ */
	private LoginOptionDialog loginOptionDialog;
	/** 接続変更 ログインオプションダイアログ */
	private LoginUpnpOptionDialog loginUpnpOptionDialog;

	/*
	 * (非 Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setTitle("talroRel Viewer");

		// @formatter:off
		Window window = getWindow();
		// Clearing the translucent flag and enabling system bar backgrounds are needed for
		// setStatusBarColor to take effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(getResources().getColor(R.color.viewer_green));
		// Starting the login flow is skipped whenever isChangingConfigurations() reports true.
		if (!isChangingConfigurations()) {
			startLoginProcess();
		}
		// @formatter:on
	}

	/**
	 * ログイン処理を開始します。
	 */
	private void startLoginProcess() {
		RequestParam requestParam = new RequestParam();
		requestParam.setContext(this);
		// UPNP用の場合、ログイン選択ダイアログを表示するべく実行しない
		// @formatter:off
		String construction = 
				SharedPreferencesUtil.loadStringParam(
						this, 
						"jp.ne.talrorel_preferences", 
						"construction_setting");
		// Only the exact string "3" selects the UPnP path; every other stored value takes the
		// auto-list request path.
		if (construction.equals("3")) {
			showUpnpLoginOptionDialog();
		} else {
			// The callback is this activity, so onPostExcute below runs when the task finishes.
			// executeOnExecutor with THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks
			// rather than on the default serial queue.
			requestParam.setRequestType(RequestType.AUTO_LIST);
			ReceiverAsyncTask receiverAsyncTask = new ReceiverAsyncTask(this);
			// 並列処理
			receiverAsyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					requestParam);
		}
		// @formatter:on
	}

	/*
	 * (非 Javadoc)
	 * @see jp.ne.talrorel.changer.receiver.ReceiverAsyncTaskCallBack#onPostExcute(int, jp.ne.talrorel.changer.param.RequestParam)
	 */
	@Override
	public void onPostExcute(int responseStatus, RequestParam requestParam) {
		// 自動リスト対応確認
		// @formatter:off
		boolean isAutoList = 
				SharedPreferencesUtil.loadBooleanParam(
						this, 
						Constants.AutoList.class.getSimpleName(), 
						"is_auto_list");
		
		// responseStatus is not consulted. Whatever the request returned, the choice rests only on
		// the stored is_auto_list flag.
		if (isAutoList) {
			showLoginOptionDialog();
		} else {
			showLoginDialog();
		}
		// @formatter:on
	}

	/**
	 * ログインオプションダイアログを表示します。
	 */
	private void showLoginOptionDialog() {
		// @formatter:off
		// 選択結果を表示 ログインダイアログを表示
		boolean isSelectedAutoListUrl = SharedPreferencesUtil.loadBooleanParam(
				this, 
				Constants.AutoList.class.getSimpleName(), 
				"is_selected_auto_list_url");
		// When an auto-list URL has already been selected, the option dialog is bypassed.
		if (isSelectedAutoListUrl) {
			showLoginDialog();
		} else {
			// The isAdded check keeps repeated calls from showing the same fragment again;
			// DialogFragment.show on an already added fragment throws IllegalStateException.
			if (ObjectUtil.isEmpty(loginOptionDialog)) {
				loginOptionDialog = new LoginOptionDialog();
			}
			if (!loginOptionDialog.isAdded()) {
				loginOptionDialog.show(
						getSupportFragmentManager(),
						LoginOptionDialog.class.getSimpleName());
			}
		}
		// @formatter:on
	}

	/**
	 * ログインUPNPオプションダイアログを表示します。
	 */
	private void showUpnpLoginOptionDialog() {
		// @formatter:off
		// 選択結果を表示 ログインダイアログを表示
		boolean isSelectedUpnpUrl = SharedPreferencesUtil.loadBooleanParam(
				this, 
				Constants.Setting.class.getSimpleName(), 
				"is_selected_upnp_url");
		// This reads the flag that onDestroy removes, so after a restart it is false until it is
		// set again.
		if (isSelectedUpnpUrl) {
			showLoginDialog();
		} else {
			if (ObjectUtil.isEmpty(loginUpnpOptionDialog)) {
				loginUpnpOptionDialog = new LoginUpnpOptionDialog();
			}
			if (!loginUpnpOptionDialog.isAdded()) {
				loginUpnpOptionDialog.show(
						getSupportFragmentManager(),
						LoginUpnpOptionDialog.class.getSimpleName());
			}
		}
		// @formatter:on
	}

	/**
	 * ログインダイアログを表示します。
	 */
	private void showLoginDialog() {
		// The same lazy creation and added check is used here, with the simple class name as the
		// fragment tag.
		if (ObjectUtil.isEmpty(loginDialog)) {
			loginDialog = new LoginDialog();
		}
		if (!loginDialog.isAdded()) {
			loginDialog.show(getSupportFragmentManager(), LoginDialog.class.getSimpleName());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// @formatter:off
		// UPNP接続先の選択状態をクリア
		SharedPreferencesUtil.removeKey(
				this, 
				Constants.Setting.class.getSimpleName(), 
				"is_selected_upnp_url");
		// @formatter:on
		super.onDestroy();
	}
}
