/*
 * Shows the bookmark dialog through the FragmentManager given at construction, creating one
 * BookmarkDialogFragment on first use and keeping it in a field so later calls reuse it.
 */
package jp.ne.talrorel.view.bookmark;

import android.support.v4.app.FragmentManager;

import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.view.bookmark.fragment.BookmarkDialogFragment;

/**
 * 
 * BookmarkApplicationImpl
 * 
 */
public class BookmarkApplicationImpl implements BookmarkApplication {

	/** SystemGlobal */
	private SystemGlobal systemGlobal;

	/** FragmentManager */
	private FragmentManager fragmentManager;

	/** BookmarkDialogFragment */
	private BookmarkDialogFragment bookmarkDialog;

	/**
	 * コンストラクタ
	 * 
	 * @param fragmentManager
	 *            FragmentManager
	 */
	public BookmarkApplicationImpl(FragmentManager fragmentManager) {
		this.systemGlobal = SystemGlobal.getInstance();
		this.fragmentManager = fragmentManager;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void showBookmarkDialog() {

		// Creation is lazy, and the field is assigned only here.
		if (ObjectUtil.isEmpty(this.bookmarkDialog)) {
			this.bookmarkDialog = new BookmarkDialogFragment();
		}

		// Skipping show while the fragment is already added avoids the IllegalStateException that
		// a second add would raise while the dialog is open.
		if (!this.bookmarkDialog.isAdded()) {
			this.bookmarkDialog.show(this.fragmentManager, BookmarkDialogFragment.class.getSimpleName());
		}
	}
}
