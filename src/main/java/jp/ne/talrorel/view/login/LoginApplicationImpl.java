/*
 * Drives the login form inside a given view. setLayout() binds the buttons, text fields and online
 * toggle, fills the ID and password from stored preferences, and shows the app version. Clicking
 * login validates the fields, builds an authentication XML that includes the device MAC address,
 * and passes it to LoginAuthenticationImpl. Clicking settings opens SettingListActivity and
 * finishes the current activity. startPreLaunchProcess() runs a background pre-launch request; a
 * non-200 result offers the settings screen. The view fields stay null until setLayout() runs, so
 * it must be called before startLoginProcess() or isInputNotEmpty().
 */
package jp.ne.talrorel.view.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import jp.ne.talrorel.R;
import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.changer.receiver.ReceiverAsyncTask;
import jp.ne.talrorel.changer.receiver.ReceiverAsyncTaskCallBack;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.preference.PreferenceActionType;
import jp.ne.talrorel.provider.util.DialogUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.view.setting.SettingListActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * ログイン画面のアプリケーションです。
 */
public class LoginApplicationImpl implements LoginApplication, View.OnClickListener, ReceiverAsyncTaskCallBack {

	/** システムグローバル */
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();

	// 画面部品
	/** ログインボタン */
	private Button login;
	/** ログインID */
	private TextView inputLoginId;
	/** パスワード */
	private TextView inputPassword;
	/** オンライン表示ラベル */
	private TextView labelOnline;
	/** オンライントグル */
	private ToggleButton isOnline;
	/** バージョン表示ラベル */
	private TextView version;
	/** 設定ボタン */
	private Button setting;

	/** フラグメントアクティビティ */
	private FragmentActivity activity;
	/** ビュー */
	private View view;

	/**
	 * コンストラクタ
	 * @param activity フラグメントアクティビティ
	 * @param view ビュー
	 */
	public LoginApplicationImpl(FragmentActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	/*
	 * (非 Javadoc)
	 * @see jp.ne.talrorel.view.login.LoginApplication#setLayout()
	 */
	@Override
	public void setLayout() {
		// The order matters only within each step. setTextLayout must populate the text fields
		// before anything reads them, and setIsOnline stores the final toggle state at its end.
		setButtonListener();
		setTextLayout();
		setIsOnline();
	}

	/**
	 * ボタンのリスナーを設定します。
	 */
	public void setButtonListener() {
		// ログインボタン
		login = (Button) view.findViewById(R.id.login_login);
		login.setOnClickListener(this);
		// 設定ボタン
		setting = (Button) view.findViewById(R.id.login_setting);
		setting.setOnClickListener(this);
	}

	/**
	 * テキストレイアウトを設定します。
	 */
	public void setTextLayout() {
		// ログインID
		inputLoginId = (TextView) view.findViewById(R.id.login_login_id);
		// Index 2 of getCompoundDrawables() is the right drawable, since the array order is left,
		// top, right, bottom.
		inputLoginId.setOnTouchListener(new View.OnTouchListener() {
			final int DRAWABLE_RIGHT = 2;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The right drawable occupies the rightmost pixels of the field. With a field
					// width of 400 and a drawable width of 48, the edge is 352, and a release at x
					// ≥ 352 clears the text.
					int leftEdgeOfRightDrawable = (inputLoginId.getWidth()
							- inputLoginId.getCompoundDrawables()[DRAWABLE_RIGHT]
									.getBounds()
									.width());
					if (event.getX() >= leftEdgeOfRightDrawable) {
						inputLoginId.setText("");
					}
				}
				// Returning false leaves the event to the view's normal handling, so focus and
				// cursor placement still happen.
				return false;
			}
		});

