/*
 * Loads the user's datums from the local database, removes those starting before the date in the
 * fragment arguments or outside the room saved in shared preferences, and regroups the rest under
 * today, past and future separator rows for display. The list is handed to SystemGlobal before the
 * filters run on it. Tapping a real row sends a client-config request, saves the course id to
 * shared preferences and then either requests the datum file (online) or imports memos at once
 * (offline), closing the parent dialog. Responses come back to onPostExcute: client-config relays
 * out the SketchActivity, and any other type starts the memo import, which reads the course id
 * saved here.
 */
package jp.ne.talrorel.view.datum.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jp.ne.talrorel.R;
import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.changer.receiver.ReceiverAsyncTask;
import jp.ne.talrorel.changer.receiver.ReceiverAsyncTaskCallBack;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.datum.DBDatumApplication;
import jp.ne.talrorel.provider.database.datum.DBDatumApplicationImpl;
import jp.ne.talrorel.provider.database.datum.Datum;
import jp.ne.talrorel.provider.exception.BasicException;
import jp.ne.talrorel.provider.util.LocaleUtil;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.view.datum.adapter.DatumArrayAdapter;
import jp.ne.talrorel.view.datum.memo.DatumMemoApplication;
import jp.ne.talrorel.view.datum.memo.DatumMemoApplicationImpl;
import jp.ne.talrorel.view.sketch.SketchActivity;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

