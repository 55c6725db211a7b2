/*
 * Tests what the sketch screen does with objects and settings on page 1 of review.pdf in course
 * C101. The comment list must open an object's dialog three ways, the page memo must persist,
 * colour dialogs must set pen and fill colours, saving must reach the server, and logout must
 * confirm first. openReview saves an empty memo for that file at the server, so each test starts
 * with no objects, then logs in and waits for page 1. objectStatus reads save_status straight from
 * the content provider, so tests can see whether drawn objects are marked saved. shown and
 * shownDialog wait for dialog fragments by tag.
 */
package jp.ne.talrorel.view.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jp.ne.talrorel.AppDriver;
import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.DataBase;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.preference.SketchColorPickerPanelView;
import jp.ne.talrorel.sketch.preference.SketchColorPickerView;
import jp.ne.talrorel.sketch.preference.SketchPickerLine;
import jp.ne.talrorel.view.login.LoginActivity;
import jp.ne.talrorel.view.sketch.view.SketchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

/** Objects on a page and what the sketch screen does with them, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SketchObjectListTest {

	/** Opens review.pdf with no objects: the memo a former test saved at the stand-in is emptied first. */
	private static SketchActivity openReview() {
		// Saving with an empty xmldata field wipes whatever a former test stored for this file.
		// The XML that names the course and file is URL-encoded for the form body.
		AppDriver.request("/ivserver3/RestViewer.php?mode=save", "xml=" + URLEncoder.encode(
				"<XMLData><CourseID>C101</CourseID><FileName>review.pdf</FileName></XMLData>", StandardCharsets.UTF_8) + "&xmldata=");
		SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
		AppDriver.openCourse(sketch, "Design review");
		AppDriver.waitFor("first page", () -> page(sketch) != null);
		return sketch;
	}

	private static SketchView page(SketchActivity sketch) {
		return (SketchView) sketch.findViewById(R.id.pager).findViewWithTag("SketchView1");
	}

	/** Picks the rectangle tool and drags on the first page, as a user draws one. */
	private static void drawRectangle(SketchActivity sketch) {
		// The rectangle button is clicked on the activity directly, with no palette paging.
		sketch.findViewById(R.id.tool_menu_rect).performClick();
		drag(page(sketch));
	}

	private static void drag(SketchView view) {
		long t = SystemClock.uptimeMillis();
		// The drag goes from 40,40 to 120,100, and the up event repeats the last move point,
		// giving an 80 by 60 box.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 100, 0));
		AppDriver.waitFor("object stored", () -> true);
	}

	/** save_status of the user's stored objects of review.pdf. */
	private static List<String> objectStatus() {
		List<String> status = new ArrayList<>();
		// One string is returned per stored object of C101 and review.pdf, in cursor order;
		// try-with-resources closes the cursor.
		try (Cursor c = AppDriver.app().getContentResolver().query(DataBase.SketchObject.CONTENT_URI,
				new String[] {"save_status"}, "course_id=? AND file_name=?", new String[] {"C101", "review.pdf"}, null)) {
			while (c.moveToNext()) {
				status.add(c.getString(0));
			}
		}
		return status;
	}

	private static DialogFragment shown(SketchActivity sketch, String tag) {
		AppDriver.waitFor(tag, () -> AppDriver.dialog(sketch, tag) != null);
		DialogFragment dialog = AppDriver.dialog(sketch, tag);
		// The dialog is closed and its removal awaited, so the next click can open a fresh dialog
		// under the same tag. The arguments of the returned fragment stay readable after it is
		// dismissed.
		dialog.dismiss();
		AppDriver.waitFor("closed", () -> AppDriver.dialog(sketch, tag) == null);
		return dialog;
	}

	@Test
	public void commentListOpensTheObjectFromItsRowItsButtonAndALongPress() {
		SketchActivity sketch = openReview();
		drawRectangle(sketch);
		sketch.findViewById(R.id.comment_list).performClick();
		AppDriver.waitFor("comment list", () -> sketch.findViewById(R.id.left_list).findViewById(R.id.comment_list) != null);
		ExpandableListView list = (ExpandableListView) sketch.findViewById(R.id.left_list).findViewById(R.id.comment_list);
		// Exactly three rows must be laid out before row 1 is read.
		AppDriver.waitFor("rows", () -> list.getChildCount() == 3);
		View row = list.getChildAt(1);
		// Row 1's label is the localized rectangle name followed by 1.
		assertEquals(sketch.getString(R.string.rectangle) + "1", ((TextView) row.findViewById(R.id.comment_info)).getText().toString());

		// A plain row click opens the rectangle dialog with behavior INFO.
		list.performItemClick(row, 1, list.getItemIdAtPosition(1));
		assertEquals("INFO", shown(sketch, "SketchRectangleDialogFragment").getArguments().getString("object_behavior"));

		// The row's info button opens the same dialog, also with INFO.
		row.findViewById(R.id.comment_info_button).performClick();
		assertEquals("INFO", shown(sketch, "SketchRectangleDialogFragment").getArguments().getString("object_behavior"));

		// The long click goes straight through the listener, with a packed position for group 0
		// and child 0, and must open the dialog with DELETE.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 1, ExpandableListView.getPackedPositionForChild(0, 0));
		assertEquals("DELETE", shown(sketch, "SketchRectangleDialogFragment").getArguments().getString("object_behavior"));
	}

	@Test
	public void pageMemoIsKept() {
		SketchActivity sketch = openReview();
		sketch.findViewById(R.id.event_comment).performClick();
		AlertDialog memo = (AlertDialog) shownDialog(sketch, "SketchMemoDialogFragment");
		((TextView) memo.findViewById(R.id.memo_textarea)).setText("Check figure 2; see page 1");
		// The positive button keeps the text, so reopening the memo must show it unchanged.
		memo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor("closed", () -> AppDriver.dialog(sketch, "SketchMemoDialogFragment") == null);

		sketch.findViewById(R.id.event_comment).performClick();
		memo = (AlertDialog) shownDialog(sketch, "SketchMemoDialogFragment");
		assertEquals("Check figure 2; see page 1", ((TextView) memo.findViewById(R.id.memo_textarea)).getText().toString());
		// The negative button closes the memo without change. The save that follows must send the
		// whole text, semicolon included, inside the notes element.
		memo.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		sketch.g_menu.performIdentifierAction(R.id.action_bar_save, 0);
		AppDriver.waitFor("memo saved whole", () -> AppDriver.request("/ivserver3/RestViewer.php?mode=get",
				"xml=<XMLData><CourseID>C101</CourseID><FileName>review.pdf</FileName></XMLData>").contains(">Check figure 2; see page 1</talroRelView_Notes>"));
	}

	private static Dialog shownDialog(SketchActivity sketch, String tag) {
		// The fragment can be found before its Dialog exists, so both are checked before the
		// dialog is returned.
		AppDriver.waitFor(tag, () -> AppDriver.dialog(sketch, tag) != null && AppDriver.dialog(sketch, tag).getDialog() != null);
		return AppDriver.dialog(sketch, tag).getDialog();
	}

	@Test
	public void penColourAndWidthFromThePaintDialogAndItsColourPickerReachThePen() {
		SketchActivity sketch = openReview();
		// The line-colour button is on the palette's second page.
		sketch.findViewById(R.id.tool_menu_next).performClick();
		sketch.findViewById(R.id.tool_menu_linecolor).performClick();
		AlertDialog paint = (AlertDialog) ShadowDialog.getLatestDialog();
		((SeekBar) paint.findViewById(R.id.seekbarPenWidth)).setProgress(6);
		SketchPickerLine preview = (SketchPickerLine) paint.findViewById(R.id.lineShow);
		// The invalidation flag is cleared here, so the later check sees only a redraw caused by
		// the colour pick.
		shadowOf(preview).clearWasInvalidated();

		paint.findViewById(R.id.btnColor).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((SketchColorPickerView) picker.findViewById(R.id.color_picker_view)).setColor(Color.RED, true);
		// Clicking the new-colour panel accepts red; the preview line must redraw, and the colour
		// button must turn red.
		picker.findViewById(R.id.new_color_panel).performClick();
		assertTrue("the preview line redraws", shadowOf(preview).wasInvalidated());
		assertEquals(Color.RED, ((ColorDrawable) paint.findViewById(R.id.btnColor).getBackground()).getColor());

		paint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor("closed", () -> !paint.isShowing());
		// Going back to the first palette page and picking the pen loads the chosen colour and
		// width into the global sketch parameters.
		sketch.findViewById(R.id.tool_menu_prev).performClick();
		sketch.findViewById(R.id.tool_menu_pen).performClick();
		assertEquals(Color.RED, SystemGlobal.getInstance().getSketchParam().getColor());
		assertEquals(6, SystemGlobal.getInstance().getSketchParam().getStrokeWidth());
	}

	@Test
	public void fillColourFromTheStandardColoursAndTheColourPicker() {
		SketchActivity sketch = openReview();
		View fill = sketch.findViewById(R.id.tool_menu_fillcolor);
		fill.performClick();
		Dialog colours = ShadowDialog.getLatestDialog();
		// Standard colour 3 is saved as fill_color in "InitSketchParam" and shown as the fill
		// button's background; both must be yellow.
		colours.findViewById(R.id.stdcolor_color3).performClick();
		assertEquals(Color.YELLOW, SharedPreferencesUtil.loadIntegerParam(sketch, "InitSketchParam", "fill_color"));
		assertEquals(Color.YELLOW, ((ColorDrawable) fill.getBackground()).getColor());

		fill.performClick();
		Dialog custom = ShadowDialog.getLatestDialog();
		// Button 9a opens the picker for a custom colour. Button 9 is clicked only after the
		// picker accepted blue, which applies that colour as the fill.
		custom.findViewById(R.id.stdcolor_color9a).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((SketchColorPickerView) picker.findViewById(R.id.color_picker_view)).setColor(Color.BLUE, true);
		assertEquals(Color.BLUE, ((SketchColorPickerPanelView) picker.findViewById(R.id.new_color_panel)).getColor());
		picker.findViewById(R.id.new_color_panel).performClick();
		custom.findViewById(R.id.stdcolor_color9).performClick();
		assertEquals(Color.BLUE, SharedPreferencesUtil.loadIntegerParam(sketch, "InitSketchParam", "fill_color"));

		// Picking the highlighter takes the current fill colour as its drawing colour.
		sketch.findViewById(R.id.tool_menu_highlight).performClick();
		assertEquals(Color.BLUE, SystemGlobal.getInstance().getSketchParam().getColor());
	}

	@Test
	public void saveSendsTheMemoXmlAndMarksTheObjectsSaved() throws Exception {
		SketchActivity sketch = openReview();
		drawRectangle(sketch);
		// A newly drawn object is stored with save_status "false", and a successful save turns it
		// to "true".
		assertEquals(List.of("false"), objectStatus());
		sketch.g_menu.performIdentifierAction(R.id.action_bar_save, 0);
		AppDriver.waitFor("saved", () -> objectStatus().equals(List.of("true")));
		String memo = AppDriver.request("/ivserver3/RestViewer.php?mode=get",
				"xml=<XMLData><CourseID>C101</CourseID><FileName>review.pdf</FileName></XMLData>");
		// The memo XML must contain a Rectangle annotation by the logged-in user, with a subject
		// equal to the comment-list label.
		assertTrue(memo, memo.contains("<talroRelView_Annotation Type=\"Rectangle\" Author=\"Taro Yamada\""));
		assertTrue(memo, memo.contains("Subject=\"" + sketch.getString(R.string.rectangle) + "1\""));
		assertEquals(sketch.getString(R.string.save_complete), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());

		// a save whose request fails says so
		drawRectangle(sketch);
		// Binding port 0 gets a free port, which is closed again on leaving try, so connections to
		// it are refused.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// Pointing the relay server URL at the closed port makes the save request fail, and the
		// failure message must appear.
		SharedPreferencesUtil.saveStringParam(sketch, "jp.ne.talrorel_preferences", "setting_relay_server_url",
				"http://localhost:" + closedPort);
		sketch.g_menu.performIdentifierAction(R.id.action_bar_save, 0);
		String failed = sketch.getString(R.string.memo_save_msg1);
		AppDriver.waitFor("failure shown", () -> failed.equals(
				String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
	}

	@Test
	public void logoutAsksFirstThenSendsExitAndReturnsToLogin() {
		SketchActivity sketch = openReview();
		String activeUsers = "/ivserver3/viewer/eventActiveUsers.php?eventid=C101&roomid=R01";
		// After login the server lists the user among the room's active users.
		assertTrue(AppDriver.request(activeUsers, "").contains("Taro Yamada"));
		drawRectangle(sketch);

		sketch.findViewById(R.id.event_logout).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// With an unsaved object on the page, logout first warns that there are unsaved changes.
		assertEquals(sketch.getString(R.string.notsaved_message), shadowOf(confirm).getMessage());
		// Cancelling keeps the screen and the unsaved object.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppDriver.waitFor("cancelled", () -> !confirm.isShowing());
		assertEquals("the unsaved object stays", 1, objectStatus().size());
		assertFalse(sketch.isFinishing());

		sketch.findViewById(R.id.event_logout).performClick();
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming starts the login screen and finishes the sketch screen. The server then stops
		// listing the user once the exit has been sent.
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted("login").getComponent().getClassName());
		assertTrue(sketch.isFinishing());
		AppDriver.waitFor("exit at the stand-in", () -> !AppDriver.request(activeUsers, "").contains("Taro Yamada"));
	}
}
