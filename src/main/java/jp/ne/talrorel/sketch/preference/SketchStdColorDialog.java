/*
 * Shows a fixed palette dialog for choosing a fill color: eight standard colors, one custom slot,
 * an optional transparent choice and a cancel button. onCreate looks up and wires the views, and
 * onClick handles every button except the one that opens the custom picker. A chosen color is
 * saved as fill_color in the InitSketchParam preferences, and the right navi is refreshed, when a
 * navi view was given. The color is painted onto the caller's image button when one was given, and
 * then the dialog closes. The custom slot keeps its color as an Integer tag on its own button.
 */
package jp.ne.talrorel.sketch.preference;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.listener.SketchColorClickListener;
import jp.ne.talrorel.view.sketch.view.SketchRightNaviView;

/**
 * <code>SketchStdColorDialog</code> 塗り潰し標準色ダイアログ
 */
public class SketchStdColorDialog extends Dialog implements View.OnClickListener {

	/**
	 * <code>systemGlobal</code> システム共通値
	 */
	private SystemGlobal					systemGlobal					= SystemGlobal.getInstance();

	/**
	 * <code>mode</code> mode
	 */
	private int								mode;

	/**
	 * <code>buttonColor1</code> ボタン
	 */
	private ImageButton						buttonColor1;

	/**
	 * <code>buttonColor2</code> ボタン
	 */
	private ImageButton						buttonColor2;

	/**
	 * <code>buttonColor3</code> ボタン
	 */
	private ImageButton						buttonColor3;

	/**
	 * <code>buttonColor4</code> ボタン
	 */
	private ImageButton						buttonColor4;

	/**
	 * <code>buttonColor5</code> ボタン
	 */
	private ImageButton						buttonColor5;

	/**
	 * <code>buttonColor6</code> ボタン
	 */
	private ImageButton						buttonColor6;

	/**
	 * <code>buttonColor7</code> ボタン
	 */
	private ImageButton						buttonColor7;

	/**
	 * <code>buttonColor8</code> ボタン
	 */
	private ImageButton						buttonColor8;

	/**
	 * <code>buttonColor9</code> ボタン
	 */
	private ImageButton						buttonColor9;

	/**
	 * <code>buttonColor9a</code> ボタン
	 */
	private Button						buttonColor9a;

	/**
	 * <code>buttonColor10</code> ボタン
	 */
	private Button						buttonColor10;

	/**
	 * <code>buttonCancel</code> ボタン
	 */
	private Button							buttonCancel;

	/**
	 * <code>sketchRightNaviView</code> 描画右ナビ
	 */
	private SketchRightNaviView				sketchRightNaviView;

	/**
	 * <code>imageButton</code> imageButton
	 */
	private ImageButton										imageButton;
	/**
	 * 
	 * <dl>
	 * <dd>コンストラクタ</dd>
	 * </dl>
	 */
	public SketchStdColorDialog(Context context, SketchRightNaviView sketchRightNaviView, int mode, ImageButton imageButton) {
		// The navi view and the image button may each be null, and onClick checks both before use.
		// mode only decides whether the transparent button is shown.
		super(context);

		this.sketchRightNaviView = sketchRightNaviView;
		this.mode = mode;
		this.imageButton = imageButton;
	}

