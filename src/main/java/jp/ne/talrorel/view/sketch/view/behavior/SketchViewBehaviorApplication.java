/*
 * Declares one touch handler per drawing tool: rectangle, line, ink, highlight, ellipse, text and
 * stamp. Each handler receives the raw MotionEvent together with the Canvas that the finished
 * object is drawn onto.
 */
package jp.ne.talrorel.view.sketch.view.behavior;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface SketchViewBehaviorApplication {

    public void onTouchEventRectangle(MotionEvent event, Canvas mCanvas);

    public void onTouchEventLine(MotionEvent event, Canvas mCanvas);

    public void onTouchEventInk(MotionEvent event, Canvas mCanvas);

    public void onTouchEventHightLight(MotionEvent event, Canvas mCanvas);

    public void onTouchEventEllipse(MotionEvent event, Canvas mCanvas);

    public void onTouchEventText(MotionEvent event, Canvas mCanvas);

    public void onTouchEventStamp(MotionEvent event, Canvas mCanvas);
}
