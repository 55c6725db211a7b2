/*
 * Builds the URLs the app sends requests to, from values saved in SharedPreferences and from the
 * fields of a RequestParam. Most builders start from getBaseServerUrl, which picks one configured
 * server address based on the auto-list flag or the construction setting. They pass it through
 * getValidatedBaseUrl, which adds the /ivserver3 path when the address has no path, and then
 * append a script path and query. When the base is null or blank they return it unchanged without
 * appending anything. The data, memo, message and document builders skip the base address and read
 * their own preference keys directly. isConnectedToServer tests whether the same base address can
 * be reached with a plain connect.
 */
package jp.ne.talrorel.provider.util;

import android.net.Uri;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;

import org.apache.commons.lang3.StringUtils;

/**
 * 送信先のサーバURLの生成クラス
 *
 */
public class ServerUrlUtil {

    /** TAG */
    private static final String TAG = ServerUrlUtil.class.getSimpleName();

    /**
     * AutoConfig用のサーバURLを取得する
     *
     * @param requestParam 使用者情報
     * @return サーバURL
     */
    public static String getAutoConfigServerUrl(RequestParam requestParam) {

        // The base may be null, when no construction setting is saved or it is outside 0 to 3, or
        // blank; the isBlank test below covers both cases.
        String baseUrl = getBaseServerUrl(requestParam);

        if (!StringUtils.isBlank(baseUrl)) {
            // パラメータ作成
            baseUrl = getValidatedBaseUrl(baseUrl);
            StringBuilder autoConfigServerUrl = new StringBuilder();
            autoConfigServerUrl.append(baseUrl)
                               .append("/")
                               .append("autoconfig.php");
            baseUrl = autoConfigServerUrl.toString();
        }

        return baseUrl;
    }

    /**
     * ClientConfig用のサーバURLを取得する
     *
     * @param requestParam 使用者情報
     * @return サーバURL
     */
    public static String getClientConfigServerUrl(RequestParam requestParam) {

        // Follows the same base-then-validate flow as getAutoConfigServerUrl; only the script name
        // differs.
        String baseUrl = getBaseServerUrl(requestParam);

        if (!StringUtils.isBlank(baseUrl)) {
            // パラメータ作成
            baseUrl = getValidatedBaseUrl(baseUrl);
            StringBuilder clientConfigServerUrl = new StringBuilder();
            clientConfigServerUrl.append(baseUrl)
                                 .append("/")
                                 .append("clientconfig.php");
            baseUrl = clientConfigServerUrl.toString();
        }

        return baseUrl;
    }

    /**
     * Auth用のサーバURLを取得する
     *
     * @param requestParam 使用者情報
     * @return サーバURL
     */
    public static String getAuthServerUrl(RequestParam requestParam) {

        String baseUrl = getBaseServerUrl(requestParam);

        if (!StringUtils.isBlank(baseUrl)) {
            // パラメータ作成
            baseUrl = getValidatedBaseUrl(baseUrl);
            StringBuilder authServerUrl = new StringBuilder();
            authServerUrl.append(baseUrl)
                         .append("/")
                         .append("RestViewer.php")
                         .append("?mode=")
                         .append("auth");
            baseUrl = authServerUrl.toString();
        }

        return baseUrl;
    }

    /**
     * 録画データサーバのURLを取得する
     *
     * @param requestParam 使用者情報
     * @return サーバURL
     */
    public static String getDatumServerUrl(RequestParam requestParam) {

        // server_type_setting must hold an integer string, because Integer.parseInt throws
        // NumberFormatException on null or non-numeric text; the URL itself comes from
        // setting_control_url.
        String url = "";

        // サーバタイプの取得
        int serverType = Integer.parseInt(SharedPreferencesUtil.loadStringParam(requestParam.getContext(),
                                                                                "jp.ne.talrorel_preferences",
                                                                                "server_type_setting"));
        // URLの設定
        url = SharedPreferencesUtil.loadStringParam(requestParam.getContext(),
                                                    "jp.ne.talrorel_preferences",
                                                    "setting_control_url");

        StringBuilder sb = new StringBuilder();
        switch (serverType) {
        case 2:
            sb.append(url)
              .append("?")
              .append("uid")
              .append("=")
              .append(requestParam.getUserId());

            url = sb.toString();
            break;
        default:
            break;
        }

        return url;
    }

