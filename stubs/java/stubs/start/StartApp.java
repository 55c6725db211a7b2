/*
 * The start command of this app on this machine, the host's part only: it starts the meeting
 * server stand-in of stubs/ on 127.0.0.1 and runs the app under Robolectric. It launches
 * SplashActivity, follows each activity the app starts (login, then the sketch screen), prints each
 * screen's activity and visible texts and saves a PNG of each screen to target/screens/. The app
 * finds the stand-in through its own setting Setting/upnp_search_address (where its UPnP search is
 * sent), set to the stand-in's SSDP port on 127.0.0.1; it then logs in as user1 and opens the
 * course "Design review". Not a test: surefire runs it only by name.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs.start;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.ne.talrorel.AppDriver;
import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.view.login.LoginActivity;
import jp.ne.talrorel.view.sketch.SketchActivity;
import jp.ne.talrorel.view.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-hdpi")
public class StartApp {

	private final File screens = new File("target/screens");
	private int count;

	@Test
	public void start() throws IOException {
		String search = "127.0.0.1:" + AppDriver.server().ssdpPort();
		System.out.println("Meeting server stand-in at " + AppDriver.server().baseUrl() + ", UPnP search to " + search);
		SharedPreferencesUtil.saveStringParam(AppDriver.app(), Constants.Setting.class.getSimpleName(),
				"upnp_search_address", search);
		screens.mkdirs();

		show(Robolectric.buildActivity(SplashActivity.class).setup().get(), "splash");

		LoginActivity login = AppDriver.open(LoginActivity.class, AppDriver.nextStarted("login screen"));
		ListView servers = (ListView) AppDriver.dialog(login, "LoginUpnpOptionDialog").getDialog()
				.findViewById(android.R.id.list);
		AppDriver.waitFor("server list", () -> servers.getAdapter() != null && servers.getCount() > 0);
		show(login, "server-search");
		servers.performItemClick(servers.getChildAt(0), 0, 0);
		AppDriver.waitFor("login dialog", () -> AppDriver.dialog(login, "LoginDialog") != null);
		Dialog loginDialog = AppDriver.dialog(login, "LoginDialog").getDialog();
		((TextView) loginDialog.findViewById(R.id.login_login_id)).setText("user1");
		((TextView) loginDialog.findViewById(R.id.login_password)).setText("pass1");
		show(login, "login");

		SketchActivity sketch = AppDriver.login(login, "user1", "pass1");
		AppDriver.waitFor("course chooser", () -> AppDriver.dialog(sketch, "DatumDialogFragment") != null);
		show(sketch, "course-chooser");
		AppDriver.openCourse(sketch, "Design review");
		show(sketch, "course");
		sketch.findViewById(R.id.sketch_right_menu).findViewById(R.id.tool_menu_next).performClick();
		show(sketch, "tools-next");
	}

	/** Prints the activity and the texts shown in it and its dialogs (passwords masked), and saves one PNG. */
	private void show(Activity activity, String name) throws IOException {
		AppDriver.waitFor("drawn", () -> true);
		List<View> windows = new ArrayList<View>();
		windows.add(activity.getWindow().getDecorView());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.getOwnerActivity() == activity) {
				windows.add(dialog.getWindow().getDecorView());
			}
		}
		System.out.println("== Screen " + ++count + ": " + activity.getClass().getName());
		View screen = windows.get(0);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (View window : windows) {
			List<String> texts = new ArrayList<String>();
			texts(window, texts);
			System.out.println("  " + texts);
			if (window != screen) {
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
				canvas.drawColor(Color.argb(128, 0, 0, 0));
				Rect frame = new Rect();
				Gravity.apply(lp.gravity == 0 ? Gravity.CENTER : lp.gravity, window.getWidth(), window.getHeight(),
						new Rect(0, 0, screen.getWidth(), screen.getHeight()), lp.x, lp.y, frame);
				canvas.save();
				canvas.translate(frame.left, frame.top);
				window.draw(canvas);
				canvas.restore();
			} else {
				window.draw(canvas);
			}
		}
		File png = new File(screens, String.format("%02d-%s.png", count, name));
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + png);
	}

	private static void texts(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			TextView text = (TextView) view;
			CharSequence shown = text.getTransformationMethod() == null ? text.getText()
					: text.getTransformationMethod().getTransformation(text.getText(), text);
			texts.add(new StringBuilder(shown).toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
