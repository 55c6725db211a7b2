/*
 * Shows one page's bitmap as a sketch surface, with pinch pan and zoom in view mode and shape or
 * ink drawing in the other modes. init loads the page image into a mutable copy, mBitmap, which
 * mCanvas draws into. It sizes the multi-touch controller to the free display area and replays
 * this page's stored sketches into mBitmap. Shared state passes through the SystemGlobal
 * singleton's sketch param: touch handling sets the sketch type, and the sketch box, canvas and
 * page are written into the param before SketchViewApplicationImpl draws from it. onDraw paints
 * mBitmap through the pinch widget and then any sketch still being drawn onto the screen canvas.
 * Undo, redo, clear and zoom rebuild the bitmap from the page image and replay the stored
 * sketches.
 */
package jp.ne.talrorel.view.sketch.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.util.List;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.scale.SketchScaleApplication;
import jp.ne.talrorel.provider.scale.SketchScaleApplicationImpl;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplication;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplicationImpl;
import jp.ne.talrorel.provider.util.BitmapUtil;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;
import jp.ne.talrorel.view.datum.memo.DatumMemoRestoreApplication;
import jp.ne.talrorel.view.datum.memo.DatumMemoRestoreApplicationImpl;
import jp.ne.talrorel.view.sketch.fragment.SketchBottomEventMenuFragment;
import jp.ne.talrorel.view.sketch.view.behavior.SketchViewBehaviorApplication;
import jp.ne.talrorel.view.sketch.zoom.MultiTouchController;
import jp.ne.talrorel.view.sketch.zoom.PinchWidget;

import org.apache.commons.lang3.StringUtils;

public class SketchView extends View implements MultiTouchController.MultiTouchObjectCanvas<PinchWidget>, View.OnTouchListener{

    /**
     * Bit flags tested against mUIMode in getPositionAndScale: with mUIMode = 1, 1 & 2 is 0, so
     * uniform scaling is used, and 1 & 1 is non-zero, so rotation is enabled.
     */
    private static final int UI_MODE_ROTATE = 1;
    private static final int UI_MODE_ANISOTROPIC_SCALE = 2;

    private static final String TAG = SketchView.class.getSimpleName();

    public String page;
    public String fileName;

    /**
     * Used by onMeasure as the view's measured size; callOnMeasure replaces both values.
     */
    protected int bitmapWidth; // Bitmap width
    protected int bitmapHeight; // Bitmap height

    protected int mWidth; // View width
    protected int mHeight; // View height

    protected SystemGlobal systemGlobal = SystemGlobal.getInstance();

    protected Bitmap mBitmap;
    protected Canvas mCanvas;
    protected SketchViewBehaviorApplication sketchViewBehaviorApplication;

    /**
     * Screen-space box of the current sketch: getSketchViewApplication converts it to page
     * coordinates, and setSketchParam fills it back from a stored sketch.
     */
    protected float startX;
    protected float startY;
    protected float endX;
    protected float endY;
    protected float height;
    protected float width;
    protected float xMin = 0;
    protected float yMin = 0;
    protected float xMax = 0;
    protected float yMax = 0;

    /**
     * INK and BRUSH drawing in onDraw runs only when this is non-empty.
     */
    protected Path path;

    private MultiTouchController<PinchWidget> mMultiTouchController = new MultiTouchController<PinchWidget>(this);
    private int mUIMode = UI_MODE_ROTATE;

    /**
     * Field initialisers run after the super constructor, so resources are available here; the
     * value is copied into the sketch param on every getSketchViewApplication call.
     */
    protected int sketchOrientation = getResources().getConfiguration().orientation;

    protected PinchWidget mPinchWidget;
    private SketchViewApplicationImpl sketchViewApplicationImpl = null;
    SketchSerializeApplicationImpl sketchSerializeApplicationImpl = null;

    protected FragmentActivity activity;

    /**
     * Sets up no page state: activity, page, fileName and mBitmap stay null, and init is not
     * called.
     */
    public SketchView(Context context) {
        super(context);
    }

