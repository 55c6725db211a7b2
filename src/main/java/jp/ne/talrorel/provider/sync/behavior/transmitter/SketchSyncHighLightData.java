/*
 * Builds an "annotation-highlight" message for a highlighted region. Unlike the ellipse and ink
 * messages, it has no stroke-width field. After the colour, dates and alpha it sends an
 * eight-value corner run joined by ";", and after that the same box again as separate fields.
 * setSketchParam() runs first, so the inherited box fields are filled before any of them are
 * appended.
 */
package jp.ne.talrorel.provider.sync.behavior.transmitter;

import android.util.Base64;
import android.util.Log;

import java.util.Locale;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncDataApplication;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncHighLightData
 *
 * キャンパスノート互換用 HighLightデータ作成
 *
 */
public class SketchSyncHighLightData extends SketchSyncTransmitterApplicationImpl implements SketchSyncDataApplication {

    private static final String TAG = SketchSyncHighLightData.class.getSimpleName();

    /**
     * キャンパスノート互換用 HighLightデータ作成
     *
     * @return 描画データ送信文字列<br>
     * 【フォーマット】<br>
     * <font color="#808080">
     * annotation-highlight,ユーザー名,カラーコード,作成日時,描画モード,更新日時,<br>
     * 不透明度,座標列(;区切り),回転角,件名,走行列方向の低端点座標,走行列方向に垂直方向の低端点座標,<br>
     * 走行列方向の高端点座標,走行列方向に垂直方向の高端点座標,高さ,幅,ロックフラグ,データ名,ページ番号,<br>
     * アノテーションオブジェクトID,ルームID,<br>
     * </font>
     */
    @Override
    public String getData() {
        setSketchParam();
        StringBuilder restData = new StringBuilder();
        restData.append("annotation-highlight").append(",");                      // フラグ
        String name = Base64.encodeToString(user.getUserName().getBytes(), Base64.NO_WRAP);
        restData.append(name).append(separator);                     // ユーザー名
        // The top two hex digits (alpha) are dropped. For example, 0xFFFF0000 is sent as
        // "#FF0000".
        String color = String.format(Locale.US, "%06X", sketchBaseParam.getColor() & 0xFFFFFF);
        restData.append(StringUtils.join(new String[]{"#", color})).append(separator); // カラーコード
        restData.append(sketchBaseParam.getCreationDate()).append(separator);
        // The drawing-mode field is always the fixed value 4.
        restData.append(4).append(separator);
        restData.append(sketchBaseParam.getModifiedDate()).append(separator);
        restData.append(sketchBaseParam.getAlpha()).append(separator);               // 不透明度
        // The coordinate field holds the four corners in QuadPoints order (XMLAssistUtil.setQuadPoints),
        // joined by ";" so the whole run stays one field.
        restData.append(llx).append(";").append(sketchBaseParam.getLLY()).append(";");
        restData.append(urx).append(";").append(sketchBaseParam.getLLY()).append(";");
        restData.append(urx).append(";").append(ury).append(";").append(sketchBaseParam.getLLX()).append(";");
        // Only the last value takes the field separator, so all eight numbers stay in a single
        // field.
        restData.append(ury).append(separator);
        restData.append(sketchBaseParam.getRotation()).append(separator);            // 回転角
        String subject = Base64.encodeToString(sketchBaseParam.getSubject().getBytes(), Base64.NO_WRAP);
        // The Base64 subject cannot contain a comma, so it cannot shift the box fields that
        // follow.
        restData.append(subject).append(separator);
        restData.append(llx).append(separator);                     // 走行列方向の低端点座標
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
        // The page comes from shared preferences, keyed by the selected file name.
        restData.append(String.valueOf(page)).append(separator);	// ページ番号
        restData.append(uniqueObjectId).append(",");                           // アノテーションオブジェクトID
        String roomId = systemGlobal.getSelectedDatum().getRoomId();
        restData.append(roomId).append(",");                        // ルームID

        // Removing newlines keeps the message on one line whatever the file name or room ID holds.
        String resultData = restData.toString().replace("\n", "");
        Log.d(TAG, resultData);

        return resultData;
    }
}
