/*
 * Dialog for choosing a start date and a room, with a DatumListFragment for that date shown
 * beneath them. init sets the date text from the Constants.Date year, month and day in
 * SharedPreferences. It then fills the room spinner from DBRoomApplication and restores the saved
 * position. Selecting a room saves its ID and position under Constants.Datum and replaces the
 * child list fragment. Tapping the date opens DatePickerFragment, which saves the new date and
 * calls init again.
 */
package jp.ne.talrorel.view.datum.fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.ne.talrorel.R;
import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.database.room.DBRoomApplication;
import jp.ne.talrorel.provider.database.room.DBRoomApplicationImpl;
import jp.ne.talrorel.provider.database.room.Room;
import jp.ne.talrorel.provider.util.LocaleUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

/**
 * 
 * DatumDialogFragment
 * 
 */
public class DatumDialogFragment extends DialogFragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	/** View */
	private View v;

	/** 部屋 */
	private Spinner room;

	/** 会議室リスト */
	private List<Room> roomList;

	/** 開始日付 */
	private TextView startDateText;

	/** 開始日付 */
	private String startDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root is kept in v because init, also called later from DatePickerFragment, looks its
		// views up through it.
		v = inflater.inflate(R.layout.datum_dialog, container);
		init();
		// A tap outside the dialog dismisses it.
		getDialog().setCanceledOnTouchOutside(true);
		return v;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = new Dialog(getActivity(), android.R.style.Animation_Dialog);
		dialog.setTitle(R.string.meeting);
		adjustLayout(dialog);
		return dialog;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Screen metrics change on rotation, so the window size is recomputed.
		adjustLayout(getDialog());
	}

	/**
	 * レイアウトの調整をする
	 * 
	 * @param dialog
	 *            ダイアログ
	 */
	private void adjustLayout(Dialog dialog) {

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		// The dialog takes the full screen width and 70% of the height, truncated, so a 1080 by
		// 1920 display gives 1080 by 1344.
		int dialogWidth = metrics.widthPixels;
		int dialogHeight = (int) (metrics.heightPixels * 0.7);

		lp.width = dialogWidth;
		lp.height = dialogHeight;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * 初期化する
	 * 
	 * @return なし
	 */
	public void init() {

		// The date comes first because the spinner's adapter and selection can trigger
		// onItemSelected, whose initDatumList reads startDate.
		initStartDate();
		initRoomList();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// position indexes roomList directly because the spinner's names were built from roomList
		// in the same order. The saved position is what initRoomList restores next time.
		SharedPreferencesUtil.saveStringParam(getActivity(),
				Constants.Datum.class.getSimpleName(), "room",
				this.roomList.get(position).getRoomId());
		SharedPreferencesUtil.saveIntegerParam(getActivity(),
				Constants.Datum.class.getSimpleName(), "position",
				position);

		this.initDatumList();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {

		// Only startDateText registers this listener, so every click opens a new
		// DatePickerFragment tagged with its class simple name.
		DialogFragment dialogFragment = new DatePickerFragment();
		dialogFragment.show(getFragmentManager(), DatePickerFragment.class.getSimpleName());
	}

	/**
	 * 会議室リストを初期化する
	 * 
	 * @return なし
	 */
	private void initRoomList() {

		List<String> roomNameList = getRoomList();

		room = (Spinner) v.findViewById(R.id.room_list);
		room.setOnItemSelectedListener(this);

		ArrayAdapter<String> roomAdapter = new ArrayAdapter<String>(this.getActivity(),
				android.R.layout.simple_spinner_item, roomNameList);

		roomAdapter.setDropDownViewResource(R.layout.datum_drop_down_item);
		room.setAdapter(roomAdapter);
		// This restores the last position saved by onItemSelected.
		room.setSelection(SharedPreferencesUtil.loadIntegerParam(getActivity(),
				Constants.Datum.class.getSimpleName(), "position"));
	}

	/**
	 * 会議室リストを取得する
	 * 
	 * @return 会議室リスト
	 */
	private List<String> getRoomList() {

		RequestParam requestParam = new RequestParam();
		requestParam.setContext(this.getActivity());
		// roomList is replaced on every call, so onItemSelected always indexes the list behind the
		// current adapter.
		this.roomList = this.getDBRoomApplication(requestParam).getRoomList();

		List<String> roomNameList = new ArrayList<String>();
		for (Room room : this.roomList) {
			roomNameList.add(room.getRoomName());
		}

		return roomNameList;
	}

	/**
	 * 開始日付を初期化する
	 * 
	 * @return なし
	 */
	private void initStartDate() {

		startDateText = (TextView) v.findViewById(R.id.start_date);

		Date today = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(today);
		// Each stored field falls back to today's value, and all three are saved back, so
		// DatePickerFragment finds them once this has run.
		int year = SharedPreferencesUtil.loadIntegerParam(getActivity(),
				Constants.Date.class.getSimpleName(), "year", cal.get(Calendar.YEAR));
		int month = SharedPreferencesUtil.loadIntegerParam(getActivity(),
				Constants.Date.class.getSimpleName(), "month", cal.get(Calendar.MONTH));
		int day = SharedPreferencesUtil.loadIntegerParam(getActivity(),
				Constants.Date.class.getSimpleName(), "day", cal.get(Calendar.DATE));

		SharedPreferencesUtil.saveIntegerParam(getActivity(),
				Constants.Date.class.getSimpleName(), "year", year);
		SharedPreferencesUtil.saveIntegerParam(getActivity(),
				Constants.Date.class.getSimpleName(), "month", month);
		SharedPreferencesUtil.saveIntegerParam(getActivity(),
				Constants.Date.class.getSimpleName(), "day", day);

		// This changes only year, month and day; the time of day stays at the current time.
		cal.set(year, month, day);

		String format = LocaleUtil.getDefaultTimeFormat();
		DateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());

		// startDate is what initDatumList passes to the list fragment; the displayed text uses a
		// separate locale format.
		this.startDate = dateFormat.format(cal.getTime());
		String textStartDateFormat = LocaleUtil.getTimeFormatWithLocale();
		DateFormat textDateFormat = new SimpleDateFormat(textStartDateFormat, Locale.getDefault());
		String textStartDate = textDateFormat.format(cal.getTime());
		startDateText.setText(textStartDate);
		startDateText.setOnClickListener(this);
	}

	/**
	 * 資料リストを初期化する
	 * 
	 * @return なし
	 */
	private void initDatumList() {

		// Each call replaces whatever occupies list_fragment in the child manager, passing the
		// date under the key date; commit applies the change asynchronously.
		Fragment datumListFragment = new DatumListFragment();

		Bundle bundle = new Bundle();
		bundle.putString("date", this.startDate);
		datumListFragment.setArguments(bundle);

		getChildFragmentManager().beginTransaction()
				.replace(R.id.list_fragment, datumListFragment).commit();
	}

	/**
	 * DBRoomApplicationを取得する
	 * 
	 * @param requestParam
	 *            リクエストパラメータ
	 * @return DBRoomApplication
	 */
	private DBRoomApplication getDBRoomApplication(RequestParam requestParam) {
		// A new instance is created on every call from the given request parameters.
		return new DBRoomApplicationImpl(requestParam);
	}
}
