/*
 * Runs a batch of RequestParam objects on a background thread, optionally behind a spinner dialog
 * that can't be cancelled. onPreExecute builds the ReceiverAsyncTaskApplicationImpl that does the
 * work, doInBackground hands it every param, and onPostExecute closes the dialog before passing it
 * the result, so the callback runs on the UI thread. The three-argument constructor also registers
 * the task in SystemGlobal, where dismiss can close the dialog early.
 */
package jp.ne.talrorel.changer.receiver;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.ObjectUtil;

public class ReceiverAsyncTask extends AsyncTask<RequestParam, Void, Integer> {
	private ReceiverAsyncTaskApplication receiverAsyncTaskApplication;
	private ReceiverAsyncTaskCallBack callBack;
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();
	private String processMsg;
	private ProgressDialog progressDialog;
	private boolean isShowProcess;

	/**
	 * Leaves callBack null, so no result is reported.
	 */
	public ReceiverAsyncTask() {
	}

	public ReceiverAsyncTask(ReceiverAsyncTaskCallBack callBack) {
		super();
		this.callBack = callBack;
	}

	public ReceiverAsyncTask(ReceiverAsyncTaskCallBack callBack, boolean isShowProcess, String processMsg) {
		super();
		this.callBack = callBack;
		this.isShowProcess = isShowProcess;
		this.processMsg = processMsg;
		systemGlobal.setReceiverAsyncTask(this);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Built here because doInBackground calls it with no null check.
		receiverAsyncTaskApplication = new ReceiverAsyncTaskApplicationImpl(callBack);
		if (isShowProcess) {
			showProcessDialog();
		}
	}

	private void showProcessDialog() {
		// Uses the context held by SystemGlobal, which must be set before execute.
		progressDialog = new ProgressDialog(systemGlobal.getContext());
		progressDialog.setMessage(processMsg);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}

	/**
	 * バックground上の実行
	 * @param params
	 * @return
	 */
	@Override
	protected Integer doInBackground(RequestParam... params) {
		return receiverAsyncTaskApplication.doInbackground(params);
	}

	/**
	 * メイン画面上のコントロールの実行
	 * 
	 * @param result
	 */
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (ObjectUtil.isNotEmpty(progressDialog)) {
			progressDialog.dismiss();
		}
		receiverAsyncTaskApplication.onPostExcute(result);
	}

	public void dismiss() {
		if (ObjectUtil.isNotEmpty(progressDialog)) {
			progressDialog.dismiss();
		}
	}

}
