package jp.ne.talrorel.view.datum;

/**
 * 
 * DatumApplicationのコールバッククラス
 * 
 */
public interface DatumApplicationCallBack {

	/**
	 * ダイアログ表示処理を実行する
	 * 
	 * @return なし
	 */
	public void onDatumApplicationExcute();
}
