/*
 * Builds a "pooling_response" message that echoes the data string of the sketch param held by
 * systemGlobal, followed by the room ID and a trailing comma.
 */
package jp.ne.talrorel.provider.sync.behavior.transmitter;

import android.util.Log;

import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncDataApplication;

/**
 * jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncPoolingResponseData
 * <p/>
 * ポーリングレスポンス
 *
 */
public class SketchSyncPoolingResponseData extends SketchSyncTransmitterApplicationImpl implements SketchSyncDataApplication {

    private static final String TAG = SketchSyncPoolingResponseData.class.getSimpleName();

    /**
     * ポーリングレスポンス
     *
     * @return 送信データ文字列<br>
     * 【フォーマット】<br>
     * <font color="#808080">
     * pooling_response,レスポンスデータ,ルームID,<br>
     * </font>
     */
    @Override
    public String getData() {
        StringBuilder restData = new StringBuilder();
        restData.append("pooling_response").append(",");               // フラグ
        // The data comes from systemGlobal's current sketch param, not from this object's
        // sketchBaseParam. It is inserted as it is, so a comma in it adds fields, and unlike the
        // drawing messages no newlines are removed.
        restData.append(systemGlobal.getSketchParam().getsketchBaseParam().getData()).append(",");
        String roomId = systemGlobal.getSelectedDatum().getRoomId();
        restData.append(roomId).append(",");                                    // ルームID

        Log.d(TAG, restData.toString());

        return restData.toString();
    }
}
