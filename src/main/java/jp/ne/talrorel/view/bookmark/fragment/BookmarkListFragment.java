/*
 * Lists bookmarks inside a parent BookmarkDialogFragment. When the activity is created it starts a
 * fresh list, runs createBookmark, and binds the list through BookmarkArrayAdapter. Clicking any
 * row closes the parent dialog.
 */
package jp.ne.talrorel.view.bookmark.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.bookmark.Bookmark;
import jp.ne.talrorel.view.bookmark.adapter.BookmarkArrayAdapter;

/**
 * 
 * BookmarkListFragment
 * 
 */
public class BookmarkListFragment extends ListFragment {

	/** SystemGlobal */
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();

	/** ブックマークリスト */
	private List<Bookmark> bookmarkList;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// A new list is made each time, so rows from an earlier creation are not kept.
		this.bookmarkList = new ArrayList<Bookmark>();

		// Any exception from createBookmark is discarded, so the adapter is still set with
		// whatever the list then holds.
		try {
			createBookmark();
		} catch (Exception e) {
		}

		ArrayAdapter<Bookmark> adapter = new BookmarkArrayAdapter(this.getActivity(),
				android.R.layout.simple_list_item_1, this.bookmarkList);
		setListAdapter(adapter);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// The cast requires this fragment to be a child of a BookmarkDialogFragment. The dialog is
		// dismissed only while it is visible.
		BookmarkDialogFragment bookmarkDialogFragment = (BookmarkDialogFragment) getParentFragment();
		if (bookmarkDialogFragment.isVisible()) {
			bookmarkDialogFragment.dismiss();
		}
	}

	/**
	 * ブックマークの内容を生成する
	 * 
	 * @throws Exception
	 *             例外エラー
	 * @return なし
	 */
	private void createBookmark() throws Exception {
	}
}
