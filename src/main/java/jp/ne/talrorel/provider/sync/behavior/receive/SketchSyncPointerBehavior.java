/*
 * Turns a received pointer command into a CONTROL_POINTER_SET or CONTROL_POINTER_RESET request for
 * the tab handler. It reads from the array given at construction and sends the file name as the
 * message payload.
 */
package jp.ne.talrorel.provider.sync.behavior.receive;

import android.os.Message;

import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;

public class SketchSyncPointerBehavior extends SketchSyncReceiverApplicationImpl
		implements SketchSyncBehaviorApplication {

	private int index;
	private String[] datDatas;

	public SketchSyncPointerBehavior(String[] datDatas, int idx) {
	    index = idx;
	    this.datDatas = datDatas;
	}

    @Override
	public void draw(final String[] syncData) {
	    final SketchBaseParam sketchBaseParam = new SketchBaseParam();
	    SketchType sketchType;
	    // In the index 1 layout, x is at 1, y at 2, page at 3 and file at 4. For example, {_,
	    // "120.5", "80", "3", "a.pdf"} places the pointer at (120.5, 80) on page 3 of a.pdf.
	    if(index == 1){
	        sketchType = SketchType.CONTROL_POINTER_SET;
	        final float xx = Float.parseFloat(datDatas[1]);
	        final float yy = Float.parseFloat(datDatas[2]);
	        sketchBaseParam.setStartPointX(xx);
	        sketchBaseParam.setStartPointY(yy);

	        page = datDatas[3];
	        sketchBaseParam.setPage(page);
	        fileName = datDatas[4];
	        sketchBaseParam.setFileName(fileName);
	    }else{
	        // The reset layout has no coordinates: page is at 1 and file at 2. Both also go into
	        // the inherited fields.
	        sketchType = SketchType.CONTROL_POINTER_RESET;
	        page = datDatas[1];
	        sketchBaseParam.setPage(page);
	        fileName = datDatas[2];
	        sketchBaseParam.setFileName(fileName);
	    }

	    final Message message = Message.obtain();
	    message.obj = fileName;

        systemGlobal.getTabHandler().setCallBack(this, sketchBaseParam, sketchType);
        systemGlobal.getTabHandler().sendMessage(message);
	}

}