    /**
     * ルームリスト取得URLを生成する
     *
     * @return URL
     */
    public static String getRoomListServerUrl(RequestParam requestParam) {

        // ベースURLを取得
        String baseUrl = getBaseServerUrl(requestParam);

        if (!StringUtils.isBlank(baseUrl)) {
            // パラメータ作成
            baseUrl = getValidatedBaseUrl(baseUrl);
            StringBuilder roomListServerUrl = new StringBuilder();
            // The login ID and password go through Uri.encode so that characters such as & or =
            // cannot split the query, e.g. a password of a&b is sent as a%26b.
            roomListServerUrl.append(baseUrl)
                             .append("/")
                             .append("restroom.php")
                             .append("?")
                             .append("loginid=")
                             .append(Uri.encode(requestParam.getLoginId()))
                             .append("&")
                             .append("password=")
                             .append(Uri.encode(requestParam.getPassword()));
            baseUrl = roomListServerUrl.toString();
        }

        return baseUrl;
    }

    /**
     * 録画データファイルのURL(含むXML)を生成する
     *
     * @param requestParam パラメータ
     * @return ファイルURL
     */
    public static String getDatumFileServerUrl(RequestParam requestParam) {

        // 設定画面で設定したドキュメントサーバURLを取得
        String docServerUrl = SharedPreferencesUtil.loadStringParam(requestParam.getContext(),
                                                                    "jp.ne.talrorel_preferences",
                                                                    "setting_doc_server_url");

        StringBuilder datumFileServerUrl = new StringBuilder();
        datumFileServerUrl.append(docServerUrl)
                          .append(requestParam.getCourseId())
                          .append(".xml");

        return datumFileServerUrl.toString();
    }

    /**
     * メモサーバURLを取得する
     *
     * @param requestParam 使用者情報
     * @return サーバURL
     */
    public static String getMemoServerUrl(RequestParam requestParam) {

        // Reads the type the same way as getDatumServerUrl and uses the relay server URL instead
        // of the control URL.
        String url = "";

        // サーバタイプの取得
        int serverType = Integer.parseInt(SharedPreferencesUtil.loadStringParam(requestParam.getContext(),
                                                                                "jp.ne.talrorel_preferences",
                                                                                "server_type_setting"));
        // URLの設定
        url = SharedPreferencesUtil.loadStringParam(requestParam.getContext(),
                                                    "jp.ne.talrorel_preferences",
                                                    "setting_relay_server_url");

        StringBuilder sb = new StringBuilder();
        // Type 2 yields the relay URL plus /RestViewer.php?mode=get; other types return
        // setting_relay_server_url unchanged.
        switch (serverType) {
        case 2:
            sb.append(url)
              .append("/RestViewer.php")
              .append("?mode=get");

            url = sb.toString();
            break;
        default:
            break;
        }

        return url;
    }

    /**
     * メモ保存時のサーバURLを取得する
     *
     * @param requestParam 使用者情報
     * @return サーバURL
     */
    public static String getSaveMemoServerUrl(RequestParam requestParam) {

        String url = "";

        // サーバタイプの取得
        int serverType = Integer.parseInt(SharedPreferencesUtil.loadStringParam(requestParam.getContext(),
                                                                                "jp.ne.talrorel_preferences",
                                                                                "server_type_setting"));
        // URLの設定
        url = SharedPreferencesUtil.loadStringParam(requestParam.getContext(),
                                                    "jp.ne.talrorel_preferences",
                                                    "setting_relay_server_url");

        StringBuilder sb = new StringBuilder();
        // Same rule as getMemoServerUrl but with mode=save: the suffix is added only for type 2.
        switch (serverType) {
        case 2:
            sb.append(url)
              .append("/RestViewer.php")
              .append("?mode=save");

            url = sb.toString();
            break;
        default:
            break;
        }

        return url;
    }

