package jp.ne.talrorel.view.login;

/**
 * ログイン認証アプリケーション
 */
public interface LoginAuthentication {

	/**
	 * ログイン認証処理を行います。
	 */
	public void authenticate();

}
