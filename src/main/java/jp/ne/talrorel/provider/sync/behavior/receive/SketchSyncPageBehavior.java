/*
 * Applies a received page move. Page and file name come from indexes 1 and 2 of the array given at
 * construction, and are passed on as a CONTROL_PAGE sync object.
 */
package jp.ne.talrorel.provider.sync.behavior.receive;

import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.sketch.param.SketchType;

public class SketchSyncPageBehavior extends SketchSyncReceiverApplicationImpl
		implements SketchSyncBehaviorApplication {

	private String[] datDatas;

	public SketchSyncPageBehavior(String[] datDatas) {
	    this.datDatas = datDatas;
	}

    @Override
	public void draw(final String[] syncData) {
	    //ページ移動
        page = datDatas[1];
        fileName = datDatas[2];
        this.drawSyncObject(SketchType.CONTROL_PAGE);
	}

}
