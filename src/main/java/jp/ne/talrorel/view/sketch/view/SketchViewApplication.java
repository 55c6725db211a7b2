/*
 * Drawing operations that SketchView calls to render sketches from the shared sketch param.
 */
package jp.ne.talrorel.view.sketch.view;

import jp.ne.talrorel.sketch.param.SketchBaseParam;

public interface SketchViewApplication {

    public void drawSketch();
    public void resetSketchCurve(SketchBaseParam param);
    public void resetSketchPath(SketchBaseParam param);

}
