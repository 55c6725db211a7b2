package jp.ne.talrorel.provider.handler;

import android.os.Handler;
import android.os.Message;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;

/**
 * Moves the sketch pager to a page number received in a message and repaints it with the
 * parameters last given to setCallBack.
 */
public class SketchPageHandler extends Handler {

    private SystemGlobal systemGlobal;
    private SketchSyncReceiverApplicationImpl sketchSyncReceiverApplicationImpl;
    private SketchBaseParam sketchBaseParam;
    private SketchType sketchType;

    public SketchPageHandler() {
        systemGlobal = SystemGlobal.getInstance();
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj carries a 1-based page number as text; "3" becomes pager index 2. Non-numeric
        // text throws NumberFormatException.
        int curPage = Integer.parseInt(msg.obj.toString()) - 1;

        // The 0-based index is stored per datum file so that pointer commands later find the same
        // page.
        putPosition(curPage);

        systemGlobal.getSketchParam().getViewPager().setCurrentItem(curPage);
        sketchSyncReceiverApplicationImpl.rePainting(sketchBaseParam, sketchType);

        // Page control and brush events do not mark the document as modified.
        if (sketchType != SketchType.CONTROL_PAGE
                && sketchType != SketchType.BRUSH
                && sketchType != SketchType.BRUSH_FILE) {
            systemGlobal.setSaveStatus(true);
            systemGlobal.getSketchTopTabFragment().setModifyed(true);
        }
    }

    private void putPosition(int curPage) {
        SharedPreferencesUtil.saveIntegerParam(systemGlobal.getContext(),
                Constants.Sketch.class.getSimpleName(),
                systemGlobal.getSelectedDatumFile().getFile(), curPage);
    }

    /**
     * Must be called before each message is handled; handleMessage uses whatever values were set
     * last.
     */
    public void setCallBack(SketchSyncReceiverApplicationImpl sketchSyncReceiverApplicationImpl, SketchBaseParam sketchBaseParam, SketchType sketchType) {
        this.sketchSyncReceiverApplicationImpl = sketchSyncReceiverApplicationImpl;
        this.sketchBaseParam = sketchBaseParam;
        this.sketchType = sketchType;
    }
}
