/*
 * Carries out one login attempt for a prepared request. authenticate() saves the login ID to
 * login_id_temp, and also saves the ID and password when auto login is enabled. When SystemGlobal
 * reports online, the request runs in a background task whose result returns to onPostExcute. When
 * offline, the base server URL is set locally and the code moves on at once. Both paths end in
 * startSketchActivity, which opens the sketch screen only when a server URL is set and a stored
 * user is found; otherwise it shows the login_check alert.
 */
package jp.ne.talrorel.view.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import jp.ne.talrorel.R;
import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.receiver.ReceiverAsyncTask;
import jp.ne.talrorel.changer.receiver.ReceiverAsyncTaskCallBack;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.user.DBUserApplication;
import jp.ne.talrorel.provider.database.user.DBUserApplicationImpl;
import jp.ne.talrorel.provider.database.user.User;
import jp.ne.talrorel.provider.util.DialogUtil;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.ServerUrlUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.view.sketch.SketchActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * ログイン認証処理を行います。
 */
public class LoginAuthenticationImpl implements LoginAuthentication, ReceiverAsyncTaskCallBack {

	/** システムグローバル */
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();

	/** リクエストパラメータ */
	private RequestParam requestParam;
	/** フラグメントアクティビティ */
	private FragmentActivity activity;

	/**
	 * コンストラクタ
	 * @param requestParam リクエストパラメータ
	 * @param activity フラグメントアクティビティ
	 */
	public LoginAuthenticationImpl(RequestParam requestParam, FragmentActivity activity) {
		this.requestParam = requestParam;
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see jp.ne.talrorel.changer.receiver.ReceiverAsyncTaskCallBack#onPostExcute(int, jp.ne.talrorel.changer.param.RequestParam)
	 */
	@Override
	public void onPostExcute(int responseStatus, RequestParam requestParam) {
		// A message in the returned request takes precedence over the status code. The sketch
		// screen opens only for status 200 with no message.
		if (requestParam.getMessage() != null) {
			DialogUtil.alert(
					activity,
					requestParam.getMessage());
		} else if (responseStatus != 200) {
			DialogUtil.alert(
					activity,
					activity.getString(R.string.setting_server_connection_error));
		} else {
			startSketchActivity();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see jp.ne.talrorel.view.login.LoginAuthentication#authenticate()
	 */
	@Override
	public void authenticate() {
		// ログインIDをテンポラリに保存
		// @formatter:off
		SharedPreferencesUtil.saveStringParam(
				requestParam.getContext(),
				"jp.ne.talrorel_preferences",
				"login_id_temp",
				requestParam.getLoginId());
		
		// 自動ログインの設定がされている場合はSharedPreferenceに保存する。
		if (SharedPreferencesUtil.loadBooleanParam(
				requestParam.getContext(), 
				"jp.ne.talrorel_preferences",
				"setting_effectual_autologin")) {
			
			// These values are read back by LoginApplicationImpl.setTextLayout to prefill both
			// fields on the next visit.
			SharedPreferencesUtil.saveStringParam(
					requestParam.getContext(), 
					"jp.ne.talrorel_preferences",
					"setting_login_id",
					requestParam.getLoginId());
			
			SharedPreferencesUtil.saveStringParam(
					requestParam.getContext(), 
					"jp.ne.talrorel_preferences",
					"setting_password",
					requestParam.getPassword());
		}
		// @formatter:on

		// オンライン/オフライン判定
		if (systemGlobal.isOnline()) {
			// バックグラウンド実行
			ReceiverAsyncTask receiverAsyncTask = new ReceiverAsyncTask(
					this,
					true,
					activity.getString(R.string.auth_process));
			// The flag and the auth_process string are passed to ReceiverAsyncTask together with
			// this object as the callback.
			receiverAsyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					requestParam);
		} else {
			// ベースのサーバーURLをGlobalに設定
			String serverUrl = ServerUrlUtil.getBaseServerUrl(requestParam);
			// startSketchActivity checks this URL through isAuthenticatedUser, so it must be set
			// before the call on the next line.
			systemGlobal.setServerUrl(serverUrl);
			startSketchActivity();
		}
	}

	/**
	 * スケッチアクティビティへと遷移します。
	 */
	private void startSketchActivity() {
		// スケッチ画面へ遷移
		Intent intent = new Intent(
				activity.getApplication(),
				SketchActivity.class);
		intent.putExtra("is_from_login", true);
		// A true result means no user was stored, so the screen stays on login and shows an alert.
		// Otherwise the sketch screen starts and this activity finishes.
		if (isAuthenticatedUser()) {
			DialogUtil.alert(
					activity,
					activity.getString(R.string.login_check));
		} else {
			activity.startActivity(intent);
			activity.finish();
		}
	}

	/**
	 * 認証済みユーザかを判定します。
	 * @return true : 未認証 / false : 認証済み
	 */
	private boolean isAuthenticatedUser() {
		// The result starts as true and becomes false only when the server URL is non-blank and
		// the database returns a user. That user is also stored in SystemGlobal as a side effect.
		boolean result = true;
		// サーバーURLが設定済みで、Userデータがある場合、
		// ログイン認証ユーザーの情報を格納する
		if (!StringUtils.isBlank(systemGlobal.getServerUrl())) {
			User user = getDBUserApplication().getUser();
			if (!ObjectUtil.isEmpty(user)) {
				systemGlobal.setUser(user);
				result = false;
			}
		}
		return result;
	}

	/**
	 * DBユーザーアプリケーションを取得します。
	 * @return DBユーザーアプリケーション
	 */
	private DBUserApplication getDBUserApplication() {
		return new DBUserApplicationImpl(requestParam);
	}
}
