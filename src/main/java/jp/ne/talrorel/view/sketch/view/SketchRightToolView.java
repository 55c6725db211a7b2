package jp.ne.talrorel.view.sketch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import jp.ne.talrorel.R;

/**
 * Base of the right tool palette, inflated from XML. toggle() slides the panel toward its edge
 * (tool_bar location: left, top, right or bottom) by tool_bar distance and back, so the part of
 * the panel left on screen, with its bar button, reopens it.
 */
public class SketchRightToolView extends FrameLayout {

	private boolean opened;
	private int location;
	private int duration;
	private float distance;

	public SketchRightToolView(Context context, AttributeSet attrs) {
		this(context, attrs, Gravity.RIGHT);
	}

	/** For the other panels, whose edge without tool_bar location is another. */
	protected SketchRightToolView(Context context, AttributeSet attrs, int defaultLocation) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tool_bar);
		opened = a.getBoolean(R.styleable.tool_bar_init_opened, true);
		location = a.getInt(R.styleable.tool_bar_location, defaultLocation);
		duration = a.getInt(R.styleable.tool_bar_duration, 300);
		distance = a.getDimension(R.styleable.tool_bar_distance, 0);
		a.recycle();
		setTranslationX(getSlideX());
		setTranslationY(getSlideY());
	}

	/**
	 * Closes the panel when open and reopens it when closed. The state is the view's own, so a
	 * view no longer shown toggles just as well.
	 */
	public void toggle() {
		opened = !opened;
		animate().translationX(getSlideX()).translationY(getSlideY()).setDuration(duration);
	}

	private float getSlideX() {
		if (opened) {
			return 0;
		}
		return location == Gravity.LEFT ? -distance : location == Gravity.RIGHT ? distance : 0;
	}

	private float getSlideY() {
		if (opened) {
			return 0;
		}
		return location == Gravity.TOP ? -distance : location == Gravity.BOTTOM ? distance : 0;
	}
}
