/*
 * Shows a dialog built around a SketchColorPickerView, in which the user picks a color and
 * confirms it by tapping a panel. The constructor inflates the layout once and seeds both the
 * old-color panel and the picker with the starting color. Each change the picker reports is copied
 * to the new-color panel and, while the hex field is enabled, written into that field as uppercase
 * text. Text typed into the field goes back into the picker when the user presses Done. Tapping
 * either panel closes the dialog, and only a tap on the new-color panel hands the color to the
 * registered OnColorChangedListener.
 */
package jp.ne.talrorel.sketch.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.ObjectUtil;

/**
 * <code>SketchColorPickerDialog</code>
 */
public class SketchColorPickerDialog extends Dialog implements SketchColorPickerView.OnColorChangedListener, View.OnClickListener {

	/**
	 * <code>OnColorChangedListener</code>
	 */
	public interface OnColorChangedListener {
		/**
		 * Receives the new-color panel's color once, when that panel is tapped, just before the
		 * dialog closes.
		 */
		void onColorChanged(int color);
	}

	/**
	 * <code>systemGlobal</code> システム共通値
	 */
	private SystemGlobal					systemGlobal					= SystemGlobal.getInstance();

	/**
	 * <code>mListener</code> OnColorChangedListener
	 */
	private OnColorChangedListener			mListener;

	/**
	 * <code>colorPicker</code> カラーピッカー
	 */
	private SketchColorPickerView			colorPicker;

	/**
	 * <code>oldColor</code> 元カラーを設定
	 */
	private SketchColorPickerPanelView		oldColor;

	/**
	 * <code>newColor</code> 新カラーを設定
	 */
	private SketchColorPickerPanelView		newColor;

	/**
	 * <code>hexVal</code>
	 */
	private EditText						hexVal;

	/**
	 * <code>hexDefaultTextColor</code>
	 */
	private ColorStateList					hexDefaultTextColor;

	/**
	 * <code>hexValueEnabled</code>
	 */
	private boolean							hexValueEnabled					= false;

	/**
	 * <code>sketchColorType</code> 描画色タイプ
	 */
	private SketchColorType					sketchColorType;

	/**
	 * <dl>
	 * <dd><b>コンストラクタ</b></dd>
	 * </dl>
	 * 
	 * @param context context
	 * @param initialColor initialColor
	 * @param sketchColorType sketchColorType
	 */
	public SketchColorPickerDialog(Context context,
			int initialColor,
			SketchColorType sketchColorType) {
		// init runs before sketchColorType is assigned, so any onColorChanged call raised during
		// setup reaches setColor while the type is still unset.
		super(context);

		// 初期化
		init(initialColor);

		// 描画色タイプ
		this.sketchColorType = sketchColorType;
	}

	/**
	 * カラーピッカーを初期化します。
	 * 
	 * @param color color
	 */
	private void init(int color) {
		// Asks for a window surface with 8 bits per channel including alpha, and does so before
		// setUp inflates and attaches the content view.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setUp(color);
	}

	private void setUp(int color) {
		LayoutInflater inflater = (LayoutInflater)
		getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.sketch_color_picker, null);
		setContentView(layout);

		// タイトル(カラーピッカー)
		setTitle(R.string.dialog_color_picker);

		// These ids are cast to the sketch view classes, so in sketch_color_picker they must refer
		// to views of those types.
		colorPicker = (SketchColorPickerView) layout.findViewById(R.id.color_picker_view);
		oldColor = (SketchColorPickerPanelView) layout.findViewById(R.id.old_color_panel);
		newColor = (SketchColorPickerPanelView) layout.findViewById(R.id.new_color_panel);

		hexVal = (EditText) layout.findViewById(R.id.hex_val);
		hexVal.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// Keeps the field's original text colors so that a red error color can be undone, both by
		// updateHexValue and by a successful Done.
		hexDefaultTextColor = hexVal.getTextColors();

