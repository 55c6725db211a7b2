/*
 * Drives the sketch screen under Robolectric to check what happens to objects already on a page.
 * Each test opens the review file with openReview and draws with the tool menu or the pen. It then
 * edits, deletes, clears, undoes or redoes, and checks the rows of rows("1"), the list from
 * stored() and pixel shots of page 1 together. Shots are compared only inside boxes that pad each
 * drawn shape by 10 pixels, for example 90..310 by 90..210 around a drag from (100, 100) to (300,
 * 200). After each click the main looper is idled, so posted work has run before anything is
 * asserted.
 */
package jp.ne.talrorel.view.sketch;

import static jp.ne.talrorel.view.sketch.SketchDrawTest.drag;
import static jp.ne.talrorel.view.sketch.SketchDrawTest.openReview;
import static jp.ne.talrorel.view.sketch.SketchDrawTest.page;
import static jp.ne.talrorel.view.sketch.SketchDrawTest.rows;
import static jp.ne.talrorel.view.sketch.SketchDrawTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.IntPredicate;

import jp.ne.talrorel.AppDriver;
import jp.ne.talrorel.R;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchRectangleDialogFragment;
import jp.ne.talrorel.view.sketch.view.SketchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** Jobs on drawn objects: edit through the long-press menu, delete, clear the page, undo and redo. */
@RunWith(RobolectricTestRunner.class)
public class SketchObjectTest {

