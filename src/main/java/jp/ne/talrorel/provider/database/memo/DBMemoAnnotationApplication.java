package jp.ne.talrorel.provider.database.memo;

import java.util.List;

import jp.ne.talrorel.sketch.param.SketchBaseParam;

/**
 * 付箋のアノテーションを解析します。
 */
public interface DBMemoAnnotationApplication {
    /**
     * アノテーション文字列を解析し、SketchBaseParamの一覧を返します。
     * @param annotationsStr
     *            アノテーション文字列
     * @param fileName
     *            ファイル名
     * @param page
     *            ページ
     * @return SketchBaseParam一覧
     */
    public List<SketchBaseParam> getSketchBaseParamList(String annotationsStr, String fileName, String page);

}
