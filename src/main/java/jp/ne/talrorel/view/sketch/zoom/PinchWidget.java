/*
 * Holds the on-screen placement of one sketch bitmap (center, scale, angle and bounding box) and
 * draws a sketch page at that scale. init reads the orientation-corrected display size and the
 * bottom menu height, then places the image through setPos, centering it unless a center was
 * already set. setPosion takes a MultiTouchController gesture result, turns down moves that would
 * push an edge past its limits, and otherwise commits them through setPos. draw lays out the
 * SketchView to the stored bounds and writes the scale back into SystemGlobal and the zoom label.
 * Display size and toolbarHeight stay zero until init runs.
 */
package jp.ne.talrorel.view.sketch.zoom;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.view.sketch.fragment.SketchBottomEventMenuFragment;
import jp.ne.talrorel.view.sketch.view.SketchView;

import org.apache.commons.lang3.StringUtils;

public class PinchWidget {
    private SystemGlobal systemGlobal = SystemGlobal.getInstance();
    private Bitmap bitmap;
    // We keep both the center and scale around the current center on screen,
    // and the bounding rect on screen
    private float mCenterX = 0.0f;
    private float mCenterY = 0;
    private float mScaleFactor = 1.0f;
    private float mAngle = 0.0f;
    /**
     * Bounding box in screen pixels, recomputed by setPos from the center and the half-size times
     * the scale.
     */
    private float mMinX, mMinY, mMaxX, mMaxY;
    private int mDisplayWidth;

    private int mDisplayHeight;

    /**
     * Height of the bottom menu fragment's view; draw subtracts it when laying out the SketchView.
     */
    private float toolbarHeight;

    private PinchWidget() {
    }

    public PinchWidget(Bitmap bitmap) {
        this();
        // Starts from the scale stored in SystemGlobal, which draw writes back, so the zoom level
        // carries over to new widgets.
        mScaleFactor = systemGlobal.getScale();
        setBitmap(bitmap);
    }

    public void init(Resources res) {
        getMetrics(res);
        // A zero coordinate counts as unset and becomes the display center, e.g. 1080x1920
        // portrait gives (540, 960).
        float cx = mCenterX == 0.0f ? mDisplayWidth * 0.5f : mCenterX;
        float cy = mCenterY == 0.0f ? mDisplayHeight * 0.5f : mCenterY;
        setPos(cx, cy, mScaleFactor, mScaleFactor, mAngle);
    }

