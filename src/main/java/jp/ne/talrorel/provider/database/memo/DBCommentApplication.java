package jp.ne.talrorel.provider.database.memo;

/**
 * 付箋レイヤーのコメントを解析します。
 */
public interface DBCommentApplication {
    /**
     * コメント文字列を解析し、Commentを返します。
     * @param annotationsStr
     *            コメント文字列
     * @return コメント
     */
    public Comment getComment(String annotationsStr);
}
