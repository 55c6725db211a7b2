package jp.ne.talrorel.provider.sync;

import static jp.ne.talrorel.AppDriver.b64;
import static jp.ne.talrorel.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jp.ne.talrorel.AppDriver;
import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.database.object.SketchObjectInfo;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.provider.util.ThreadUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;
import jp.ne.talrorel.view.login.PasswordDialog;
import jp.ne.talrorel.view.sketch.SketchActivity;
import jp.ne.talrorel.view.sketch.SketchDrawTest;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchQuizDialogFragment;
import jp.ne.talrorel.view.sketch.view.SketchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Window;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** Receiving live sync: user1 has "Design review" (room R01) open; user2 sends to the room. */
@RunWith(RobolectricTestRunner.class)
public class SyncReceiveTest {

	private static final String SOH = "\u0001";
	private static final String FILE = "review.pdf";
	private static final String AUTHOR = b64("Hanako Suzuki");
	private static final String DATE = "2099/12/31 10:00:00";
	/** A 4x4 red PNG, served as Base64 text like the memo's stamp image. */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg==";

	private SketchActivity sketch;

	private void openReview() throws Exception {
		sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
		AppDriver.openCourse(sketch, "Design review");
		waitFor("receiving", () -> ThreadUtil.isThreadAlreadyRun("SketchSyncFragment"));
		// drains what the stand-in holds for user1, left by earlier tests
		AppDriver.request("/ivserver3/restmessage.php?mode=recv&from=U001&group=R01", null);
	}

	@Test
	public void drawingsOfAPeerAreStoredOnTheirPageAndShown() throws Exception {
		openReview();
		String[][] drawings = { { "R-1", rectangle("R-1", "0") }, { "E-1", ellipse("E-1", "0") }, { "L-1", line("L-1", "0") },
				{ "I-1", ink("I-1", "0") }, { "H-1", highlight("H-1", "0") }, { "S-1", stamp("S-1", "0") } };
		for (String[] drawing : drawings) {
			send(drawing[1]);
			waitFor(drawing[0], () -> stored("1", drawing[0]));
		}
		send(text("T-2", "1"));
		waitFor("text on page 2", () -> stored("2", "T-2"));
		assertEquals(1, global().getSketchParam().getViewPager().getCurrentItem());
		assertTrue(shown("2", "T-2"));
		for (String[] drawing : drawings) {
			assertTrue(drawing[0], shown("1", drawing[0]));
		}
	}

	@Test
	public void severalMessagesInOneReplyAreEachApplied() throws Exception {
		openReview();
		send(rectangle("R-1", "0") + "annotation-move,R-1" + SOH + "30.0" + SOH + "40.0,R01," + ellipse("E-1", "0") + ellipse("E-2", "1"));
		waitFor("all", () -> stored("1", "R-1") && stored("1", "E-1") && stored("2", "E-2"));
	}

	@Test
	public void pageScreenAndPointerFollowTheParent() throws Exception {
		openReview();
		send("control-page,1," + FILE + ",R01,");
		waitFor("page 2", () -> global().getSketchParam().getViewPager().getCurrentItem() == 1);
		send("control-tab," + FILE + ",R01,");
		send("control-fullscreen," + FILE + ",R01,");
		waitFor("full screen", () -> sketch.isFullScreen());
		send("control-normalscreen,R01,");
		waitFor("normal screen", () -> !sketch.isFullScreen());
		Bitmap before = SketchDrawTest.shot(view("2"));
		send("control-pointer-set,50.0,60.0,1," + FILE + ",R01,");
		waitFor("pointer", () -> !before.sameAs(SketchDrawTest.shot(view("2"))));
		float scale = global().getPDFScale();
		assertEquals(Color.RED, SketchDrawTest.shot(view("2")).getPixel((int) (50 * scale) + 2, (int) (60 * scale) + 2));
		send("control-pointer-reset,1," + FILE + ",R01,");
		waitFor("pointer gone", () -> before.sameAs(SketchDrawTest.shot(view("2"))));
		assertEquals(1, global().getSketchParam().getViewPager().getCurrentItem());
	}

