/*
 * Builds an "annotation-line" message for a straight line. The message includes the start and end
 * styles, a line-direction code, the start and end points, the object ID and an "ANDROID" OS-type
 * field. getData does not call setSketchParam(). Instead, getLineDirection, called partway
 * through, copies the box and size from the param as absolute values into the inherited fields, so
 * it must run before those fields are appended. The object ID is also taken straight from the
 * param and stored in uniqueObjectId before it is written.
 */
package jp.ne.talrorel.provider.sync.behavior.transmitter;

import android.util.Base64;
import android.util.Log;

import java.util.Locale;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncDataApplication;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchAngle;

import org.apache.commons.lang3.StringUtils;

/**
 * jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncLineData
 * <p/>
 * キャンパスノート互換用 Lineデータ送信データの編集
 *
 */
public class SketchSyncLineData extends SketchSyncTransmitterApplicationImpl implements SketchSyncDataApplication {

    private static final String TAG = SketchSyncLineData.class.getSimpleName();

    /**
     * キャンパスノート互換用 Lineデータ送信データの編集
     *
     * @return 描画データ送信文字列<br>
     * 【フォーマット】<br>
     * <font color="#808080">
     * annotation-line,ユーザー名,始点のstyle,太さ,カラーコード,作成日時,終点のstyle,<br>
     * 描画モード,塗りつぶし色,線方向,更新日時,不透明度,回転角,件名,走行列方向の低端点座標,<br>
     * 走行列方向に垂直方向の低端点座標,走行列方向の高端点座標,走行列方向に垂直方向の高端点座標,<br>
     * 高さ,幅,ロックフラグ,データ名,ページ番号,始点のx座標,始点のy座標,終点のx座標,終点のy座標,<br>
     * アノテーションオブジェクトID,OSTYPE,ルームID,<br>
     * </font>
     */
    @Override
    public String getData() {
        StringBuilder restData = new StringBuilder();
        restData.append("annotation-line").append(",");                           // フラグ
        String name = Base64.encodeToString(user.getUserName().getBytes(), Base64.NO_WRAP);
        restData.append(name).append(separator);                     // ユーザー名
        // The start style comes right after the user name and the end style after the creation
        // date, as the format requires.
        restData.append(sketchBaseParam.getBeginLineStyle()).append(separator);                   // 始点のstyle
        restData.append(sketchBaseParam.getStrokeWidth()).append(separator);                                 // 太さ

        // カラーコード
        String color = String.format(Locale.US, "%06X", sketchBaseParam.getColor() & 0xFFFFFF);
        // The alpha byte is removed. For example, 0xFF00FF00 gives "#00FF00". The result is
        // always 6 digits, whatever the alpha byte is.
        restData.append(StringUtils.join(new String[]{"#", color})).append(separator);  // カラーコード
        restData.append(sketchBaseParam.getCreationDate()).append(separator);
        restData.append(sketchBaseParam.getEndLineStyle()).append(separator);                 // 終点のstyle
        // The drawing mode is always the fixed value 4.
        restData.append(4).append(separator);                            // 描画モード
        String interiorColor = sketchBaseParam.getInteriorColor();
        // A null, empty or whitespace-only fill colour gives an empty field, so the following
        // fields keep their positions.
        if (StringUtils.isBlank(interiorColor)) {
            restData.append(separator);
        } else {
            restData.append(interiorColor).append(separator);				// 塗りつぶし色
        }
        // 線方向
        String lineDirection = getLineDirection(String.valueOf(sketchBaseParam.getLineDirection()));
        restData.append(lineDirection).append(separator);                        // 線方向
        restData.append(sketchBaseParam.getModifiedDate()).append(separator);
        restData.append(sketchBaseParam.getAlpha()).append(separator);               // 不透明度
        restData.append(sketchBaseParam.getRotation()).append(separator);            // 回転角
        String subject = Base64.encodeToString(sketchBaseParam.getSubject().getBytes(), Base64.NO_WRAP);
        restData.append(subject).append(separator);
        restData.append(llx).append(separator);                    // 走行列方向の低端点座標
        restData.append(lly).append(separator);                     // 走行列方向に垂直方向の低端点座標
        restData.append(urx).append(separator);                     // 走行列方向の高端点座標
        restData.append(ury).append(separator);                     // 走行列方向に垂直方向の高端点座標
        restData.append(height).append(separator);
                                                                    // 高さ
        restData.append(width).append(separator);
                                                                    // 幅
        restData.append("").append(separator);
                                                                    // ロックフラグ
        restData.append(selectedDatumFile.getFile()).append(separator);
                                                                    // データ名
        int page = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(), Constants.Sketch.class.getSimpleName(), systemGlobal.getSelectedDatumFile().getFile());
        restData.append(String.valueOf(page)).append(separator);	// ページ番号
        // The start and end points come straight from the param, not from the box, so they keep
        // their signs while the box values are made absolute.
        restData.append(sketchBaseParam.getStartPointX()).append(separator);                 // 始点のx座標
        restData.append(sketchBaseParam.getStartPointY()).append(separator);                 // 始点のy座標
        restData.append(sketchBaseParam.getEndPointX()).append(separator);                   // 終点のx座標
        restData.append(sketchBaseParam.getEndPointY()).append(separator);                   // 終点のy座標
        // The inherited uniqueObjectId is overwritten with the param's ID, so it still holds this
        // line's ID after getData returns.
        uniqueObjectId = sketchBaseParam.getUniqueObjectId();
        restData.append(uniqueObjectId).append(separator);                     // アノテーションオブジェクトID
        // Unlike the other annotation messages here, this one closes the object-ID field with
        // separator and then adds a fixed "ANDROID" OS type before the room ID.
        restData.append("ANDROID").append(",");		     // OSTYPE
        String roomId = systemGlobal.getSelectedDatum().getRoomId();
        restData.append(roomId).append(",");                        // ルームID

        // Removing newlines keeps the message on one line.
        String resultData = restData.toString().replace("\n", "");
        Log.d(TAG, resultData);

        return resultData;
    }

    /**
     * 角度タイプ判定
     *
     * @param lineDirection 角度タイプ
     * @return 0:左上(デフォルト)、1:左下、2:右上、3:右下
     */
    private String getLineDirection(String lineDirection) {
        llx = Math.abs(sketchBaseParam.getLLX());
        lly = Math.abs(sketchBaseParam.getLLY());
        urx = Math.abs(sketchBaseParam.getURX());
        ury = Math.abs(sketchBaseParam.getURY());

        width = Math.abs(sketchBaseParam.getWidth());
        height = Math.abs(sketchBaseParam.getHeight());

        SketchAngle sketchAngle = sketchBaseParam.getSketchAngle();

        if (ObjectUtil.isEmpty(sketchAngle)) {
            return "0";
        } else {
            switch (sketchAngle) {
                case LEFT_TOP:
                    lineDirection = "0";
                    break;
                case LEFT_BOTTOM:
                    lineDirection = "1";
                    break;
                case RIGHT_TOP:
                    lineDirection = "2";
                    break;
                case RIGHT_BOTTOM:
                    lineDirection = "3";
                    break;
                // An angle outside the four cases leaves lineDirection as the caller's value, here
                // the param's own getLineDirection() as text.
                default:
                    break;
            }
            return lineDirection;
        }
    }
}
