/*
 * Single-method callback that SketchDatumLoadTimer invokes when its countdown ends.
 */
package jp.ne.talrorel.view.sketch.fragment;

public interface SketchDatumLoadCallBack {
    void onFinish();
}
