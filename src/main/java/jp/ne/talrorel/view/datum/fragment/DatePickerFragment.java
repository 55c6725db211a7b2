/*
 * Picks the start date used by DatumDialogFragment. Year, month and day live in SharedPreferences
 * under the Constants.Date simple name. The picker opens on the stored values and is limited to
 * ten years either side of today. A chosen date is written back, and then the DatumDialogFragment
 * found by its tag is re-initialised to show it.
 */
package jp.ne.talrorel.view.datum.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

/**
 * 
 * DatePickerFragment
 * 
 */
public class DatePickerFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// DatumDialogFragment.initStartDate writes all three keys before its date text becomes
		// clickable, so they are present when the picker opens from there. Month is zero-based, as
		// DatePickerDialog and Calendar.MONTH expect.
		int year = SharedPreferencesUtil.loadIntegerParam(getActivity(),
				Constants.Date.class.getSimpleName(), "year");
		int month = SharedPreferencesUtil.loadIntegerParam(getActivity(),
				Constants.Date.class.getSimpleName(), "month");
		int day = SharedPreferencesUtil.loadIntegerParam(getActivity(),
				Constants.Date.class.getSimpleName(), "day");

		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year,
				month, day);

		initDatePicker(datePickerDialog);

		return datePickerDialog;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {

		// All three values are saved before init runs, because init reads them back from
		// SharedPreferences.
		SharedPreferencesUtil.saveIntegerParam(getActivity(),
				Constants.Date.class.getSimpleName(), "year", year);
		SharedPreferencesUtil.saveIntegerParam(getActivity(),
				Constants.Date.class.getSimpleName(), "month", month);
		SharedPreferencesUtil.saveIntegerParam(getActivity(),
				Constants.Date.class.getSimpleName(), "day", day);

		// The dialog is found in the same FragmentManager under its class simple name, the tag
		// DatumApplicationImpl shows it with; init then redraws the date text and room list.
		DatumDialogFragment datumDialogFragment = (DatumDialogFragment) getFragmentManager()
				.findFragmentByTag(
						DatumDialogFragment.class.getSimpleName());

		datumDialogFragment.init();
	}

	/**
	 * DatePickerを初期化する
	 * 
	 * @param datePickerDialog
	 *            DatePickerDialog
	 */
	private void initDatePicker(DatePickerDialog datePickerDialog) {

		this.initMinDate(datePickerDialog.getDatePicker());
		this.initMaxDate(datePickerDialog.getDatePicker());
	}

	/**
	 * 日付選択の最小日を設定する
	 * 
	 * @param datePicker
	 *            日付選択
	 */
	private void initMinDate(DatePicker datePicker) {

		// The minimum is today minus ten years at 00:00:00.000, so 15:30 on the 5th gives the 5th
		// of that month ten years back at midnight. Calendar.add keeps the date valid, so the 29th
		// of February becomes the 28th.
		Date today = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(today);
		cal.add(Calendar.YEAR, -10);
		cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
		cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));
		datePicker.setMinDate(cal.getTimeInMillis());
	}

	/**
	 * 日付選択の最大日を設定する
	 * 
	 * @param datePicker
	 *            日付選択
	 */
	private void initMaxDate(DatePicker datePicker) {

		Date today = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(today);
		// The maximum mirrors the minimum: ten years ahead, truncated to midnight the same way.
		cal.add(Calendar.YEAR, 10);
		cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
		cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));
		datePicker.setMaxDate(cal.getTimeInMillis());
	}
}