    /**
     * activity, page and fileName are assigned before init because init reads all three. The tag
     * makes the view findable per page, e.g. page "3" gives "SketchView3". The layout's listener
     * routes VIEW and ZOOM gestures to the controller.
     */
    public SketchView(FragmentActivity activity, String page, LinearLayout viewSketchView) {
        super(activity);

        this.activity = activity;
        this.page = page;

        this.setTag("SketchView" + page);

        viewSketchView.setOnTouchListener(this);

        // Joined with no extra separator, so user "u1", course "c2" and file "a.pdf" give
        // "u1/c2/a.pdf" where the separator is "/".
        fileName = StringUtils.join(new String[]{systemGlobal.getUser().getUserId(), File.separator, systemGlobal.getSelectedDatumFile().getCourseId() , File.separator, systemGlobal.getSelectedDatumFile().getFile()});
        init(page);
    }

    public SketchViewBehaviorApplication getSketchViewBehaviorApplication() {
        return sketchViewBehaviorApplication;
    }

    public Canvas getCanvas() {
        return mCanvas;
    }

    public void init(String page) {

        systemGlobal.loadPaint(true);

        Log.d(TAG, "page=" + page + " fileName=" + fileName);

        // The copy is mutable ARGB_8888 because a Canvas can only draw into a mutable bitmap.
        Bitmap bitmap = BitmapUtil.resizeBitmapToDisplaySize(activity, systemGlobal.getDatumBitmap(page, fileName), 1.0f);
        mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        bitmapWidth = mBitmap.getWidth();
        bitmapHeight = mBitmap.getHeight();

        mCanvas = new Canvas(mBitmap);

        systemGlobal.getSketchParam().setSketchBitmap(mBitmap);

        float dw = 0, dh = 0;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Picks the longer display side as width in landscape: metrics of 1080x1920 give dw=1920
        // and dh=1080, and the reverse in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dw = Math.max(dm.widthPixels, dm.heightPixels);
            dh = Math.min(dm.widthPixels, dm.heightPixels);
        } else {
            dw = Math.min(dm.widthPixels, dm.heightPixels);
            dh = Math.max(dm.widthPixels, dm.heightPixels);
        }

        // Requires the context to be a FragmentActivity whose bottom menu fragment already has a
        // view.
        SketchBottomEventMenuFragment sketchBottomEventMenuFragment = (SketchBottomEventMenuFragment)((FragmentActivity) systemGlobal.getContext()).getSupportFragmentManager().findFragmentById(R.id.bottom_menu_bar);
        int bottombar = sketchBottomEventMenuFragment.getView().getHeight();
        int contentViewTop = systemGlobal.getActivity().getWindow().findViewById(android.R.id.content).getTop();

        // Leaves the height under the content top and above the menu bar: with dh=1080, a 120 px
        // bar and a content top of 60, dh becomes 900.
        dh = dh - bottombar - contentViewTop;

        Log.d(TAG, "width=" + this.getWidth() + " height=" + this.getHeight());
        Log.d(TAG, "dw=" + dw + " dh=" + dh);

        mMultiTouchController.setSkecthView(this, dw, dh);

        // ----------------------------------------------------------------------------
        // 復帰メモ存在時、ページの復元に伴う再描画判定
        // ----------------------------------------------------------------------------
        boolean isRestoredMemo = SharedPreferencesUtil.loadBooleanParam(systemGlobal.getContext(), Constants.Config.class.getSimpleName(), "is_restored_memo");
        if(isRestoredMemo) {
            // Stores this view's page as the current page (zero-based) before the memo restore
            // runs.
            this.putPosition(page);
            this.getDatumMemoRestoreApplication().restoreMemo();
        }

        getSketchScaleApplication().initCurrentOrientationScale();
        this.initPinchWidget();

