package jp.ne.talrorel.view.sketch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Base of the bottom event menu, inflated from XML; it slides like the right tool palette.
 */
public class SketchBottomMenuView extends SketchRightToolView {

	public SketchBottomMenuView(Context context, AttributeSet attrs) {
		super(context, attrs, Gravity.BOTTOM);
	}
}
