/*
 * Exercises the sketch screen's action-bar menu, file menu, side panels, full-screen mode, cost
 * display and quiz dialog after a real login and course open. select fires menu items through the
 * activity's g_menu and then waits, and pressBack does the same for the back key. Several tests
 * also act as a second room member through AppDriver.request. They poll or send messages at the
 * server to see what the screen relays.
 */
package jp.ne.talrorel.view.sketch;

import static jp.ne.talrorel.AppDriver.b64;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import jp.ne.talrorel.AppDriver;
import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.view.sketch.help.WebViewActivity;
import jp.ne.talrorel.view.sketch.view.SketchView;
import jp.ne.talrorel.view.sketch.zoom.PinchWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/** The sketch screen's menus, panels and screen modes, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SketchMenuTest {

	private static SketchActivity openReview() {
		SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
		AppDriver.openCourse(sketch, "Design review");
		AppDriver.waitFor("first page", () -> page(sketch) != null);
		return sketch;
	}

	private static SketchView page(SketchActivity sketch) {
		// The first page is looked up by its pager tag and is null until the pager has built it.
		return (SketchView) sketch.findViewById(R.id.pager).findViewWithTag("SketchView1");
	}

	private static void select(SketchActivity sketch, int itemId) {
		// performIdentifierAction runs the item's action directly, so the item does not need to be
		// visible on screen.
		sketch.g_menu.performIdentifierAction(itemId, 0);
		AppDriver.waitFor("menu action", () -> true);
	}

	@Test
	public void menuShowsItsItemsOnceAFileIsOpenAndHelpOpensOnce() {
		SketchActivity sketch = openReview();
		// With sync switched off in the default preferences, the rebuilt menu must hide the sync
		// item.
		SharedPreferencesUtil.saveBooleanParam(sketch, "jp.ne.talrorel_preferences", "setting_use_sync", false);
		// built again, as whenever a fragment with menu items is added
		sketch.invalidateOptionsMenu();
		AppDriver.waitFor("menu", () -> true);
		assertTrue(sketch.g_menu.findItem(R.id.action_bar_save).isVisible());
		assertTrue(sketch.g_menu.findItem(R.id.action_bar_file).isVisible());
		assertFalse(sketch.g_menu.findItem(R.id.action_bar_sync).isVisible());
		assertFalse(sketch.g_menu.findItem(R.id.action_bar_bookmark).isVisible());

		select(sketch, R.id.action_bar_help);
		Intent help = shadowOf(sketch).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
		// Help opens a WebViewActivity on a page bundled in the app's assets.
		assertEquals("file:///android_asset/help/index1.htm", help.getStringExtra("help_url"));
		// A second poll returning null proves that exactly one activity was started.
		assertNull("help opens once", shadowOf(sketch).getNextStartedActivity());
	}

	@Test
	public void fileMenuListsParticipantsStartsSyncOnlyAndZooms() {
		SketchActivity sketch = openReview();
		Fragment fileMenu = sketch.getSupportFragmentManager().findFragmentById(R.id.top_menu_file_fragment);
		// The file menu fragment exists from the start but stays hidden until the file item is
		// chosen.
		assertTrue(fileMenu.isHidden());
		select(sketch, R.id.action_bar_file);
		assertFalse(fileMenu.isHidden());
		assertTrue(fileMenu.getView().isShown());

		sketch.findViewById(R.id.file_menu_participant_button).performClick();
		AppDriver.waitFor("participant list", () -> fileMenu.getChildFragmentManager()
				.findFragmentByTag("SketchParticipantDialogFragment") != null);
		// Opening the participant list stores the active users, including the logged-in user's
		// name, under "metting_active_user" in the "Datum" preferences.
		assertTrue(SharedPreferencesUtil.loadStringParam(sketch, "Datum", "metting_active_user").contains("Taro Yamada"));

		// Polling once as the other member first drains that member's queue, so the later
		// non-empty poll comes from the sync-only action.
		AppDriver.request("/ivserver3/restmessage.php?mode=recv&from=U002&group=R01", null);
		select(sketch, R.id.action_bar_file);
		sketch.findViewById(R.id.file_menu_synconly_button).performClick();
		// Sync-only makes this device the sync parent in the preferences.
		assertTrue(SharedPreferencesUtil.loadBooleanParam(sketch, "jp.ne.talrorel_preferences", "is_sync_parent"));
		// A one-element array lets the lambda keep the last reply, because a lambda can only
		// capture effectively final locals.
		String[] relayed = new String[1];
		AppDriver.waitFor("sync message at the other member",
				() -> !(relayed[0] = AppDriver.request("/ivserver3/restmessage.php?mode=recv&from=U002&group=R01", null)).isEmpty());

		// The same pinch widget object is read after each zoom button.
		PinchWidget pinch = page(sketch).getDraggableObjectAtPoint(null);
		select(sketch, R.id.action_bar_file);
		sketch.findViewById(R.id.file_menu_pagewidth_button).performClick();
		int width = sketch.getResources().getDisplayMetrics().widthPixels;
		// Page-width zoom scales the page bitmap to the display width. For example, a 1080 px
		// screen and a 540 px bitmap give 2.0, checked to within 0.001.
		assertEquals((float) width / page(sketch).getBitmapWidth(), pinch.getScaleFactor(), 0.001f);
		// Each file-menu click hides the menu, so it is reopened before the next button.
		AppDriver.waitFor("file menu hides after a click", fileMenu::isHidden);
		select(sketch, R.id.action_bar_file);
		sketch.findViewById(R.id.file_menu_page100_button).performClick();
		// The 100% button sets the scale back to 1.
		assertEquals(1f, pinch.getScaleFactor(), 0.001f);
	}

	@Test
	public void panelsCloseAndReopen() {
		SketchActivity sketch = openReview();
		// Panel offsets are declared in dp but read in pixels, so they are scaled by density.
		float density = sketch.getResources().getDisplayMetrics().density;
		View right = sketch.findViewById(R.id.sketch_right_menu);
		View left = sketch.findViewById(R.id.sketch_left_menu);

		sketch.findViewById(R.id.right_tool_bar).performClick();
		// Closing slides the right palette 48 dp to the right; at density 2 that is 96 px. Exact
		// float equality holds only once the slide has ended on that value.
		AppDriver.waitFor("right palette closed", () -> right.getTranslationX() == 48 * density);
		sketch.findViewById(R.id.right_tool_bar).performClick();
		AppDriver.waitFor("right palette open", () -> right.getTranslationX() == 0);

		sketch.findViewById(R.id.left_tool_bar).performClick();
		// The left panel slides out to the left, so its closed offset is a negative 160 dp.
		AppDriver.waitFor("left panel closed", () -> left.getTranslationX() == -160 * density);
		sketch.findViewById(R.id.left_tool_bar).performClick();
		AppDriver.waitFor("left panel open", () -> left.getTranslationX() == 0);
	}

	@Test
	public void fullScreenAndBackThenBackAsksBeforeLeaving() {
		SketchActivity sketch = openReview();
		sketch.findViewById(R.id.event_fullscreen).performClick();
		assertTrue(sketch.isFullScreen());
		// Full-screen mode hides the action bar and sets the bottom menu bar to GONE.
		assertFalse(sketch.getActionBar().isShowing());
		assertEquals(View.GONE, sketch.findViewById(R.id.bottom_menu_bar).getVisibility());

		// The first back press only leaves full-screen mode and keeps the activity open.
		pressBack(sketch);
		assertFalse(sketch.isFullScreen());
		assertTrue(sketch.getActionBar().isShowing());
		assertEquals(View.VISIBLE, sketch.findViewById(R.id.bottom_menu_bar).getVisibility());
		assertFalse(sketch.isFinishing());

		// The second back press asks for confirmation and does not finish until it gets an answer.
		pressBack(sketch);
		assertFalse("waits for the answer", sketch.isFinishing());
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(sketch.getString(R.string.back_key_check), shadowOf(confirm).getMessage());
		// Only the positive answer leads to finish, which may come later, hence the wait.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor("finish", sketch::isFinishing);
	}

	private static void pressBack(SketchActivity sketch) {
		sketch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		sketch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppDriver.waitFor("back", () -> true);
	}

	@Test
	public void costDisplayFills() {
		SketchActivity sketch = openReview();
		TextView cost = (TextView) sketch.findViewById(R.id.datum_cost);
		TextView elapse = (TextView) sketch.findViewById(R.id.datum_elapse);
		// Waits until the cost text is non-empty and the elapsed text holds a two-digit hh:mm:ss
		// time such as 00:01:23.
		AppDriver.waitFor("cost", () -> cost.getText().length() > 0 && elapse.getText().toString().matches(".*\\d\\d:\\d\\d:\\d\\d.*"));
		assertTrue(SystemGlobal.getInstance().isOnline());
	}

	@Test
	public void quizCancelSendsNoAnswer() {
		SketchActivity sketch = openReview();
		String otherMember = "/ivserver3/restmessage.php?mode=recv&from=U002&group=R01";
		// Draining the other member's queue first means any later pooling_response must come after
		// the cancel.
		AppDriver.request(otherMember, null);
		// The fields, comma-separated, are in order: the word pooling, the Base64 question, 2, 2,
		// the two Base64 choices, 80 and an address.
		String quiz = "pooling," + b64("Which figure?") + ",2,2," + b64("Figure 1") + "," + b64("Figure 2") + ",80,127.0.0.1";
		AppDriver.request("/ivserver3/restmessage.php?mode=send&from=U002&to=R01", "xml=" + quiz);
		AppDriver.waitFor("quiz", () -> AppDriver.dialog(sketch, "SketchQuizDialogFragment") != null
				&& AppDriver.dialog(sketch, "SketchQuizDialogFragment").isVisible());

		AppDriver.dialog(sketch, "SketchQuizDialogFragment").getView().findViewById(R.id.quiz_cancel).performClick();
		// Waits four seconds of wall-clock time after the cancel, so that an answer sent later,
		// such as when a time limit runs out, would have been queued.
		long limitPassed = System.currentTimeMillis() + 4000;
		AppDriver.waitFor("time limit passed", () -> System.currentTimeMillis() > limitPassed);
		assertFalse(AppDriver.request(otherMember, null).contains("pooling_response"));
	}
}
