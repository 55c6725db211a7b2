/*
 * Shows the page numbers passed in its arguments as a thumbnail list. A tap moves the shared
 * sketch view pager to that page and stores it as the current page of the selected file.
 */
package jp.ne.talrorel.view.sketch.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.view.sketch.adapter.SketchThumbnailListAdapter;

public class SketchThubmnailListFragment extends ListFragment {

	private SystemGlobal systemGlobal = SystemGlobal.getInstance();
	private List<String> datumPageList;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The arguments must carry a string list under datum_page_list, and each entry is a
		// one-based page number.
		datumPageList = getArguments().getStringArrayList("datum_page_list");

		ArrayAdapter<String> adapter = new SketchThumbnailListAdapter(getActivity(), datumPageList);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Entries are one-based text but the pager is zero-based, so tapping the entry "3" gives
		// page 2. An entry that is not a number throws NumberFormatException.
		int page = Integer.parseInt(datumPageList.get(position)) - 1;
		putPosition(page);
		systemGlobal.getSketchParam().getViewPager().setCurrentItem(page);
	}

	private void putPosition(int position) {
		SharedPreferencesUtil.saveIntegerParam(systemGlobal.getContext(), Constants.Sketch.class.getSimpleName()
				, systemGlobal.getSelectedDatumFile().getFile(), position);
	}		

}