        // Runs after initPinchWidget, so stored sketches are drawn into the same mBitmap the
        // widget was built with.
        this.deSerialize();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.getLayoutParams();
        Log.d(TAG, "onConfigurationChanged ");
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Log.d(TAG, "onDraw start");

        super.onDraw(canvas);
        // White underneath, so areas the transformed bitmap does not cover are white.
        canvas.drawColor(Color.WHITE);

        mPinchWidget.draw(canvas, this ,mBitmap);

        // With the flag off, only the bitmap and the sketches already drawn into it are shown.
        boolean isDrawaing = SharedPreferencesUtil.loadBooleanParam(this.getContext(), Constants.Sketch.class.getSimpleName(), "is_drawaing");
        if(!isDrawaing) {
            Log.d(TAG, "onDraw abort");
            return;
        }

        SketchType sketchType = systemGlobal.getSketchParam().getSketchType();
        Log.d(TAG, "sketchType=" + sketchType);

        switch (sketchType) {
            case HIGHLIGHT:
                this.getSketchViewApplication(canvas).drawSketch();
                break;
            case ELLIPSE:
                this.getSketchViewApplication(canvas).drawSketch();
                break;
            // TEXT, VIEW and ZOOM draw no live sketch.
            case TEXT:
                break;
            case STAMP:
                this.getSketchViewApplication(canvas).drawSketch();
                break;
            case LINE:
                this.getSketchViewApplication(canvas).drawSketch();
                break;
            case RECTANGLE:
                this.getSketchViewApplication(canvas).drawSketch();
                break;
            case FREETEXT:
                this.getSketchViewApplication(canvas).drawSketch();
                break;
            case INK:
                // The live path is pushed into the shared param before drawSketch reads it.
                if(ObjectUtil.isNotEmpty(path)) {
                    systemGlobal.getSketchParam().setPath(path);
                    this.getSketchViewApplication(canvas).drawSketch();
                }
                break;
            case VIEW:
                break;
            case ZOOM:
                break;
            case BRUSH:
                if(ObjectUtil.isNotEmpty(path)) {
                    systemGlobal.getSketchParam().setPath(path);
                    this.getSketchViewApplication(canvas).drawSketch();
                }
                break;
            default:
                break;
        }

        Log.d(TAG, "onDraw ended");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        performClick();

        // Read from preferences on every event and defaulting to VIEW when nothing is stored;
        // Enum.valueOf throws IllegalArgumentException if the stored string names no SketchType.
        SketchType sketchType = SketchType.valueOf(SharedPreferencesUtil.loadStringParam(this.getContext(), Constants.Sketch.class.getSimpleName(), "sketch_type", SketchType.VIEW.toString()));

        // Storing the type in the shared param is what onDraw and onTouch switch on.
        systemGlobal.getSketchParam().setSketchType(sketchType);

        switch (sketchType) {
            case INK:
                // Drawing modes get mCanvas, the bitmap's canvas, so the behaviour writes into
                // mBitmap rather than onto the screen; these cases return true to consume the
                // event.
                sketchViewBehaviorApplication.onTouchEventInk(event, mCanvas);
                break;
            case HIGHLIGHT:
                sketchViewBehaviorApplication.onTouchEventHightLight(event, mCanvas);
                break;
            case ELLIPSE:
                sketchViewBehaviorApplication.onTouchEventEllipse(event, mCanvas);
                break;
            case TEXT:
                sketchViewBehaviorApplication.onTouchEventText(event, mCanvas);
                break;
            case STAMP:
                sketchViewBehaviorApplication.onTouchEventStamp(event, mCanvas);
                break;
            case LINE:
                sketchViewBehaviorApplication.onTouchEventLine(event, mCanvas);
                break;
            case RECTANGLE:
                sketchViewBehaviorApplication.onTouchEventRectangle(event, mCanvas);
                break;
            case FREETEXT:
                break;
            case VIEW:
                return mMultiTouchController.onTouchEvent(event);
            case ZOOM:
                // ZOOM leaves the event unconsumed here.
                return false;
            default:
                break;
        }

        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        v.performClick();

