/*
 * Shows the bookmark list inside a dialog: each time its view is created, a new
 * BookmarkListFragment is placed as a child fragment in the bookmark_fragment container.
 */
package jp.ne.talrorel.view.bookmark.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.ne.talrorel.R;

/**
 * 
 * BookmarkDialogFragment: the dialog holding the bookmark list (BookmarkListFragment).
 * 
 */
public class BookmarkDialogFragment extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bookmark_dialog, container, false);
		// Replace, not add, so the container never holds more than one list fragment.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.bookmark_fragment, new BookmarkListFragment()).commit();
		return v;
	}
}