	/*
	 * (非 Javadoc)
	 * <dl>
	 * <dt><b>オーバーライド:</b></dt>
	 * <dd>Dialog#onCreate(android.os.Bundle)</dd>
	 * </dl>
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// タイトル(カラーピッカー)
		setTitle(R.string.dialog_color_picker);

		// 描画色ダイアログ
		setContentView(R.layout.sketch_color_std);
		// 外側部分をタッチしてもクローズするのを無効化
		setCanceledOnTouchOutside(false);

		// The layout must provide each of these ids with the matching button type. Every color
		// button routes to onClick except 9a.
		buttonColor1 = (ImageButton)findViewById(R.id.stdcolor_color1);
		buttonColor1.setOnClickListener(this);

		buttonColor2 = (ImageButton)findViewById(R.id.stdcolor_color2);
		buttonColor2.setOnClickListener(this);

		buttonColor3 = (ImageButton)findViewById(R.id.stdcolor_color3);
		buttonColor3.setOnClickListener(this);

		buttonColor4 = (ImageButton)findViewById(R.id.stdcolor_color4);
		buttonColor4.setOnClickListener(this);

		buttonColor5 = (ImageButton)findViewById(R.id.stdcolor_color5);
		buttonColor5.setOnClickListener(this);

		buttonColor6 = (ImageButton)findViewById(R.id.stdcolor_color6);
		buttonColor6.setOnClickListener(this);

		buttonColor7 = (ImageButton)findViewById(R.id.stdcolor_color7);
		buttonColor7.setOnClickListener(this);

		buttonColor8 = (ImageButton)findViewById(R.id.stdcolor_color8);
		buttonColor8.setOnClickListener(this);

		buttonColor9 = (ImageButton)findViewById(R.id.stdcolor_color9);
		buttonColor9.setOnClickListener(this);
		// The custom slot's color lives in this tag and starts out transparent. onClick casts the
		// tag back to Integer, so any code that replaces it must store an Integer.
		buttonColor9.setTag(Color.TRANSPARENT);

		buttonColor9a = (Button)findViewById(R.id.stdcolor_color9a);
		// 9a is not wired to onClick. It gets a SketchColorClickListener of type CUSTOM, bound to
		// buttonColor9.
		buttonColor9a.setOnClickListener(
				new SketchColorClickListener(
				systemGlobal.getContext(),
				SketchColorType.CUSTOM, buttonColor9));

		buttonColor10 = (Button)findViewById(R.id.stdcolor_color10);
		buttonColor10.setOnClickListener(this);

		// Mode 0 hides the transparent choice, and any other mode leaves it visible, so that case
		// in onClick is reachable only then.
		if (mode == 0) {
			buttonColor10.setVisibility(View.GONE);
		}

		buttonCancel = (Button)findViewById(R.id.stdcolor_cancel);
		buttonCancel.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Dispatches on the view id. Every color case follows the same steps and differs only in
		// where its color comes from.
		int id = v.getId();

		switch (id) {

			// black
			case R.id.stdcolor_color1: {
				int color = Color.BLACK;

				// The save and the refresh happen together and only when a navi view is present;
				// refreshFillColor is called after the value is stored.
				if (sketchRightNaviView != null) {
					SharedPreferencesUtil.saveIntegerParam(
							systemGlobal.getContext(),
							Constants.InitSketchParam.class.getSimpleName(),
							"fill_color",
							color);
					sketchRightNaviView.refreshFillColor();
				}
				// The caller's image button is painted independently of the navi view, so either,
				// both or neither may be updated.
				if (imageButton != null) {
					imageButton.setBackgroundColor(color);
				}
				// The dialog closes straight after any color choice, with no separate confirm
				// step.
				dialogClose();
			}
			break;

			// white
			case R.id.stdcolor_color2: {
				// White, following the same save, refresh, paint and close steps as black.
				int color = Color.WHITE;

				if (sketchRightNaviView != null) {
					SharedPreferencesUtil.saveIntegerParam(
							systemGlobal.getContext(),
							Constants.InitSketchParam.class.getSimpleName(),
							"fill_color",
							color);
					sketchRightNaviView.refreshFillColor();
				}
				if (imageButton != null) {
					imageButton.setBackgroundColor(color);
				}
				dialogClose();
			}
			break;

			// yellow
			case R.id.stdcolor_color3: {
				int color = Color.YELLOW;

				if (sketchRightNaviView != null) {
					SharedPreferencesUtil.saveIntegerParam(
							systemGlobal.getContext(),
							Constants.InitSketchParam.class.getSimpleName(),
							"fill_color",
							color);
					sketchRightNaviView.refreshFillColor();
				}
				if (imageButton != null) {
					imageButton.setBackgroundColor(color);
				}
				dialogClose();
			}
			break;

			// magenta(red purple)
			case R.id.stdcolor_color4: {
				int color = Color.MAGENTA;

				if (sketchRightNaviView != null) {
					SharedPreferencesUtil.saveIntegerParam(
							systemGlobal.getContext(),
							Constants.InitSketchParam.class.getSimpleName(),
							"fill_color",
							color);
					sketchRightNaviView.refreshFillColor();
				}
				if (imageButton != null) {
					imageButton.setBackgroundColor(color);
				}
				dialogClose();
			}
			break;

			// red
			case R.id.stdcolor_color5: {
				int color = Color.RED;

				if (sketchRightNaviView != null) {
					SharedPreferencesUtil.saveIntegerParam(
							systemGlobal.getContext(),
							Constants.InitSketchParam.class.getSimpleName(),
							"fill_color",
							color);
					sketchRightNaviView.refreshFillColor();
				}
				if (imageButton != null) {
					imageButton.setBackgroundColor(color);
				}
				dialogClose();
			}
			break;

			// green
			case R.id.stdcolor_color6: {
				int color = Color.GREEN;

				if (sketchRightNaviView != null) {
					SharedPreferencesUtil.saveIntegerParam(
							systemGlobal.getContext(),
							Constants.InitSketchParam.class.getSimpleName(),
							"fill_color",
							color);
					sketchRightNaviView.refreshFillColor();
				}
				if (imageButton != null) {
					imageButton.setBackgroundColor(color);
				}
				dialogClose();
			}
			break;

			// blue
			case R.id.stdcolor_color7: {
				int color = Color.BLUE;

				if (sketchRightNaviView != null) {
					SharedPreferencesUtil.saveIntegerParam(
							systemGlobal.getContext(),
							Constants.InitSketchParam.class.getSimpleName(),
							"fill_color",
							color);
					sketchRightNaviView.refreshFillColor();
				}
				if (imageButton != null) {
					imageButton.setBackgroundColor(color);
				}
				dialogClose();
			}
			break;

			// cyan
			case R.id.stdcolor_color8: {
				int color = Color.CYAN;

				if (sketchRightNaviView != null) {
					SharedPreferencesUtil.saveIntegerParam(
							systemGlobal.getContext(),
							Constants.InitSketchParam.class.getSimpleName(),
							"fill_color",
							color);
					sketchRightNaviView.refreshFillColor();
				}
				if (imageButton != null) {
					imageButton.setBackgroundColor(color);
				}
				dialogClose();
			}
			break;

			// self
			case R.id.stdcolor_color9: {
				// Reads the slot's current tag. That tag is transparent until something stores
				// another Integer there, and a tag of another type would fail this cast.
				int color = (Integer) buttonColor9.getTag();

				if (sketchRightNaviView != null) {
					SharedPreferencesUtil.saveIntegerParam(
							systemGlobal.getContext(),
							Constants.InitSketchParam.class.getSimpleName(),
							"fill_color",
							color);
					sketchRightNaviView.refreshFillColor();
				}
				if (imageButton != null) {
					imageButton.setBackgroundColor(color);
				}
				dialogClose();
			}
			break;

			// transparent
			case R.id.stdcolor_color10: {
				// Reachable only when mode is not 0, because the button is hidden otherwise; it
				// stores a fully transparent fill.
				int color = Color.TRANSPARENT;

				if (sketchRightNaviView != null) {
					SharedPreferencesUtil.saveIntegerParam(
							systemGlobal.getContext(),
							Constants.InitSketchParam.class.getSimpleName(),
							"fill_color",
							color);
					sketchRightNaviView.refreshFillColor();
				}

				if (imageButton != null) {
					imageButton.setBackgroundColor(color);
				}
				dialogClose();
			}
			break;

			// close
			case R.id.stdcolor_cancel: {
				// Cancel closes the dialog without saving anything or touching the navi view or
				// the image button.
				dialogClose();
			}
			break;

			// Clicks from any other view id are ignored and leave the dialog open.
			default: {
			}
			break;
		}
	}

	/**
	 * ダイアログを閉じます。
	 */
	private void dialogClose() {
		// dismiss closes the dialog without firing a cancel listener, both after a color choice
		// and after the cancel button.
		dismiss();
	}
}
