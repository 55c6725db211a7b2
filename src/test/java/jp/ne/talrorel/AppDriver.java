package jp.ne.talrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.ne.talrorel.changer.receiver.ReceiverLoopThread;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.datum.Datum;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.view.login.LoginActivity;
import jp.ne.talrorel.view.sketch.SketchActivity;
import jp.ne.talrorel.view.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.MeetingServer;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

/** Test helper: runs the app from its start against the server stand-in of stubs/. */
public class AppDriver {

	private static MeetingServer server;

	static {
		if (Boolean.getBoolean("app.log")) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
	}

	public static synchronized MeetingServer server() {
		if (server == null) {
			try {
				server = MeetingServer.start(0, 0, new File("stubs/data"));
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		}
		return server;
	}

	/** Sends to the stand-in (path after its base URL): POSTs the body as given, or GETs when it is null; expects 200. */
	public static String request(String path, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
			if (body != null) {
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			assertEquals(path, 200, conn.getResponseCode());
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static String b64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, with real time for the app's background work, until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out waiting for " + what, false);
	}

	public static Intent nextStarted(String what) {
		Intent[] next = new Intent[1];
		waitFor(what, () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return next[0];
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Ends the receive and cost threads left by earlier tests in this JVM, as their fragments' onPause
	 * does (a paused loop is let go first, or the interrupt parks it). A closed event stream's reader
	 * leaves at the stream's next line; the stand-in notices the closed line only when a later ping
	 * fails, and until then would hand it this user's messages.
	 */
	public static void stopReceiving() {
		List<Thread> threads = new ArrayList<>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().matches("SketchSyncFragment|SketchCostFragment|EventSource")) {
				if (thread instanceof ReceiverLoopThread) {
					((ReceiverLoopThread) thread).setWait(false);
				}
				thread.interrupt();
				threads.add(thread);
			}
		}
		try {
			for (Thread thread : threads) {
				thread.join(30000);
				if (thread.getName().equals("EventSource")) {
					Thread.sleep(2500);
				}
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Launches the app; its first run searches the LAN (here: the stand-in) and picks the server found. */
	public static LoginActivity startToLogin() {
		stopReceiving();
		SharedPreferencesUtil.saveStringParam(app(), "Setting", "upnp_search_address",
				"127.0.0.1:" + server().ssdpPort());
		Robolectric.buildActivity(SplashActivity.class).setup();
		LoginActivity login = open(LoginActivity.class, nextStarted("login screen"));
		DialogFragment upnp = dialog(login, "LoginUpnpOptionDialog");
		ListView list = (ListView) upnp.getDialog().findViewById(android.R.id.list);
		waitFor("server list", () -> list.getAdapter() != null && list.getCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitFor("login dialog", () -> dialog(login, "LoginDialog") != null);
		// The dialog fetches the server's settings as it opens; a person types the login after they came.
		waitFor("server settings", () -> SharedPreferencesUtil.loadStringParam(app(), "jp.ne.talrorel_preferences",
				"setting_use_type") != null);
		return login;
	}

	/** Logs in with the given account from the login dialog and returns the sketch screen. */
	public static SketchActivity login(LoginActivity login, String loginId, String password) {
		DialogFragment dialog = dialog(login, "LoginDialog");
		((TextView) dialog.getDialog().findViewById(R.id.login_login_id)).setText(loginId);
		((TextView) dialog.getDialog().findViewById(R.id.login_password)).setText(password);
		dialog.getDialog().findViewById(R.id.login_login).performClick();
		return open(SketchActivity.class, nextStarted("sketch screen"));
	}

	/** Picks the course of that name in the course chooser the sketch screen shows, and waits until it is open. */
	public static void openCourse(SketchActivity sketch, String courseName) {
		waitFor("course chooser", () -> dialog(sketch, "DatumDialogFragment") != null
				&& dialog(sketch, "DatumDialogFragment").getChildFragmentManager()
						.findFragmentById(R.id.list_fragment) != null);
		ListFragment courses = (ListFragment) dialog(sketch, "DatumDialogFragment")
				.getChildFragmentManager().findFragmentById(R.id.list_fragment);
		waitFor("course list", () -> courses.getListAdapter() != null);
		ListView list = courses.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			if (!((Datum) row).isSeparator() && courseName.equals(((Datum) row).getCourseName())) {
				list.performItemClick(null, i, i);
				waitFor("course open", () -> SystemGlobal.getInstance().getSelectedDatumFile() != null
						&& SystemGlobal.getInstance().getSelectedDatumFile().isLoadMemo());
				return;
			}
		}
		assertTrue("no course " + courseName, false);
	}

	public static DialogFragment dialog(FragmentActivity activity, String tag) {
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}
}