    /**
     * 退出サーバURLを取得する
     *
     * @param requestParam 使用者情報
     * @return サーバURL
     */
    public static String getExitServerUrl(RequestParam requestParam) {

        String baseUrl = getBaseServerUrl(requestParam);

        if (!StringUtils.isBlank(baseUrl)) {
            // パラメータ作成
            baseUrl = getValidatedBaseUrl(baseUrl);
            StringBuilder exitServerUrl = new StringBuilder();
            // The script path carries its own leading slash here, unlike the builders that append
            // / separately; both forms give the base plus /RestViewer.php.
            exitServerUrl.append(baseUrl)
                         .append("/RestViewer.php")
                         .append("?mode=exit");
            baseUrl = exitServerUrl.toString();
        }

        return baseUrl;
    }

    /**
     * EXITメッセージ送信用のサーバURLを取得する
     *
     * @param requestParam 使用者情報
     * @param userId ユーザID
     * @param groupId グループID
     * @return サーバURL
     */
    public static String getExitMessageServerUrl(RequestParam requestParam, String userId, String groupId) {

        // 設定画面で設定したメッセージサーバURLを取得
        String messageServerUrl = SharedPreferencesUtil.loadStringParam(requestParam.getContext(),
                                                                        "jp.ne.talrorel_preferences",
                                                                        "setting_message_server_url");

        StringBuilder sb = new StringBuilder();
        // Appends /?mode=end straight onto setting_message_server_url; userId and groupId come
        // from the arguments and are appended as given, without Uri.encode.
        sb.append(messageServerUrl)
          .append("/?mode=end&from=")
          .append(userId)
          .append("&group=")
          .append(groupId);
        return sb.toString();
    }

    /**
     * 受信メッセージサーバURLを取得する
     *
     * @param requestParam 使用者情報
     * @return サーバURL
     */
    public static String getReceiveSyncMessageServerUrl(RequestParam requestParam) {

        String baseUrl = "";

        // 設定画面で設定したメッセージサーバURLを取得
        String messageServerUrl = SharedPreferencesUtil.loadStringParam(requestParam.getContext(),
                                                                        "jp.ne.talrorel_preferences",
                                                                        "setting_message_server_url");

        // パラメータ作成
        baseUrl = messageServerUrl;
        StringBuilder receiveSyncMessageServerUrl = new StringBuilder();
        receiveSyncMessageServerUrl.append(baseUrl)
                                   .append("?mode=recv&from=")
                                   .append(requestParam.getUserId());
        // The group is the room of the datum selected in the SystemGlobal singleton, not
        // requestParam's room, so a datum must be selected before this call.
        receiveSyncMessageServerUrl.append("&group=")
                                   .append(SystemGlobal.getInstance().getSelectedDatum().getRoomId());

        // The version is stored as a string and compared as text, so only the exact value 3
        // switches the script.
        String version = SharedPreferencesUtil.loadStringParam(requestParam.getContext(),
                                                               "jp.ne.talrorel_preferences",
                                                               "version");

        baseUrl = receiveSyncMessageServerUrl.toString();

        // バージョン3ではイベントストリームを使用する
        if (StringUtils.equals("3", version)) {
            baseUrl = StringUtils.replace(baseUrl, "restmessage.php", "eventstream.php");
        }

        return baseUrl;
    }

