/*
 * Applies a received page change on the handler's thread. The sender first stores the receiver,
 * the paint parameters and the sketch type with setCallBack, and sendMessageAtTime packs them with
 * the page number into msg.obj. handleMessage unpacks them, records the zero-based page in
 * preferences under the selected file's name, moves the view pager and repaints. SketchTabHandler
 * later reads that stored position to find the current SketchView.
 */
package jp.ne.talrorel.provider.handler;

import android.os.Handler;
import android.os.Message;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Moves the sketch pager to a page number received in a message and repaints it with the
 * parameters given to setCallBack before the message was sent.
 */
public class SketchPageHandler extends Handler {

    private SystemGlobal systemGlobal;
    private SketchSyncReceiverApplicationImpl sketchSyncReceiverApplicationImpl;
    private SketchBaseParam sketchBaseParam;
    private SketchType sketchType;
    /**
     * Kept per sending thread, so each sender attaches its own values. A value stays set and is
     * reused by that thread's later sends until setCallBack replaces it.
     */
    private final ThreadLocal<Object[]> callBack = new ThreadLocal<Object[]>();

    public SketchPageHandler() {
        systemGlobal = SystemGlobal.getInstance();
    }

    @Override
    public void handleMessage(Message msg) {
        Object[] sent = (Object[]) msg.obj;
        msg.obj = sent[0];
        sketchSyncReceiverApplicationImpl = (SketchSyncReceiverApplicationImpl) sent[1];
        sketchBaseParam = (SketchBaseParam) sent[2];
        sketchType = (SketchType) sent[3];
        // Pages arrive one-based: "3" becomes pager index 2.
        int curPage = Integer.parseInt(msg.obj.toString()) - 1;

        putPosition(curPage);

        systemGlobal.getSketchParam().getViewPager().setCurrentItem(curPage);
        sketchSyncReceiverApplicationImpl.rePainting(sketchBaseParam, sketchType);

        // Page, brush and brush-file commands do not mark the document as modified.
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
     * Must be called before each sendMessage; the values travel with the next message this thread
     * sends.
     */
    public void setCallBack(SketchSyncReceiverApplicationImpl sketchSyncReceiverApplicationImpl, SketchBaseParam sketchBaseParam, SketchType sketchType) {
        callBack.set(new Object[] {sketchSyncReceiverApplicationImpl, sketchBaseParam, sketchType});
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // Every send path ends here; msg.obj becomes [original obj, receiver, param, type], the
        // layout handleMessage expects.
        msg.obj = ArrayUtils.add(callBack.get(), 0, msg.obj);
        return super.sendMessageAtTime(msg, uptimeMillis);
    }
}
