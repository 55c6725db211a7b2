/*
 * Shows three kinds of AlertDialog: a plain message, a numeric page-jump prompt, and a
 * confirmation that closes an activity. The page prompt sends both its OK button and the
 * keyboard's done action to editTextConfirm. That method checks the number against the selected
 * file's page count. It then saves the zero-based page to shared preferences and moves the sketch
 * ViewPager to that page, the same entry the sync transmitters read. Titles and button labels come
 * from string resources.
 */
package jp.ne.talrorel.provider.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;

import org.apache.commons.lang3.StringUtils;

public class DialogUtil {

	public static final String TAG = DialogUtil.class.getSimpleName();

	/**
	 * The OK listener is empty; clicking the button just closes the dialog.
	 */
	public static void alert(Context context, String msg){
		AlertDialog.Builder ad=new AlertDialog.Builder(context);
		ad.setTitle(R.string.confirm_title);
		ad.setMessage(msg);
		ad.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		ad.create();
		ad.show();
	};

	/**
	 * ページ番号の入力ダイアログを表示
	 *
	 * @param context
	 * <br>
	 * @param textView
	 * <br>
	 * @param systemGlobal
	 * <br>
	 */
	public static void editTextAlert(Context context, TextView textView, final SystemGlobal systemGlobal, MotionEvent event){
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ad.setTitle(R.string.page_num_input);
		// The number input type limits the keyboard to digits, but editTextConfirm still parses
		// and range-checks the text.
		final EditText input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		ad.setView(input);

		ad.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		ad.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// A null dialog is passed because a button click already closes the dialog, so
				// editTextConfirm need not dismiss it.
				editTextConfirm(input, systemGlobal, null);
			}
		});
		final AlertDialog alert = ad.create();
		// Tapping outside cancels the prompt without changing the page.
		alert.setCanceledOnTouchOutside(true);
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// The dialog is passed here because the done key does not close it by itself.
					// It is dismissed only if the page is accepted. Returning false leaves the
					// action unconsumed.
					editTextConfirm(input, systemGlobal, alert);
				}
				return false;
			}
		});
		alert.show();
	}

	/**
	 * 入力ダイアログのOKボタン押下時に入力値より、該当ページ可視化
	 *
	 * @param input
	 * <br>
	 * @param systemGlobal
	 * <br>
	 */
	private static void editTextConfirm(EditText input,SystemGlobal systemGlobal, AlertDialog alert){
		// Blank, non-numeric or out-of-range text returns with no change. On the done-key path the
		// dialog then stays open.
		String text = input.getText().toString();
		if(StringUtils.isBlank(text)){
			return;
		}
		int pageNum;
		try {
			pageNum = Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return;
		}
		// The page count is stored as a string. If it is not numeric, this parse throws, since it
		// lies outside the try.
		int pageCount = Integer.parseInt(systemGlobal.getSelectedDatumFile().getPageCount());
		// 範囲外のページ数は無視する
		if(pageNum < 1 || pageNum > pageCount){
			return;
		}
		// 該当ページ数を共有設定に格納
		SharedPreferencesUtil.saveIntegerParam(
				systemGlobal.getContext(), Constants.Sketch.class.getSimpleName(),
				systemGlobal.getSelectedDatumFile().getFile(), (pageNum - 1));
		systemGlobal.getSketchParam().getViewPager().setCurrentItem(pageNum - 1);
		if(!ObjectUtil.isEmpty(alert)){
			alert.dismiss();
		}
	}

	/**
	 * OK finishes the given activity; Cancel only closes the dialog.
	 */
	public static void backKeyCheckalert(final FragmentActivity activity, String msg){
		AlertDialog.Builder ad=new AlertDialog.Builder(activity);
		ad.setTitle(R.string.confirm_title);
		ad.setMessage(msg);
		ad.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				activity.finish();
			}
		});

		ad.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		ad.create();
		ad.show();
	};
}