    /**
     * 送信メッセージサーバURLを取得する
     *
     * @param requestParam 使用者情報
     * @return サーバURL
     */
    public static String getSendSyncMessageServerUrl(RequestParam requestParam) {

        String baseUrl = "";

        // 設定画面で設定したメッセージサーバURLを取得
        String messageServerUrl = SharedPreferencesUtil.loadStringParam(requestParam.getContext(),
                                                                        "jp.ne.talrorel_preferences",
                                                                        "setting_message_server_url");

        // パラメータ作成
        baseUrl = messageServerUrl;
        StringBuilder sendSyncMessageServerUrl = new StringBuilder();
        sendSyncMessageServerUrl.append(baseUrl)
                                .append("?mode=send&from=")
                                .append(requestParam.getUserId());
        sendSyncMessageServerUrl.append("&to=")
                                .append(requestParam.getRoomId());

        baseUrl = sendSyncMessageServerUrl.toString();

        return baseUrl;
    }

    /**
     * 画像PDF変換サーバURLを取得する
     *
     * @param requestParam 使用者情報
     * @param courseId コースID
     * @param roomId ルームID
     * @return サーバURL
     */
    public static String getImageConvertServerUrl(RequestParam requestParam, String courseId, String roomId) {

        String baseUrl = getBaseServerUrl(requestParam);

        if (!StringUtils.isBlank(baseUrl)) {
            // パラメータ作成
            baseUrl = getValidatedBaseUrl(baseUrl);
            StringBuilder imageServerUrl = new StringBuilder();
            // courseId is sent as eventId and roomId as roomId, both taken from the arguments
            // rather than from requestParam.
            imageServerUrl.append(baseUrl)
                          .append("/viewer/viewerinit.php")
                          .append("?eventId=")
                          .append(courseId);
            imageServerUrl.append("&roomId=")
                          .append(roomId);

            baseUrl = imageServerUrl.toString();
        }

        return baseUrl;
    }

    /**
     * 画像ファイルダウンロード用のURLを取得する
     *
     * @param requestParam 使用者情報
     *            courseIdはeventIdと同じ内容
     * @return サーバURL
     */
    public static String getImageFileDownloadServerUrl(RequestParam requestParam) {

        String baseUrl = getBaseServerUrl(requestParam);

        if (!StringUtils.isBlank(baseUrl)) {
            // パラメータ作成
            baseUrl = getValidatedBaseUrl(baseUrl);
            StringBuilder imageDownloadServerUrl = new StringBuilder();
            // The query name here is lowercase eventid, unlike eventId in
            // getImageConvertServerUrl; the value is requestParam's course ID.
            imageDownloadServerUrl.append(baseUrl)
                                  .append("/viewer/pdfimage.php")
                                  .append("?eventid=")
                                  .append(requestParam.getCourseId());
            // ファイル名
            String fileName = StringUtils.split(requestParam.getFileName(), ".")[0];
            // fileName is the text before the first dot of the file name, e.g. lesson.pdf at page
            // 3 gives ...pdfimage.php?eventid=E&pdfname=lesson&page=3&ext=.png; ext is always
            // .png.
            imageDownloadServerUrl.append("&pdfname=")
                                  .append(fileName);
            // ページ数
            imageDownloadServerUrl.append("&page=")
                                  .append(requestParam.getPage());
            // 拡張子
            imageDownloadServerUrl.append("&ext=")
                                  .append(".png");
            baseUrl = imageDownloadServerUrl.toString();
        }

        return baseUrl;
    }