        boolean result = false;

        SketchType sketchType = systemGlobal.getSketchParam().getSketchType();

        switch (sketchType) {
            case VIEW:
                result = mMultiTouchController.onTouchEvent(event);
                break;
            case ZOOM:
                result = mMultiTouchController.onTouchEvent(event);
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public boolean performClick() {
        // Runs click listeners and the accessibility click event; the result is always true.
        super.performClick();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and sizes the view to the bitmap; getSize only masks
        // off mode bits, so 1200 stays 1200.
        mWidth = MeasureSpec.getSize(bitmapWidth);
        mHeight = MeasureSpec.getSize(bitmapHeight);
        setMeasuredDimension(mWidth, mHeight);
    }

    public void callOnMeasure(int bitmapWidth, int bitmapHeight) {
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
        // Triggers a new layout pass, so onMeasure picks up the new size.
        this.requestLayout();
    }

    public void proceedSketchview(boolean isSaveSketchObject, boolean update) {
    }

    /**
     * Fills the shared param with the orientation, target canvas, converted box and current page,
     * then returns the renewed drawing implementation that reads them.
     */
    public SketchViewApplication getSketchViewApplication(Canvas canvas) {

        systemGlobal.getSketchParam().setSketchOrientation(this.sketchOrientation);
        systemGlobal.getSketchParam().setCanvas(canvas);

        // Pairs startX and endY into the lower-left corner and endX and startY into the
        // upper-right; setSketchParam applies the reverse pairing.
        float llx = systemGlobal.convert_LLX(this.startX);
        float lly = systemGlobal.convert_LLY(this.endY);
        float urx = systemGlobal.convert_URX(this.endX);
        float ury = systemGlobal.convert_URY(this.startY);

        float w = systemGlobal.convert_Width(this.width);
        float h = systemGlobal.convert_Height(this.height);

        systemGlobal.getSketchParam().setLLX(llx);
        systemGlobal.getSketchParam().setLLY(lly);
        systemGlobal.getSketchParam().setURX(urx);
        systemGlobal.getSketchParam().setURY(ury);

        systemGlobal.getSketchParam().setWidth(w);
        systemGlobal.getSketchParam().setHeight(h);

        // The page comes from the stored current page, not from this view's page field.
        systemGlobal.getSketchParam().setPage(this.getPosition());

        return renewSketchViewApplication();
    }

    /** Creates the single implementation on the first call and renews it on later calls. */
    private SketchViewApplicationImpl renewSketchViewApplication() {

        if(sketchViewApplicationImpl == null) {
            sketchViewApplicationImpl = new SketchViewApplicationImpl();
        } else {
            sketchViewApplicationImpl.renew();
        }

        return sketchViewApplicationImpl;
    }

    /**
     * 基準パラメータリスト取得
     *
     * @return 基準値パラメータリスト
     */
    public List<SketchBaseParam> getBaseParamList() {

        // Reloads the filtered list first, so the shared list reflects what is currently stored.
        getSketchSerializeApplication().deSerializeWithFilter();

        List<SketchBaseParam> sketchBaseParamList = systemGlobal.getSketchParam().getsketchBaseParamList();

        return sketchBaseParamList;
    }

    protected void deSerialize() {

        Log.d(TAG, "deSerialize");

        this.getSketchSerializeApplication().deSerializeWithFilter();

        List<SketchBaseParam> sketchBaseParamList = systemGlobal.getSketchParam().getsketchBaseParamList();

        if(ObjectUtil.isNotEmpty(sketchBaseParamList)) {

            // List order is drawing order, so later sketches end up on top; an empty list leaves
            // the bitmap as the plain page.
            for (SketchBaseParam sketchBaseParam : sketchBaseParamList) {

                Log.d(TAG, "ViewPage=" + page + " page=" + sketchBaseParam.getPage());

                // Only sketches whose page matches this view's page are replayed.
                if(page.equals(sketchBaseParam.getPage())) {
                    setSketchParam(sketchBaseParam);
                }
            }
        } else {
            Log.d(TAG, "deSerialize 0");
        }
    }

    private void setSketchParam(SketchBaseParam sketchBaseParam) {

        systemGlobal.getSketchParam().setSketchBitmap(mBitmap);

        // Converts stored page coordinates back into the screen-space box, with lower-left x to
        // startX and lower-left y to endY.
        this.startX = systemGlobal.convertStartX(sketchBaseParam.getLLX());
        this.startY = systemGlobal.convertStartY(sketchBaseParam.getURY());
        this.endX = systemGlobal.convertEndX(sketchBaseParam.getURX());
        this.endY = systemGlobal.convertEndY(sketchBaseParam.getLLY());
        this.width = systemGlobal.convertWidth(sketchBaseParam.getWidth());
        this.height = systemGlobal.convertHeight(sketchBaseParam.getHeight());

        // Points the shared param at mCanvas, so the sketch is drawn into mBitmap rather than onto
        // the screen, and makes sure sketchViewApplicationImpl exists (renewed) before it is used
        // below. getSketchViewApplication is not called: it would write this box and page into the
        // current param, which is the object drawn before this one.
        systemGlobal.getSketchParam().setCanvas(mCanvas);
        this.renewSketchViewApplication();

        systemGlobal.getSketchParam().setsketchBaseParam(sketchBaseParam);

        // BRUSH and INK rebuild their curve or path from the stored param before drawing; other
        // types draw from the param as set.
        if(sketchBaseParam.getSketchType() == SketchType.BRUSH) {
            sketchViewApplicationImpl.resetSketchCurve(sketchBaseParam);
        }

        if(sketchBaseParam.getSketchType() == SketchType.INK) {
            sketchViewApplicationImpl.resetSketchPath(sketchBaseParam);
        }

        sketchViewApplicationImpl.drawSketch();
    }

    /*********************************************************************/
    // スケッチ情報操作
    /*********************************************************************/

    public void undo() {
        // Undo, redo and clear only rebuild the bitmap and replay the stored sketches; none of
        // them edits the stored list itself.
        reCreateBitmap();
    }

    public void redo() {
        reCreateBitmap();
    }

    public void clear() {
        reCreateBitmap();
    }

    /**
     * Centres the widget at half the display size with a uniform scale and no rotation: 1920x1080
     * in landscape gives a centre of (960, 540). Like init, it needs the bottom menu fragment to
     * have a view.
     */
    public void zoomcenter(float scale) {
        float dw = 0, dh = 0;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dw = Math.max(dm.widthPixels, dm.heightPixels);
            dh = Math.min(dm.widthPixels, dm.heightPixels);
        } else {
            dw = Math.min(dm.widthPixels, dm.heightPixels);
            dh = Math.max(dm.widthPixels, dm.heightPixels);
        }

        SketchBottomEventMenuFragment sketchBottomEventMenuFragment = (SketchBottomEventMenuFragment)((FragmentActivity) systemGlobal.getContext()).getSupportFragmentManager().findFragmentById(R.id.bottom_menu_bar);
        int bottombar = sketchBottomEventMenuFragment.getView().getHeight();
        int contentViewTop = systemGlobal.getActivity().getWindow().findViewById(android.R.id.content).getTop();

        float cx = dw * 0.5f;
        float cy = dh * 0.5f;
        float angle = 0.0f;


        mPinchWidget.setPos(cx, cy, scale, scale, angle);

        this.reCreateBitmap();



    }


