/*
 * Builds and shows a pen-settings dialog that edits a shared Paint's stroke width and color, using
 * a seek bar, a color button and a live line preview. Both constructors fix the starting width and
 * color. initDialog then snapshots the paint, applies the color and stroke style, wires the views,
 * and shows an AlertDialog made by its own builder. Seek-bar moves change the shared paint at
 * once, and so can the color button, which is handed that paint. Cancel restores the snapshot. OK
 * reads the final color, saves width and color to preferences when a right-navi view was given,
 * and passes both values to each registered fragment listener.
 */
package jp.ne.talrorel.sketch.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.listener.SketchColorClickListener;
import jp.ne.talrorel.sketch.listener.SketchOnPaintChangedListener;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchEllipseDialogFragment;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchInkDialogFragment;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchLineDialogFragment;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchRectangleDialogFragment;
import jp.ne.talrorel.view.sketch.view.SketchRightNaviView;

import org.apache.commons.lang3.StringUtils;

/**
 * <code>SketchPaintDialog</code> ペンプロパティー
 */
public class SketchPaintDialog extends AlertDialog {

	/**
	 * <code>systemGlobal</code> システム共通値
	 */
	private SystemGlobal						systemGlobal	= SystemGlobal.getInstance();

	/**
	 * <code>mPaint</code> ペン
	 */
	private Paint								mPaint;

	/**
	 * <code>mPaintTemp</code> ペンテンポラリ
	 */
	private Paint								mPaintTemp;

	/**
	 * <code>processBar</code> プログレスバー
	 */
	private SeekBar								processBar;

	/**
	 * <code>buttonColor</code> 色ボタン
	 */
	private Button								buttonColor;

	/**
	 * <code>mListener</code> プロパティー変更リスナー
	 */
	private SketchOnPaintChangedListener						mListener;
	
	/**
	 * <code>mListener_line</code> プロパティー変更リスナー
	 */
	private SketchLineDialogFragment							mListener_line;
	
	/**
	 * <code>mListener_rectangle</code> プロパティー変更リスナー
	 */
	private SketchRectangleDialogFragment						mListener_rectangle;
	
	/**
	 * <code>mListener_ellipse</code> プロパティー変更リスナー
	 */
	private SketchEllipseDialogFragment							mListener_ellipse;
	
	/**
	 * <code>mListener_ink</code> プロパティー変更リスナー
	 */
	private SketchInkDialogFragment							mListener_ink;
	
	/**
	 * <code>processText</code> 線の幅テキスト
	 */
	private TextView							processText;

	/**
	 * <code>sketchPickerLine</code> 線プレビュー
	 */
	private SketchPickerLine					sketchPickerLine;

	/**
	 * <code>strokeWidth</code> 線の幅
	 */
	private int									strokeWidth		= 1;
	
	/**
	 * <code>lineColor</code> 線色
	 */
	private int									lineColor;
	
	/**
	 * <code>sketchRightNaviView</code> 描画右ナビ
	 */
	private SketchRightNaviView					sketchRightNaviView;
	
	/**
	 * 
	 * <dl>
	 * <dd>コンストラクタ</dd>
	 * </dl>
	 */
	public SketchPaintDialog(Context context, int theme, int linewidth, int linecolor) {
		super(context, theme);

		// This constructor is used when the caller supplies width and color directly. With no navi
		// view, OK skips the preference save and the navi refresh.
		this.strokeWidth = linewidth;
		this.lineColor = linecolor;
		this.sketchRightNaviView = null;
		
		// init Dialog
		initDialog(context, systemGlobal.getSketchParam().getPaint());
	}

	/**
	 * 
	 * <dl>
	 * <dd>コンストラクタ</dd>
	 * </dl>
	 * @param context
	 * @param sketchRightNaviView
	 */
	public SketchPaintDialog(Context context, SketchRightNaviView sketchRightNaviView) {
		// This constructor is used from the right navi. Width and color are read from the
		// InitSketchParam preference group under stroke_width and color, the same keys that OK
		// writes back.
		super(context);

		// 描画右ナビ
		this.sketchRightNaviView = sketchRightNaviView;

		// 線の幅
		this.strokeWidth = SharedPreferencesUtil.loadIntegerParam(
				getContext(),
				Constants.InitSketchParam.class.getSimpleName(),
				"stroke_width");

		// 線色
		this.lineColor = SharedPreferencesUtil.loadIntegerParam(
				getContext(),
				Constants.InitSketchParam.class.getSimpleName(),
				"color");

		// Dialogの初期化
		initDialog(context, systemGlobal.getSketchParam().getPaint());
	}

