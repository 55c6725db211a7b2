/*
 * Turns a received lock command into a lock-on or lock-off request for the tab handler. The index
 * given at construction chooses which one.
 */
package jp.ne.talrorel.provider.sync.behavior.receive;

import android.os.Message;
import android.util.Base64;

import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;

public class SketchSyncLockBehavior extends SketchSyncReceiverApplicationImpl
		implements SketchSyncBehaviorApplication {

	private int index;

	public SketchSyncLockBehavior(int idx) {
	    index = idx;
	}

    @Override
	public void draw(final String[] syncData) {
	    String password = "";
	    final SketchBaseParam sketchBaseParam = new SketchBaseParam();
	    SketchType sketchType;
	    // Index 1 means lock on and reads a Base64 password from syncData[0]. Any other index
	    // means lock off, and syncData is not read at all.
	    if(index == 1){
	        sketchType = SketchType.CONTROL_LOCKON;
	        password = new String(Base64.decode(syncData[0], Base64.NO_WRAP));
	    }else{
	        sketchType = SketchType.CONTROL_LOCKOFF;
	    }

	    final Message message = Message.obtain();
	    message.obj = password;

	    // The message carries only the payload in obj, so the type reaches the handler through the
	    // callback registered just before it.
	    systemGlobal.getTabHandler().setCallBack(this, sketchBaseParam, sketchType);
	    systemGlobal.getTabHandler().sendMessage(message);
	}

}
