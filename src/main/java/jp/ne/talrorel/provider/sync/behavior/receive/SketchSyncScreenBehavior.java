/*
 * Switches the view between full screen and normal screen for a received file name. The index
 * given at construction chooses which one.
 */
package jp.ne.talrorel.provider.sync.behavior.receive;

import android.os.Message;

import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;

public class SketchSyncScreenBehavior extends SketchSyncReceiverApplicationImpl
		implements SketchSyncBehaviorApplication {

	private int index;

	public SketchSyncScreenBehavior(int idx) {
	    index = idx;
	}

    @Override
	public void draw(final String[] syncData) {

	    fileName = syncData[0];
	    final SketchBaseParam sketchBaseParam = new SketchBaseParam();
	    SketchType sketchType;
	    // Index 1 means full screen, and any other value means normal screen. In both cases
	    // syncData[0] is stored as fileName and sent as the message payload.
	    if(index == 1){
	        sketchType = SketchType.CONTROL_FULLSCREEN;
	    }else{
	        sketchType = SketchType.CONTROL_NORMALSCREEN;
	    }

	    final Message message = Message.obtain();
	    message.obj = fileName;

	    systemGlobal.getTabHandler().setCallBack(this, sketchBaseParam, sketchType);
	    systemGlobal.getTabHandler().sendMessage(message);

	}

}