public class DatumListFragment extends ListFragment implements
		ReceiverAsyncTaskCallBack {

	/**
	 * Backs the adapter after filtering and arranging, so list positions in onListItemClick index
	 * into it, separator rows included.
	 */
	private List<Datum> datumList;
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.datumList = getDatumList();
		// SystemGlobal receives the list reference before the filters and the regrouping below
		// work on it in place.
		this.systemGlobal.setDatumList(datumList);

		filterDatumListWithDate();
		filterDatumListWithRoomId();
		// Arranging runs last so the separator rows it inserts are never passed through the date
		// or room filters.
		arrangeDatumListWithTime();

		ArrayAdapter<Datum> adapter = new DatumArrayAdapter(getActivity(),
				android.R.layout.simple_list_item_1, datumList);

		this.setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Separator rows only label groups and do nothing when tapped.
		if (!datumList.get(position).isSeparator()) {
			// メモファイルを受信
			Datum selectedDatum = datumList.get(position);
			RequestParam requestParam = new RequestParam();
			requestParam.setContext(systemGlobal.getContext());
			requestParam.setRequestType(RequestType.CLIENT_CONFIG);
			// XML設定
			requestParam.setXmlData(getRequestXML(systemGlobal.getUser()
					.getUserId(), selectedDatum.getCourseId()));

			// This request runs on the thread pool alongside the datum file request below, so
			// their responses to onPostExcute may arrive in either order.
			ReceiverAsyncTask receiverAsyncTask_x = new ReceiverAsyncTask(this);
			receiverAsyncTask_x.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new RequestParam[] { requestParam });

			systemGlobal.setSelectedDatum(selectedDatum);
			// Must be stored before receiveMemo runs, because DatumMemoApplicationImpl reads the
			// course id back from this same preferences key; on the offline path receiveMemo is
			// called right after.
			SharedPreferencesUtil.saveStringParam(
					getActivity(),
					Constants.DatumFile.class.getSimpleName(),
					"id",
					selectedDatum.getCourseId());

			if (systemGlobal.isOnline()) {
				ReceiverAsyncTask receiverAsyncTask = new ReceiverAsyncTask(this);
				receiverAsyncTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						new RequestParam[] { getDatumFileParam(selectedDatum) });
			} else {
				getDatumMemoApplication().receiveMemo();
			}

			// The cast requires this fragment to be nested inside a DatumDialogFragment.
			DatumDialogFragment datumDialogFragment = (DatumDialogFragment) getParentFragment();
			if (datumDialogFragment.isVisible()) {
				datumDialogFragment.dismiss();
			}

			SharedPreferencesUtil.saveBooleanParam(
					getActivity(),
					Constants.Config.class.getSimpleName(),
					"is_restored_memo",
					true);
		}
	}

	/**
	 * The course id is sent as EventID; for example user "u1" and course "c9" give <?xml
	 * version="1.0" encoding="utf-8"?><XMLData><UserID>u1</UserID><EventID>c9</EventID></XMLData>.
	 */
	private String getRequestXML(String userId, String eventId) {
		StringBuilder xmlData = new StringBuilder();
		xmlData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xmlData.append("<XMLData>");
		xmlData.append("<UserID>").append(userId).append("</UserID>");
		xmlData.append("<EventID>").append(eventId).append("</EventID>");
		xmlData.append("</XMLData>");
		return xmlData.toString();
	}

	private List<Datum> getDatumList() {
		RequestParam requestParam = new RequestParam();
		requestParam.setContext(getActivity());
		return getDBDatumApplication(requestParam).getDatumList(
				systemGlobal.getUser().getUserId());
	}

	private void filterDatumListWithDate() {
		// The "date" argument must use the LocaleUtil default time format, or compare throws.
		String startDate = this.getArguments().getString("date");
		Iterator<Datum> ite = datumList.iterator();
		while (ite.hasNext()) {
			Datum datum = ite.next();
			if (!compare(startDate, datum.getStartDate())) {
				ite.remove();
			}
		}
	}

	/**
	 * Returns true when startDate2 falls on the same calendar day as startDate1 or later. For
	 * example, with startDate1 at 10:00 on some day, a datum at 08:00 that day is kept because it
	 * is the same day, and one from the previous day is dropped. A parse failure is rethrown as
	 * BasicException.
	 */
	private boolean compare(String startDate1, String startDate2) {
		boolean result = true;
		String format = LocaleUtil.getDefaultTimeFormat();
		DateFormat dateFormat = new SimpleDateFormat(format,
				Locale.getDefault());

		try {
			Date startDateTemp1 = dateFormat.parse(startDate1);
			Date startDateTemp2 = dateFormat.parse(startDate2);
			if (DateUtils.isSameDay(startDateTemp1, startDateTemp2)
					|| startDateTemp2.after(startDateTemp1)) {
				result = true;
			} else {
				result = false;
			}
		} catch (ParseException e) {
			throw new BasicException(e);
		}

		return result;
	}

	private void filterDatumListWithRoomId() {
		// 教室が指定されている場合
		String roomId = SharedPreferencesUtil.loadStringParam(getActivity(),
				Constants.Datum.class.getSimpleName(), "room");
		// "not_specified" turns the filter off. A blank or missing room id also keeps every datum,
		// because of the isBlank check inside the loop.
		if (!StringUtils.equals("not_specified", roomId)) {
			Iterator<Datum> ite = datumList.iterator();
			while (ite.hasNext()) {
				Datum datum = ite.next();
				// 指定された教室以外の授業を除外
				if (!StringUtils.isBlank(roomId)
						&& !StringUtils.equals(roomId, datum.getRoomId())) {
					ite.remove();
				}
			}
		}
	}

	private RequestParam getDatumFileParam(Datum datum) {
		RequestParam requestParam = new RequestParam();
		requestParam.setContext(getActivity());
		requestParam.setRequestType(RequestType.DATUM_FILE);
		requestParam.setCourseId(datum.getCourseId());
		return requestParam;
	}

	@Override
	public void onPostExcute(int responseStatus, RequestParam requestParam) {
		// The response status is ignored; only the request type selects the branch.
		if (requestParam.getRequestType().equals(RequestType.CLIENT_CONFIG)) {
			((SketchActivity) systemGlobal.getActivity()).ReLayout();
		} else {
			// メモを取り込む
			getDatumMemoApplication().receiveMemo();
		}
	}

	/**
	 * Each bucket is null until the first datum of its category arrives and then starts with its
	 * separator row, so a category with no datums gets no header. The list is then rebuilt in
	 * place in the order today, past, future.
	 */
	private void arrangeDatumListWithTime() {
		List<Datum> todayDatumList = null;
		List<Datum> pastDatumList = null;
		List<Datum> futureDatumList = null;

		// Formatting and re-parsing "now" in the helpers cuts it to the precision of the format
		// pattern, so it is compared at the same precision as the stored start dates.
		Date today = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(today);

		Iterator<Datum> ite = datumList.iterator();
		while (ite.hasNext()) {
			Datum datum = ite.next();
			// The today check must come first, because isPast and isFuture compare full
			// timestamps; without it, a datum from earlier today would land in the past group.
			if (isToday(cal, datum.getStartDate())) {
				// 今日
				if (ObjectUtil.isEmpty(todayDatumList)) {
					todayDatumList = getTodayDatumList();
				}
				todayDatumList.add(datum);
			} else if (isPast(cal, datum.getStartDate())) {
				// 過去
				if (ObjectUtil.isEmpty(pastDatumList)) {
					pastDatumList = getPastDatumList();
				}
				pastDatumList.add(datum);
			} else if (isFuture(cal, datum.getStartDate())) {
				// 未来
				if (ObjectUtil.isEmpty(futureDatumList)) {
					futureDatumList = getFutureDatumList();
				}
				futureDatumList.add(datum);
			}
		}

		// Clearing and refilling keeps the same list object, so the reference already given to
		// SystemGlobal sees the final order.
		datumList.clear();
		if (ObjectUtil.isNotEmpty(todayDatumList)) {
			datumList.addAll(todayDatumList);
		}
		if (ObjectUtil.isNotEmpty(pastDatumList)) {
			datumList.addAll(pastDatumList);
		}
		if (ObjectUtil.isNotEmpty(futureDatumList)) {
			datumList.addAll(futureDatumList);
		}
	}

	/**
	 * A separator datum carries only the separator flag and a localized label.
	 */
	private List<Datum> getTodayDatumList() {
		List<Datum> todayDatumList = new ArrayList<Datum>();
		Datum datum = new Datum();
		datum.setSeparator(true);
		datum.setSeparatorName(getString(R.string.today));
		todayDatumList.add(datum);
		return todayDatumList;
	}

	private List<Datum> getPastDatumList() {
		List<Datum> pastDatumList = new ArrayList<Datum>();
		Datum datum = new Datum();
		datum.setSeparator(true);
		datum.setSeparatorName(getString(R.string.past));
		pastDatumList.add(datum);
		return pastDatumList;
	}

	private List<Datum> getFutureDatumList() {
		List<Datum> futureDatumList = new ArrayList<Datum>();
		Datum datum = new Datum();
		datum.setSeparator(true);
		datum.setSeparatorName(getString(R.string.future));
		futureDatumList.add(datum);
		return futureDatumList;
	}

	private boolean isToday(Calendar cal, String startDate2) {
		String format = LocaleUtil.getDefaultTimeFormat();
		DateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());

		try {
			String startDate1 = dateFormat.format(cal.getTime());
			Date startDateTemp1 = dateFormat.parse(startDate1);
			Date startDateTemp2 = dateFormat.parse(startDate2);
			return DateUtils.isSameDay(startDateTemp1, startDateTemp2);
		} catch (ParseException e) {
			throw new BasicException(e);
		}
	}

	/**
	 * Strictly before "now"; same-day datums never reach this check because isToday catches them
	 * first.
	 */
	private boolean isPast(Calendar cal, String startDate2) {
		String format = LocaleUtil.getDefaultTimeFormat();
		DateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());

		try {
			String startDate1 = dateFormat.format(cal.getTime());
			Date startDateTemp1 = dateFormat.parse(startDate1);
			Date startDateTemp2 = dateFormat.parse(startDate2);
			return startDateTemp2.before(startDateTemp1);
		} catch (ParseException e) {
			throw new BasicException(e);
		}
	}

	private boolean isFuture(Calendar cal, String startDate2) {
		String format = LocaleUtil.getDefaultTimeFormat();
		DateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());

		try {
			String startDate1 = dateFormat.format(cal.getTime());
			Date startDateTemp1 = dateFormat.parse(startDate1);
			Date startDateTemp2 = dateFormat.parse(startDate2);
			return startDateTemp2.after(startDateTemp1);
		} catch (ParseException e) {
			throw new BasicException(e);
		}
	}

	/**
	 * A new database helper is created for each call and bound to the given request's context.
	 */
	private DBDatumApplication getDBDatumApplication(RequestParam requestParam) {
		return new DBDatumApplicationImpl(requestParam);
	}

	private DatumMemoApplication getDatumMemoApplication() {
		return new DatumMemoApplicationImpl();
	}
}
