/*
 * Draws 48 by 48 pixel ARGB_8888 preview icons in a caller-given color for the highlight,
 * rectangle, line and ellipse tools; each call allocates a new bitmap that the caller owns.
 */
package jp.ne.talrorel.view.sketch.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import jp.ne.talrorel.provider.SystemGlobal;

public class SketchDrawIcon {
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();
	private Paint mPaint = new Paint();
	public Bitmap createHighlightIcon(int color) {
		DisplayMetrics metrics = new DisplayMetrics();
		systemGlobal.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Paint paint = new Paint();
		paint.setColor(color);
		// Overrides the alpha of the passed color with 204 of 255, about 80 percent opacity, so
		// the swatch looks translucent like a highlighter.
		paint.setAlpha(204);
		paint.setStyle(Paint.Style.FILL);
		Bitmap image = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		// Density 240 is the high-density bucket, so on other screens the 48 pixels are scaled
		// relative to hdpi when drawn.
		image.setDensity(240);

		Canvas canvas = new Canvas(image);
		canvas.drawRect(1, 4, 45, 43, paint);
		return image;
	}

	/** 
	 * 矩形
	 * @param color
	 * @return
	 */
	public Bitmap createRectangleIcon(int color) {
		DisplayMetrics metrics = new DisplayMetrics();
		systemGlobal.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Paint borderPaint = new Paint();
		borderPaint.setARGB(255, 5, 0, 0);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);

		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		Bitmap image = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		image.setDensity(240);

		Canvas canvas = new Canvas(image);
		// The near-black outline is drawn first and 2 pixels right and down of the colored one, so
		// the colored rectangle sits on top of it like a shadow.
		canvas.drawRect(4, 6, 46, 45, borderPaint);
		canvas.drawRect(2, 4, 44, 43, paint);
		return image;
	}

	/**
	 * 线段
	 * @param color
	 * @return
	 */
	public Bitmap createLineIcon(int color) {
		DisplayMetrics metrics = new DisplayMetrics();
		systemGlobal.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Paint borderPaint = new Paint();
		borderPaint.setARGB(255, 5, 0, 0);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);

		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		Bitmap image = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		image.setDensity(240);

		Canvas canvas = new Canvas(image);
		// Unlike the rectangle, the colored diagonal is drawn first and the offset dark diagonal
		// after it.
		canvas.drawLine(43, 2, 2, 43, paint);
		canvas.drawLine(45, 4, 4, 45, borderPaint);
		return image;
	}

	/**
	 * 椭圆
	 * @param color
	 * @return
	 */
	public Bitmap creatEellipseIcon(int color) {
		DisplayMetrics metrics = new DisplayMetrics();
		systemGlobal.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Paint borderPaint = new Paint();
		borderPaint.setARGB(255, 5, 0, 0);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);

		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		Bitmap image = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		image.setDensity(240);

		Canvas canvas = new Canvas(image);
		// Same offset-shadow order as the rectangle; this four-float drawOval overload needs API
		// level 21.
		canvas.drawOval(4, 5, 46, 46, borderPaint);
		canvas.drawOval(2, 3, 44, 44, paint);
		return image;
	}
}