	/**
	 * OnLineChangedListener
	 * 
	 * @param listener listener
	 */
	public void setOnPaintChangedListener(SketchOnPaintChangedListener listener) {
		// This listener alone drives live updates from the seek bar and the color button. The
		// fragment listeners below are told only when OK is pressed.
		mListener = listener;
		// initButton rebuilds the color button's click listener from mListener, so this call must
		// follow the assignment for the button to carry the new listener.
		initButton(buttonColor);
	}
	
	/**
	 * OnLineChangedListener
	 * SketchLineDialogFragment
	 * @param listener listener
	 */
	public void setOnPaintChangedListener(SketchLineDialogFragment listener) {
		// Each fragment slot holds one fragment, and a later call with the same type replaces the
		// earlier one.
		mListener_line = listener;
	}
	/**
	 * OnLineChangedListener
	 * SketchRectangleDialogFragment
	 * @param listener listener
	 */
	public void setOnPaintChangedListener(SketchRectangleDialogFragment listener) {
		mListener_rectangle = listener;
	}
	
	/**
	 * OnLineChangedListener
	 * SketchEllipseDialogFragment
	 * @param listener listener
	 */
	public void setOnPaintChangedListener(SketchEllipseDialogFragment listener) {
		mListener_ellipse = listener;
	}
	
	/**
	 * OnLineChangedListener
	 * SketchInkDialogFragment
	 * @param listener listener
	 */
	public void setOnPaintChangedListener(SketchInkDialogFragment listener) {
		mListener_ink = listener;
	}
	
