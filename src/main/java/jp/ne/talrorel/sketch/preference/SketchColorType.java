/*
 * Names the target a color dialog works on: pen, fill or custom.
 */
package jp.ne.talrorel.sketch.preference;

/**
 * <code>SketchColorType</code> 描画色タイプ
 */
public enum SketchColorType {
	PEN, FILL, CUSTOM
}
