/*
 * Handles a remote sync-stop command. When the command's room matches the selected room, it clears
 * the shared sync flag in preferences and then sends a CONTROL_SYNC_OFF request to the tab
 * handler. It can also build the XML body of a SYNC_ON_OFF request from the current user, course
 * and room.
 */
package jp.ne.talrorel.provider.sync.behavior.receive;

import android.os.AsyncTask;
import android.os.Message;

import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.changer.transmitter.TransmitterAsyncTask;
import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;

import org.apache.commons.lang3.StringUtils;

public class SketchSyncOffBehavior extends SketchSyncReceiverApplicationImpl implements SketchSyncBehaviorApplication {

	public SketchSyncOffBehavior() {
	}

    @Override
	public void draw(String[] syncData) {
	    // 同期停止処理
	    final String room = syncData[0];
	    final String roomTmp = systemGlobal.getSelectedDatum().getRoomId();

	    // StringUtils.equals is null-safe, so two null room IDs count as a match and trigger the
	    // stop. A different room is ignored without any notice.
	    if(StringUtils.equals(room, roomTmp)){
	        this.stopSync();
	    }
	}

	/**
	 * The flag is cleared before the handler request goes out. The message carries no payload,
	 * only the type registered through setCallBack.
	 */
	private void stopSync(){
	    // 共有フラグを非同期に変更
	    SharedPreferencesUtil.saveBooleanParam(systemGlobal.getContext(), "jp.ne.talrorel_preferences", "is_sync_parent", false);

	    // キャンパスで受信メッセージを適用
	    final SketchBaseParam sketchBaseParam = new SketchBaseParam();
        final SketchType sketchType = SketchType.CONTROL_SYNC_OFF;

        final Message message = Message.obtain();

        systemGlobal.getTabHandler().setCallBack(this, sketchBaseParam, sketchType);
        systemGlobal.getTabHandler().sendMessage(message);
	}

	@SuppressWarnings("unused")
	private void sendSyncMessage(){
    	final RequestParam requestParam = new RequestParam();
    	requestParam.setContext(systemGlobal.getContext());
    	requestParam.setRequestType(RequestType.SYNC_ON_OFF);

    	final String roomId = systemGlobal.getSelectedDatum().getRoomId();

    	requestParam.setXmlData(this.getRequestXml(roomId));

    	final TransmitterAsyncTask transmitterAsyncTask = new TransmitterAsyncTask();
    	transmitterAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParam) ;
	}

	/**
	 * Values are appended as-is between the tags, in the order user ID, course ID, room ID. The
	 * course ID comes from the selected file, not the selected datum.
	 */
	private String getRequestXml(String roomId){
	    final StringBuilder xmlData = new StringBuilder();
	    xmlData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	    xmlData.append("<XMLData>");
	    xmlData.append("<UserID>").append(systemGlobal.getUser().getUserId()).append("</UserID>");
	    xmlData.append("<CourseID>").append(systemGlobal.getSelectedDatumFile().getCourseId()).append("</CourseID>");
	    xmlData.append("<RoomID>").append(roomId).append("</RoomID>");
	    xmlData.append("</XMLData>");

	    return xmlData.toString();
	}
}
