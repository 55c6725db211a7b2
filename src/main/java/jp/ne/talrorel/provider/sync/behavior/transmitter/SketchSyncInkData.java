/*
 * Builds an "annotation-ink" message for a freehand stroke. getData writes the header fields, then
 * setInkCoordinate appends the point list, rotation and subject. setInkCoordinate next widens the
 * inherited bounding box with the private setSketchParam(String) overload so it covers every
 * point, and appends that box with its width and height. getData must call the inherited
 * setSketchParam() first, because the overload only widens the box values that call leaves in
 * place.
 */
package jp.ne.talrorel.provider.sync.behavior.transmitter;

import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncDataApplication;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncInkData
 * <p/>
 * キャンパスノート互換用 INKデータ作成
 *
 */
public class SketchSyncInkData extends SketchSyncTransmitterApplicationImpl implements SketchSyncDataApplication {

    private static final String TAG = SketchSyncInkData.class.getSimpleName();

    /**
     * キャンパスノート互換用 INKデータ作成
     *
     * @return 描画データ送信文字列<br>
     * 【フォーマット】<br>
     * <font color="#808080">
     * annotation-ink,ユーザー名,太さ,カラーコード,作成日時,描画モード,更新日時,不透明度,<br>
     * X座標1;Y座標1;X座標2;Y座標2;...,回転角,件名,<br>
     * 走行列方向の低端点座標,走行列方向に垂直方向の低端点座標,走行列方向の高端点座標,走行列方向に垂直方向の高端点座標,<br>
     * 高さ,幅,ロックフラグ,データ名,ページ番号,アノテーションオブジェクトID,ルームID,<br>
     * </font>
     */
    @Override
    public String getData() {
        setSketchParam();
        StringBuilder restData = new StringBuilder();
        restData.append("annotation-ink").append(",");                            // フラグ
        String name = Base64.encodeToString(user.getUserName().getBytes(), Base64.NO_WRAP);
        restData.append(name).append(separator);                     // ユーザー名
        restData.append(sketchBaseParam.getStrokeWidth()).append(separator);               // 太さ
        // The alpha byte is masked off and the rest is written as six uppercase hex digits; for
        // example, 0x80123456 gives "#123456". Locale.US keeps the digits ASCII.
        String color = String.format(Locale.US, "%06X", sketchBaseParam.getColor() & 0xFFFFFF);
        restData.append(StringUtils.join(new String[]{"#", color})).append(separator);  // カラーコード
        restData.append(sketchBaseParam.getCreationDate()).append(separator);
        // The drawing-mode field is always the fixed value 4.
        restData.append(4).append(separator);
        // setInkCoordinate appends every field from the modified date through the width, so it
        // must sit between the mode and the lock flag to match the format.
        setInkCoordinate(restData);
        restData.append("").append(separator);
                                                                    // ロックフラグ
        restData.append(selectedDatumFile.getFile()).append(separator);
                                                                    // データ名
        int page = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(), Constants.Sketch.class.getSimpleName(), systemGlobal.getSelectedDatumFile().getFile());
        restData.append(String.valueOf(page)).append(separator);	// ページ番号
        restData.append(uniqueObjectId).append(",");                           // アノテーションオブジェクトID
        String roomId = systemGlobal.getSelectedDatum().getRoomId();
        restData.append(roomId).append(",");                        // ルームID

        String resultData = restData.toString().replace("\n", "");

        Log.d(TAG, resultData);
        return resultData;
    }

    /**
     * Ink描画イベントの座標セットを設定する。<br>
     *
     * @param restData データ文字列
     */
    private void setInkCoordinate(StringBuilder restData) {
        restData.append(sketchBaseParam.getModifiedDate()).append(separator);
        restData.append(sketchBaseParam.getAlpha()).append(separator);                // 不透明度
        List<Float[]> coordinateList = sketchBaseParam.getCoordinateList();
        StringBuilder coordinateStr = new StringBuilder();
        // Each point adds "x;y", with ";" between points, so the points (10,20) and (30,5) give
        // "10.0;20.0;30.0;5.0". An empty list gives an empty field.
        for (Float[] coordinates : coordinateList) {
            if (coordinateStr.length() > 0) {
                coordinateStr.append(";");
            }
            coordinateStr.append(coordinates[0]); // X座標
            coordinateStr.append(";");
            coordinateStr.append(coordinates[1]); // Y座標
        }
        restData.append(coordinateStr.toString()).append(separator);	            // 座標文字列
        restData.append(sketchBaseParam.getRotation()).append(separator);                  // 回転角
        String subject = Base64.encodeToString(sketchBaseParam.getSubject().getBytes(), Base64.NO_WRAP);
        restData.append(subject).append(separator);

        // This call must come after the point string is complete and before the box fields are
        // appended, or the old box would be sent.
        setSketchParam(coordinateStr.toString());
        restData.append(llx).append(separator);                     // 走行列方向の低端点座標
        restData.append(lly).append(separator);                     // 走行列方向に垂直方向の低端点座標
        restData.append(urx).append(separator);                     // 走行列方向の高端点座標
        restData.append(ury).append(separator);                     // 走行列方向に垂直方向の高端点座標
        restData.append(height).append(separator);
                                                                    // 高さ
        restData.append(width).append(separator);
                                                                    // 幅
    }

    /**
     * 着目矩形を設定する
     *
     * @param coordinateStr XY座標文字列
     */
    private void setSketchParam(String coordinateStr) {
        // StringUtils.split drops empty tokens and returns an empty array for an empty string, so
        // with no points the box stays as it was.
        String[] coordinates = StringUtils.split(coordinateStr, ";");

        // ;で区切られているので偶数になっている前提
        List<Float> xCoordinateList = new ArrayList<Float>();
        List<Float> yCoordinateList = new ArrayList<Float>();

        // i advances twice per pass, so tokens are taken as x,y pairs; setInkCoordinate always
        // writes whole pairs, so the count is even.
        for (int i = 0; i < coordinates.length; ) {
            float xCoordinate = Float.parseFloat(coordinates[i++]);
            xCoordinateList.add(xCoordinate);
            float yCoordinate = Float.parseFloat(coordinates[i++]);
            yCoordinateList.add(yCoordinate);
        }

        // 外接矩形を算出
        for (Float xValue : xCoordinateList) {
            float xcoordinate = xValue;
            llx = Math.min(llx, xcoordinate);
            urx = Math.max(urx, xcoordinate);
        }

        for (Float yValue : yCoordinateList) {
            float ycoordinate = yValue;
            lly = Math.min(lly, ycoordinate);
            ury = Math.max(ury, ycoordinate);
        }

        // Math.abs keeps width and height non-negative even if the starting box had urx below llx
        // or ury below lly.
        width = Math.abs(urx - llx);
        height = Math.abs(ury - lly);
    }
}
