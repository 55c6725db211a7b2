/*
 * Imports memos for the course id stored in shared preferences. If the course has no files it
 * shows an alert, offline it goes straight to restoring the datum, and online it chains async
 * steps: PDF info for every file, then PDFs only for files not yet in internal storage, then memos
 * for files not flagged as errors. onPostExcute starts each step when the previous response
 * arrives. The last step publishes the file list to SystemGlobal, shows a blocking progress dialog
 * and hands control to the DatumApplicationCallBack. The error flags set on datumFileList during
 * the PDF step decide which memos are requested.
 */
package jp.ne.talrorel.view.datum.memo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.List;

import jp.ne.talrorel.R;
import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.changer.receiver.ReceiverAsyncTask;
import jp.ne.talrorel.changer.receiver.ReceiverAsyncTaskCallBack;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.datum.DBDatumFileApplication;
import jp.ne.talrorel.provider.database.datum.DBDatumFileApplicationImpl;
import jp.ne.talrorel.provider.database.datum.DatumFile;
import jp.ne.talrorel.provider.file.DatumDownloadApplication;
import jp.ne.talrorel.provider.file.DatumDownloadApplicationImpl;
import jp.ne.talrorel.provider.util.DialogUtil;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.view.datum.DatumApplicationCallBack;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class DatumMemoApplicationImpl implements DatumMemoApplication, ReceiverAsyncTaskCallBack {

	private static final String TAG = DatumMemoApplicationImpl.class.getSimpleName();

	private SystemGlobal systemGlobal;
	private DatumApplicationCallBack datumApplicationCallBack;
	/**
	 * Filled by receiveMemo; the later steps index this same instance, so receiveMemo must run
	 * before any response arrives.
	 */
	private List<DatumFile> datumFileList;

	public DatumMemoApplicationImpl() {
		this.systemGlobal = SystemGlobal.getInstance();
		// Read once at construction, so SystemGlobal must already hold the callback when this
		// object is created.
		this.datumApplicationCallBack = systemGlobal.getDatumApplicationCallBack();
	}

	/**
	 * メモを取込む
	 */
	@Override
	public void receiveMemo() {
		RequestParam requestParam = new RequestParam();
		requestParam.setContext(this.systemGlobal.getContext());
		String courseId = SharedPreferencesUtil.loadStringParam(
				this.systemGlobal.getContext(),
				Constants.DatumFile.class.getSimpleName(),
				"id");
		// Uses the course id that DatumListFragment saved when the row was tapped.
		this.datumFileList = this.getDBDatumFileApplication(requestParam).getDatumFileList(courseId);
		/**
		 * ********************** 教材がない場合は、エラーダイアログを出す ************************
		 */
		if (ObjectUtil.isEmpty(this.datumFileList)) {
			DialogUtil.alert(
					this.systemGlobal.getContext(),
					systemGlobal.getContext().getString(R.string.no_file_loaded));
			/**
			 * ********************** オフラインの場合 ******************************
			 */
		} else if (!this.systemGlobal.isOnline()) {
			loadDatum();
			/**
			 * ********************** オンラインの場合 ******************************
			 */
		} else {
			downloadPDFInfo(courseId);
		}
	}

	/**
	 * Advances the chain: a PDF_INFO response leads to downloadPDF, a PDF response to downloadMemo
	 * unless the request reports an error, and a MEMO response to loadDatum; the response status
	 * is not checked.
	 */
	@Override
	public void onPostExcute(int responseStatus, RequestParam requestParam) {
		RequestType requestType = requestParam.getRequestType();
		switch (requestType) {
		case MEMO:
			loadDatum();
			break;
		case PDF_INFO:
			String courseId = SharedPreferencesUtil.loadStringParam(
					this.systemGlobal.getContext(),
					Constants.DatumFile.class.getSimpleName(),
					"id");
			this.downloadPDF(courseId);
			break;
		case PDF:
			if(requestParam.getIsError()){
				DialogUtil.alert(this.systemGlobal.getActivity(), this.systemGlobal.getActivity().getString(R.string.pdf_passwrd_open_error));
			}else{
			downloadMemo();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * PDF情報のダウンロード
	 *
	 * @param courseId
	 */
	private void downloadPDFInfo(String courseId) {
		// One PDF_INFO request for each file, all sent through a single task that shows a progress
		// message.
		RequestParam[] requestParams = new RequestParam[this.datumFileList.size()];
		for (int i=0; i<this.datumFileList.size(); i++) {
			RequestParam requestParam = new RequestParam();
			requestParam.setContext(this.systemGlobal.getContext());
			requestParam.setRequestType(RequestType.PDF_INFO);
			requestParam.setCourseId(courseId);
			requestParam.setFileName(this.datumFileList.get(i).getFile());
			requestParams[i] = requestParam;
		}
		ReceiverAsyncTask receiverAsyncTask = new ReceiverAsyncTask(
				this,
				true,
				this.systemGlobal.getContext().getString(R.string.file_download_process));
		receiverAsyncTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				requestParams);
	}

	/**
	 * PDFのダウンロード
	 */
	private void downloadPDF(String courseId) {
		// The array is sized to the full file list, but only files missing on disk fill their
		// slot, so the array handed to the task can contain null entries.
		RequestParam[] requestParams = new RequestParam[this.datumFileList.size()];
		int download_count =0;
		for (int i = 0; i < this.datumFileList.size(); i++) {
			// 教材を保存するディレクトリを生成
			String pathName = new StringBuilder().append(this.systemGlobal.getUser().getUserId())
					.append(File.separator).append(courseId).toString();
			File filepath = new File(this.systemGlobal.getContext()
					.getFilesDir(), pathName);
			if (!filepath.exists()) {
				filepath.mkdirs();
			}
			// 端末内にすでに存在するかどうかチェックし、存在しない場合はそのファイルのみをダウンロードする
			String fileName = StringUtils.join(new String[] {pathName, File.separator, this.datumFileList.get(i).getFile()});
			File file = new File(this.systemGlobal.getContext()
					.getFilesDir(), fileName);
			// A PDF already on disk is not downloaded again, but its page count is still written
			// to the database; if that fails, the file is flagged as an error so downloadMemo
			// skips it, and an alert is shown.
			if(file.exists()){
				// 既存PDFのページ数をDBに保存する
				RequestParam requestParamx = new RequestParam();
				requestParamx.setCourseId(courseId);
				requestParamx.setFileName(this.datumFileList.get(i).getFile());
				requestParamx.setContext(this.systemGlobal.getContext());
				if(!this.getDatumDownloadApplication(requestParamx).updateDatumFilePageCount()){
					this.datumFileList.get(i).setIsError(true);
					DialogUtil.alert(this.systemGlobal.getActivity(), this.systemGlobal.getActivity().getString(R.string.pdf_passwrd_open_error));
					Log.e(TAG,"Password Securtity Error");
				}
			}else{
				download_count++;
				RequestParam requestParam = new RequestParam();
				requestParam.setContext(this.systemGlobal.getContext());
				requestParam.setRequestType(RequestType.PDF);
				requestParam.setCourseId(courseId);
				requestParam.setFileName(this.datumFileList.get(i).getFile());
				requestParams[i] = requestParam;
			}
		}
		// When nothing needs downloading no PDF response will come back, so the memo step is
		// called directly to keep the chain going.
		if(download_count>0){
			ReceiverAsyncTask receiverAsyncTask = new ReceiverAsyncTask(
					this,
					true,
					this.systemGlobal.getContext().getString(R.string.file_download_process));
			receiverAsyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					requestParams);
		}else{
		this.downloadMemo();
		}
	}

	private void startDownloadMemo(RequestParam[] requestParams){
		// ダウンロードされたPDFのページ数を更新し、開けない場合はエラーを表示する
		for(RequestParam requestParam: requestParams){
			if(!this.getDatumDownloadApplication(requestParam).updateDatumFilePageCount()){
				DialogUtil.alert(this.systemGlobal.getActivity(), this.systemGlobal.getActivity().getString(R.string.pdf_passwrd_open_error));
				return;
			}
		}
		this.downloadMemo();

	}

	/**
	 * メモファイルをダウンロード
	 */
	private void downloadMemo() {

		// Files flagged as errors leave a null slot. If every file is flagged, no memo request is
		// sent and loadDatum is never reached.
		RequestParam[] requestParams = new RequestParam[this.datumFileList.size()];
		int downloadMemoCount = 0;
		for (int i = 0; i < this.datumFileList.size(); i++) {
			if(!this.datumFileList.get(i).getIsError()){
			RequestParam requestParam = new RequestParam();
			requestParam.setContext(this.systemGlobal.getContext());
			requestParam.setRequestType(RequestType.MEMO);
			requestParam.setCourseId(this.datumFileList.get(i).getCourseId());
			requestParam.setFileName(this.datumFileList.get(i).getFile());
			requestParam.setXmlData(getRequestMemoXml(this.datumFileList.get(i)));
			requestParams[i] = requestParam;
			downloadMemoCount++;
			}
		}
		if(downloadMemoCount>0){
		ReceiverAsyncTask receiverAsyncTask = new ReceiverAsyncTask(
				this,
				true,
				this.systemGlobal.getContext().getString(R.string.file_download_process));
		receiverAsyncTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				requestParams);
		}
	}

	/**
	 * メモファイルダウンロード時のXMLデータを取得
	 *
	 * @param datumFile
	 * @return
	 */
	private String getRequestMemoXml(DatumFile datumFile) {
		// Course id and file name are XML-escaped, so a file named "a&b.pdf" is sent as
		// a&amp;b.pdf; the user id is appended as it stands.
		StringBuilder xmlData = new StringBuilder();
		xmlData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xmlData.append("<XMLData>");
		xmlData.append("<UserID>").append(this.systemGlobal.getUser().getUserId())
						.append("</UserID>");
		xmlData.append("<CourseID>").append(StringEscapeUtils.escapeXml10(datumFile.getCourseId())).append("</CourseID>");
		xmlData.append("<FileName>").append(StringEscapeUtils.escapeXml10(datumFile.getFile())).append("</FileName>");
		xmlData.append("</XMLData>");
		return xmlData.toString();
	}

	/**
	 * 教材の復元
	 */
	private void loadDatum() {
		// Reads the file list from the database again rather than using the field, and selects the
		// first file by default, so the course must have at least one file.
		RequestParam requestParam = new RequestParam();
		requestParam.setContext(this.systemGlobal.getContext());
		String courseId = SharedPreferencesUtil.loadStringParam(
				this.systemGlobal.getContext(),
				Constants.DatumFile.class.getSimpleName(),
				"id");
		List<DatumFile> datumFileList = this.getDBDatumFileApplication(
				requestParam).getDatumFileList(courseId);

		this.systemGlobal.setDatumFileList(datumFileList);
		this.systemGlobal.setSelectedDatumFile(datumFileList.get(0));

		// START: 教材復元処理
		this.systemGlobal.setProgressDialog(new ProgressDialog(this.systemGlobal.getContext()));
		this.systemGlobal.getProgressDialog().setMessage(this.systemGlobal.getContext().getString(R.string.receive_datum_process));
		this.systemGlobal.getProgressDialog().setIndeterminate(false);
		this.systemGlobal.getProgressDialog().setCancelable(false);
		this.systemGlobal.getProgressDialog().setProgressStyle(
				ProgressDialog.STYLE_SPINNER);
		this.systemGlobal.getProgressDialog().show();
		// コールバックへ制御を移す
		datumApplicationCallBack.onDatumApplicationExcute();
		// END: 教材復元処理
	}

	/**
	 * A new database helper is created for each call and bound to the request's context.
	 */
	private DBDatumFileApplication getDBDatumFileApplication(RequestParam requestParam) {
		return new DBDatumFileApplicationImpl(requestParam);
	}

	private DatumDownloadApplication getDatumDownloadApplication(){
		return new DatumDownloadApplicationImpl();
	}

	private DatumDownloadApplication getDatumDownloadApplication(RequestParam requestParam){
		return new DatumDownloadApplicationImpl(requestParam);
	}

}
