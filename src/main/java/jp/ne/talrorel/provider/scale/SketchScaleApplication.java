/*
 * Declares two argument-free scale setup operations, which SketchScaleApplicationImpl implements.
 */
package jp.ne.talrorel.provider.scale;

public interface SketchScaleApplication {

	/**
	 * 拡縮.
	 */
	public void initScale();

	/**
	 * 画面コンポーネントのスケール.
	 */
	public void initCurrentOrientationScale();
}
