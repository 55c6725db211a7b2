/*
 * Builds the drawing parameters for one sketch annotation and draws it through a
 * SketchObjectApplicationImpl that is kept between calls. The constructor and renew both read the
 * current SketchParam from the SystemGlobal singleton and run setSketchBaseParam. That method
 * assembles a fresh SketchBaseParam from the SketchParam, the selected file, the user, the current
 * time and saved preferences, then stores it back on the global SketchParam. For INK and BRUSH
 * sketches it also turns the stored coordinate list into an Android Path through resetSketchPath
 * or resetSketchCurve. drawSketch then draws through the object application, which is created on
 * first use and renewed on every later call.
 */
package jp.ne.talrorel.view.sketch.view;

import android.graphics.Path;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.LocaleUtil;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.SketchObjectApplication;
import jp.ne.talrorel.sketch.SketchObjectApplicationImpl;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchParam;

import org.apache.commons.lang3.StringUtils;

/**
 * スケッチ表示Applicationクラス.
 */
public class SketchViewApplicationImpl implements SketchViewApplication {

    /** TAG. */
    private final static String TAG = SketchViewApplicationImpl.class.getSimpleName();

    /** タッチ許容範囲. */
    private static final float TOUCH_TOLERANCE = 4;

    /** System Global. */
    private SystemGlobal systemGlobal;

    /** スケッチオブジェクトApplication. */
    private SketchObjectApplicationImpl sketchObjectApplicationImpl;

    /** スケッチパラメータ. */
    private SketchParam sketchParam;

    /**
     * Custom Constructor.
     */
    public SketchViewApplicationImpl() {

        this.systemGlobal = SystemGlobal.getInstance();
        // Left null so that the first drawSketch call creates the object application in
        // getSketchObjectApplication.
        this.sketchObjectApplicationImpl = null;
        this.sketchParam = systemGlobal.getSketchParam();
        // Must follow the sketchParam assignment, because setSketchBaseParam reads that field
        // throughout.
        setSketchBaseParam();

    }

    /**
     * 使い回しをしない。
     */
    public void renew() {
        // Re-reads the global SketchParam so this instance can serve another sketch; the base
        // parameters are rebuilt from it rather than kept from the previous one.
        this.sketchParam = systemGlobal.getSketchParam();
        setSketchBaseParam();
    }

    /* (非 Javadoc)
     * スケッチの描画
     *
     * @see jp.ne.talrorel.view.sketch.view.SketchViewApplication#drawSketch()
     */
    @Override
    public void drawSketch() {
        // getSketchObjectApplication creates the object application on the first call and calls
        // its renew on each later call before drawing.
        getSketchObjectApplication().draw();
        systemGlobal.displayMememory(TAG);
    }

