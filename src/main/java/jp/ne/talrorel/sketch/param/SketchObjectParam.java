/*
 * Groups the bitmap, canvas, path, paint and matrix of the sketch being drawn with the pager and
 * sketch view that show it, so they can be passed around as one object. The class only stores
 * references: it creates nothing and does not tie the canvas to the bitmap.
 */
package jp.ne.talrorel.sketch.param;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import jp.ne.talrorel.view.sketch.view.SketchView;
import jp.ne.talrorel.view.sketch.viewpager.SketchViewPager;

/**
 * The live drawing objects of the sketch being drawn.
 */
public class SketchObjectParam {
  /**
   * No link between canvas and sketchBitmap is made here, so whoever sets them must keep them
   * matched.
   */
  private Bitmap sketchBitmap;
  private Canvas canvas;
  private Path path;
  private Paint paint;
  /**
   * Held as given; nothing here resets or applies it.
   */
  private Matrix matrix;
  private SketchViewPager viewPager;
  /**
   * The view and pager are held by reference, as given.
   */
  private SketchView sketchView;

  public Bitmap getSketchBitmap() {
    return sketchBitmap;
  }

  public void setSketchBitmap(Bitmap sketchBitmap) {
    this.sketchBitmap = sketchBitmap;
  }

  public Canvas getCanvas() {
    return canvas;
  }

  public void setCanvas(Canvas canvas) {
    this.canvas = canvas;
  }

  public Path getPath() {
    return path;
  }

  public void setPath(Path path) {
    this.path = path;
  }

  public Paint getPaint() {
    return paint;
  }

  public void setPaint(Paint paint) {
    this.paint = paint;
  }

  public Matrix getMatrix() {
    return matrix;
  }

  public void setMatrix(Matrix matrix) {
    this.matrix = matrix;
  }

  public SketchViewPager getViewPager() {
    return viewPager;
  }

  public void setViewPager(SketchViewPager viewPager) {
    this.viewPager = viewPager;
  }

  public SketchView getSketchView() {
    return sketchView;
  }

  public void setSketchView(SketchView sketchView) {
    this.sketchView = sketchView;
  }
}
