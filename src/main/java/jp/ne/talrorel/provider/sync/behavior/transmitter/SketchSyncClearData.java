/*
 * Builds the comma-joined message that tells other participants a drawing area was cleared. The
 * fields are a "control-clear" flag, the Base64 user name, the stroke width, the bounding box, the
 * file name, the stored page, the object ID and the room ID. getData first calls the inherited
 * setSketchParam(), and that call must come before the box and object-ID fields are read.
 */
package jp.ne.talrorel.provider.sync.behavior.transmitter;

import android.util.Base64;
import android.util.Log;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncDataApplication;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;

/**
 * jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncClearData
 * <p/>
 * キャンパスノート互換用<br>
 * 描画クリアデータ作成
 *
 */
public class SketchSyncClearData extends SketchSyncTransmitterApplicationImpl implements SketchSyncDataApplication {

    private static final String TAG = SketchSyncClearData.class.getSimpleName();

    /**
     * The param given here goes to the base class, and getData later reads its stroke width.
     */
    public SketchSyncClearData(SketchBaseParam sketchBaseParam) {
        super(sketchBaseParam);
    }

    /**
     * キャンパスノート互換用<br>
     * 描画クリアデータ作成
     *
     * @return 描画データ送信文字列<br>
     * 【フォーマット】<br>
     * <font color="#808080">
     * control-clear,ユーザー名,太さ,走行列方向の低端点座標,走行列方向に垂直方向の低端点座標,走行列方向の高端点座標,<br>
     * 走行列方向に垂直方向の高端点座標,データ名,ページ番号,アノテーションオブジェクトID,ルームID,<br>
     * </font>
     */

    @Override
    public String getData() {
        setSketchParam();
        StringBuilder restData = new StringBuilder();
        restData.append("control-clear").append(",");				// フラグ
        // Base64 with NO_WRAP gives a single-line value, so a comma or line break in the user name
        // cannot split the field; getBytes uses the platform default charset.
        String name = Base64.encodeToString(user.getUserName().getBytes(), Base64.NO_WRAP);
        restData.append(name).append(separator);		    // ユーザー名
        restData.append(sketchBaseParam.getStrokeWidth()).append(separator);
                                                                    // 線幅

        restData.append(llx).append(separator);                     // 走行列方向の低端点座標
        restData.append(lly).append(separator);                     // 走行列方向に垂直方向の低端点座標
        restData.append(urx).append(separator);                     // 走行列方向の高端点座標
        restData.append(ury).append(separator);                     // 走行列方向に垂直方向の高端点座標
        restData.append(selectedDatumFile.getFile()).append(separator);
                                                                    // データ名
        int page = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(), Constants.Sketch.class.getSimpleName(), systemGlobal.getSelectedDatumFile().getFile());
        restData.append(String.valueOf(page)).append(separator);	// ページ番号
        restData.append(uniqueObjectId).append(",");                           // アノテーションオブジェクトID
        String roomId = systemGlobal.getSelectedDatum().getRoomId();
        restData.append(roomId).append(",");						// ルームID

        // Stripping newlines keeps the whole message on one line even if the file name or room ID
        // carries one.
        String resultData = restData.toString().replace("\n", "");

        Log.d(TAG, resultData);
        return resultData;
    }
}
