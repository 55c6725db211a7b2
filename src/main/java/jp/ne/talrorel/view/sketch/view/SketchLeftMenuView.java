package jp.ne.talrorel.view.sketch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Base of the left page/comment panel, inflated from XML; it slides like the right tool palette.
 */
public class SketchLeftMenuView extends SketchRightToolView {

	public SketchLeftMenuView(Context context, AttributeSet attrs) {
		super(context, attrs, Gravity.LEFT);
	}
}
