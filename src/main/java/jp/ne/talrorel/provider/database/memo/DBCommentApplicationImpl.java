package jp.ne.talrorel.provider.database.memo;

import jp.ne.talrorel.provider.json.JSONXMLObject;

/**
 * Reads the "talroRelView_Notes" object from the parsed string. Each field is copied only when its
 * key is present and not null, so missing keys leave the Comment's own defaults.
 */
public class DBCommentApplicationImpl implements DBCommentApplication {
    /* (非 Javadoc)
     * @see jp.ne.talrorel.provider.database.memo.DBCommentApplication#getComment(java.lang.String)
     */
    @Override
    public Comment getComment(String annotationsStr) {
        JSONXMLObject annotations = new JSONXMLObject(annotationsStr);
        JSONXMLObject rootAnnotationObject = annotations.getJSONObject("talroRelView_Notes");
        Comment comment = new Comment();
        // 内容
        if (rootAnnotationObject.isNotNull("content")) {
            String memo = rootAnnotationObject.getString("content");
            comment.setMemo(memo);
        }
        // 作成日
        if (rootAnnotationObject.isNotNull("CreationDate")) {
            String creationDate = rootAnnotationObject.getString("CreationDate");
            comment.setCreationDate(creationDate);
        }
        // 最終更新日時
        if (rootAnnotationObject.isNotNull("ModifiedDate")) {
            String modifiedDate = rootAnnotationObject.getString("ModifiedDate");
            comment.setModifiedDate(modifiedDate);
        }
        // This is set on every parsed comment, even when none of the keys above were present.
        comment.setCreated(true);
        return comment;
    }

}
