/*
 * Handles turning sync off. Constructing the object at once sends a SYNC_ON_OFF request with a
 * small XML body holding the user, course and room IDs, run on the AsyncTask thread pool, so each
 * new instance sends one request. getData separately builds the "control-syncoff,room," message.
 */
package jp.ne.talrorel.provider.sync.behavior.transmitter;

import android.os.AsyncTask;
import android.util.Log;

import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.changer.transmitter.TransmitterAsyncTask;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncDataApplication;

/**
 * jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncOffData
 * <p/>
 * キャンパスノート互換用 同期OFFデータの編集
 *
 */
public class SketchSyncOffData extends SketchSyncTransmitterApplicationImpl implements SketchSyncDataApplication {

    private static final String TAG = SketchSyncOffData.class.getSimpleName();

    /**
     * sendSyncMessage runs after the implicit super() returns, so it needs systemGlobal, user and
     * selectedDatumFile to be usable by then. The constructor returns without waiting for the
     * request.
     */
    public SketchSyncOffData() {
        sendSyncMessage();
    }

    /**
     * キャンパスノート互換用 同期OFFデータの編集
     *
     * @return 通信用データ文字列<br>
     * 【フォーマット】<br>
     * <font color="#808080">
     * control-syncoff,ルームID,<br>
     * </font>
     */
    @Override
    public String getData() {
        StringBuilder restData = new StringBuilder();
        restData.append("control-syncoff").append(",");                    // コマンド
        String roomId = systemGlobal.getSelectedDatum().getRoomId();
        restData.append(roomId).append(",");                        // ルームID

        Log.d(TAG, restData.toString());

        return restData.toString();
    }

    /**
     * サーバーへ同期OFFを知らせる
     */
    private void sendSyncMessage() {
        RequestParam requestParam = new RequestParam();
        requestParam.setContext(systemGlobal.getContext());
        requestParam.setRequestType(RequestType.SYNC_ON_OFF);
        String roomId = systemGlobal.getSelectedDatum().getRoomId();
        requestParam.setXmlData(getRequestXml(roomId));

        TransmitterAsyncTask transmitterAsyncTask = new TransmitterAsyncTask();
        // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of
        // queueing on the serial default executor.
        transmitterAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParam);
    }

    /**
     * サーバーへ送信するXMLの編集
     *
     * @param roomId ルームID
     * @return xml
     */
    private String getRequestXml(String roomId) {

        StringBuilder xmlData = new StringBuilder();
        xmlData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xmlData.append("<XMLData>");

        xmlData.append("<UserID>").append(user.getUserId()).append("</UserID>");
        xmlData.append("<CourseID>").append(selectedDatumFile.getCourseId()).append("</CourseID>");
        xmlData.append("<RoomID>").append(roomId).append("</RoomID>");
        xmlData.append("</XMLData>");

        return xmlData.toString();
    }
}