    /**
     * スケッチの基本パラメータを設定.
     */
    private void setSketchBaseParam() {

        // A new SketchBaseParam is built on every call. The one already on sketchParam is only
        // read for its sync flag and unique ID, and is then replaced at the end of this method.
        SketchBaseParam sketchBaseParam = new SketchBaseParam();
        sketchBaseParam.setPortrait(sketchParam.isPortrait());
        sketchBaseParam.setLandscape(sketchParam.isLandscape());
        setCoordinates(sketchBaseParam);
        sketchBaseParam.setSketchType(sketchParam.getSketchType());
        sketchBaseParam.setFileName(systemGlobal.getSelectedDatumFile().getFile());
        sketchBaseParam.setPage(sketchParam.getPage());
        sketchBaseParam.setAuthor(systemGlobal.getUser().getUserName());

        final String format = LocaleUtil.getFullTimeFormat();
        DateFormat dateFormat = new SimpleDateFormat(format, Locale.JAPAN);

        Date today = new Date();
        // Both dates are formatted from the same Date, so they are equal for a newly built
        // parameter.
        sketchBaseParam.setCreationDate(dateFormat.format(today));
        sketchBaseParam.setModifiedDate(dateFormat.format(today));
        sketchBaseParam.setSubject(sketchParam.getSubject());

        // These four values are loaded from preferences stored under the InitSketchParam simple
        // class name with the keys shown. The stroke width and alpha may be overwritten below,
        // depending on the sketch type.
        int strokeWidth = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(),
                Constants.InitSketchParam.class.getSimpleName(), "stroke_width");
        sketchBaseParam.setStrokeWidth(strokeWidth);
        int alpha = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(),
                Constants.InitSketchParam.class.getSimpleName(), "alpha");
        sketchBaseParam.setAlpha(alpha);
        int beginLineStyle = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(),
                Constants.InitSketchParam.class.getSimpleName(), "begin_line_style");
        sketchBaseParam.setBeginLineStyle(beginLineStyle);
        int endLineStyle = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(),
                Constants.InitSketchParam.class.getSimpleName(), "end_line_style");
        sketchBaseParam.setEndLineStyle(endLineStyle);

        String objectIdentify = sketchParam.getObjectIdentify();
        sketchBaseParam.setObjectIdentify(objectIdentify);
        // The sync flag and unique ID come from the base parameter currently attached to
        // sketchParam, so that parameter must not be null at this point.
        boolean isSync = sketchParam.getsketchBaseParam().isSync();
        sketchBaseParam.setSync(isSync);

        // ユニークオブジェクトIDの設定
        sketchBaseParam.setUniqueObjectId(sketchParam.getsketchBaseParam().getUniqueObjectId());
        // A new ID is made only when none was carried over. It is a random UUID in upper case: 36
        // characters of hex digits and hyphens.
        if (sketchBaseParam.getUniqueObjectId() == null) {
            String uniqueObjectId =
                    StringUtils.upperCase(UUID.randomUUID().toString(), Locale.getDefault());
            sketchBaseParam.setUniqueObjectId(uniqueObjectId);
        }
        Log.d(TAG, "sketchParam.getObjectIdentify=" + sketchParam.getObjectIdentify());
        Log.d(TAG, "sketchBaseParam.getObjectIdentify=" + sketchBaseParam.getObjectIdentify());
        sketchBaseParam.setContent(sketchParam.getContent());

        // Type-specific values are layered on the common ones. For INK, LINE, RECTANGLE, ELLIPSE,
        // FREETEXT and BRUSH the sketch's own stroke width replaces the preference value.
        // HIGHLIGHT fixes alpha at 60 whatever alpha was saved. Types without a case keep only the
        // common values.
        switch (sketchParam.getSketchType()) {
            case INK:
                sketchBaseParam.setColor(sketchParam.getColor());
                sketchBaseParam.setStrokeWidth(sketchParam.getStrokeWidth());
                sketchBaseParam.setCoordinateList(sketchParam.getCoordinateList());
                // Builds a straight-segment Path from the coordinates just copied.
                resetSketchPath(sketchBaseParam);
                break;
            case TEXT:
                sketchBaseParam.setIconName("Comment");
                break;
            case HIGHLIGHT:
                String interiorColor = sketchParam.getInteriorColor();
                sketchBaseParam.setInteriorColor(interiorColor);
                sketchBaseParam.setColor(sketchParam.getColor());
                sketchBaseParam.setAlpha(60);
                break;
            case STAMP:
                sketchBaseParam.setIconName(sketchParam.getIconName());
                sketchBaseParam.setIcon(sketchParam.getIcon());
                break;
            case LINE:
                sketchBaseParam.setStartPointX(sketchParam.getStartPointX());
                sketchBaseParam.setStartPointY(sketchParam.getStartPointY());
                sketchBaseParam.setEndPointX(sketchParam.getEndPointX());
                sketchBaseParam.setEndPointY(sketchParam.getEndPointY());
                sketchBaseParam.setColor(sketchParam.getColor());
                sketchBaseParam.setStrokeWidth(sketchParam.getStrokeWidth());
                break;
            case RECTANGLE:
                sketchBaseParam.setColor(sketchParam.getColor());
                sketchBaseParam.setStrokeWidth(sketchParam.getStrokeWidth());
                break;
            case ELLIPSE:
                sketchBaseParam.setColor(sketchParam.getColor());
                sketchBaseParam.setStrokeWidth(sketchParam.getStrokeWidth());
                break;
            case FREETEXT:
                sketchBaseParam.setStrokeWidth(sketchParam.getStrokeWidth());
                sketchBaseParam.setTextColor(sketchParam.getTextColor());
                sketchBaseParam.setFontName(sketchParam.getFontName());
                sketchBaseParam.setFontSize(sketchParam.getFontSize());
                sketchBaseParam.setBorderColor(sketchParam.getBorderColor());
                sketchBaseParam.setBorderStyle(sketchParam.getBorderStyle());
                break;
            case BRUSH:
                sketchBaseParam.setColor(sketchParam.getColor());
                sketchBaseParam.setStrokeWidth(sketchParam.getStrokeWidth());
                Log.d(TAG, "getCoordinateList().size()=" + sketchParam.getCoordinateList().size());
                sketchBaseParam.setCoordinateList(sketchParam.getCoordinateList());
                // Builds a quadratic-curve Path. resetSketchCurve reads the same list from
                // sketchParam rather than from its argument.
                resetSketchCurve(sketchBaseParam);
                break;
            default:
                break;
        }
        // Written to the SketchParam fetched again from SystemGlobal, not to the sketchParam
        // field, so the global object is the one that receives the new base parameters.
        this.systemGlobal.getSketchParam().setsketchBaseParam(sketchBaseParam);
    }

    /**
     * 座標を設定する.
     * @param sketchBaseParam スケッチの基本パラメータ
     */
    private void setCoordinates(SketchBaseParam sketchBaseParam) {
        // Copies the four corner values and the width and height unchanged from sketchParam; no
        // conversion is applied here.
        sketchBaseParam.setLLX(sketchParam.getLLX());
        sketchBaseParam.setLLY(sketchParam.getLLY());
        sketchBaseParam.setURX(sketchParam.getURX());
        sketchBaseParam.setURY(sketchParam.getURY());
        sketchBaseParam.setWidth(sketchParam.getWidth());
        sketchBaseParam.setHeight(sketchParam.getHeight());
    }

    /* (非 Javadoc)
     * スケッチパスのリセット
     *
     * @see jp.ne.talrorel.view.sketch.view.SketchViewApplication#resetSketchPath(jp.ne.talrorel.sketch.param.SketchBaseParam)
     */
    @Override
    public void resetSketchPath(SketchBaseParam sketchBaseParam) {

        Path path;
        float startX;
        float startY;
        // Each entry is an array whose index 0 is x and index 1 is y. Both are passed through
        // SystemGlobal's convertStartX and convertStartY before reaching the Path.
        List<Float[]> coordinateList = sketchBaseParam.getCoordinateList();
        // When the list is empty by ObjectUtil.isEmpty, nothing is built and any path set earlier
        // stays in place.
        if (!ObjectUtil.isEmpty(coordinateList)) {
            path = new Path();
            Log.d(TAG, "coordinateList.size()=" + coordinateList.size() +
                            " id=" + sketchBaseParam.getObjectIdentify());

            for (int i = 0; i < coordinateList.size(); i++) {
                // The first point starts the path with moveTo and each later point adds a straight
                // segment with lineTo. For example, three points A, B and C give the segments A-B
                // and B-C.
                switch (i) {
                    case 0:
                        startX = coordinateList.get(i)[0];
                        startY = coordinateList.get(i)[1];
                        startX = this.systemGlobal.convertStartX(startX);
                        startY = this.systemGlobal.convertStartY(startY);
                        path.moveTo(startX, startY);
                        break;
                    default:
                        startX = coordinateList.get(i)[0];
                        startY = coordinateList.get(i)[1];
                        startX = this.systemGlobal.convertStartX(startX);
                        startY = this.systemGlobal.convertStartY(startY);
                        path.lineTo(startX, startY);
                        break;
                }
            }
            // The same Path object is stored on both sketchParam and SystemGlobal.
            sketchParam.setPath(path);
            this.systemGlobal.setSketchParamPath(path);
            sketchBaseParam.setCoordinateList(coordinateList);
        }
    }

    /* (非 Javadoc)
     * スケッチカーブのリセット
     *
     * @see jp.ne.talrorel.view.sketch.view.SketchViewApplication#resetSketchCurve(jp.ne.talrorel.sketch.param.SketchBaseParam)
     */
    @Override
    public void resetSketchCurve(SketchBaseParam sketchBaseParam) {

        Path path;
        float startX;
        float startY;
        float x1;
        float y1;

        // Unlike resetSketchPath, the points come from the sketchParam field, and the argument
        // only receives the list afterwards.
        List<Float[]> coordinateList = sketchParam.getCoordinateList();
        if (!ObjectUtil.isEmpty(coordinateList)) {
            path = new Path();
            Log.d(TAG, "coordinateList.size()=" + coordinateList.size() +
                            " id=" + sketchParam.getObjectIdentify());
            // Points are consumed in groups of three, so the list length must be a multiple of
            // three or get(k + 1) or get(k + 2) runs past the end. For six entries, k = 0 moves to
            // entry 0 and curves via control entry 1 to entry 2. Then k = 3 curves from entry 2,
            // where the last curve ended, via entry 4 to entry 5.
            for (int k = 0; k < coordinateList.size(); k += 3) {
                if (k == 0) {
                path.moveTo(
                        this.systemGlobal.convertStartX(coordinateList.get(k)[0]),
                        this.systemGlobal.convertStartY(coordinateList.get(k)[1]));
                }
                startX = coordinateList.get(k + 1)[0];
                startY = coordinateList.get(k + 1)[1];

                x1 = coordinateList.get(k + 2)[0];
                y1 = coordinateList.get(k + 2)[1];

                startX = this.systemGlobal.convertStartX(startX);
                x1 = this.systemGlobal.convertStartX(x1);
                startY = this.systemGlobal.convertStartY(startY);
                y1 = this.systemGlobal.convertStartY(y1);

                path.quadTo(startX, startY, x1, y1);
            }
            sketchParam.setPath(path);
            this.systemGlobal.setSketchParamPath(path);
            sketchBaseParam.setCoordinateList(coordinateList);
        }
    }

    /**
     * スケッチオブジェクトApplication の取得.
     * @return  スケッチオブジェクトApplication
     */
    private SketchObjectApplication getSketchObjectApplication() {

        // Creates the object application on first use. After that the same instance is kept and
        // renewed instead of being recreated.
        if (sketchObjectApplicationImpl == null) {
            this.sketchObjectApplicationImpl = new SketchObjectApplicationImpl();
        } else {
            sketchObjectApplicationImpl.renew();
        }
        return this.sketchObjectApplicationImpl;
    }

}
