/*
 * Builds an "annotation-ellipse" message for an ellipse drawn on the shared page. getData first
 * calls setSketchParam() so the inherited box, size and object-ID fields are filled. It then
 * appends each field in the order its Javadoc lists and ends with the room ID and a trailing
 * comma. The user name and subject are Base64-encoded, so their text cannot add commas or line
 * breaks to the message.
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
 * jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncEllipseData
 * <p/>
 * キャンパスノート互換用  楕円データ作成
 *
 */
public class SketchSyncEllipseData extends SketchSyncTransmitterApplicationImpl implements SketchSyncDataApplication {

    private static final String TAG = SketchSyncEllipseData.class.getSimpleName();

    /**
     * キャンパスノート互換用  楕円データ作成
     *
     * @return 描画データ送信文字列<br>
     * 【フォーマット】<br>
     * <font color="#808080">
     * annotation-ellipse,ユーザー名,太さ,カラーコード,作成日時,描画モード,塗りつぶし色,更新日時,<br>
     * 不透明度,回転角,件名,走行列方向の低端点座標,走行列方向に垂直方向の低端点座標,<br>
     * 走行列方向の高端点座標,走行列方向に垂直方向の高端点座標,楕円高さ,楕円幅,ロックフラグ,データ名,ページ番号,<br>
     * アノテーションオブジェクトID,ルームID,<br>
     * </font>
     */

    @Override
    public String getData() {
        // This must run first, because the llx, lly, urx, ury, height, width and uniqueObjectId
        // appended below are the values this call leaves in the inherited fields.
        setSketchParam();
        StringBuilder restData = new StringBuilder();
        restData.append("annotation-ellipse").append(",");                                        // フラグ
        String name = Base64.encodeToString(user.getUserName().getBytes(), Base64.NO_WRAP);
        restData.append(name).append(separator);                                 // ユーザー名
        restData.append(sketchBaseParam.getStrokeWidth()).append(separator);                                 // 線幅
        // The alpha byte is dropped, whatever it is: 0xFF336699 gives "336699", and "#336699" is
        // sent.
        String color = String.format(Locale.US, "%06X", sketchBaseParam.getColor() & 0xFFFFFF);
        restData.append(StringUtils.join(new String[]{"#", color})).append(separator);
                                                                    // カラーコード
        restData.append(sketchBaseParam.getCreationDate()).append(separator);
        // The drawing-mode field is always the fixed value 4 here, as it is in the other
        // annotation messages of this package.
        restData.append(4).append(separator);
        String interiorColor = sketchBaseParam.getInteriorColor();
        // A null, empty or whitespace-only fill colour gives an empty field, so the field count
        // stays the same and the later fields keep their positions.
        if (StringUtils.isBlank(interiorColor)) {
            restData.append(separator);
        } else {
            restData.append(interiorColor).append(separator);				// 塗りつぶし色
        }
        restData.append(sketchBaseParam.getModifiedDate()).append(separator);
        restData.append(sketchBaseParam.getAlpha()).append(separator);              // 不透明度
        restData.append(sketchBaseParam.getRotation()).append(separator);           // 回転角
        // The subject is Base64-encoded without wrapping, so any text in it stays inside one
        // field.
        String subject = Base64.encodeToString(sketchBaseParam.getSubject().getBytes(), Base64.NO_WRAP);
        restData.append(subject).append(separator);
        restData.append(llx).append(separator);                     // 走行列方向の低端点座標
        restData.append(lly).append(separator);                     // 走行列方向に垂直方向の低端点座標
        restData.append(urx).append(separator);                     // 走行列方向の高端点座標
        restData.append(ury).append(separator);                     // 走行列方向に垂直方向の高端点座標
        restData.append(height).append(separator);
                                                                    // 楕円高さ
        restData.append(width).append(separator);
                                                                    // 楕円幅
        restData.append("").append(separator);
                                                                    // ロックフラグ
        restData.append(selectedDatumFile.getFile()).append(separator);
                                                                    // データ名
        int page = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(), Constants.Sketch.class.getSimpleName(), systemGlobal.getSelectedDatumFile().getFile());
        restData.append(String.valueOf(page)).append(separator);	// ページ番号
        restData.append(uniqueObjectId).append(",");                           // アノテーションオブジェクトID
        String roomId = systemGlobal.getSelectedDatum().getRoomId();
        restData.append(roomId).append(",");                        // ルームID

        // Removing newlines keeps the message on one line even if the file name or room ID
        // contains one.
        String resultData = restData.toString().replace("\n", "");
        Log.d(TAG, resultData);

        return resultData;
    }
}