		// hex値の編集の通知
		hexVal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action is handled and consumed. Any other action returns false, so
				// the framework applies its default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden before the text is checked, whether or not the text
					// turns out valid.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					String s = hexVal.getText().toString();
					// Accepts 6 to 9 characters, a range that covers the 7-character limit without
					// alpha and the 9-character limit with it. For example, a 4-character entry
					// skips parsing and turns red, while a 7-character entry goes to
					// convertToColorInt.
					if (s.length() > 5 && s.length() < 10) {
						try {
							// A parse failure surfaces as IllegalArgumentException, a type that
							// also covers NumberFormatException. The picker is left unchanged and
							// the text is marked red.
							int c = SketchColorPickerPreference.convertToColorInt(s.toString());
							// The parsed color goes into the picker, not into the panel. The panel
							// follows only through any change notice the picker raises to
							// onColorChanged.
							colorPicker.setColor(c, true);
							hexVal.setTextColor(hexDefaultTextColor);
						} catch (IllegalArgumentException e) {
							// Number format is wrong. Ignore this.
							hexVal.setTextColor(Color.RED);
						}
					} else {
						hexVal.setTextColor(Color.RED);
					}
					return true;
				}
				return false;
			}
		});

		((LinearLayout) oldColor.getParent()).setPadding(
				Math.round(colorPicker.getDrawingOffset()),
				0,
				Math.round(colorPicker.getDrawingOffset()),
				0);

		// Both panels share this dialog's onClick, which tells them apart by view id.
		oldColor.setOnClickListener(this);
		newColor.setOnClickListener(this);
		// The listener is registered before the first setColor, so any change notice that call
		// raises already reaches onColorChanged and the new-color panel.
		colorPicker.setOnColorChangedListener(this);
		// The old-color panel keeps the starting color for the life of the dialog unless saved
		// state is restored.
		oldColor.setColor(color);
		colorPicker.setColor(color, true);
	}

	/*
	 * (非 Javadoc)
	 * <dl>
	 * <dt><b>オーバーライド:</b></dt>
	 * <dd>SketchColorPickerView.OnColorChangedListener#onColorChanged(int)</dd>
	 * </dl>
	 */
	@Override
	public void onColorChanged(int color) {
		// The new-color panel mirrors each picker change, and onClick reads its color back, so
		// this panel holds the value that is handed to the listener.
		newColor.setColor(color);
		setColor(color);

		// The hex text is rewritten only while the field is enabled; a hidden field keeps its last
		// text.
		if (hexValueEnabled)
			updateHexValue(color);
	}

	/**
	 * hex値有効化
	 * 
	 * @param enable enable
	 */
	public void setHexValueEnabled(boolean enable) {
		// Enabling updates the length filter before writing text, because setText cuts text to the
		// active filter's length.
		hexValueEnabled = enable;
		if (enable) {
			hexVal.setVisibility(View.VISIBLE);
			updateHexLengthFilter();
			updateHexValue(getColor());
		} else {
			hexVal.setVisibility(View.GONE);
		}
	}

	/**
	 * hex値が有効な場合、true
	 * 
	 * @return boolean
	 */
	public boolean getHexValueEnabled() {
		return hexValueEnabled;
	}

	private void updateHexLengthFilter() {
		// Nine characters fit the alpha form and seven fit the plain form; updateHexValue writes
		// whichever form matches the same slider state.
		if (getAlphaSliderVisible()) {
			hexVal.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
		} else {
			hexVal.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
		}
	}

	private void updateHexValue(int color) {
		if (getAlphaSliderVisible()) {
			hexVal.setText(SketchColorPickerPreference.convertToARGB(color).toUpperCase(Locale.getDefault()));
		} else {
			hexVal.setText(SketchColorPickerPreference.convertToRGB(color).toUpperCase(Locale.getDefault()));
		}
		// Writing a value taken from the picker always clears any red error color left from a
		// failed entry.
		hexVal.setTextColor(hexDefaultTextColor);
	}

	/**
	 * アルファスライダーの表示をセットします。
	 * 
	 * @param visible visible
	 */
	public void setAlphaSliderVisible(boolean visible) {
		// The filter is changed before the text is written. Otherwise, turning alpha on would cut
		// the longer ARGB text down to the old 7-character limit.
		colorPicker.setAlphaSliderVisible(visible);
		if (hexValueEnabled) {
			updateHexLengthFilter();
			updateHexValue(getColor());
		}
	}

	/**
	 * アルファスライダーの表示状態を取得します。
	 * 
	 * @return boolean
	 */
	public boolean getAlphaSliderVisible() {
		return colorPicker.getAlphaSliderVisible();
	}

	/**
	 * OnColorChangedListener
	 * 
	 * @param listener listener
	 */
	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	/**
	 * カラーを取得します。
	 * 
	 * @return
	 */
	private int getColor() {
		// The picker, not the new-color panel, is the source of the current color for hex updates.
		return colorPicker.getColor();
	}

	/*
	 * (非 Javadoc)
	 * <dl>
	 * <dt><b>オーバーライド:</b></dt>
	 * <dd>View.OnClickListener#onClick(android.view.View)</dd>
	 * </dl>
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only a click on the new-color panel reaches the listener; any other clicked view, such
		// as the old-color panel, skips it.
		if (id == R.id.new_color_panel) {
			if (mListener != null) {
				mListener.onColorChanged(newColor.getColor());
			}
		}
		// Both panels dismiss the dialog, so tapping the old color acts as a way out without
		// reporting a color.
		dismiss();
	}

	/**
	 * カラーを設定
	 * 
	 * @param color
	 */
	private void setColor(int color) {
		// A type that ObjectUtil treats as empty skips the switch, and CUSTOM has no case, so only
		// PEN and FILL reach a setter.
		if (ObjectUtil.isEmpty(sketchColorType)) {
			// 何もしない
		} else {
			switch (sketchColorType) {
			case PEN:
				// ペンカラーをセット
				setPenColor(color);
				break;
			case FILL:
				// フィルカラーをセット
				setFillColor(color);
				break;
			}
		}
	}

	/**
	 * ペンカラーをセットします。
	 * 
	 * @param color color
	 */
	private void setPenColor(int color) {

	}

	/**
	 * フィルカラーをセットします。
	 * 
	 * @param color color
	 */
	private void setFillColor(int color) {

	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		// The keys old_color and new_color must match the keys read in onRestoreInstanceState.
		state.putInt("old_color", oldColor.getColor());
		state.putInt("new_color", newColor.getColor());
		return state;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		oldColor.setColor(savedInstanceState.getInt("old_color"));
		// The saved new color is pushed into the picker, whose change path feeds the new-color
		// panel; only the old panel is set directly.
		colorPicker.setColor(savedInstanceState.getInt("new_color"), true);
	}
}
