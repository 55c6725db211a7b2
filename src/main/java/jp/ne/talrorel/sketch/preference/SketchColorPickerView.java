/*
 * Keeps the colour as hue, saturation, value and alpha, and builds an ARGB int only when asked for
 * one or when reporting a change. onMeasure derives the height from the width. onDraw rebuilds the
 * panel rectangles from the current size before painting. onTouchEvent maps positions within the
 * panel where the gesture started to fractions from 0 to 1, which set one or two of the
 * components. setColor loads the components from an int and reports the colour only when asked.
 */
package jp.ne.talrorel.sketch.preference;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker: a saturation/value square, a hue bar at its right and, when shown, an alpha bar
 * below both. Every change made by touch is reported to the OnColorChangedListener.
 */
public class SketchColorPickerView extends View {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	/**
	 * Seven stops from red back to red, spread evenly because the positions are null, so hue 0 at
	 * the top and 360 at the bottom both show red.
	 */
	private static final int[] HUE_COLORS = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
			Color.MAGENTA, Color.RED };

	/** Room kept around the panels for the trackers. */
	private final float drawingOffset;
	/** Width of the hue bar and height of the alpha bar. */
	private final float barSize;
	/**
	 * The gap between the square and the hue bar, and above the alpha bar.
	 */
	private final float spacing;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * A white outline 2dp wide, used for every tracker.
	 */
	private final Paint trackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * layoutPanels rebuilds these rectangles on each draw, and touch handling uses the layout from
	 * the last draw.
	 */
	private final RectF satValRect = new RectF();
	private final RectF hueRect = new RectF();
	private final RectF alphaRect = new RectF();

	/**
	 * Hue runs from 0 to 360 degrees; sat and val run from 0 to 1, as Color.colorToHSV gives them.
	 */
	private float hue;
	private float sat;
	private float val;
	/**
	 * Ranges from 0 to 255 and starts opaque.
	 */
	private int alpha = 0xff;

	private boolean alphaSliderVisible;

	/** The panel the current touch started on, or null. */
	private RectF touchedRect;

	private OnColorChangedListener listener;

	public SketchColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		drawingOffset = 6 * density;
		barSize = 30 * density;
		spacing = 12 * density;
		trackerPaint.setStyle(Paint.Style.STROKE);
		trackerPaint.setStrokeWidth(2 * density);
		trackerPaint.setColor(Color.WHITE);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	public void setColor(int color, boolean callback) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// A gray such as 0xFF808080 gives sat 0 and hue 0, so the hue tracker jumps to the top.
		hue = hsv[0];
		sat = hsv[1];
		val = hsv[2];
		alpha = Color.alpha(color);
		invalidate();
		if (callback && listener != null) {
			listener.onColorChanged(getColor());
		}
	}

	public int getColor() {
		// Rebuilt on every call: hue 0, sat 1, val 1 and alpha 255 give 0xFFFF0000.
		return Color.HSVToColor(alpha, new float[] { hue, sat, val });
	}

	public float getDrawingOffset() {
		return drawingOffset;
	}

	public void setAlphaSliderVisible(boolean visible) {
		if (alphaSliderVisible != visible) {
			alphaSliderVisible = visible;
			// A re-measure is needed because onMeasure adds the alpha bar's height.
			requestLayout();
			invalidate();
		}
	}

	public boolean getAlphaSliderVisible() {
		return alphaSliderVisible;
	}

	/**
	 * The square takes the width left beside the hue bar, so the height follows from the width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// At width 300 and density 1, the height is 300 - 30 - 12 = 258, or 300 once 42 is added
		// for the alpha bar.
		float height = width - barSize - spacing;
		if (alphaSliderVisible) {
			height += spacing + barSize;
		}
		// resolveSize lets an exact or at-most height spec limit this height, and a negative
		// result is clamped to 0.
		setMeasuredDimension(width, resolveSize(Math.max(0, Math.round(height)), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Layout is rebuilt on every draw, so it follows the current size and alpha setting.
		layoutPanels();

		paint.setShader(null);
		// Pure hue at full saturation and value forms the base of the square.
		paint.setColor(Color.HSVToColor(new float[] { hue, 1f, 1f }));
		canvas.drawRect(satValRect, paint);
		// White fades to transparent from left to right, so saturation rises to the right.
		paint.setShader(new LinearGradient(satValRect.left, 0, satValRect.right, 0, Color.WHITE, 0x00ffffff,
				Shader.TileMode.CLAMP));
		canvas.drawRect(satValRect, paint);
		// Transparent fades to black from top to bottom, so value falls downward.
		paint.setShader(new LinearGradient(0, satValRect.top, 0, satValRect.bottom, 0x00000000, Color.BLACK,
				Shader.TileMode.CLAMP));
		canvas.drawRect(satValRect, paint);
		// On a 246px square at offset 6, sat 0.5 and val 0.25 put the tracker's centre at x 129, y
		// 190.5.
		canvas.drawCircle(satValRect.left + sat * satValRect.width(), satValRect.top + (1f - val) * satValRect.height(),
				drawingOffset, trackerPaint);

		paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, HUE_COLORS, null, Shader.TileMode.CLAMP));
		canvas.drawRect(hueRect, paint);
		// Hue 180 puts the tracker halfway down the bar.
		float hueY = hueRect.top + hue / 360f * hueRect.height();
		canvas.drawRect(hueRect.left - drawingOffset / 2, hueY - drawingOffset / 2, hueRect.right + drawingOffset / 2,
				hueY + drawingOffset / 2, trackerPaint);

		if (alphaSliderVisible) {
			int rgb = Color.HSVToColor(new float[] { hue, sat, val });
			paint.setShader(null);
			paint.setColor(Color.LTGRAY);
			canvas.drawRect(alphaRect, paint);
			// The bar runs from the current colour fully transparent at the left to fully opaque
			// at the right, over light gray.
			paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0, rgb & 0x00ffffff, rgb,
					Shader.TileMode.CLAMP));
			canvas.drawRect(alphaRect, paint);
			// Alpha 255 puts the tracker at the right edge.
			float alphaX = alphaRect.left + alpha / 255f * alphaRect.width();
			canvas.drawRect(alphaX - drawingOffset / 2, alphaRect.top - drawingOffset / 2, alphaX + drawingOffset / 2,
					alphaRect.bottom + drawingOffset / 2, trackerPaint);
		}
	}

	private void layoutPanels() {
		float width = getWidth() - 2 * drawingOffset;
		float height = getHeight() - 2 * drawingOffset;
		if (alphaSliderVisible) {
			// The alpha bar and its gap come out of the height before the square is sized.
			height -= spacing + barSize;
		}
		// The side is the smaller of the width left beside the hue bar and the height. At width
		// 300, height 258 and density 1 with no alpha bar, that is min(288 - 42, 246) = 246.
		float side = Math.max(0, Math.min(width - spacing - barSize, height));
		satValRect.set(drawingOffset, drawingOffset, drawingOffset + side, drawingOffset + side);
		// The hue bar is exactly as tall as the square.
		hueRect.set(satValRect.right + spacing, satValRect.top, satValRect.right + spacing + barSize, satValRect.bottom);
		// The alpha bar spans both the square and the hue bar.
		alphaRect.set(satValRect.left, satValRect.bottom + spacing, hueRect.right, satValRect.bottom + spacing + barSize);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// The panel is chosen only on ACTION_DOWN, and later moves keep using it even after
		// leaving it.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchedRect = getPanelAt(x, y);
		}
		if (touchedRect == null) {
			// Returning false on a down outside every panel declines the gesture, so its later
			// events are not sent to this view.
			return false;
		}
		// A cancel ends the gesture without changing the colour.
		if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			touchedRect = null;
			return true;
		}
		// Positions are clamped to the panel, so dragging past an edge pins to it: x 300 on a
		// panel from 6 to 252 gives 1.
		float fx = Math.max(0f, Math.min(1f, (x - touchedRect.left) / touchedRect.width()));
		float fy = Math.max(0f, Math.min(1f, (y - touchedRect.top) / touchedRect.height()));
		if (touchedRect == satValRect) {
			sat = fx;
			// The top of the square is full value.
			val = 1f - fy;
		} else if (touchedRect == hueRect) {
			hue = fy * 360f;
		} else {
			// fx 0.5 gives Math.round(127.5) = 128.
			alpha = Math.round(fx * 255);
		}
		invalidate();
		if (listener != null) {
			listener.onColorChanged(getColor());
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			// Cleared only after the up event has been applied, so the release position still
			// counts.
			touchedRect = null;
		}
		return true;
	}

	private RectF getPanelAt(float x, float y) {
		// Panels are checked in this order, so where the widened margins meet, the earlier panel
		// wins.
		if (isNear(satValRect, x, y)) {
			return satValRect;
		}
		if (isNear(hueRect, x, y)) {
			return hueRect;
		}
		// The alpha bar can be hit only while it is shown.
		if (alphaSliderVisible && isNear(alphaRect, x, y)) {
			return alphaRect;
		}
		return null;
	}

	private boolean isNear(RectF rect, float x, float y) {
		// The bounds are inclusive and widened by drawingOffset on every side, so touches just
		// outside a panel still hit it.
		return x >= rect.left - drawingOffset && x <= rect.right + drawingOffset && y >= rect.top - drawingOffset
				&& y <= rect.bottom + drawingOffset;
	}
}
