package jp.ne.talrorel.sketch.preference;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 線プレビュー: draws one horizontal line across the view with the paint of the paint dialog.
 */
public class SketchPickerLine extends View {

	private Paint paint;

	public SketchPickerLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
		invalidate();
	}

	public void onPaintChanged(Paint paint) {
		setPaint(paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getHeight() / 2f;
		canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, paint);
	}
}