	/** Long-presses the page where the point (x, y) of page 1 is shown and picks the context menu item. */
	static void longPressMenu(SketchActivity sketch, float x, float y, int item) {
		SketchView view = page(sketch, 1);
		View pager = sketch.findViewById(R.id.pager);
		// The returned shot is dropped; the call is made only for what it does to the page before
		// the page's position is read below.
		SketchDrawTest.shot(view);
		// The page's own left and top are added because the touch events go to the pager, not to
		// the page itself.
		float px = view.getLeft() + x;
		float py = view.getTop() + y;
		long t = SystemClock.uptimeMillis();
		// Down and up share the same point and down time. The up is stamped 1000 ms later and the
		// looper is moved a full second in between, so the press is held as a long press rather
		// than a tap.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, px, py, 0));
		// The menu is expected as an AlertDialog list; in these tests item 0 opens the object's
		// edit dialog and item 1 deletes the object.
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// getChildAt(item) takes a row that is already laid out, so the item index must be a shown
		// row; the position and id passed are the same index.
		list.performItemClick(list.getChildAt(item), item, item);
		// Idling runs what the click posted, so callers can assert on the result at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the two shots of a page agree inside the box. */
	static boolean sameIn(Bitmap a, Bitmap b, int x1, int y1, int x2, int y2) {
		// Both corners are inclusive, so the box 90..310 by 90..510 checks 221 by 421 pixels; an
		// empty box (x1 > x2) gives true.
		for (int x = x1; x <= x2; x++) {
			for (int y = y1; y <= y2; y++) {
				// Stops at the first pixel whose full colour value differs.
				if (a.getPixel(x, y) != b.getPixel(x, y)) {
					return false;
				}
			}
		}
		return true;
	}

	/** How many pixels of the shot inside the box pass the test. */
	static int count(Bitmap shot, IntPredicate test, int x1, int y1, int x2, int y2) {
		int n = 0;
		// Inclusive on both corners like sameIn: the box 90..310 by 90..210 tests 221 × 121 =
		// 26741 pixels, so the result lies between 0 and that.
		for (int x = x1; x <= x2; x++) {
			for (int y = y1; y <= y2; y++) {
				n += test.test(shot.getPixel(x, y)) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void dialogEditsAnObjectDrawnBeforeTheLast() throws Exception {
		SketchActivity sketch = openReview();
		SketchDrawTest.tool(sketch, R.id.tool_menu_rect);
		// The rectangle is drawn first and the ellipse second, and stored().get(0) below is taken
		// as the rectangle, so the test relies on stored() keeping drawing order.
		drag(page(sketch, 1), 100, 100, 300, 200);
		SketchDrawTest.tool(sketch, R.id.tool_menu_ellipse);
		drag(page(sketch, 1), 100, 400, 300, 500);
		// A pixel counts as red when its red channel beats its blue, and as blue in the reverse
		// case; grey pixels pass neither test.
		IntPredicate red = c -> Color.red(c) > Color.blue(c);
		IntPredicate blue = c -> Color.blue(c) > Color.red(c);
		Bitmap before = SketchDrawTest.shot(page(sketch, 1));
		SketchBaseParam rect = stored().get(0);
		// Guards the later check: if there were no red-leaning pixels here before the edit,
		// finding none after it would prove nothing.
		assertTrue(count(before, red, 90, 90, 310, 210) > 0);
		// (200, 150) is the middle of the rectangle and far from the ellipse, so the menu opened
		// is the rectangle's.
		longPressMenu(sketch, 200, 150, 0);
		SketchRectangleDialogFragment dialog = (SketchRectangleDialogFragment) AppDriver.dialog(sketch, "SketchRectangleDialogFragment");
		((TextView) dialog.getView().findViewById(R.id.object_subject)).setText("see fig. 2");
		dialog.setLineColor(Color.BLUE);
		dialog.getView().findViewById(R.id.object_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("see fig. 2", rows("1").get(0).getSubject());
		SketchBaseParam edited = stored().get(0);
		assertEquals(Color.BLUE, edited.getColor());
		// Changing colour and subject must leave the rectangle's corners exactly as drawn.
		assertEquals(Arrays.asList(rect.getLLX(), rect.getLLY(), rect.getURX(), rect.getURY()),
				Arrays.asList(edited.getLLX(), edited.getLLY(), edited.getURX(), edited.getURY()));
		Bitmap after = SketchDrawTest.shot(page(sketch, 1));
		// No red-leaning pixel is left around the rectangle and more blue-leaning ones appear, so
		// the new line colour reached the drawing.
		assertEquals(0, count(after, red, 90, 90, 310, 210));
		assertTrue(count(after, blue, 90, 90, 310, 210) > count(before, blue, 90, 90, 310, 210));
		// The ellipse box is pixel for pixel unchanged, so redrawing the edited object left the
		// later object alone.
		assertTrue(sameIn(before, after, 90, 390, 310, 510));
		// Deleting the ellipse at its middle must leave the edited rectangle as the only row and
		// stored object; the LLY check, with zero tolerance, ties the survivor to the edited
		// rectangle.
		longPressMenu(sketch, 200, 450, 1);
		assertEquals(1, rows("1").size());
		assertEquals("RECTANGLE", rows("1").get(0).getObjectType());
		assertEquals(1, stored().size());
		assertEquals(edited.getLLY(), stored().get(0).getLLY(), 0f);
	}

	@Test
	public void deleteOneObject() throws Exception {
		SketchActivity sketch = openReview();
		SketchDrawTest.tool(sketch, R.id.tool_menu_rect);
		drag(page(sketch, 1), 100, 100, 300, 200);
		Bitmap rectOnly = SketchDrawTest.shot(page(sketch, 1));
		// The pen button makes the second drag freehand ink rather than a shape.
		sketch.findViewById(R.id.event_pen).performClick();
		drag(page(sketch, 1), 100, 400, 300, 500);
		// Checks that the ink really changed the lower box, so the equality after the delete shows
		// a removal and not a drag that drew nothing.
		assertFalse(sameIn(rectOnly, SketchDrawTest.shot(page(sketch, 1)), 90, 390, 310, 510));
		// The press lands in the middle of the ink's drag box, and item 1 deletes it.
		longPressMenu(sketch, 200, 450, 1);
		assertEquals(1, rows("1").size());
		assertEquals("RECTANGLE", rows("1").get(0).getObjectType());
		assertEquals(1, stored().size());
		// Only the lower box is compared with the rectangle-only shot; the rectangle's survival is
		// shown by the row check above.
		assertTrue(sameIn(rectOnly, SketchDrawTest.shot(page(sketch, 1)), 90, 390, 310, 510));
	}

	@Test
	public void clearPage() throws Exception {
		SketchActivity sketch = openReview();
		// Shot before any drawing, used as the picture of a cleared page.
		Bitmap empty = SketchDrawTest.shot(page(sketch, 1));
		SketchDrawTest.tool(sketch, R.id.tool_menu_rect);
		drag(page(sketch, 1), 100, 100, 300, 200);
		sketch.findViewById(R.id.event_pen).performClick();
		drag(page(sketch, 1), 100, 400, 300, 500);
		// The clear tool asks for confirmation; the positive button of the latest dialog accepts
		// it.
		SketchDrawTest.tool(sketch, R.id.tool_menu_clear);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rows("1").size());
		assertEquals(0, stored().size());
		// One box, 90..310 by 90..510, covers both drawings and the gap between them.
		assertTrue(sameIn(empty, SketchDrawTest.shot(page(sketch, 1)), 90, 90, 310, 510));
	}

	@Test
	public void undoAndRedo() throws Exception {
		SketchActivity sketch = openReview();
		Bitmap empty = SketchDrawTest.shot(page(sketch, 1));
		sketch.findViewById(R.id.event_pen).performClick();
		drag(page(sketch, 1), 100, 100, 300, 200);
		Bitmap drawn = SketchDrawTest.shot(page(sketch, 1));
		// A single undo removes the only ink from both rows and stored(), and the page must look
		// as it did before drawing.
		sketch.findViewById(R.id.event_undo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rows("1").size());
		assertEquals(0, stored().size());
		assertTrue(sameIn(empty, SketchDrawTest.shot(page(sketch, 1)), 90, 90, 310, 210));
		// Redo brings back an INK row and the same pixels as right after drawing.
		sketch.findViewById(R.id.event_redo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("INK", rows("1").get(0).getObjectType());
		assertEquals(1, stored().size());
		assertTrue(sameIn(drawn, SketchDrawTest.shot(page(sketch, 1)), 90, 90, 310, 210));
	}

	@Test
	public void stampDialogEditsTheStamp() throws Exception {
		SketchActivity sketch = openReview();
		SketchDrawTest.tool(sketch, R.id.tool_menu_stamp1);
		// A drag that starts and ends at (100, 100) is a tap, which places the stamp there.
		drag(page(sketch, 1), 100, 100, 100, 100);
		// The press at (150, 130) is off the tap point, so it relies on the stamp covering that
		// point; item 0 opens its edit dialog.
		longPressMenu(sketch, 150, 130, 0);
		DialogFragment dialog = AppDriver.dialog(sketch, "SketchStampDialogFragment");
		((TextView) dialog.getView().findViewById(R.id.object_subject)).setText("approved");
		dialog.getView().findViewById(R.id.object_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The new subject must reach both rows("1") and stored().
		assertEquals("approved", rows("1").get(0).getSubject());
		assertEquals("approved", stored().get(0).getSubject());
	}

	@Test
	public void dialogDeletesObject() throws Exception {
		SketchActivity sketch = openReview();
		SketchDrawTest.tool(sketch, R.id.tool_menu_rect);
		drag(page(sketch, 1), 100, 100, 300, 200);
		longPressMenu(sketch, 200, 150, 0);
		// The dialog's delete button asks again, and the positive button of the newest AlertDialog
		// confirms; afterwards both rows and stored() must be empty.
		AppDriver.dialog(sketch, "SketchRectangleDialogFragment").getView().findViewById(R.id.object_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rows("1").size());
		assertEquals(0, stored().size());
	}
}
