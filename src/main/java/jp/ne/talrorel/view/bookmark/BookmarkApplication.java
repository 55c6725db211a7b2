package jp.ne.talrorel.view.bookmark;

/**
 * 
 * BookmarkApplicationのインターフェース
 * 
 */
public interface BookmarkApplication {

	/**
	 * BookmarkDialogFragmentを表示する
	 * 
	 * @return なし
	 */
	public void showBookmarkDialog();
}