    /**
     * サーバからPDFをダウンロードするURLを取得する
     *
     * @param requestParam 使用者情報
     *            courseIdはeventIdと同じ内容
     * @return PDFダウンロードサーバのURL
     */
    public static String getPdfDownloadServerUrl(RequestParam requestParam) {

        // 設定画面で設定したドキュメントサーバURLを取得
        String docServerUrl = SharedPreferencesUtil.loadStringParam(requestParam.getContext(),
                                                                    "jp.ne.talrorel_preferences",
                                                                    "setting_doc_server_url");

        // 録画データファイルと異なり、階層を一つ掘る
        StringBuilder pdfDownloadServerUrl = new StringBuilder();
        // Unlike getDatumFileServerUrl, a / goes before the course ID, giving
        // docUrl/courseId/fileName with the full file name, extension included.
        pdfDownloadServerUrl.append(docServerUrl)
                            .append("/")
                            .append(requestParam.getCourseId());
        pdfDownloadServerUrl.append("/")
                            .append(requestParam.getFileName());

        return pdfDownloadServerUrl.toString();
    }

    /**
     * サーバから画像PDFのページ数を取得するURLを返す
     *
     * @param requestParam 使用者情報
     *            courseIdはeventIdと同じ内容
     * @return サーバURL
     */
    public static String getPageCountServerUrl(RequestParam requestParam) {

        String baseUrl = getBaseServerUrl(requestParam);

        if (!StringUtils.isBlank(baseUrl)) {
            // パラメータ作成
            baseUrl = getValidatedBaseUrl(baseUrl);
            StringBuilder pageCountServerUrl = new StringBuilder();
            // pdfname is cut at the first dot in the same way as in getImageFileDownloadServerUrl,
            // so lesson.pdf is sent as pdfname=lesson.
            pageCountServerUrl.append(baseUrl)
                              .append("/viewer/pdfpages.php")
                              .append("?eventid=")
                              .append(requestParam.getCourseId());
            // ファイル名
            pageCountServerUrl.append("&pdfname=")
                              .append(StringUtils.split(requestParam.getFileName(), ".")[0]);
            baseUrl = pageCountServerUrl.toString();
        }

        return baseUrl;
    }

    /**
     * 利用料受信用サーバのURLを取得する
     *
     * @param requestParam パラメータ
     * @return 利用料受信用サーバのURL
     */
    public static String getReceiveCostServerUrl(RequestParam requestParam) {

        String baseUrl = getBaseServerUrl(requestParam);

        if (!StringUtils.isBlank(baseUrl)) {
            // パラメータ作成
            baseUrl = getValidatedBaseUrl(baseUrl);
            StringBuilder receiveCostServerUrl = new StringBuilder();
            // Gives the base plus /RestViewer.php?mode=cost; nothing from requestParam is added
            // beyond the base lookup.
            receiveCostServerUrl.append(baseUrl)
                                .append("/RestViewer.php")
                                .append("?mode=cost");
            baseUrl = receiveCostServerUrl.toString();
        }

        return baseUrl;
    }

    /**
     * 通知サーバURLを取得する
     *
     * @param requestParam 使用者情報
     * @return サーバURL
     */
    public static String getNotifyServerUrl(RequestParam requestParam) {

        String baseUrl = getBaseServerUrl(requestParam);

        if (!StringUtils.isBlank(baseUrl)) {
            // パラメータ作成
            baseUrl = getValidatedBaseUrl(baseUrl);
            StringBuilder notifyServerUrl = new StringBuilder();
            // Gives the base plus /RestViewer.php?mode=join, built in the same way as the cost and
            // exit URLs.
            notifyServerUrl.append(baseUrl)
                           .append("/RestViewer.php")
                           .append("?mode=join");
            baseUrl = notifyServerUrl.toString();
        }

        return baseUrl;
    }


    /**
     * ユーザ一覧取得URLを生成する
     *
     * @param requestParam パラメータ
     * @return URL
     */
    public static String getActiveUserServerUrl(RequestParam requestParam) {

        // ベースURLを取得
        String baseUrl = getBaseServerUrl(requestParam);

        if (!StringUtils.isBlank(baseUrl)) {
            baseUrl = getValidatedBaseUrl(baseUrl);
            StringBuilder roomListServerUrl = new StringBuilder();
            // The script is under /viewer; e.g. course E and room R give
            // base/viewer/eventActiveUsers.php?eventid=E&roomid=R, with neither value encoded.
            roomListServerUrl.append(baseUrl)
                             .append("/viewer")
                             .append("/eventActiveUsers.php")
                          .append("?");
            roomListServerUrl.append("eventid=")
                          .append(requestParam.getCourseId());
            roomListServerUrl.append("&")
                          .append("roomid=")
                          .append(requestParam.getRoomId());
            baseUrl = roomListServerUrl.toString();
        }

        return baseUrl;
    }