	@Test
	public void deleteAndClearOfAPeerRemoveTheObjects() throws Exception {
		openReview();
		send(ellipse("E-2", "1"));
		waitFor("ellipse on page 2", () -> stored("2", "E-2"));
		send(rectangle("R-1", "0"));
		waitFor("rectangle", () -> stored("1", "R-1"));
		send(ellipse("E-1", "0"));
		waitFor("ellipse", () -> stored("1", "E-1"));
		SystemGlobal.getInstance().setSaveStatus(false);
		send("control-clear," + String.join(SOH, AUTHOR, "3", "10.0", "20.0", "110.0", "120.0", FILE, "0", "R-1") + ",R01,");
		waitFor("rectangle deleted, ellipse kept, file marked unsaved", () -> !stored("1", "R-1") && stored("1", "E-1")
				&& SystemGlobal.getInstance().getMenu().findItem(R.id.action_bar_save).isEnabled());
		send("control-allclear," + String.join(SOH, AUTHOR, AUTHOR, FILE, "0") + ",R01,");
		waitFor("page cleared", () -> !stored("1", "E-1") && datList().size() == 1);
		assertTrue(view("1").getBaseParamList().isEmpty());
		send("control-allclear," + String.join(SOH, AUTHOR, AUTHOR, FILE, "0") + ",R01," + rectangle("R-3", "0"));
		waitFor("clearing the empty page, then a rectangle", () -> stored("1", "R-3"));
		assertTrue("the other page keeps its ellipse", stored("2", "E-2"));
	}

	@Test
	public void pausedReceivingTakesNothingAndResumesAfterwards() throws Exception {
		openReview();
		clickMenu(R.id.action_bar_receive);
		waitFor("paused", () -> ThreadUtil.isThreadWaiting("SketchSyncFragment"));
		send(rectangle("R-1", "0"));
		Thread.sleep(2500);
		assertFalse(stored("1", "R-1"));
		clickMenu(R.id.action_bar_receive);
		waitFor("first reply after the pause dropped", () -> !SharedPreferencesUtil.loadBooleanParam(AppDriver.app(),
				"Sync", "is_block_session_data"));
		send(rectangle("R-2", "0"));
		waitFor("received again", () -> stored("1", "R-2"));
		assertFalse(stored("1", "R-1"));
	}

	@Test
	public void aStickyNoteDialogClosedWithBackLetsSyncGoOn() throws Exception {
		openReview();
		sketch.findViewById(R.id.sketch_right_menu).findViewById(R.id.tool_menu_next).performClick();
		sketch.findViewById(R.id.sketch_right_menu).findViewById(R.id.tool_menu_sticky).performClick();
		SketchView page = view("1");
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
		waitFor("text dialog", () -> AppDriver.dialog(sketch, "SketchTextDialogFragment") != null);
		AppDriver.dialog(sketch, "SketchTextDialogFragment").getDialog().onBackPressed();
		send(rectangle("R-4", "0"));
		waitFor("rectangle after the dialog", () -> stored("1", "R-4"));
	}

