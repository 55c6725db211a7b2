package jp.ne.talrorel.view.login;

/**
 * ログイン画面のアプリケーションです。
 */
public interface LoginApplication {

	/**
	 * レイアウトを構築します。
	 */
	public void setLayout();

	/**
	 * ログイン処理を開始します。
	 */
	public void startLoginProcess();

	/**
	 * PreLaunch処理を開始します。
	 */
	public void startPreLaunchProcess();

	/**
	 * 入力項目が空白ではないかを判定します。
	 * @return true : 有効 / false : 無効
	 */
	public boolean isInputNotEmpty();

}
