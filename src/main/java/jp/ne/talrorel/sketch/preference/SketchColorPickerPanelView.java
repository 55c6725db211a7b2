/*
 * Paints a gray frame one density-scaled pixel wide, fills the inside white, then paints the
 * chosen colour over it. A translucent colour therefore shows lightened by the white beneath it.
 */
package jp.ne.talrorel.sketch.preference;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A framed swatch showing one colour (the old and the new colour of the colour picker dialog).
 */
public class SketchColorPickerPanelView extends View {

	private final Paint paint = new Paint();

	/**
	 * Equal to the display density, so a 2.0 screen gives a 2px frame.
	 */
	private final float borderWidth;

	private int color = Color.BLACK;

	public SketchColorPickerPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderWidth = getResources().getDisplayMetrics().density;
	}

	public void setColor(int color) {
		this.color = color;
		// invalidate() makes onDraw run again with the new colour.
		invalidate();
	}

	public int getColor() {
		return color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.GRAY);
		// The full gray rectangle shows only as the frame, because the two inset rectangles cover
		// the middle.
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.WHITE);
		// White goes under the colour so a translucent colour shows against white rather than
		// gray.
		canvas.drawRect(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth, paint);
		paint.setColor(color);
		canvas.drawRect(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth, paint);
	}
}