	@Test
	public void lockMessageAndQuizAreShown() throws Exception {
		openReview();
		send("control-lockon," + b64("secret") + ",R01,");
		waitFor("lock", () -> AppDriver.dialog(sketch, "PasswordDialog") != null);
		assertEquals("secret", ((PasswordDialog) AppDriver.dialog(sketch, "PasswordDialog")).password);
		send("control-lockoff,R01,");
		waitFor("unlock", () -> AppDriver.dialog(sketch, "PasswordDialog") == null);
		send("control-msg," + b64("Break until 11") + ",R01,");
		waitFor("message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Break until 11".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		send("pooling," + b64("Ship it?") + ",2,60," + b64("Yes") + "," + b64("No") + ",8080,127.0.0.1,0,R01,");
		waitFor("quiz", () -> AppDriver.dialog(sketch, "SketchQuizDialogFragment") != null);
		assertEquals("Ship it?", ((SketchQuizDialogFragment) AppDriver.dialog(sketch, "SketchQuizDialogFragment")).quiz.getQuestion());
		// Cancel stops the quiz's timer, which would otherwise answer in a later test.
		AppDriver.dialog(sketch, "SketchQuizDialogFragment").getDialog().findViewById(R.id.quiz_cancel).performClick();
	}

	@Test
	public void inkBrushAndPictureFilesAreFetchedAndDrawn() throws Exception {
		HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		files.createContext("/ink", ex -> reply(ex, ink("I-F", "0").getBytes(StandardCharsets.UTF_8)));
		files.createContext("/brush", ex -> reply(ex, brush("B-F", "0").getBytes(StandardCharsets.UTF_8)));
		files.createContext("/photo.png", ex -> reply(ex, PNG.getBytes(StandardCharsets.UTF_8)));
		files.start();
		try {
			String base = "http://127.0.0.1:" + files.getAddress().getPort();
			openReview();
			send("annotation-ink-file," + String.join(SOH, AUTHOR, base + "/ink?a=1%26b=2") + ",R01,");
			waitFor("ink file", () -> stored("1", "I-F"));
			send("annotation-brush-file," + String.join(SOH, AUTHOR, base + "/brush") + ",R01,");
			waitFor("brush file", () -> datList().stream().anyMatch(p -> p.getSketchType() == SketchType.BRUSH));
			Bitmap before = SketchDrawTest.shot(view("1"));
			send(picture("P-1", "0", base + "/photo.png", "photo.png"));
			waitFor("picture", () -> stored("1", "P-1"));
			assertTrue(new File(AppDriver.app().getFilesDir(), "U001/C101/photo.png").exists());
			assertTrue(shown("1", "P-1"));
			assertFalse(before.sameAs(SketchDrawTest.shot(view("1"))));
		} finally {
			files.stop(0);
		}
	}

	@Test
	public void liveSyncOverServerSentEventsReachesThePage() throws Exception {
		AppDriver.server().setVersion("3");
		try {
			openReview();
			send(rectangle("R-3", "0"));
			waitFor("rectangle over SSE", () -> stored("1", "R-3"));
		} finally {
			AppDriver.server().setVersion("2");
		}
	}

	// ---- wire formats of the app's own senders (SketchSync*Data), see sync-network.md §5.3

	private static String shape(String kind, String uid, String page) {
		return "annotation-" + kind + "," + String.join(SOH, AUTHOR, "3", "#FF0000", DATE, "4", "", DATE, "255", "0",
				b64(""), "10.0", "20.0", "110.0", "120.0", "100.0", "100.0", "", FILE, page, uid) + ",R01,";
	}

	private static String rectangle(String uid, String page) {
		return shape("rectangle", uid, page);
	}

	private static String ellipse(String uid, String page) {
		return shape("ellipse", uid, page);
	}

	private static String line(String uid, String page) {
		return "annotation-line," + String.join(SOH, AUTHOR, "0", "3", "#0000FF", DATE, "1", "4", "", "0", DATE, "255", "0",
				b64(""), "10.0", "20.0", "110.0", "120.0", "100.0", "100.0", "", FILE, page, "10.0", "120.0", "110.0", "20.0",
				uid, "ANDROID") + ",R01,";
	}

	private static String ink(String uid, String page) {
		return "annotation-ink," + String.join(SOH, AUTHOR, "3", "#00FF00", DATE, "4", DATE, "255",
				"10.0;20.0;60.0;70.0;110.0;120.0", "0", b64(""), "10.0", "20.0", "110.0", "120.0", "100.0", "100.0", "", FILE,
				page, uid) + ",R01,";
	}

	private static String brush(String uid, String page) {
		return "annotation-brush," + String.join(SOH, AUTHOR, "3", "#00FF00", DATE, "4", DATE, "255",
				"10.0:20.0;60.0:70.0;110.0:120.0", "0", b64(""), "10.0", "20.0", "110.0", "120.0", "100.0", "100.0", "", FILE,
				page, uid) + ",R01,";
	}

	private static String highlight(String uid, String page) {
		return "annotation-highlight," + String.join(SOH, AUTHOR, "#FFFF00", DATE, "4", DATE, "60",
				"10.0;20.0;20.0;20.0;110.0;10.0;120.0", "0", b64(""), "10.0", "20.0", "110.0", "120.0", "100.0", "100.0", "",
				FILE, page, uid) + ",R01,";
	}

	private static String stamp(String uid, String page) {
		return "annotation-stamp," + String.join(SOH, AUTHOR, "", DATE, "4", "1", "iStudyStamp1", DATE, "255", "0", b64(""),
				"10.0", "20.0", "110.0", "120.0", "100.0", "100.0", "", FILE, page, uid) + ",R01,";
	}

	private static String text(String uid, String page) {
		return "annotation-text," + String.join(SOH, AUTHOR, "", DATE, "4", "0", "Comment", DATE, "255", "0", "", b64(""),
				"10.0", "20.0", "110.0", "120.0", "20", "20", b64("Look here"), FILE, page, uid) + ",R01,";
	}

	/** Received only (sync-network.md §5.3): the layout of a stamp with the url and the picture name before the uid. */
	private static String picture(String uid, String page, String url, String picName) {
		return "annotation-picture," + String.join(SOH, AUTHOR, "", DATE, "4", "1", "Photo", DATE, "255", "0", b64(""),
				"10.0", "20.0", "110.0", "120.0", "100.0", "100.0", "", FILE, page, url, picName, uid) + ",R01,";
	}

	// ---- the other member of the room, and what this device holds

	private void clickMenu(int id) {
		sketch.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, global().getMenu().findItem(id));
	}

