package jp.ne.talrorel.sketch.param;

/**
 * SketchTypeクラス
 */
public enum SketchType {

	/**
	 * Java serializes enum constants by name, so renaming one breaks reading earlier serialized
	 * data; reordering changes ordinal() values.
	 */
	RECTANGLE,  // 矩形
	LINE,	 // 直線
	HIGHLIGHT,  // ハイライト
	ELLIPSE,	// 楕円
	INK,		// インク
	INK_FILE,   // ファイルから読み込んだインク
	TEXT,		// テキスト
	VIEW,		// ズーム時の初期について
	ALL_CLEAR,  // 全ページの全データ
	CLEAR,	 // 該当ページの全データ
	CONTROL_PAGE,  // ページ
	ZOOM,	  // ズーム時の拡大率について
	CONTROL_TAB, // タブ操作
	STAMP, // スタンプ
	CONTROL_SYNC_OFF,
	CONTROL_SYNC_ONLY,
	CONTROL_SYNC_ON,
	CONTROL_FULLSCREEN,
	CONTROL_NORMALSCREEN,
	CONTROL_MSG,
	CONTROL_ADMIN_MSG,
	CONTROL_TO_MSG,
	CONTROL_POINTER_SET,
	CONTROL_POINTER_RESET,
	CONTROL_LOCKON,
	CONTROL_LOCKOFF,
	POOLING,
	POOLING_RESPONSE,
	MOVE,
	RESIZE,
	FREETEXT,
	PICTURE,
	FILE_ATTACHMENT,
	SHOWFILE,
	SHOWEND,
	BRUSH,
	BRUSH_FILE
}
