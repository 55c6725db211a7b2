package jp.ne.talrorel.view.sketch.view;

/**
 * スケッチページ　メニュータイプ列挙型
 * 
 */
public enum SketchMenuType {

	
	/**
	 * Passed to SketchViewGroup.select to name which menu is acted on.
	 */
	RIGHT_MENU, // 오른쪽
	LEFT_MENU, // 왼쪽
	BOTTOM_MENU // 하단네비게이션
}
