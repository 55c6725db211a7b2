/*
 * Puts each changed Paint into the sketch parameters held by the SystemGlobal singleton, replacing
 * whatever Paint was stored before.
 */
package jp.ne.talrorel.sketch.listener;

import android.graphics.Paint;

import jp.ne.talrorel.provider.SystemGlobal;

public class SketchPaintChangeListener implements SketchOnPaintChangedListener {

    private SystemGlobal systemGlobal = SystemGlobal.getInstance();

    @Override
    public void onPaintChanged(Paint mPaint) {
        systemGlobal.getSketchParam().setPaint(mPaint);
    }
}
