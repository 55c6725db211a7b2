/*
 * Builds list rows for Datum items of two kinds. Separator entries render the datum_status layout
 * with their separator name. All other entries render datum_rows with course ID, course title,
 * start date with its time range, and room, each prefixed by a label from string resources.
 */
package jp.ne.talrorel.view.datum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.database.datum.Datum;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * DatumArrayAdapter
 * 
 */
public class DatumArrayAdapter extends ArrayAdapter<Datum> {

	/** コンテキスト */
	private Context context;

	/** 資料リスト */
	private List<Datum> datumList;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 * @param textViewResourceId
	 *            ResourceId
	 * @param datumList
	 *            資料リスト
	 */
	public DatumArrayAdapter(Context context, int textViewResourceId, List<Datum> datumList) {

		super(context, textViewResourceId, datumList);
		this.context = context;
		this.datumList = datumList;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = null;
		// isSeparator selects the row kind, and separator rows are made non-focusable.
		if (this.datumList.get(position).isSeparator()) {
			v = inflater.inflate(R.layout.datum_status, null);
			TextView datumStatus = (TextView) v.findViewById(R.id.datum_tatus_text);
			v.setFocusable(false);
			datumStatus.setText(this.datumList.get(position).getSeparatorName());
		} else {
			// Data rows are inflated against parent without attaching, and each TextView is looked
			// up again on every call.
			v = inflater.inflate(R.layout.datum_rows, parent, false);

			TextView courseId = (TextView) v.findViewById(R.id.course_id);
			TextView courseTitle = (TextView) v.findViewById(R.id.course_title);
			TextView startDate = (TextView) v.findViewById(R.id.start_time);
			TextView room = (TextView) v.findViewById(R.id.room);

			// StringUtils.join on an array concatenates the elements with no separator, and null
			// elements become empty strings, so a missing field leaves only its label.
			courseId.setText(StringUtils.join(new String[] {
					this.getContext().getString(R.string.course_id),
					this.datumList.get(position).getCourseId() }));

			courseTitle.setText(StringUtils.join(new String[] {
					this.getContext().getString(R.string.course_title),
					this.datumList.get(position).getCourseName() }));

			// With start time 10:00 and end time 12:00, the text reads: label, start date, then
			// (10:00~12:00).
			startDate.setText(StringUtils.join(new String[] {
					this.getContext().getString(R.string.start_date_time),
					this.datumList.get(position).getStartDate(),
					"(",
					this.datumList.get(position).getStartTime(),
					"~",
					this.datumList.get(position).getEndTime(), ")" }));

			room.setText(StringUtils.join(new String[] {
					this.getContext().getString(R.string.room),
					this.datumList.get(position).getRoomName() }));
		}

		return v;
	}
}
