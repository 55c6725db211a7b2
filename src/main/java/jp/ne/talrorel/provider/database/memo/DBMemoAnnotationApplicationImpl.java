/*
 * Parses an annotation string into a list of SketchBaseParam objects, one per entry under
 * "talroRelView_Annotations", each tagged with the caller's file name and page. The public method
 * finds the entries, whether stored as an array or as a single object, and hands each one with its
 * position to getSketchBaseParam. That method copies every key that is present and not null, fills
 * coordinates through setCoordinate when a Type is given, and may switch the type to PICTURE for
 * stamp images. It also decodes attachment data and writes it to a file under the user's folder in
 * the app files directory. The SystemGlobal singleton supplies the context and user for the colour
 * fallback and that file path.
 */
package jp.ne.talrorel.provider.database.memo;

import android.graphics.Color;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplication;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.json.JSONXMLArray;
import jp.ne.talrorel.provider.json.JSONXMLObject;
import jp.ne.talrorel.provider.util.JSONUtil;
import jp.ne.talrorel.provider.util.ObjectTypeUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns the "talroRelView_Annotations" data into one SketchBaseParam per annotation, tagged with the
 * given file name and page.
 */
public class DBMemoAnnotationApplicationImpl implements DBMemoAnnotationApplication {
    /** TAG. */
    private final static String TAG = DBMemoAnnotationApplicationImpl.class.getSimpleName();

    /** システムグローバル情報. */
    private SystemGlobal systemGlobal = SystemGlobal.getInstance();

