/*
 * Checks how the review file is shown and paged: the action bar in tab mode with a tab for the
 * file, the pager with one item per page, and the page-number text in the action bar's search
 * view. It also covers the jump dialog, the thumbnail list and the saved flag. Pager items are
 * 0-based while the page-number text is 1-based and shows current/total, so item 1 of a two-page
 * file reads "2/2". Each action is followed by idling the main looper before the pager and text
 * are read.
 */
package jp.ne.talrorel.view.sketch;

import static jp.ne.talrorel.view.sketch.SketchDrawTest.drag;
import static jp.ne.talrorel.view.sketch.SketchDrawTest.openReview;
import static jp.ne.talrorel.view.sketch.SketchDrawTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import jp.ne.talrorel.AppDriver;
import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.view.sketch.viewpager.SketchViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/** The course's files as tabs and the ways to move between their pages. */
@RunWith(RobolectricTestRunner.class)
public class SketchPageTest {

	static SketchViewPager pager(SketchActivity sketch) {
		return (SketchViewPager) sketch.findViewById(R.id.pager);
	}

	/**
	 * Reached through the menu kept by SystemGlobal: the txt_search view inside the search item's
	 * action view shows the page number.
	 */
	static TextView pageNumber() {
		return (TextView) SystemGlobal.getInstance().getMenu().findItem(R.id.search).getActionView()
				.findViewById(R.id.txt_search);
	}

	/**
	 * Depth-first search that returns the first EditText met in child order, or null when the tree
	 * has none; a view that is neither an EditText nor a ViewGroup ends the loop at once.
	 */
	static EditText editText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void courseFilesOpenAsTabsWithTheirPages() {
		SketchActivity sketch = openReview();
		ActionBar actionBar = sketch.getActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());
		assertEquals(1, actionBar.getTabCount());
		assertEquals("review.pdf", actionBar.getSelectedTab().getTag());
		// Two pager items because the review file has two pages, and the label reads 1/2 on the
		// first.
		assertEquals(2, pager(sketch).getAdapter().getCount());
		assertEquals("1/2", pageNumber().getText().toString());
		assertNotNull(page(sketch, 1));
	}

	@Test
	public void nextAndPreviousPage() {
		SketchActivity sketch = openReview();
		// Forward and back from the menu each move the pager by one item, and the label follows.
		shadowOf(sketch).clickMenuItem(R.id.action_bar_forward);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager(sketch).getCurrentItem());
		assertEquals("2/2", pageNumber().getText().toString());
		shadowOf(sketch).clickMenuItem(R.id.action_bar_back);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager(sketch).getCurrentItem());
		assertEquals("1/2", pageNumber().getText().toString());
	}

	@Test
	public void pageNumberJump() {
		SketchActivity sketch = openReview();
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN on the text, with no matching up, is enough to open the jump
		// dialog.
		pageNumber().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's field is found by searching its views; entering 2 moves the pager to item
		// 1.
		editText(dialog.getWindow().getDecorView()).setText("2");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager(sketch).getCurrentItem());
		assertEquals("2/2", pageNumber().getText().toString());
	}

	@Test
	public void thumbnails() {
		SketchActivity sketch = openReview();
		ListView list = (ListView) sketch.findViewById(R.id.left_list).findViewById(android.R.id.list);
		// The thumbnails fill in later, so the test waits until both pages have a row.
		AppDriver.waitFor("thumbnails", () -> list.getChildCount() == 2);
		assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.thumbnail)).getDrawable());
		SystemGlobal global = SystemGlobal.getInstance();
		String file = global.getCurrentFileName();
		// getDatumBitmap gives null for a file that cannot be opened and a bitmap for the course's
		// current file.
		assertNull("a file that cannot be opened has no page", global.getDatumBitmap("1", "missing.pdf"));
		assertNotNull("the course's file opens again", global.getDatumBitmap("1", file));
		list.performItemClick(list.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager(sketch).getCurrentItem());
		assertEquals("2/2", pageNumber().getText().toString());
	}

	@Test
	public void drawingAfterTappingTheOpenTabCountsAsUnsaved() {
		SketchActivity sketch = openReview();
		// Selecting the tab that is already open must not leave the page counted as saved once
		// something is drawn afterwards.
		sketch.getActionBar().getSelectedTab().select();
		sketch.findViewById(R.id.event_pen).performClick();
		drag(page(sketch, 1), 100, 100, 300, 200);
		assertFalse(SystemGlobal.getInstance().isSaved());
	}
}