    /**
     * Keeps the current centre but resets the angle to 0, so any rotation is dropped.
     */
    public void zoom(float scale) {

        float cx = mPinchWidget.getCenterX();
        float cy = mPinchWidget.getCenterY();
        float angle = 0.0f;
        mPinchWidget.setPos(cx, cy, scale, scale, angle);

        this.reCreateBitmap();
    }

    protected void reCreateBitmap() {

        // Uses the stored current page, not the page field, to choose the source image.
        Bitmap bitmap = BitmapUtil.resizeBitmapToDisplaySize(this.activity, systemGlobal.getDatumBitmap(this.getPosition(), fileName), 1.0f);
        mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        mCanvas = new Canvas(mBitmap);

        this.deSerialize();

        // postInvalidate also works when called from a thread other than the UI thread. The pinch
        // widget is kept, and onDraw passes it the new mBitmap.
        this.postInvalidate();

    }

    private void initPinchWidget() {
        mPinchWidget = new PinchWidget(mBitmap);
        mPinchWidget.init(this.getResources());
    }

    @Override
    public PinchWidget getDraggableObjectAtPoint(MultiTouchController.PointInfo pt) {
        // There is one widget, so any touch point grabs it.
        return mPinchWidget;
    }

    @Override
    public void getPositionAndScale(PinchWidget obj, MultiTouchController.PositionAndScale objPosAndScaleOut) {
        // Both scale arguments use the same factor, so their average equals it. mUIMode selects
        // uniform scaling and rotation.
        objPosAndScaleOut.set( obj.getCenterX(), obj.getCenterY(),
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE)==0, (obj.getScaleFactor() + obj.getScaleFactor())/2,
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE)!=0, obj.getScaleFactor(),
                obj.getScaleFactor(),
                (mUIMode & UI_MODE_ROTATE)!=0, obj.getAngle()
        );
    }

    @Override
    public boolean setPositionAndScale(PinchWidget obj, MultiTouchController.PositionAndScale newImgPosAndScale, MultiTouchController.PointInfo touchPoint) {
        boolean ok;
        // Caps pinch zoom: a multi-touch change to a scale above 3.0 is rejected and nothing is
        // redrawn. Single-touch drags skip the check.
        if(touchPoint.isMultiTouch() && newImgPosAndScale.getScale() > 3.0){
            ok = false;
        } else {
            ok = obj.setPosion(newImgPosAndScale, mUIMode, UI_MODE_ANISOTROPIC_SCALE, touchPoint.isMultiTouch());
            if ( ok ) {
                this.invalidate();
            }
        }
        return ok;
    }

    @Override
    public void selectObject(PinchWidget obj, MultiTouchController.PointInfo touchPoint) {
        // Replaces the widget only on touch-down, but redraws on every call.
        if (touchPoint.isDown()) {
            mPinchWidget = obj;
        }
        this.invalidate();
    }

    protected String getPosition() {

        int currentPage = SharedPreferencesUtil.loadIntegerParam(this.getContext(), Constants.Sketch.class.getSimpleName(), systemGlobal.getSelectedDatumFile().getFile());
        // stored page index is zero-based, page numbers are one-based
        return String.valueOf(currentPage + 1);
    }

    protected void putPosition(String position) {
        // Stores the one-based page number zero-based under the file's key, so "3" is saved as 2;
        // a non-numeric string throws NumberFormatException.
        SharedPreferencesUtil.saveIntegerParam(systemGlobal.getContext(), Constants.Sketch.class.getSimpleName(), systemGlobal.getSelectedDatumFile().getFile(), Integer.parseInt(position) - 1);
    }

    protected SketchSerializeApplication getSketchSerializeApplication() {

        // Created once and bound to the page held at that time; later calls reuse it.
        if(this.sketchSerializeApplicationImpl == null) {
            sketchSerializeApplicationImpl = new SketchSerializeApplicationImpl(this.page);
        }

        return sketchSerializeApplicationImpl;
    }

    public SketchViewApplicationImpl getSketchViewApplicationImpl() {
        return sketchViewApplicationImpl;
    }

    /**
     * Returns a new instance on each call; nothing is cached.
     */
    private DatumMemoRestoreApplication getDatumMemoRestoreApplication() {
        return new DatumMemoRestoreApplicationImpl();
    }

    private SketchScaleApplication getSketchScaleApplication() {
        return new SketchScaleApplicationImpl();
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }
}