    /**
     * AutoList用のサーバURLを取得する
     *
     * @param requestParam 使用者情報
     * @return サーバURL
     */
    public static String getAutoListServerUrl(RequestParam requestParam) {


        String baseUrl = getBaseServerUrl(requestParam);

        if (!StringUtils.isBlank(baseUrl)){
            // パラメータ作成
            baseUrl = getValidatedBaseUrl(baseUrl);
            StringBuilder autoConfigServerUrl = new StringBuilder();
            // Gives the base plus /autolist.php.
            autoConfigServerUrl.append(baseUrl)
                               .append("/")
                               .append("autolist.php");
            baseUrl = autoConfigServerUrl.toString();
        }

        return baseUrl;
    }

    /**
     * SyncOnOff用のサーバURLを取得する
     *
     * @param requestParam 使用者情報
     * @return サーバURL
     */
    public static String getSyncOnOffServerUrl(RequestParam requestParam) {

        String baseUrl = getBaseServerUrl(requestParam);

        if (!StringUtils.isBlank(baseUrl)) {
            // パラメータ作成
            baseUrl = getValidatedBaseUrl(baseUrl);
            StringBuilder syncOnOffServerUrl = new StringBuilder();
            syncOnOffServerUrl.append(baseUrl)
                              .append("/")
                              .append("RestViewer.php?mode=");

            // is_sync_parent reads as false when never saved, so the URL ends in mode=syncoff
            // unless the flag was stored as true.
            boolean isSyncParent = SharedPreferencesUtil.loadBooleanParam(requestParam.getContext(),
                                                                               "jp.ne.talrorel_preferences",
                                                                               "is_sync_parent");

            if (isSyncParent) {
                syncOnOffServerUrl.append("syncon");
            } else {
                syncOnOffServerUrl.append("syncoff");
            }
            baseUrl = syncOnOffServerUrl.toString();
        }

        return baseUrl;
    }

    /**
     *
     * サーバURLの基本部分を返す。 URLが取得できない場合はnullを返す
     *
     * @param requestParam 使用者情報
     * @return サーバURL
     */
    public static String getBaseServerUrl(RequestParam requestParam) {

        String baseUrl = null;
        // The auto-list flag lives in a preferences file named after Constants.AutoList's simple
        // class name, not in the main preferences, and reads false when unset.
        boolean isAutoList = SharedPreferencesUtil.loadBooleanParam(requestParam.getContext(),
                                                                    Constants.AutoList.class.getSimpleName(),
                                                                    "is_auto_list");

        // In auto-list mode the saved selected_auto_list_url is returned without the construction
        // check, so it is null if nothing was selected.
        if (isAutoList) {
            // 選択された自動タイプのURLを取得
            baseUrl = SharedPreferencesUtil.loadStringParam(requestParam.getContext(),
                                                            Constants.AutoList.class.getSimpleName(),
                                                            "selected_auto_list_url");
        } else {
            // 選択された手動タイプのURLを取得
            String construnctionNoStr = SharedPreferencesUtil.loadStringParam(requestParam.getContext(),
                                                                              "jp.ne.talrorel_preferences",
                                                                              "construction_setting");

            // A missing or blank construction_setting returns null before parseInt, which would
            // otherwise throw on it.
            if (StringUtils.isBlank(construnctionNoStr)){
                return null;
            }
            int construnctionNo = Integer.parseInt(construnctionNoStr);

            // 0 and 1 choose setting_server_url1 and setting_server_url2, 2 chooses the comment
            // server URL, and 3 chooses picked_upnp_url from the Constants.Setting file; any other
            // number leaves baseUrl null.
            switch (construnctionNo) {
            case 0:
                baseUrl = SharedPreferencesUtil.loadStringParam(requestParam.getContext(),
                                                                "jp.ne.talrorel_preferences",
                                                                "setting_server_url1");
                break;
            case 1:
                baseUrl = SharedPreferencesUtil.loadStringParam(requestParam.getContext(),
                                                                "jp.ne.talrorel_preferences",
                                                                "setting_server_url2");
                break;
            case 2:
                baseUrl = SharedPreferencesUtil.loadStringParam(requestParam.getContext(),
                                                                "jp.ne.talrorel_preferences",
                                                                "setting_comment_server_url");
                break;
            case 3:
                baseUrl = SharedPreferencesUtil.loadStringParam(requestParam.getContext(),
                                                                Constants.Setting.class.getSimpleName(),
                                                                "picked_upnp_url");
                break;
            default:
                break;
            }
        }

        return baseUrl;
    }

