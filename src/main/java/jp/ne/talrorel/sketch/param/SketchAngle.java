/*
 * Four corner constants, one per image corner, carrying no extra data.
 */
package jp.ne.talrorel.sketch.param;

/**
 * 画像の左上、左下、 右上、右下の列挙型です。
 */
public enum SketchAngle {
    LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM;
}