    /* (非 Javadoc)
     * @see jp.ne.talrorel.provider.database.memo.DBMemoAnnotationApplication#getSketchBaseParamList(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public List<SketchBaseParam> getSketchBaseParamList(String annotationsStr, String fileName, String page) {

        // The whole string is parsed before any lookup, and the result list starts empty, so a
        // root with no annotation entry yields an empty list rather than null.
        JSONXMLObject annotations = new JSONXMLObject(annotationsStr);
        List<SketchBaseParam> sketchBaseParamList = new ArrayList<SketchBaseParam>();
        JSONXMLObject rootAnnotationObject = annotations.getJSONObject("talroRelView_Annotations");
        // The entry key can hold either an array or one object, so JSONUtil.isJsonArray picks the
        // branch. Handling both keeps a file with a single annotation from being skipped.
        if (JSONUtil.isJsonArray(rootAnnotationObject, "talroRelView_Annotation")) {
            JSONXMLArray annotationObjectList = rootAnnotationObject.getJSONArray("talroRelView_Annotation");

            for (int i = 0; i < annotationObjectList.length(); i++) {
                JSONXMLObject annotationObject = (JSONXMLObject) annotationObjectList.get(i);
                // The loop index is passed on so that each annotation's identifier follows its
                // position in the array.
                SketchBaseParam sketchBaseParam = this.getSketchBaseParam(annotationObject, fileName, page, i);
                sketchBaseParamList.add(sketchBaseParam);
            }
        } else {
            // In the single-object case the lookup can return null, which is checked next; the
            // list then stays empty.
            JSONXMLObject annotationObject = rootAnnotationObject.getJSONObject("talroRelView_Annotation");
            if (annotationObject != null) {
                SketchBaseParam sketchBaseParam = this.getSketchBaseParam(annotationObject, fileName, page, 0);
                sketchBaseParamList.add(sketchBaseParam);
            }
            // This size log is written only on the single-object path, not after the array loop.
            Log.d(TAG, "page=" + page + "size=" + String.valueOf(sketchBaseParamList.size()));
        }

        return sketchBaseParamList;
    }

    /*
     * SketchBaseParamクラスに対するデータを設定します。
     */
    private SketchBaseParam getSketchBaseParam(JSONXMLObject annotationObject, String fileName, String page, int ii) {
        // Every annotation from one call gets the same file name and page, taken from the caller
        // rather than from the data.
        SketchBaseParam sketchBaseParam = new SketchBaseParam();
        sketchBaseParam.setFileName(fileName);
        sketchBaseParam.setPage(page);
        // A fresh random UUID is made on each call, in upper case, so parsing the same string
        // twice gives different unique IDs.
        String uniqueObjectId = StringUtils.upperCase(UUID.randomUUID().toString(), Locale.getDefault());
        sketchBaseParam.setUniqueObjectId(uniqueObjectId);
        // The identifier is one-based: index 0 becomes "1" and index 4 becomes "5".
        String objectIdentify = Integer.toString(ii + 1);
        sketchBaseParam.setObjectIdentify(objectIdentify);
        // talroRelView_Annotation
        // 件名
        if (annotationObject.isNotNull("Subject")) {
            sketchBaseParam.setSubject(annotationObject.getString("Subject"));
        }
        // 線の太さ
        if (annotationObject.isNotNull("Border")) {
            // Border is read as a float and cast to int, which drops the fraction: 2.7 becomes 2.
            sketchBaseParam.setStrokeWidth((int) annotationObject.getFloat("Border"));
        }
        // Typeタグ
        if (annotationObject.isNotNull("Type")) {
            // Coordinates are only read when Type is present; without Type, keys such as LLX or
            // Width are ignored.
            sketchBaseParam.setSketchType(ObjectTypeUtil.getSketchType(annotationObject.getString("Type")));
            setCoordinate(sketchBaseParam, annotationObject);
        }
        // 作成者
        if (annotationObject.isNotNull("Author")) {
            sketchBaseParam.setAuthor(annotationObject.getString("Author"));
        }
        // 不透明度
        if (annotationObject.isNotNull("Opacity")) {
            // Opacity is stored unchanged as the alpha value, with no scaling.
            sketchBaseParam.setAlpha(annotationObject.getInt("Opacity"));
        }
        // 作成日
        if (annotationObject.isNotNull("CreationDate")) {
            sketchBaseParam.setCreationDate(annotationObject.getString("CreationDate"));
        }
        // InteriorColor
        if (annotationObject.isNotNull("InteriorColor")) {
            sketchBaseParam.setInteriorColor(annotationObject.getString("InteriorColor"));
        }
        // 線の色
        if (annotationObject.isNotNull("Color")) {
            String color = annotationObject.getString("Color");
            // A blank colour string falls back to the integer saved in shared preferences under
            // "color", in the store named after Constants.InitSketchParam.
            if (StringUtils.isBlank(color)) {
                sketchBaseParam
                        .setColor(SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(),
                                Constants.InitSketchParam.class.getSimpleName(), "color"));
            } else {
                // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
                // IllegalArgumentException for a string it cannot parse.
                sketchBaseParam.setColor(Color.parseColor(color));
            }
        }
        // 更新日
        if (annotationObject.isNotNull("ModifiedDate")) {
            sketchBaseParam.setModifiedDate(annotationObject.getString("ModifiedDate"));
        }
        // フラグ
        if (annotationObject.isNotNull("Flags")) {
            sketchBaseParam.setFlags(annotationObject.getString("Flags"));
        }
        // MarkupType
        if (annotationObject.isNotNull("MarkupType")) {
            sketchBaseParam.setMarkupType(annotationObject.getString("MarkupType"));
        }
        // 回転角
        if (annotationObject.isNotNull("Rotation")) {
            sketchBaseParam.setRotation(annotationObject.getInt("Rotation"));
        }
        // 始点線タイプ
        if (annotationObject.isNotNull("BeginLineStyle")) {
            sketchBaseParam.setBeginLineStyle(annotationObject.getInt("BeginLineStyle"));
        }
        // 終点線タイプ
        if (annotationObject.isNotNull("EndLineStyle")) {
            sketchBaseParam.setEndLineStyle(annotationObject.getInt("EndLineStyle"));
        }
        // ライン方向
        if (annotationObject.isNotNull("LineDirection")) {
            // LineDirection is also set inside setCoordinate when Type is present; both places
            // read the same key, so the value ends up the same.
            sketchBaseParam.setLineDirection(annotationObject.getInt("LineDirection"));
        }
        /*
         *ベクター形式用座標リスト
         *各オブジェクトに対する座標を格納する
         */
        if (annotationObject.isNotNull("Points")) {
            // Points is a flat comma list read as x,y pairs. StringUtils.split treats repeated
            // commas as one separator, so empty items are dropped.
            String[] coordinates = StringUtils.split(annotationObject.getString("Points"), ",");
            List<Float[]> coordinateList = new ArrayList<Float[]>();
            // Each pass reads two values because i is increased once inside the switch and again
            // by the loop. For "10,20,30,40" the list becomes [10,20] then [30,40]. With an odd
            // count the second read goes past the array end and throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < coordinates.length; i++) {
                switch (i) {
                case 0:
                    float mx = Float.parseFloat(coordinates[i++]);
                    float my = Float.parseFloat(coordinates[i]);
                    coordinateList.add(new Float[] { mx, my });
                    break;

                default:
                    float dx = Float.parseFloat(coordinates[i++]);
                    float dy = Float.parseFloat(coordinates[i]);
                    coordinateList.add(new Float[] { dx, dy });
                    break;
                }
            }
            // The list replaces any coordinate list on the param; when Points is absent, nothing
            // is set here.
            sketchBaseParam.setCoordinateList(coordinateList);
        }
        // Icon
        if (annotationObject.isNotNull("Icon")) {
            sketchBaseParam.setIcon(annotationObject.getString("Icon"));
        }
        // talroRelView_Annotation.IconName
        if (annotationObject.isNotNull("IconName")) {
            sketchBaseParam.setIconName(annotationObject.getString("IconName"));
        }
        // content
        if (annotationObject.isNotNull("content")) {
            sketchBaseParam.setContent(annotationObject.getString("content"));
        }
        // TextColor
        if (annotationObject.isNotNull("TextColor")) {
            sketchBaseParam.setTextColor(annotationObject.getString("TextColor"));
        }
        // BorderColor
        if (annotationObject.isNotNull("BorderColor")) {
            sketchBaseParam.setBorderColor(annotationObject.getString("BorderColor"));
        }
        // BorderStyle
        if (annotationObject.isNotNull("BorderStyle")) {
            sketchBaseParam.setBorderStyle(annotationObject.getString("BorderStyle"));
        }
        // FontName
        if (annotationObject.isNotNull("FontName")) {
            sketchBaseParam.setFontName(annotationObject.getString("FontName"));
        }
        // FontSize
        if (annotationObject.isNotNull("FontSize")) {
            sketchBaseParam.setFontSize(annotationObject.getInt("FontSize"));
        }
        // State
        if (annotationObject.isNotNull("State")) {
            sketchBaseParam.setState(annotationObject.getString("State"));
        }
        // FileName
        if (annotationObject.isNotNull("FileName")) {
            sketchBaseParam.setPicName(annotationObject.getString("FileName"));
        }
        // Description
        if (annotationObject.isNotNull("Description")) {
            sketchBaseParam.setDescription(annotationObject.getString("Description"));
        }
        // talroRelView_StampImage
        if (annotationObject.isNotNull("talroRelView_StampImage")) {
            // The stamp image is kept as the encoded string itself; it is not decoded here.
            String encodedString = annotationObject.getString("talroRelView_StampImage");
            if (!encodedString.equals("")) {
                sketchBaseParam.setStampBitmap(encodedString);
                // A non-empty stamp image whose IconName does not start with "talroRel" is treated
                // as a picture. This overrides the type taken from Type above.
                if (!annotationObject.getString("IconName").startsWith("talroRel")) {
                    // Because this runs after the Type handling, PICTURE wins over whatever type
                    // was read from Type.
                    sketchBaseParam.setSketchType(SketchType.PICTURE);
                }
            }
        }
        // talroRelView_AttachmentPage
        if (annotationObject.isNotNull("talroRelView_AttachmentPage")) {
            String encodedString = annotationObject.getString("talroRelView_AttachmentPage");
            if (!encodedString.equals("")) {
                // The attachment is decoded from Base64 with default flags, and the bytes are
                // written out below.
                byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
                // The relative path is the user ID folder, then the document file name, an
                // underscore and the annotation's FileName, so that name must be present for the
                // path to make sense.
                String out_filename = systemGlobal.getUser().getUserId() + File.separator + fileName + "_"
                        + annotationObject.getString("FileName");
                try {
                    File filesDir = systemGlobal.getContext().getFilesDir();
                    File userDir = new File(filesDir, String.valueOf(systemGlobal.getUser().getUserId()));
                    File outFile = new File(filesDir, out_filename);
                    // If the resolved path falls outside the user's folder, for example through
                    // ".." in a file name, an IOException is thrown. It is caught below, so no
                    // file is written and the param is still returned.
                    if (!isInsideDirectory(userDir, outFile)) {
                        throw new IOException("Invalid file name. file=" + out_filename);
                    }
                    // A FileOutputStream creates the file or overwrites an existing one with the
                    // same name.
                    FileOutputStream file = new FileOutputStream(outFile);
                    try {
                        BufferedOutputStream out = new BufferedOutputStream(file);
                        for (int i = 0; i < encodeByte.length; i++) {
                            out.write(encodeByte[i]);
                        }
                        // Only the FileOutputStream is closed in finally, never the buffered
                        // wrapper, so this flush is what moves the buffered bytes to the file;
                        // without it they would be lost.
                        out.flush();
                    } finally {
                        // Closing in finally releases the file handle even when a write fails.
                        file.close();
                    }
                    Log.d(TAG, "File write completed. file=" + out_filename);
                } catch (IOException e) {
                    // Write failures are only printed, and the annotation is still returned
                    // without its attachment file.
                    e.printStackTrace();
                }
            }
        }
        // The param is returned even when some keys were missing, so any field not set above keeps
        // the default of SketchBaseParam.
        return sketchBaseParam;
    }

    /*
     * 指定ファイルが指定ディレクトリ配下にあるかを判定します。
     */
    private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
        // A separator is added before the prefix test so that a sibling folder with a longer name
        // cannot match: base "/files/1/" does not match "/files/10/x". Canonical paths resolve
        // ".." and links before the comparison.
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Annotationオブジェクトの座標値を設定します。
     * @param sketchBaseParam
     *            SketchBaseParamクラス
     * @param annotationObject
     *            解析済のJSONXMLObject
     */
    private void setCoordinate(SketchBaseParam sketchBaseParam, JSONXMLObject annotationObject) {
        /*
         * 直線の座標値
         */
        if (annotationObject.isNotNull("LLX")) {
            // Each coordinate key is optional and read separately, so a shape can supply only the
            // values that fit it, such as the four corners, the width and height, or the start and
            // end points.
            float llx = annotationObject.getFloat("LLX");
            sketchBaseParam.setLLX(llx);
        }
        if (annotationObject.isNotNull("LLY")) {
            float lly = annotationObject.getFloat("LLY");
            sketchBaseParam.setLLY(lly);
        }
        if (annotationObject.isNotNull("URX")) {
            float urx = annotationObject.getFloat("URX");
            sketchBaseParam.setURX(urx);
        }
        if (annotationObject.isNotNull("URY")) {
            float ury = annotationObject.getFloat("URY");
            sketchBaseParam.setURY(ury);
        }
        /*
         * 矩形（枠線）の座標値
         */
        if (annotationObject.isNotNull("Height")) {
            float height = annotationObject.getFloat("Height");
            sketchBaseParam.setHeight(height);
        }
        if (annotationObject.isNotNull("Width")) {
            float width = annotationObject.getFloat("Width");
            sketchBaseParam.setWidth(width);
        }
        /*
         * 矢印線（開始点座標値）の座標値
         */
        if (annotationObject.isNotNull("StartPointX")) {
            float startPointX = annotationObject.getFloat("StartPointX");
            sketchBaseParam.setStartPointX(startPointX);
        }
        if (annotationObject.isNotNull("StartPointY")) {
            float startPointY = annotationObject.getFloat("StartPointY");
            sketchBaseParam.setStartPointY(startPointY);
        }
        /*
         * 矢印線（終了点座標値）の座標値
         */
        if (annotationObject.isNotNull("EndPointX")) {
            float endPointX = annotationObject.getFloat("EndPointX");
            sketchBaseParam.setEndPointX(endPointX);
        }
        if (annotationObject.isNotNull("EndPointY")) {
            float endPointY = annotationObject.getFloat("EndPointY");
            sketchBaseParam.setEndPointY(endPointY);
        }
        /*
         * 矢印線・直線ライン方向
         */
        if (annotationObject.isNotNull("LineDirection")) {
            // This is the same LineDirection key that getSketchBaseParam reads after calling this
            // method, so both write the same value.
            int lineDirection = annotationObject.getInt("LineDirection");
            sketchBaseParam.setLineDirection(lineDirection);
        }
    }

    /**
     * DBSketchObjectApplicationクラスを生成します。
     * @return DBSketchObjectApplicationクラス
     */
    private DBSketchObjectApplication getDBSketchObjectApplication() {
        // A new instance is made on each call, and nothing is stored in a field.
        return new DBSketchObjectApplicationImpl();
    }

}