	private static void reply(HttpExchange ex, byte[] body) throws java.io.IOException {
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** Posts as user2 to room R01, as TransmitterAsyncTask does. */
	private static void send(String message) {
		AppDriver.request("/ivserver3/restmessage.php?mode=send&from=U002&to=R01", "xml=" + message);
	}

	private static SystemGlobal global() {
		return SystemGlobal.getInstance();
	}

	/** The DB rows of that page hold an object whose entry in the .dat has this uid. */
	private static boolean stored(String page, String uid) {
		List<SketchObjectInfo> rows = new DBSketchObjectApplicationImpl().getSketchObjectInfoList("C101", FILE, page);
		for (SketchBaseParam param : datList()) {
			if (uid.equals(param.getUniqueObjectId()) && page.equals(param.getPage())) {
				for (SketchObjectInfo row : rows) {
					if (row.getObjectIdentify().equals(param.getObjectIdentify())
							&& row.getObjectType().equals(param.getSketchType().toString())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** The objects of review.pdf as SketchSerializeApplicationImpl wrote them. */
	@SuppressWarnings("unchecked")
	private static List<SketchBaseParam> datList() {
		File dat = new File(AppDriver.app().getFilesDir(), "U001/C101/review.dat");
		if (!dat.exists()) {
			return new ArrayList<>();
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(dat))) {
			return (List<SketchBaseParam>) in.readObject();
		} catch (java.io.EOFException e) {
			return new ArrayList<>();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static SketchView view(String page) {
		return (SketchView) global().getSketchParam().getViewPager().findViewWithTag("SketchView" + page);
	}

	/** What the page's view draws. */
	private static boolean shown(String page, String uid) {
		for (SketchBaseParam param : view(page).getBaseParamList()) {
			if (uid.equals(param.getUniqueObjectId())) {
				return true;
			}
		}
		return false;
	}
}
