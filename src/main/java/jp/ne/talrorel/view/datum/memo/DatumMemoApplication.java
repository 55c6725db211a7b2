/*
 * Contract for importing memos; DatumListFragment calls it through DatumMemoApplicationImpl.
 */
package jp.ne.talrorel.view.datum.memo;

public interface DatumMemoApplication {

	public void receiveMemo();

}