	/**
	 * ダイアログを初期化します。
	 */
	private void initDialog(final Context context, Paint paint) {
		// The window the user sees comes from this builder, not from this dialog object. It is
		// created and shown at the end of this method, so the dialog appears as soon as either
		// constructor returns.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getContext().getString(R.string.paint_title));
		View paintView = this.getLayoutInflater().inflate(R.layout.sketch_paint, null);
		builder.setView(paintView);                               //レイアウトリソースの指定

		// The copy is taken before the color and style below are applied. Cancel therefore
		// restores the paint exactly as it was before the dialog opened, including its earlier
		// color and style.
		mPaintTemp = new Paint(paint);
		// mPaint is the shared paint itself, not a copy, so each live change reaches any other
		// code that draws with it.
		mPaint = paint;
		mPaint.setColor(lineColor);
		mPaint.setStyle(Paint.Style.STROKE);

		// seekBarProcess
		processBar = (SeekBar)paintView.findViewById(R.id.seekbarPenWidth);
		processText = (TextView)paintView.findViewById(R.id.textPenWidth);
		
		// The label is the localized caption followed directly by the width, with no separator; a
		// width of 5 gives the caption followed by "5".
		CharSequence [] textArray = new CharSequence[2];
		textArray[0] = getContext().getString(R.string.paint_line_width);
		textArray[1] = String.valueOf(strokeWidth);
		String penWidth = StringUtils.join(textArray);
		processText.setText(penWidth);

		buttonColor = (Button)paintView.findViewById(R.id.btnColor);
		// The preview line and the label are looked up before initProcessBar, because the seek-bar
		// callback may fire during setProgress and uses both.
		sketchPickerLine = (SketchPickerLine)paintView.findViewById(R.id.lineShow);

		initProcessBar(processBar, strokeWidth);
		initButton(buttonColor);
		initSketchPickerLine(sketchPickerLine);

		builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The final color is read back from the paint, because the color button's listener
				// was handed mPaint and any color it applied lives there.
				lineColor = mPaint.getColor();
				
				// Only the navi-view constructor sets this field, so the save and the refresh
				// happen just on that path. refreshLineColor runs after both values are stored.
				if (sketchRightNaviView != null) {
					//カラー
					SharedPreferencesUtil.saveIntegerParam(
							getContext(),
							Constants.InitSketchParam.class.getSimpleName(),
							"color",
							lineColor);
					
					// 線の幅
					SharedPreferencesUtil.saveIntegerParam(
							getContext(),
							Constants.InitSketchParam.class.getSimpleName(),
							"stroke_width",
							strokeWidth);
					
					// 再表示
					sketchRightNaviView.refreshLineColor();
				}
				
				lineColor = mPaint.getColor();
				
				// Every fragment listener that is set gets the same width and color; more than one
				// may be set at once, and each of them is told.
				if (ObjectUtil.isNotEmpty(mListener_line)) {
					mListener_line.setLineWidth(strokeWidth);
					mListener_line.setLineColor(lineColor);
				}
				if (ObjectUtil.isNotEmpty(mListener_rectangle)) {
					mListener_rectangle.setLineWidth(strokeWidth);
					mListener_rectangle.setLineColor(lineColor);
				}
				if (ObjectUtil.isNotEmpty(mListener_ellipse)) {
					mListener_ellipse.setLineWidth(strokeWidth);
					mListener_ellipse.setLineColor(lineColor);
				}
				if (ObjectUtil.isNotEmpty(mListener_ink)) {
					mListener_ink.setLineWidth(strokeWidth);
					mListener_ink.setLineColor(lineColor);
				}
			}
		});
		// Cancel
		builder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Paint.set copies every attribute from the snapshot. This undoes the width and
				// color changes made to the shared paint while the dialog was open.
				mPaint.set(mPaintTemp);
			}
		});
		builder.create().show();
	}

	/**
	 * プロセスを初期化します。
	 * 
	 * @param seekBar seekBar
	 * @param width width
	 */
	private void initProcessBar(SeekBar seekBar, int width) {
		// The listener is attached before setProgress. When width differs from the bar's current
		// progress, the callback applies it to the paint and label at once; an equal value raises
		// no callback.
		seekBar.setOnSeekBarChangeListener(new SeekBarListener());
		seekBar.setProgress(width);
	}

	/**
	 * ボタンを初期化します。
	 * 
	 * @param button button
	 */
	private void initButton(Button button) {
		// Runs again from setOnPaintChangedListener, so the color button hands on the listener set.
		button.setBackgroundColor(lineColor);
		// The click listener gets the shared paint, this button, the current mListener and the
		// preview line. During construction, mListener is still null until
		// setOnPaintChangedListener runs.
		button.setOnClickListener(new SketchColorClickListener(
				getContext(),
				SketchColorType.PEN, mPaint, buttonColor, mListener, sketchPickerLine));
	}

	/**
	 * 線プレビューを初期化します。
	 * 
	 * @param line line
	 */
	private void initSketchPickerLine(SketchPickerLine line) {
		line.setPaint(mPaint);
	}

	/**
	 * 線の幅シークバーのリスナー
	 */
	public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

		/* (非 Javadoc)
		 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			seekBar.setProgress(progress);
			// Progress is used directly as the stroke width in pixels. Progress 0 gives width 0,
			// which Paint draws as a hairline.
			mPaint.setStrokeWidth(progress);
			// strokeWidth tracks the bar, so OK can pass the last value on to preferences and
			// fragments.
			strokeWidth = progress;
			
			CharSequence [] textArray = new CharSequence[2];
			textArray[0] = getContext().getString(R.string.paint_line_width);
			textArray[1] = String.valueOf(progress);
			
			// Builds the label the same way as initDialog, so it matches the text shown on open.
			String penWidth = StringUtils.join(textArray);
			processText.setText(penWidth);
			
			// The preview line is always redrawn here; mListener is told only when set.
			if (ObjectUtil.isNotEmpty(mListener)) {
				mListener.onPaintChanged(mPaint);
			}
			sketchPickerLine.onPaintChanged(mPaint);
		}

		/* (非 Javadoc)
		 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
		 */
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		/* (非 Javadoc)
		 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
		 */
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

}