    /**
     * baseUrlの妥当性を検証する
     *
     * @param baseUrl チェック対象のアドレス
     * @return 妥当なアドレス
     */
    private static String getValidatedBaseUrl(String baseUrl) {
        // A malformed address makes new URL throw; the catch swallows it and the input is returned
        // as given.
        try {
            URL url = new URL(baseUrl);
            if (url.getPath().indexOf("/ivserver3") == -1) {
                if(url.getPath().equals("")){
                    StringBuilder baseUrlBuilder = new StringBuilder();
                    baseUrlBuilder.append(baseUrl)
                    .append("/")
                    .append("ivserver3");
                    baseUrl = baseUrlBuilder.toString();
                }else if(url.getPath().equals("/")){
                    StringBuilder baseUrlBuilder = new StringBuilder();
                    baseUrlBuilder.append(baseUrl)
                    .append("ivserver3");
                    baseUrl = baseUrlBuilder.toString();
                }
            }
        } catch (Exception mue) {
            // NOP
        }
        return baseUrl;
    }

    // =================== MISC ===================

    /**
     * サーバーを介してのネットワーク状態を確認する
     *
     * @param requestParam 使用者情報
     * @param timeout 接続確認タイムアウト値
     * @param systemGlobal SystemGlobal
     * @return ネットワーク接続
     */
    public static boolean isConnectedToServer(RequestParam requestParam, int timeout, SystemGlobal systemGlobal) {

        boolean connected = false;
        // A null or malformed base URL makes new URL throw, and the catch turns that into false.
        String baseUrl = ServerUrlUtil.getBaseServerUrl(requestParam);
        try {
            URL url = new URL(baseUrl);
            HttpURLConnection urlConnection = null;
            // The flag is read through systemGlobal's context and defaults to false, so unless it
            // is stored as true, Proxy.NO_PROXY bypasses any system proxy; true uses the default
            // proxy selection.
            if (SharedPreferencesUtil.loadBooleanParam(systemGlobal.getContext(),
                                                       "jp.ne.talrorel_preferences",
                                                       "setting_use_proxy", false)) {
                urlConnection = (HttpURLConnection)url.openConnection();
            } else {
                urlConnection = (HttpURLConnection)url.openConnection(Proxy.NO_PROXY);
            }
            // timeout is the connect timeout in milliseconds, and 0 means no limit; connected
            // becomes true once connect() returns, and no response code is checked.
            urlConnection.setConnectTimeout(timeout);
            urlConnection.connect();
            connected = true;
        } catch (Exception e) {
            // Every failure, including a timeout, is logged with its message and reported as
            // false.
            Log.e(TAG, "isConnectedToServer Exception " + e.getMessage());
        }

        return connected;
    }

}