    private void getMetrics(Resources res) {
        DisplayMetrics metrics = res.getDisplayMetrics();
        // Metrics order is not trusted: in landscape the larger side is the width, e.g. 1080/1920
        // gives width 1920 and height 1080.
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mDisplayWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
            mDisplayHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        } else {
            mDisplayWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
            mDisplayHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        }
        this.initToolBarHeight(metrics);
    }

    private void initToolBarHeight(DisplayMetrics metrics) {
        // Precondition: the global context must be a FragmentActivity holding a
        // SketchBottomEventMenuFragment under bottom_menu_bar whose view exists.
        SketchBottomEventMenuFragment frag = (SketchBottomEventMenuFragment) ((FragmentActivity) systemGlobal
                .getContext()).getSupportFragmentManager().findFragmentById(R.id.bottom_menu_bar);
        this.toolbarHeight = frag.getView().getHeight();
    }

    public boolean setPosion(MultiTouchController.PositionAndScale newImgPosAndScale, int mode,
            int UI_MODE_ANISOTROPIC_FREE, boolean isMultitouch) {
        float xNew = newImgPosAndScale.getXOff();
        float yNew = newImgPosAndScale.getYOff();
        // With the anisotropic bit set in mode, x and y scale separately; otherwise both take the
        // uniform scale.
        float sxNew = (mode & UI_MODE_ANISOTROPIC_FREE) != 0 ? newImgPosAndScale.getScaleX() : newImgPosAndScale
                .getScale();
        float syNew = (mode & UI_MODE_ANISOTROPIC_FREE) != 0 ? newImgPosAndScale.getScaleY() : newImgPosAndScale
                .getScale();
        // The bounds use the new scale around the current center, not the new offsets; the integer
        // halving drops odd pixels, e.g. width 101 gives 50 * scale.
        float wsNew = bitmap.getWidth() / 2 * sxNew;
        float hsNew = bitmap.getHeight() / 2 * syNew;
        float newMinX = mCenterX - wsNew;
        float newMinY = mCenterY - hsNew;
        float newMaxX = mCenterX + wsNew;
        float newMaxY = mCenterY + hsNew;
        float ww = newMaxX - newMinX;
        float hh = newMaxY - newMinY;
        //multitouch move?
        if (isMultitouch) {
            // A multitouch gesture recenters on the display and skips every edge check below.
            xNew = mDisplayWidth / 2;
            yNew = mDisplayHeight / 2;
            return setPos(xNew, yNew, (mode & UI_MODE_ANISOTROPIC_FREE) != 0 ? newImgPosAndScale.getScaleX()
                    : newImgPosAndScale.getScale(),
                    (mode & UI_MODE_ANISOTROPIC_FREE) != 0 ? newImgPosAndScale.getScaleY() : newImgPosAndScale
                            .getScale(),
                    newImgPosAndScale.getAngle());
        }
        Log.d("setPosion", "ww=" + ww + " hh=" + hh + " newMinX=" + newMinX + " newMinY=" + newMinY + " xOld="
                + newImgPosAndScale.getXOld() + " yOld=" + newImgPosAndScale.getYOld() + " y=" + yNew);
        if (hh > mDisplayHeight) {
            // Do not let the top edge move further down past the limit
            if (newMinY > 110 && !(yNew < newImgPosAndScale.getYOld()))
                return false;
            // This is the bottom-edge check with a 142 offset, e.g. hh 2000, display 1920, newMinY
            // -300 gives ydiff -78, so the move is refused unless y is growing.
            float ydiff = hh - mDisplayHeight + newMinY + 142;
            Log.d("setPosion", "ydiff=" + ydiff);
            if (ydiff < 0 && !(yNew > newImgPosAndScale.getYOld()))
                return false;
        } else {
            // Image fits vertically: reject when the top edge is below the limit
            if (newMinY > 110)
                return false;
        }
        // Horizontal limits apply only when the image is wider than the display; the left edge
        // limit is 0 and no offset is added.
        if (ww > mDisplayWidth) {
            if (newMinX > 0 && !(xNew < newImgPosAndScale.getXOld()))
                return false;
            float xdiff = ww - mDisplayWidth + newMinX;
            Log.d("setPosion", "xdiff=" + xdiff);
            if (xdiff < 0 && !(xNew > newImgPosAndScale.getXOld()))
                return false;
        }
        return setPos(xNew, yNew,
                (mode & UI_MODE_ANISOTROPIC_FREE) != 0 ? newImgPosAndScale.getScaleX() : newImgPosAndScale.getScale(),
                (mode & UI_MODE_ANISOTROPIC_FREE) != 0 ? newImgPosAndScale.getScaleY() : newImgPosAndScale.getScale(),
                newImgPosAndScale.getAngle());
    }

    /**
     * Always accepts and returns true; only scaleX is kept as mScaleFactor, while scaleY affects
     * only the vertical bounds.
     */
    public boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
        float ws = (bitmap.getWidth() / 2) * scaleX;
        float hs = (bitmap.getHeight() / 2) * scaleY;
        float newMinX = centerX - ws;
        float newMinY = centerY - hs;
        float newMaxX = centerX + ws;
        float newMaxY = centerY + hs;
        {
            // assign everything
            mCenterX = centerX;
            mCenterY = centerY;
            mScaleFactor = scaleX;
            mAngle = angle;
            mMinX = newMinX;
            mMinY = newMinY;
            mMaxX = newMaxX;
            mMaxY = newMaxY;
            return true;
        }
    }

    public void draw(Canvas canvas, SketchView view, Bitmap mBitmap) {
        Paint itemPaint = new Paint();
        itemPaint.setAntiAlias(true);
        itemPaint.setFilterBitmap(true);
        // The field bitmap only decides whether to draw; the pixels painted come from the mBitmap
        // argument.
        if (!ObjectUtil.isEmpty(bitmap)) {
            float width = mMaxX - mMinX;
            float height = mMaxY - mMinY;
            Rect dstRect =
                    new Rect((int) mMinX, (int) mMinY, (int) mMaxX,
                            (int) mMaxY);

            // The view is moved up by the toolbar height, with 25 extra pixels taken off the top.
            view.layout(dstRect.left, (int) (dstRect.top - this.toolbarHeight - 25), dstRect.right,
                    (int) (dstRect.bottom - this.toolbarHeight));
            // The page bitmap is drawn at the origin under this scale, so its size on screen
            // follows mScaleFactor.
            canvas.scale(mScaleFactor, mScaleFactor);
            canvas.drawBitmap(mBitmap, 0, 0, systemGlobal.getSketchParam().getPaint());
            // view.page counts from 1 and getCurrPageNo from 0, so only the current page updates
            // the label and the global scale, e.g. 1.5 shows "150" plus the percentage string.
            if (systemGlobal.getSelectedDatumFile().getCurrPageNo() == (Integer.parseInt(view.page) - 1)) {
                String percentage =
                        StringUtils.join(new String[] { String.valueOf((int) (mScaleFactor * 100)),
                                systemGlobal.getContext().getResources().getString(R.string.percentage) });
                systemGlobal.getZoomPercentage().setText(percentage);
                systemGlobal.setScale(mScaleFactor);
            }
        }
    }

    public void setCenterX(float centerX) {
        mCenterX = centerX;
    }

    public float getCenterX() {
        return mCenterX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public void setCenterY(float mCenterY) {
        this.mCenterY = mCenterY;
    }

    public float getScaleFactor() {
        return mScaleFactor;
    }

    public void setScaleFactor(float mScaleFactor) {
        this.mScaleFactor = mScaleFactor;
    }

    public float getAngle() {
        return mAngle;
    }

    public void setAngle(float angle) {
        this.mAngle = angle;
    }

    public float getMinX() {
        return mMinX;
    }

    public float getMaxX() {
        return mMaxX;
    }

    public float getMinY() {
        return mMinY;
    }

    public float getMaxY() {
        return mMaxY;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

}
