package jp.ne.talrorel.view.datum;

/**
 * 
 * DatumApplicationのインターフェース
 * 
 */
public interface DatumApplication {

	/**
	 * DatumDialogFragmentを表示する
	 * 
	 * @return なし
	 */
	public void showDatumListDialog();
}
