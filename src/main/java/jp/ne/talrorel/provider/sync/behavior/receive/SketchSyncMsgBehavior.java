/*
 * Decodes one Base64 message from the array given at construction and hands it to the tab handler
 * as a CONTROL_MSG request.
 */
package jp.ne.talrorel.provider.sync.behavior.receive;

import android.os.Message;
import android.util.Base64;

import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;

public class SketchSyncMsgBehavior extends SketchSyncReceiverApplicationImpl
		implements SketchSyncBehaviorApplication {

	private String[] datDatas;
	private int index;

	public SketchSyncMsgBehavior(String[] datDatas, int idx) {
	    this.datDatas = datDatas;
	    index = idx;
	}

    @Override
	public void draw(final String[] syncData) {
	    final SketchBaseParam sketchBaseParam = new SketchBaseParam();
	    final SketchType sketchType = SketchType.CONTROL_MSG;

	    // Reads datDatas at the constructor index, not syncData. The bytes become a String in the
	    // platform default charset, and malformed Base64 throws IllegalArgumentException.
	    final String msg = new String(Base64.decode(datDatas[index], Base64.NO_WRAP));
	    final Message message = Message.obtain();
        message.obj = msg;

        systemGlobal.getTabHandler().setCallBack(this, sketchBaseParam, sketchType);
        systemGlobal.getTabHandler().sendMessage(message);
	}

}
