/*
 * Checks that each drawing tool, picked through the buttons a user taps, turns a drag on page 1
 * into one object. The object must show up in three places: the database rows for that page, the
 * serialized list in the file's .dat under the user's files directory, and the page's drawn
 * pixels. openReview logs in and opens a course, then waits until the pager has built page 1. drag
 * feeds one touch gesture and idles the looper. shot and changed compare renderings taken before
 * and after.
 */
package jp.ne.talrorel.view.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

import jp.ne.talrorel.AppDriver;
import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.datum.DatumFile;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.database.object.SketchObjectInfo;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.view.sketch.view.SketchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/** Each drawing tool, picked as a user does, draws an object that is stored and shown. */
@RunWith(RobolectricTestRunner.class)
public class SketchDrawTest {

	public static SketchActivity openReview() {
		// The login returns the sketch screen; the course's first page is built asynchronously,
		// hence the wait below.
		SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
		AppDriver.openCourse(sketch, "Design review");
		AppDriver.waitFor("page 1", () -> page(sketch, 1) != null);
		return sketch;
	}

	public static SketchView page(SketchActivity sketch, int n) {
		// Pages are found by the tag "SketchView" plus their page number inside the pager. The
		// result is null until the pager has built that page.
		return (SketchView) sketch.findViewById(R.id.pager).findViewWithTag("SketchView" + n);
	}

	/** Clicks a button of the right tool palette (a new palette is put in after every object). */
	static void tool(SketchActivity sketch, int id) {
		sketch.findViewById(R.id.sketch_right_menu).findViewById(id).performClick();
	}

	static void drag(View view, float x1, float y1, float x2, float y2) {
		// All three events share the down time t, with event times of t, t + 10 and t + 20 ms, so
		// they form one gesture. For example, dragging from 100,100 to 300,200 moves through
		// 200,150.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
		// Idling runs whatever the up event posted before the caller asserts on stored rows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Bitmap shot(View view) {
		// The first draw lays a page out under the menu bar (PinchWidget.draw) and changes its size.
		view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		// The second bitmap takes its size after that first draw, so shots of the same page
		// compare at the same size.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Whether the page as shown differs from the earlier shot. */
	static boolean changed(Bitmap before, View view) {
		// Bitmap.sameAs compares dimensions, config and pixels, so any drawn stroke makes this
		// return true.
		return !before.sameAs(shot(view));
	}

	static List<SketchObjectInfo> rows(String page) {
		DatumFile file = SystemGlobal.getInstance().getSelectedDatumFile();
		// Rows are read from the database by course id, file name and page number given as a
		// string.
		return new DBSketchObjectApplicationImpl().getSketchObjectInfoList(file.getCourseId(), file.getFile(), page);
	}

	/** The objects in the file's .dat. */
	@SuppressWarnings("unchecked")
	static List<SketchBaseParam> stored() throws Exception {
		DatumFile file = SystemGlobal.getInstance().getSelectedDatumFile();
		String name = file.getFile();
		File dat = new File(AppDriver.app().getFilesDir(), SystemGlobal.getInstance().getUser().getUserId()
				+ "/" + file.getCourseId() + "/" + name.substring(0, name.lastIndexOf('.')) + ".dat");
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(dat))) {
			// The .dat holds a single serialized List, read back with an unchecked cast.
			return (List<SketchBaseParam>) in.readObject();
		}
	}

	/** Drags on page 1 with the tool already picked; the object is stored in the DB and the .dat and shown. */
	static void drawsStoredAndShown(SketchActivity sketch, String type) throws Exception {
		Bitmap before = shot(page(sketch, 1));
		drag(page(sketch, 1), 100, 100, 300, 200);
		// get(0) relies on page 1 holding no objects before the drag. The type string must match
		// both the database column and the name of the getSketchType value.
		assertEquals(type, rows("1").get(0).getObjectType());
		assertEquals(type, stored().get(0).getSketchType().toString());
		assertTrue(changed(before, page(sketch, 1)));
	}

	@Test
	public void pen() throws Exception {
		SketchActivity sketch = openReview();
		// The pen and the highlighter have their own buttons, outside the right tool palette.
		sketch.findViewById(R.id.event_pen).performClick();
		drawsStoredAndShown(sketch, "INK");
	}

	@Test
	public void line() throws Exception {
		SketchActivity sketch = openReview();
		tool(sketch, R.id.tool_menu_line);
		drawsStoredAndShown(sketch, "LINE");
	}

	@Test
	public void rectangle() throws Exception {
		SketchActivity sketch = openReview();
		tool(sketch, R.id.tool_menu_rect);
		drawsStoredAndShown(sketch, "RECTANGLE");
	}

	@Test
	public void ellipse() throws Exception {
		SketchActivity sketch = openReview();
		tool(sketch, R.id.tool_menu_ellipse);
		drawsStoredAndShown(sketch, "ELLIPSE");
	}

	@Test
	public void highlighter() throws Exception {
		SketchActivity sketch = openReview();
		sketch.findViewById(R.id.event_highlight).performClick();
		drawsStoredAndShown(sketch, "HIGHLIGHT");
	}

	@Test
	public void stamp() throws Exception {
		SketchActivity sketch = openReview();
		tool(sketch, R.id.tool_menu_stamp1);
		drawsStoredAndShown(sketch, "STAMP");
	}

	@Test
	public void stickyNote() throws Exception {
		SketchActivity sketch = openReview();
		// The sticky-note tool is on the palette's second page, reached through the next button.
		tool(sketch, R.id.tool_menu_next);
		tool(sketch, R.id.tool_menu_sticky);
		Bitmap before = shot(page(sketch, 1));
		// A drag that starts and ends at the same point acts as a tap; it places the note and
		// opens the text dialog.
		drag(page(sketch, 1), 100, 100, 100, 100);
		DialogFragment dialog = AppDriver.dialog(sketch, "SketchTextDialogFragment");
		((TextView) dialog.getView().findViewById(R.id.object_conetnts)).setText("check figure 2");
		dialog.getView().findViewById(R.id.object_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("TEXT", rows("1").get(0).getObjectType());
		// The text typed into the dialog is what is stored as the object's content.
		assertEquals("check figure 2", stored().get(0).getContent());
		assertTrue(changed(before, page(sketch, 1)));
	}

	@Test
	public void pointerAfterThePenDrawsNothing() throws Exception {
		SketchActivity sketch = openReview();
		sketch.findViewById(R.id.event_pen).performClick();
		tool(sketch, R.id.tool_menu_next);
		tool(sketch, R.id.tool_menu_pointer);
		// A tap on the pager, inside its width on the test screen.
		drag(sketch.findViewById(R.id.pager), 20, 100, 20, 100);
		// Tapping with the pointer tool after the pen must store no object on page 1.
		assertTrue(rows("1").isEmpty());
	}

	@Test
	public void penStrokeAfterAFullScreenSentBySyncParentIsShown() throws Exception {
		SketchActivity sketch = openReview();
		// The sync item is fired through onMenuItemSelected with the options-panel feature id, as
		// the action bar would fire it, before full-screen mode is switched on.
		sketch.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, SystemGlobal.getInstance().getMenu().findItem(R.id.action_bar_sync));
		sketch.findViewById(R.id.event_pen).performClick();
		sketch.findViewById(R.id.event_fullscreen).performClick();
		drawsStoredAndShown(sketch, "INK");
	}
}
