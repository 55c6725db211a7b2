/*
 * Maps the type string of a received sync message to a SketchType, covering annotation kinds,
 * control commands, pooling, move and resize. Matching is exact and case-sensitive, and the first
 * equal literal decides the result. Each recognised string maps to one constant.
 */
package jp.ne.talrorel.provider.util;

import jp.ne.talrorel.sketch.param.SketchType;

import org.apache.commons.lang3.StringUtils;

/**
 * 同期Behaviorのutilクラス
 *
 */
public class SyncBehaviorUtil {

    /**
     * MessageのPropertyに当てはまる種類を取得する
     *
     * @param type PropertyのType
     * @return SketchType
     */
    public static SketchType getSketchType (String type) {

        // Overwritten on every path, so the null start value is never returned.
        SketchType sketchType = null;

        // StringUtils.equals is null-safe: a null type compares unequal to every literal instead
        // of throwing.
        if (StringUtils.equals(type, "annotation-rectangle")) {
            sketchType = SketchType.RECTANGLE;
        } else if (StringUtils.equals(type, "annotation-line")) {
            sketchType = SketchType.LINE;
        } else if (StringUtils.equals(type, "annotation-ellipse")) {
            sketchType = SketchType.ELLIPSE;
        } else if (StringUtils.equals(type, "annotation-highlight")) {
            sketchType = SketchType.HIGHLIGHT;
        } else if (StringUtils.equals(type, "annotation-ink-file")) {
            // annotation-ink-file and annotation-ink are separate exact matches, so their order in
            // the chain does not matter; the brush pair works the same way.
            sketchType = SketchType.INK_FILE;
        } else if (StringUtils.equals(type, "annotation-ink")) {
            sketchType = SketchType.INK;
        } else if (StringUtils.equals(type, "annotation-text")) {
            sketchType = SketchType.TEXT;
        } else if (StringUtils.equals(type, "annotation-stamp")) {
            sketchType = SketchType.STAMP;
        } else if (StringUtils.equals(type, "annotation-freetext")) {
            sketchType = SketchType.FREETEXT;
        } else if (StringUtils.equals(type, "annotation-picture")) {
            sketchType = SketchType.PICTURE;
        } else if (StringUtils.equals(type, "annotation-fileattachment-s")) {
            sketchType = SketchType.FILE_ATTACHMENT;
        } else if (StringUtils.equals(type, "annotation-brush")) {
            sketchType = SketchType.BRUSH;
        } else if (StringUtils.equals(type, "annotation-brush-file")) {
            sketchType = SketchType.BRUSH_FILE;
        } else if (StringUtils.equals(type, "control-allclear")) {
            // The control- strings map to command types such as page, tab, sync, screen, message,
            // pointer and lock changes rather than to drawn shapes.
            sketchType = SketchType.ALL_CLEAR;
        } else if (StringUtils.equals(type, "control-page")) {
            sketchType = SketchType.CONTROL_PAGE;
        } else if (StringUtils.equals(type, "control-clear")) {
            sketchType = SketchType.CLEAR;
        } else if (StringUtils.equals(type, "control-tab")) {
            sketchType = SketchType.CONTROL_TAB;
        } else if (StringUtils.equals(type, "control-syncoff")) {
            sketchType = SketchType.CONTROL_SYNC_OFF;
        } else if (StringUtils.equals(type, "control-syncon")) {
            sketchType = SketchType.CONTROL_SYNC_ON;
        } else if (StringUtils.equals(type, "control-fullscreen")) {
            sketchType = SketchType.CONTROL_FULLSCREEN;
        } else if (StringUtils.equals(type, "control-normalscreen")) {
            sketchType = SketchType.CONTROL_NORMALSCREEN;
        } else if (StringUtils.equals(type, "control-msg")) {
            sketchType = SketchType.CONTROL_MSG;
        } else if (StringUtils.equals(type, "control-admin-msg")) {
            sketchType = SketchType.CONTROL_ADMIN_MSG;
        } else if (StringUtils.equals(type, "control-to-msg")) {
            sketchType = SketchType.CONTROL_TO_MSG;
        } else if (StringUtils.equals(type, "control-pointer-set")) {
            sketchType = SketchType.CONTROL_POINTER_SET;
        } else if (StringUtils.equals(type, "control-pointer-reset")) {
            sketchType = SketchType.CONTROL_POINTER_RESET;
        } else if (StringUtils.equals(type, "control-lockon")) {
            sketchType = SketchType.CONTROL_LOCKON;
        } else if (StringUtils.equals(type, "control-lockoff")) {
            sketchType = SketchType.CONTROL_LOCKOFF;
        } else if (StringUtils.equals(type, "pooling")) {
            // pooling has no annotation- or control- prefix and must be matched exactly as
            // written.
            sketchType = SketchType.POOLING;
        } else if (StringUtils.equals(type, "annotation-move")) {
            sketchType = SketchType.MOVE;
        } else if (StringUtils.equals(type, "annotation-resize")) {
            sketchType = SketchType.RESIZE;
        } else {
            // Null, empty or unrecognised types, including case variants such as Annotation-Line,
            // fall through to VIEW, so callers always receive a non-null SketchType.
            sketchType = SketchType.VIEW;
        }

        return sketchType;
    }
}
