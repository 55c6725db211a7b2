/*
 * Drives startup, server choice and login through Robolectric against the MeetingServer that
 * AppDriver provides. Each test goes from the splash screen to the login screen and its dialogs,
 * then checks the "Setting", "AutoList" and default preference files, the stored user row, and
 * which activity starts next. logIn fills the login dialog and presses login, and waitForAlert
 * polls for a showing alert with an exact message. The test that changes the server's list puts it
 * back in finally.
 */
package jp.ne.talrorel.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.ThreadPoolExecutor;

import jp.ne.talrorel.AppDriver;
import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.DataBase;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.view.setting.SettingListActivity;
import jp.ne.talrorel.view.sketch.SketchActivity;
import jp.ne.talrorel.view.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.MeetingServer;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Name of the app's default preferences file, where the construction, server and login
	 * settings are kept.
	 */
	private static final String PREFS = "jp.ne.talrorel_preferences";

	/**
	 * Shared server; its base URL is what discovery and autoconfig are expected to return.
	 */
	private final MeetingServer server = AppDriver.server();

	@Test
	public void appStartsAndReachesLoginScreen() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash screen writes the defaults: construction setting "3" and saving of the login
		// id turned on.
		assertEquals("3", SharedPreferencesUtil.loadStringParam(splash, PREFS, "construction_setting"));
		assertTrue(SharedPreferencesUtil.loadBooleanParam(splash, PREFS, "setting_save_loginid"));

		LoginActivity login = AppDriver.open(LoginActivity.class, AppDriver.nextStarted("login screen"));
		assertTrue(splash.isFinishing());
		// A fresh start asks how to find a server, through LoginUpnpOptionDialog.
		assertNotNull(AppDriver.dialog(login, "LoginUpnpOptionDialog"));
	}

	@Test
	public void serverFoundOnLanIsChosen() {
		LoginActivity login = AppDriver.startToLogin();
		// startToLogin picks the server found on the LAN and marks it as selected, so the option
		// dialog is gone.
		assertEquals(server.baseUrl(), SharedPreferencesUtil.loadStringParam(login, "Setting", "picked_upnp_url"));
		assertTrue(SharedPreferencesUtil.loadBooleanParam(login, "Setting", "is_selected_upnp_url"));
		assertNull(AppDriver.dialog(login, "LoginUpnpOptionDialog"));
	}

	@Test
	public void serverFromAutoListIsChosen() {
		// Keeps only what follows the last colon, so the same port is reached under the host name
		// localhost, giving a second list entry.
		String other = "http://localhost:" + server.baseUrl().replaceAll(".*:", "");
		server.setServerList(server.baseUrl(), other);
		try {
			Robolectric.buildActivity(SplashActivity.class).setup();
			// Construction setting "0" with a first server URL makes the login screen ask the
			// server for its list and show LoginOptionDialog.
			SharedPreferencesUtil.saveStringParam(AppDriver.app(), PREFS, "construction_setting", "0");
			SharedPreferencesUtil.saveStringParam(AppDriver.app(), PREFS, "setting_server_url1", server.baseUrl());
			LoginActivity login = AppDriver.open(LoginActivity.class, AppDriver.nextStarted("login screen"));
			AppDriver.waitFor("server list", () -> AppDriver.dialog(login, "LoginOptionDialog") != null);
			ListView list = (ListView) AppDriver.dialog(login, "LoginOptionDialog").getDialog()
					.findViewById(R.id.option_list);
			assertEquals(2, list.getCount());
			assertEquals(other, list.getItemAtPosition(1));
			list.performItemClick(list.getChildAt(1), 1, 1);

			AppDriver.waitFor("login dialog", () -> AppDriver.dialog(login, "LoginDialog") != null);
			assertEquals(other, SharedPreferencesUtil.loadStringParam(login, "AutoList", "selected_auto_list_url"));
			// Autoconfig is then loaded from the chosen entry, which sets the comment server URL
			// to it.
			AppDriver.waitFor("autoconfig from the chosen server",
					() -> other.equals(SharedPreferencesUtil.loadStringParam(login, PREFS, "setting_comment_server_url")));
		} finally {
			// Puts back the single-entry list for later tests.
			server.setServerList(server.baseUrl());
		}
	}

	@Test
	public void onlineLoginLoadsAutoconfigStoresUserAndOpensSketch() {
		LoginActivity login = AppDriver.startToLogin();
		// Autoconfig has finished once use type "1" is stored, and it also stores the comment
		// server URL.
		AppDriver.waitFor("autoconfig",
				() -> "1".equals(SharedPreferencesUtil.loadStringParam(login, PREFS, "setting_use_type")));
		assertEquals(server.baseUrl(), SharedPreferencesUtil.loadStringParam(login, PREFS, "setting_comment_server_url"));

		logIn(login, "user1", "pass1");
		Intent sketch = AppDriver.nextStarted("sketch screen");
		assertEquals(SketchActivity.class.getName(), sketch.getComponent().getClassName());
		assertTrue(sketch.getBooleanExtra("is_from_login", false));
		assertTrue(login.isFinishing());
		// Login stores one user row with the server's user id and the server URL used.
		try (Cursor user = login.getContentResolver().query(DataBase.User.CONTENT_URI, null, "login_id=?",
				new String[] {"user1"}, null)) {
			assertTrue(user.moveToFirst());
			assertEquals("U001", user.getString(user.getColumnIndex("user_id")));
			assertEquals(server.baseUrl(), user.getString(user.getColumnIndex("server_url")));
			assertEquals(1, user.getCount());
		}
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		LoginActivity login = AppDriver.startToLogin();
		assertTrue(SystemGlobal.getInstance().isOnline());
		logIn(login, "user1", "wrong");
		waitForAlert("The login ID or password is wrong.");
		// No activity is started after a refused login, and the login screen stays.
		assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void offlineLoginNeedsStoredUser() {
		LoginActivity first = AppDriver.startToLogin();
		logIn(first, "user1", "pass1");
		AppDriver.nextStarted("sketch screen after the online login");
		// Waits until the AsyncTask pool is idle and empty, so the first autoconfig cannot finish
		// in the middle of the second launch.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		AppDriver.waitFor("first autoconfig", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());

		// The app started again; the first login screen is finished but not destroyed here, so the
		// picked server is still selected and the login dialog opens at once. Its autoconfig sets
		// the saved online state, so the toggle is used after it.
		long done = pool.getCompletedTaskCount();
		Robolectric.buildActivity(SplashActivity.class).setup();
		LoginActivity login = AppDriver.open(LoginActivity.class, AppDriver.nextStarted("login screen"));
		// Needs a task completed after the relaunch, so an earlier finished task cannot satisfy
		// the wait.
		AppDriver.waitFor("login dialog and autoconfig", () -> AppDriver.dialog(login, "LoginDialog") != null
				&& pool.getCompletedTaskCount() > done && pool.getActiveCount() == 0);
		Dialog dialog = AppDriver.dialog(login, "LoginDialog").getDialog();
		assertEquals("user1", ((TextView) dialog.findViewById(R.id.login_login_id)).getText().toString());
		// Clicking the online toggle makes the app offline.
		dialog.findViewById(R.id.login_online_button).performClick();
		assertFalse(SystemGlobal.getInstance().isOnline());

		// user2 never logged in online, so there is no stored user and the login_check alert
		// appears; user1 was stored and opens the sketch screen.
		logIn(login, "user2", "pass2");
		waitForAlert(login.getString(R.string.login_check));
		logIn(login, "user1", "pass1");
		assertEquals(SketchActivity.class.getName(),
				AppDriver.nextStarted("sketch screen").getComponent().getClassName());
	}

	@Test
	public void autoLoginLogsInWithoutKeyboard() {
		// Auto-login and its stored login id and password are saved before the login screen
		// starts, so login happens without typing.
		SharedPreferencesUtil.saveBooleanParam(AppDriver.app(), PREFS, "setting_effectual_autologin", true);
		SharedPreferencesUtil.saveStringParam(AppDriver.app(), PREFS, "setting_login_id", "user1");
		SharedPreferencesUtil.saveStringParam(AppDriver.app(), PREFS, "setting_password", "pass1");
		LoginActivity login = AppDriver.startToLogin();

		assertEquals(SketchActivity.class.getName(),
				AppDriver.nextStarted("sketch screen").getComponent().getClassName());
		InputMethodManager imm = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Auto-login must leave the soft keyboard hidden.
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	/** Without a network the toggle shows offline, and login takes the offline path. */
	@Test
	public void withoutNetworkLoginIsOffline() {
		ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, so the app starts with no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Marks a picked server as remembered, so the login dialog opens directly without the
		// discovery step.
		SharedPreferencesUtil.saveBooleanParam(AppDriver.app(), "Setting", "is_memeory_upnp", true);
		SharedPreferencesUtil.saveStringParam(AppDriver.app(), "Setting", "picked_upnp_url", "http://127.0.0.1:1");
		Robolectric.buildActivity(SplashActivity.class).setup();
		LoginActivity login = AppDriver.open(LoginActivity.class, AppDriver.nextStarted("login screen"));
		AppDriver.waitFor("login dialog", () -> AppDriver.dialog(login, "LoginDialog") != null);
		// The connection error alert appears, and the online toggle is hidden.
		waitForAlert(login.getString(R.string.setting_server_connection_error_msg1));
		assertEquals(View.INVISIBLE, AppDriver.dialog(login, "LoginDialog").getDialog()
				.findViewById(R.id.login_online_button).getVisibility());

		logIn(login, "user1", "pass1");
		// Login goes the offline way, and with no stored user it is refused with login_check.
		waitForAlert(login.getString(R.string.login_check));
	}

	@Test
	public void manualSetupTapOpensSettingsOnce() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		LoginActivity login = AppDriver.open(LoginActivity.class, AppDriver.nextStarted("login screen"));
		View manual = AppDriver.dialog(login, "LoginUpnpOptionDialog").getDialog()
				.findViewById(R.id.manual_setting_button);
		// One down, move and up sequence at the same point and time, which counts as a single tap.
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			manual.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
		}

		Intent settings = AppDriver.nextStarted("settings");
		assertEquals(SettingListActivity.class.getName(), settings.getComponent().getClassName());
		assertTrue(settings.getBooleanExtra("is_from_login", false));
		// Only one activity is started, so the tap opens settings once.
		assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
		assertTrue(login.isFinishing());
	}

	private static void logIn(LoginActivity login, String loginId, String password) {
		// Fills the id and password in the showing login dialog and presses login; the caller
		// waits for any result.
		Dialog dialog = AppDriver.dialog(login, "LoginDialog").getDialog();
		((TextView) dialog.findViewById(R.id.login_login_id)).setText(loginId);
		((TextView) dialog.findViewById(R.id.login_password)).setText(password);
		dialog.findViewById(R.id.login_login).performClick();
	}

	private static void waitForAlert(String message) {
		AppDriver.waitFor("alert " + message, () -> {
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			// Matches only a showing alert whose message equals the text exactly.
			return alert != null && alert.isShowing() && message.equals(shadowOf(alert).getMessage().toString());
		});
	}
}