		// パスワード
		inputPassword = (TextView) view.findViewById(R.id.login_password);
		inputPassword.setOnTouchListener(new View.OnTouchListener() {
			final int DRAWABLE_RIGHT = 2;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int leftEdgeOfRightDrawable = (inputPassword.getWidth()
							- inputPassword.getCompoundDrawables()[DRAWABLE_RIGHT]
									.getBounds()
									.width());
					if (event.getX() >= leftEdgeOfRightDrawable) {
						inputPassword.setText("");
					}
				}
				return false;
			}
		});

		// 自動ログイン設定されている場合は、ログインIDとパスワードを
		// 保存済みの値で初期化する。
		// @formatter:off
		if (SharedPreferencesUtil.loadBooleanParam(
				activity,
				"jp.ne.talrorel_preferences",
				"setting_effectual_autologin")) {
			inputLoginId.setText(
					SharedPreferencesUtil.loadStringParam(
						activity, 
						"jp.ne.talrorel_preferences",
						"setting_login_id"));
			inputPassword.setText(
					SharedPreferencesUtil.loadStringParam(
						activity, 
						"jp.ne.talrorel_preferences",
						"setting_password"));
		} else {
			// 自動ログインではなく、かつログインID保存の場合は項目をセットする。
			if (SharedPreferencesUtil.loadBooleanParam(
					activity,
					"jp.ne.talrorel_preferences",
					"setting_save_loginid")) {
				inputLoginId.setText(
						SharedPreferencesUtil.loadStringParam(
							activity, 
							"jp.ne.talrorel_preferences",
							"login_id_temp"));
			}
		}
		// @formatter:on

		// ログインIDがセットされている場合は、
		// 次の項目であるパスワードにフォーカスを移動させる。
		if (!inputLoginId.getText().toString().equals("")) {
			inputPassword.requestFocus();
		}

		// バージョン情報
		version = (TextView) view.findViewById(R.id.version);
		String versionName = "";
		try {
			// getPackageInfo can throw when the package is not found. Any exception leaves the
			// version empty, so the label shows "<version text> " with a trailing space.
			PackageManager packageManager = activity
					.getApplicationContext()
					.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					activity
							.getApplicationContext()
							.getPackageName(),
					0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			versionName = "";
		}
		version.setText(StringUtils.join(new String[] {
				activity.getString(R.string.version),
				StringUtils.SPACE,
				versionName
		}));

		// 「ログインID」などのテキーストラベルのサイズの調整
		if (systemGlobal.isMobile()) {
			((TextView) view.findViewById(R.id.login_login_id_label))
					.setTextSize(20.0f);
			((TextView) view.findViewById(R.id.login_password_label))
					.setTextSize(20.0f);
			inputLoginId.setTextSize(16.0f);
			inputPassword.setTextSize(16.0f);
		}
	}

	/**
	 * オンライン/オフライン状態を返します。
	 * @return true:オンライン/false:オフライン
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network, which is reported as offline.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * オンライン設定を行います。
	 */
	private void setIsOnline() {
		labelOnline = (TextView) view.findViewById(R.id.login_online);
		// オンライン/オフライン
		isOnline = (ToggleButton) view.findViewById(R.id.login_online_button);
		isOnline.setOnClickListener(this);
		boolean isOnlineUse = SharedPreferencesUtil.loadBooleanParam(
				activity,
				Constants.Config.class.getSimpleName(),
				"is_online");
		// This loaded value is replaced on both branches below. As a result the saved is_online
		// always ends up equal to the current connectivity, and the toggle is hidden and unchecked
		// when offline.
		isOnline.setChecked(isOnlineUse);
		if (isOnline()) {
			// @formatter:off
			labelOnline.setVisibility(View.VISIBLE);
			isOnline.setVisibility(View.VISIBLE);
			isOnline.setChecked(true);
		} else {
			labelOnline.setVisibility(View.INVISIBLE);
			isOnline.setVisibility(View.INVISIBLE);
			isOnline.setChecked(false);
		}
		SharedPreferencesUtil.saveBooleanParam(
				activity,
				Constants.Config.class.getSimpleName(),
				"is_online",
				isOnline.isChecked());
		// @formatter:on
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_online_button:
				// A ToggleButton flips its checked state before the click listener runs, so
				// isChecked() here is already the new state, and that state is what gets saved.
				if (isOnline.isChecked()) {
					isOnline.setChecked(true);
					// @formatter:off
					SharedPreferencesUtil.saveBooleanParam(
							activity,
							Constants.Config.class.getSimpleName(),
							"is_online",
							true);
					break;
				}
				isOnline.setChecked(false);
				SharedPreferencesUtil.saveBooleanParam(
						activity,
						Constants.Config.class.getSimpleName(),
						"is_online",
						false);
				// @formatter:on
				break;

			case R.id.login_login:
				// ログイン
				startLoginProcess();
				break;

			case R.id.login_setting:
				// ログイン画面設定
				startSettingProcess();
				break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see jp.ne.talrorel.view.login.LoginApplication#startLoginProcess()
	 */
	@Override
	public void startLoginProcess() {
		// Checks run in order: a blank ID alerts with the ID hint and stops, then a blank password
		// alerts with the password hint. isBlank treats whitespace-only input as blank.
		String loginId = inputLoginId.getText().toString();
		if (StringUtils.isBlank(loginId)) {
			DialogUtil.alert(
					activity,
					activity.getString(R.string.login_id_hint));
		} else {
			String password = inputPassword.getText().toString();
			if (StringUtils.isBlank(password)) {
				DialogUtil.alert(
						activity,
						activity.getString(R.string.password_hint));
			} else {
				// キーボードを閉じる
				InputMethodManager imm = (InputMethodManager) systemGlobal
						.getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(
							inputPassword.getWindowToken(),
							0);
				}

				RequestParam requestParam = new RequestParam();
				requestParam.setContext(activity);
				requestParam.setLoginId(loginId);
				requestParam.setPassword(password);
				requestParam.setRequestType(RequestType.AUTH);

				// MACアドレスを含む認証用XMLを作成
				String xmlData = getRequestXML(loginId, password);
				requestParam.setXmlData(xmlData);

				// authenticate() is called directly on the UI thread, and it decides for itself
				// whether to go to the network or proceed offline.
				getLoginAuthentication(requestParam).authenticate();
			}
		}
	}

	/**
	 * 認証用のXMLリクエスト
	 * @param loginId ログインID
	 * @param password パスワード
	 * @return リクエストXML
	 */
	private String getRequestXML(String loginId, String password) {
		WifiManager manager = (WifiManager) systemGlobal
				.getActivity()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager.getConnectionInfo();
		// The MAC address is uppercased and stripped of colons, so "aa:bb:cc:dd:ee:ff" becomes
		// "AABBCCDDEEFF".
		String macaddr = info.getMacAddress();
		macaddr = macaddr
				.toUpperCase()
				.replaceAll(":", "");

		// The result is a single-line document, <XMLData> holding LoginID, Password and MacAddr,
		// with each value escaped.
		StringBuilder xmlData = new StringBuilder();
		// @formatter:off
		xmlData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xmlData.append("<XMLData>");
		xmlData.append("<LoginID>").append(escapeXml(loginId)).append("</LoginID>");
		xmlData.append("<Password>").append(escapeXml(password)).append("</Password>");
		xmlData.append("<MacAddr>").append(escapeXml(macaddr)).append("</MacAddr>");
		xmlData.append("</XMLData>");
		// @formatter:on
		return xmlData.toString();
	}

	/**
	 * XMLの特殊文字をエスケープします。
	 * @param value 対象文字列
	 * @return エスケープ後の文字列
	 */
	private String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// Ampersands are replaced first so that the entities added by the later replacements are
		// not escaped again. For example, "a<b&c" becomes "a&lt;b&amp;c".
		return value
				.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/*
	 * (non-Javadoc)
	 * @see jp.ne.talrorel.view.login.LoginApplication#startPreLaunchProcess()
	 */
	@Override
	public void startPreLaunchProcess() {
		// PreLaunch処理を開始
		RequestParam requestParam = new RequestParam();
		requestParam.setContext(activity);
		requestParam.setRequestType(RequestType.PRE_LAUNCH_PROCESS);
		requestParam.setPreferenceActionType(PreferenceActionType.INIT);
		// This object is the callback, so the result arrives in onPostExcute below.
		ReceiverAsyncTask receiverAsyncTask = new ReceiverAsyncTask(this);
		// 並列処理
		receiverAsyncTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				requestParam);
	}

	/*
	 * (non-Javadoc)
	 * @see jp.ne.talrorel.changer.receiver.ReceiverAsyncTaskCallBack#onPostExcute(int, jp.ne.talrorel.changer.param.RequestParam)
	 */
	@Override
	public void onPostExcute(int responseStatus, RequestParam requestParam) {
		// Only a non-200 status reacts. Success produces no visible result here.
		if (responseStatus != 200) {
			proceedingSettingConfirm();
		}
	}

	/**
	 * サーバ接続未 再設定確認を行います。
	 */
	private void proceedingSettingConfirm() {
		// @formatter:off
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle(R.string.confirm_title);
		ad.setMessage(R.string.setting_server_connection_error_msg1);
		ad.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				startSettingProcess();
			}
		});
		// The cancel listener is empty, so choosing cancel only closes the dialog and the user
		// stays on the login screen.
		ad.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		ad.create();
		ad.show();
		// @formatter:on
	}

	/**
	 * 設定処理を行います。
	 */
	private void startSettingProcess() {
		// ログイン画面設定画面へ移動
		// @formatter:off
		Intent intent = new Intent(
				activity, 
				SettingListActivity.class);
		// Finishing the activity right after startActivity removes the login screen from the back
		// stack. The is_from_login extra marks the origin for the settings screen.
		intent.putExtra("is_from_login", true);
		activity.startActivity(intent);
		activity.finish();
		// @formatter:on
	}

	/*
	 * (non-Javadoc)
	 * @see jp.ne.talrorel.view.login.LoginApplication#isInputNotEmpty()
	 */
	@Override
	public boolean isInputNotEmpty() {
		// Focus goes to the first blank field, ID before password. The result is true only when
		// both fields are non-blank.
		boolean result = false;
		String loginId = inputLoginId.getText().toString();
		String password = inputPassword.getText().toString();
		if (StringUtils.isBlank(loginId)) {
			inputLoginId.requestFocus();
		} else if (StringUtils.isBlank(password)) {
			inputPassword.requestFocus();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * ログイン認証アプリケーションを取得します。
	 * @param requestParam リクエストパラメータ
	 * @return ログイン認証アプリケーション
	 */
	private LoginAuthentication getLoginAuthentication(RequestParam requestParam) {
		// A new authentication object is built for each login attempt, holding that attempt's
		// request and the activity.
		return new LoginAuthenticationImpl(requestParam, activity);
	}
}
