/*
 * Opens a color picker dialog when a view is clicked, then applies the chosen color according to
 * the SketchColorType fixed at construction. onClick seeds the dialog with getCurrentColor, sizes
 * it from the display, registers this object as its color callback and shows it. onColorChanged
 * then routes the pick to the pen, fill or custom handler. Each constructor fills only the fields
 * one type touches: PEN uses the paint, button, listener and picker line, CUSTOM uses the image
 * button, and FILL uses only the context, which must be a FragmentActivity.
 */
package jp.ne.talrorel.sketch.listener;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.provider.util.WindowUtil;
import jp.ne.talrorel.sketch.preference.SketchColorPickerDialog;
import jp.ne.talrorel.sketch.preference.SketchColorType;
import jp.ne.talrorel.sketch.preference.SketchPickerLine;
import jp.ne.talrorel.view.sketch.SketchApplication;
import jp.ne.talrorel.view.sketch.SketchApplicationImpl;

public class SketchColorClickListener implements View.OnClickListener, SketchColorPickerDialog.OnColorChangedListener {

    private Context context;
    private SketchColorType sketchColorType;
    private Paint mPaint;
    private Button buttonColor;
    private ImageButton imageButton;
    private SketchOnPaintChangedListener mListener;
    private SketchPickerLine sketchPickerLine;
    private Point displaySize;

    /**
     * Sets only the context and type, which is enough for FILL because its paths touch no view or
     * paint.
     */
    public SketchColorClickListener(Context context, SketchColorType sketchColorType) {
        this.context = context;
        this.sketchColorType = sketchColorType;
    }

    /**
     * Suited to CUSTOM, which reads and writes this button's background.
     */
    public SketchColorClickListener(Context context, SketchColorType sketchColorType, ImageButton imageButton) {
        this.context = context;
        this.sketchColorType = sketchColorType;
        this.imageButton = imageButton;
    }

    public SketchColorClickListener(Context context, SketchColorType sketchColorType,
            Paint mPaint, Button buttonColor, SketchOnPaintChangedListener mListener, SketchPickerLine paintPickerLine) {
        this.context = context;
        this.sketchColorType = sketchColorType;
        this.mPaint = mPaint;
        this.buttonColor = buttonColor;
        this.mListener = mListener;
        this.sketchPickerLine = paintPickerLine;
    }

    @Override
    public void onClick(View v) {
        SketchColorPickerDialog dialog =
                new SketchColorPickerDialog(context, getCurrentColor(), sketchColorType);
        setDialogSize(dialog);
        dialog.setOnColorChangedListener(this);
        // getSketchApplication casts the context to FragmentActivity, so this branch throws for
        // any other kind of context.
        if (SketchColorType.FILL == sketchColorType) {
            getSketchApplication().hideMenu();
        }
        dialog.show();
    }

    /**
     * The width is half the short side. The height is the long side divided by 2.05 in portrait or
     * 2.25 in landscape, truncated to int. A 1080x1920 display gives 540x936, and a 1920x1080
     * display gives 540x853. A square display takes the landscape branch.
     */
    private void setDialogSize(SketchColorPickerDialog dialog) {
        displaySize = WindowUtil.getDisplaySize(context);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        // 縦横の比率で、ダイアログ(色選択)の表示サイズを設定する
        if (displaySize.x < displaySize.y) { // 縦持ちの場合
            lp.width = displaySize.x / 2;
            lp.height = (int) (displaySize.y / 2.05);
        } else { // 横持ちの場合
            lp.width = displaySize.y / 2;
            lp.height = (int) (displaySize.x / 2.25);
        }
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onColorChanged(int color) {
        switch (sketchColorType) {
        case PEN:
            setPenColor(color);
            break;
        case FILL:
            setFillColor(color);
            break;
        case CUSTOM:
            setCustomColor(color);
            break;
        default:
            break;
        }
    }

    private void setPenColor(int color) {
        mPaint.setColor(color);
        buttonColor.setBackgroundColor(color);
        // The paint and button change even without a listener, but sketchPickerLine is notified
        // only alongside mListener, so it must be set whenever mListener is.
        if (ObjectUtil.isNotEmpty(mListener)) {
            mListener.onPaintChanged(mPaint);
            sketchPickerLine.onPaintChanged(mPaint);
        }
    }

    private void setFillColor(int color) {
        // Stores the pick in the preferences named by the simple name of
        // Constants.InitSketchParam, under the same fill_color key that getCurrentColor reads for
        // FILL.
        SharedPreferencesUtil.saveIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(), "fill_color", color);
    }

    private void setCustomColor(int color) {
        imageButton.setBackgroundColor(color);
        // The background and the tag both hold the pick, and getCurrentColor reads the color back
        // from the background.
        imageButton.setTag(color);
    }

    private int getCurrentColor() {
        int color = 0;
        switch (sketchColorType) {
        case PEN:
            color = SharedPreferencesUtil.loadIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(), "color");
            break;
        case FILL:
            color = SharedPreferencesUtil.loadIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(), "fill_color");
            break;
        case CUSTOM:
            // The button's background must be a ColorDrawable, or this cast throws
            // ClassCastException.
            ColorDrawable colorDrawable = (ColorDrawable) imageButton.getBackground();
            color = colorDrawable.getColor();
            break;
        default:
            color = SharedPreferencesUtil.loadIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(), "color");
            break;
        }
        return color;
    }

    private SketchApplication getSketchApplication() {
        // Builds a new wrapper on every call, so no state is kept between menu calls.
        return new SketchApplicationImpl((FragmentActivity) context);
    }
}
