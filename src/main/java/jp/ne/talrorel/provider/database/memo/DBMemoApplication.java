package jp.ne.talrorel.provider.database.memo;

import java.io.InputStream;
import java.util.List;

/**
 * 付箋データを扱います。
 */
public interface DBMemoApplication {
    /**
     * 付箋を受信します。
     * @param inputStream
     *            受信データ
     */
    public void receiveMemo(InputStream inputStream);

    /**
     * 指定ファイル及び指定ページの付箋リストを取得します。
     * @param fileName
     *            ファイル名
     * @param page
     *            ページ
     * @return 付箋一覧
     */
    public List<Memo> getMemoList(String fileName, String page);

    /**
     * 付箋のXMLを返します。
     * @return 付箋のXML
     */
    public String getMemoXml();

    /**
     * 指定ファイルの付箋を削除します。
     * @param fileName
     *            ファイル名
     */
    public void delete(String fileName);

}
