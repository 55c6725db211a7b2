/*
 * Checks that spreading two fingers on page 1 scales the page. The fingers go from 100 apart (x
 * 100 and 200) to 200 apart (x 50 and 250), twice the distance, so the page width must double and
 * the zoom label must read 200 followed by the percentage string.
 */
package jp.ne.talrorel.view.sketch.zoom;

import static org.junit.Assert.assertEquals;

import jp.ne.talrorel.R;
import jp.ne.talrorel.view.sketch.SketchActivity;
import jp.ne.talrorel.view.sketch.SketchDrawTest;
import jp.ne.talrorel.view.sketch.view.SketchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class PinchZoomTest {

	/** A touch event with one finger at each of the given x positions, all at height y. */
	static MotionEvent fingers(long downTime, int action, float y, float... xs) {
		// Pointer ids equal their index, so the second finger is id 1 in every event built here.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = y;
		}
		// The down time is shared while the event time is taken now. The trailing arguments set
		// meta and button state to 0, x and y precision to 1, and device id, edge flags, source
		// and flags to 0.
		return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, xs.length, properties, coords,
				0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void pinchOnAPageChangesItsScale() {
		SketchActivity sketch = SketchDrawTest.openReview();
		SketchView page = SketchDrawTest.page(sketch, 1);
		// A shot is taken before each width read and its bitmap is dropped; the first width is
		// read after this one and compared after the second.
		SketchDrawTest.shot(page);
		int width = page.getWidth();
		long t = SystemClock.uptimeMillis();
		// Puts pointer index 1 into the action's index bits, so the POINTER_DOWN and POINTER_UP
		// below refer to the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		page.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, 300, 100));
		page.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | second, 300, 100, 200));
		page.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, 300, 50, 250));
		page.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP | second, 300, 50, 250));
		page.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_UP, 300, 50));
		SketchDrawTest.shot(page);
		assertEquals(2 * width, page.getWidth());
		assertEquals("200" + sketch.getString(R.string.percentage),
				((TextView) sketch.findViewById(R.id.zoom_percentage_txt)).getText().toString());
	}
}
