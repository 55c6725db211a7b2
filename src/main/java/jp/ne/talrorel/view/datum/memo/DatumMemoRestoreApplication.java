/*
 * Declares the single operation for restoring memos.
 */
package jp.ne.talrorel.view.datum.memo;

public interface DatumMemoRestoreApplication {

	/**
	 * メモの復元作業
	 */
	public void restoreMemo();

}
