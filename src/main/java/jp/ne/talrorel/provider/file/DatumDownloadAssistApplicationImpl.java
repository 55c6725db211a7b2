/*
 * Builds batches of requests for course material from stored data. startConvertProcess reads the
 * course id saved in shared preferences, loads that course's datum list for the current user and
 * runs one CONVERT request per datum on a ReceiverAsyncTask. getRequestParams turns the datum
 * files held by SystemGlobal into one DOWNLOAD request per page and returns null when the page
 * list is missing or, as ObjectUtil judges it, empty.
 */
package jp.ne.talrorel.provider.file;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.changer.receiver.ReceiverAsyncTask;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.datum.DBDatumApplication;
import jp.ne.talrorel.provider.database.datum.DBDatumApplicationImpl;
import jp.ne.talrorel.provider.database.datum.Datum;
import jp.ne.talrorel.provider.database.datum.DatumFile;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

import org.apache.commons.lang3.StringUtils;

public class DatumDownloadAssistApplicationImpl implements DatumDownloadAssistApplication {

    private SystemGlobal systemGlobal = SystemGlobal.getInstance();

    @Override
    public void startConvertProcess() {
        RequestParam requestParam = new RequestParam();
        requestParam.setContext(systemGlobal.getContext());

        // The preference store is named after the simple name of Constants.DatumFile and the
        // course id is stored under the key "id".
        String courseId = SharedPreferencesUtil.loadStringParam(systemGlobal.getContext(), Constants.DatumFile.class.getSimpleName(), "id");

        List<Datum> datumList = getDBDatumApplication(requestParam).getDatumList(systemGlobal.getUser().getUserId(), courseId);

        proceedingConvert(datumList);

    }

    private void proceedingConvert(List<Datum> datumList) {

        // The array has one slot per datum, so an empty list hands the task an empty array.
        RequestParam[] requestParams = new RequestParam[datumList.size()];
        for (int i = 0; i < datumList.size(); i++) {
            RequestParam requestParam = new RequestParam();
            requestParam.setContext(systemGlobal.getContext());
            requestParam.setRequestType(RequestType.CONVERT);
            requestParam.setCourseId(datumList.get(i).getCourseId());
            requestParam.setRoomId(datumList.get(i).getRoomId());
            requestParams[i] = requestParam;
        }
        ReceiverAsyncTask receiverAsyncTask = new ReceiverAsyncTask();
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        receiverAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParams);

    }

    @Override
    public RequestParam[] getRequestParams() {
        List<Map<String, String>> datumFileMapList = getDatumFilePageList();
        RequestParam[] requestParams;
        if (ObjectUtil.isEmpty(datumFileMapList)) {
            requestParams = null;
        } else {
            requestParams = new RequestParam[datumFileMapList.size()];
            for (int i = 0; i < datumFileMapList.size(); i++) {
                Map<String, String> datumFileMap = datumFileMapList.get(i);

                RequestParam requestParam = new RequestParam();
                requestParam.setContext(systemGlobal.getContext());
                requestParam.setRequestType(RequestType.DOWNLOAD);
                // The keys "id", "page" and "name" must match the ones getDatumFilePageList
                // writes.
                requestParam.setCourseId(datumFileMap.get("id"));
                requestParam.setPage(datumFileMap.get("page"));
                requestParam.setFileName(datumFileMap.get("name"));
                requestParams[i] = requestParam;
            }
        }

        return requestParams;
    }

    /**
     * Expands each file into one map per page: file A with "2" and file B with "1" give (A,1),
     * (A,2), (B,1). A blank page count on any file drops the maps built so far and returns null,
     * and a non-numeric count makes Integer.parseInt throw NumberFormatException.
     */
    private List<Map<String, String>> getDatumFilePageList() {

        List<Map<String, String>> datumFileMapList = new ArrayList<>();

        for (DatumFile datumFile : systemGlobal.getDatumFileList()) {
            String pageCountStr = datumFile.getPageCount();
            if (StringUtils.isBlank(pageCountStr)) {
                datumFileMapList = null;
                break;
            }

            int pageCount = Integer.parseInt(pageCountStr);
            for (int i = 0; i < pageCount; i++) {
                Map<String, String> pageMap = new HashMap<>();
                pageMap.put("id", datumFile.getCourseId());
                pageMap.put("name", datumFile.getFile());
                pageMap.put("page", String.valueOf(i + 1));
                datumFileMapList.add(pageMap);
            }
        }

        return datumFileMapList;
    }

    private DBDatumApplication getDBDatumApplication(RequestParam requestParam) {
        return new DBDatumApplicationImpl(requestParam);
    }
}
