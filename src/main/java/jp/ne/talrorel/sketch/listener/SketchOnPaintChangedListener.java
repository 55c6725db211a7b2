/*
 * Callback handed the Paint after a sketch paint setting changes.
 */
package jp.ne.talrorel.sketch.listener;

import android.graphics.Paint;

public interface SketchOnPaintChangedListener {
    void onPaintChanged(Paint paint);
}
