package jp.ne.talrorel.provider.sync;

import static jp.ne.talrorel.AppDriver.b64;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.ne.talrorel.AppDriver;
import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.view.sketch.SketchActivity;
import jp.ne.talrorel.view.sketch.view.SketchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

/** What the app sends to the other members of its room; the test is member U002 of room R01. */
@RunWith(RobolectricTestRunner.class)
public class SyncSendTest {

	private static final String SOH = "\u0001";
	private static final String PEER_RECV = "/ivserver3/restmessage.php?mode=recv&from=U002&group=R01";
	private final List<String> received = new ArrayList<>();

	@Test
	public void parentSendsDrawingDeletePagePointerAndTab() throws IOException {
		// A second file in the course, only while this test runs, so there is a tab to change to.
		Path second = Paths.get("stubs/data/C101/review2.pdf");
		Files.copy(Paths.get("stubs/data/C101/review.pdf"), second, StandardCopyOption.REPLACE_EXISTING);
		try {
			SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
			joinAsPeer();
			AppDriver.openCourse(sketch, "Design review");
			sketch.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL,
					SystemGlobal.getInstance().getMenu().findItem(R.id.action_bar_sync));

			ViewPager pager = (ViewPager) sketch.findViewById(R.id.pager);
			SketchView page1 = (SketchView) pager.findViewWithTag("SketchView1");
			sketch.findViewById(R.id.tool_menu_rect).performClick();
			drag(page1, 1, 1, page1.getWidth() - 1, page1.getHeight() - 1);
			String[] rect = fields(next("annotation-rectangle"));
			assertEquals(20, rect.length);
			assertTrue(rect[2].matches("#[0-9A-F]{6}"));
			assertEquals("review.pdf", rect[17]);
			assertEquals("0", rect[18]);

			sketch.findViewById(R.id.tool_menu_delete).performClick();
			tap(pager, pager.getWidth() / 2f, pager.getHeight() / 2f);
			assertEquals(rect[19], fields(next("control-clear"))[8]);

			sketch.findViewById(R.id.tool_menu_highlight).performClick();
			drag(page1, 10, 20, 30, 40);
			String[] mark = fields(next("annotation-highlight"));
			assertEquals(String.join(";", mark[9], mark[10], mark[11], mark[10], mark[11], mark[12], mark[9], mark[12]), mark[6]);

			sketch.findViewById(R.id.tool_menu_cursor).performClick();
			pager.setCurrentItem(1);
			assertEquals("control-page,1,review.pdf,R01,", next("control-page"));

			sketch.findViewById(R.id.tool_menu_pointer).performClick();
			tap(pager, pager.getWidth() / 2f, pager.getHeight() / 2f);
			assertTrue(next("control-pointer-set").endsWith(",1,review.pdf,R01,"));

			sketch.getActionBar().getTabAt(1).select();
			assertEquals("control-tab,review2.pdf,R01,", next("control-tab"));
		} finally {
			Files.delete(second);
		}
	}

	@Test
	public void becomingParentTurnsTheOtherParentsOff() {
		SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
		joinAsPeer();
		AppDriver.openCourse(sketch, "Design review");
		sketch.findViewById(R.id.file_menu_synconly_button).performClick();
		assertEquals("control-syncoff,R01,", next("control-syncoff"));
		assertTrue(SharedPreferencesUtil.loadBooleanParam(sketch, "jp.ne.talrorel_preferences", "is_sync_parent"));
	}

	@Test
	public void answersAQuizItReceives() {
		SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
		joinAsPeer();
		AppDriver.openCourse(sketch, "Design review");
		AppDriver.request("/ivserver3/restmessage.php?mode=send&from=U002&to=R01", "xml=pooling," + b64("Which one?") + ",2,-1," + b64("A") + "," + b64("B")
				+ ",8080,会議サーバ,0,R01,");
		AppDriver.waitFor("quiz dialog", () -> AppDriver.dialog(sketch, "SketchQuizDialogFragment") != null);
		Dialog quiz = AppDriver.dialog(sketch, "SketchQuizDialogFragment").getDialog();
		long ticked = System.currentTimeMillis() + 1500;
		AppDriver.waitFor("a tick of the quiz's timer", () -> System.currentTimeMillis() > ticked);
		assertEquals("", ((TextView) quiz.findViewById(R.id.quiz_time)).getText().toString());
		((RadioButton) quiz.findViewById(R.id.quiz_radio2)).setChecked(true);
		quiz.findViewById(R.id.quiz_ok).performClick();
		assertTrue(next("pooling_response").matches(
				"pooling_response,1,2," + b64("Taro Yamada") + ",0:0\\d,会議サーバ,0,R01,"));
	}

	@Test
	public void openingACourseJoinsItsRoomAndShowsTheCost() {
		AppDriver.request("/ivserver3/RestViewer.php?mode=exit", "xml=<XMLData><UserID>U001</UserID></XMLData>");
		SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
		AppDriver.openCourse(sketch, "Design review");
		AppDriver.waitFor("join", () -> AppDriver.request("/ivserver3/viewer/eventActiveUsers.php?eventid=C101&roomid=R01", null).contains("Taro Yamada"));
		TextView elapsed = (TextView) sketch.findViewById(R.id.datum_elapse);
		TextView cost = (TextView) sketch.findViewById(R.id.datum_cost);
		AppDriver.waitFor("cost", () -> cost.getText().toString().matches("Cost: \\d+"));
		assertTrue(elapsed.getText().toString().matches("Elapsed: \\d\\d:\\d\\d:\\d\\d"));
	}

	private void joinAsPeer() {
		AppDriver.request(PEER_RECV, null);
	}

	/** The next message of that kind the peer receives, polling the stand-in as the peer. */
	private String next(String kind) {
		String[] found = new String[1];
		AppDriver.waitFor(kind, () -> {
			for (String line : AppDriver.request(PEER_RECV, null).split("\n")) {
				if (!line.isEmpty()) {
					received.add(line);
				}
			}
			for (String message : received) {
				if (message.startsWith(kind + ",")) {
					received.remove(message);
					found[0] = message;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The SOH-separated fields after the kind, up to the room; the last holds the unique id. */
	private static String[] fields(String message) {
		String body = message.substring(message.indexOf(',') + 1);
		return body.substring(0, body.indexOf(',')).split(SOH, -1);
	}

	private static void drag(View view, float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** A single tap, after the double-tap timeout of the previous one. */
	private static void tap(View view, float x, float y) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
