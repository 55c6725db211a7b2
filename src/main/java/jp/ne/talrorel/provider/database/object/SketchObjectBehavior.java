package jp.ne.talrorel.provider.database.object;

/**
 * スケッチ・オブジェクト変更方法.
 *
 */
public enum SketchObjectBehavior {

    /**
     * 削除.
     */
    DELETE,

    /**
     * スケッチ・オブジェクト情報.
     */
    INFO,

}
