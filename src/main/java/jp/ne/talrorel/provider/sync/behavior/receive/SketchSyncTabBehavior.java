/*
 * Applies a received tab switch. The file name in syncData[0] is stored and drawn as a CONTROL_TAB
 * sync object.
 */
package jp.ne.talrorel.provider.sync.behavior.receive;

import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.sketch.param.SketchType;

public class SketchSyncTabBehavior extends SketchSyncReceiverApplicationImpl
		implements SketchSyncBehaviorApplication {

	public SketchSyncTabBehavior() {
	}

    @Override
	public void draw(final String[] syncData) {
  	    fileName = syncData[0];
	    this.drawSyncObject(SketchType.CONTROL_TAB);
	}

}
