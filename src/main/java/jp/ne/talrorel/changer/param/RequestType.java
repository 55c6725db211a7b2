package jp.ne.talrorel.changer.param;

/**
 * Selects the URL and the post-processing in ReceiverAsyncTaskApplicationImpl. SAVE, EXIT, NOTIFY,
 * SEND_SYNC_MESSAGE and SYNC_ON_OFF send no request there.
 */
public enum RequestType {
	/** 利用者認証取得リクエスト */
	AUTH,
	/** コース一覧取得リクエスト */
	LIST_DATUM,
	/** 事前ロード処理 */
	PRE_LAUNCH_PROCESS,
	/** Room一覧取得リクエスト */
	LIST_ROOM,
	/** コースファイル一覧取得リクエスト */
	DATUM_FILE,
	/** メモ一覧取得リクエスト */
	MEMO,
	/** データ保存リクエスト */
	SAVE,
	/** 終了リクエスト */
	EXIT,
	/** 変換リクエスト */
	CONVERT,
	/** 描き込みデータ取得リクエスト */
	DOWNLOAD,
	/** 受信処理リクエスト */
	RECEIVE_SYNC_MESSAGE,
	/** 送信処理リクエスト */
	SEND_SYNC_MESSAGE,
	/** InkDataFile取得リクエスト */
	INK_FILE,
	COST,
	/** 送信通知リクエスト */
	NOTIFY,
	/** PDFファイル取得リクエスト */
	PDF,
	/** サーバステータス確認リクエスト */
	STATUS_CHECK,
	/** ログインユーザ確認リクエスト */
	ACTIVIE_USER,
	/** 自動リスト確認リクエスト */
	AUTO_LIST,
	/** 同期ON/OFFリクエスト */
	SYNC_ON_OFF,
	/** WebServiceClient設定取得リクエスト */
	CLIENT_CONFIG,
	/** BrushDataFile取得リクエスト */
	BRUSH_FILE,
	/** ファイル取得リクエスト */
	FILE,
	/** PDF Info取得リクエスト */
	PDF_INFO,
	/** Picture取得リクエスト */
	PICTURE
}
