/*
 * Declares removal of a sketch object that arrived through synchronization.
 */
package jp.ne.talrorel.provider.serialize;

import jp.ne.talrorel.sketch.param.SketchBaseParam;

public interface SketchSerializeEffaceApplication {
	public void removeSyncObject(SketchBaseParam sketchBaseParam);
}
