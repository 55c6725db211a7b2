/*
 * Shows a non-cancelable spinner dialog with the file-loading message while the task runs. When
 * the task finishes, onPostExecute runs on the UI thread, dismisses the dialog and then calls the
 * registered DatumReloadCallBack. The background step returns no result, so any follow-up work
 * belongs to the callback. SketchTabHandler uses that callback to replay its last page switch.
 */
package jp.ne.talrorel.provider.handler;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.file.DatumDownloadApplication;
import jp.ne.talrorel.provider.file.DatumDownloadApplicationImpl;
import jp.ne.talrorel.provider.util.ObjectUtil;

public class DatumReloadAsyncTask extends AsyncTask<Void, Void, Void> {

    private SystemGlobal systemGlobal;
    private ProgressDialog progressDialog;
    /**
     * Notified only after the dialog is dismissed, and checked in onPostExecute before use.
     */
    private DatumReloadCallBack dtumReloadCallBack;

    public DatumReloadAsyncTask(DatumReloadCallBack dtumReloadCallBack) {
        systemGlobal = SystemGlobal.getInstance();
        this.dtumReloadCallBack = dtumReloadCallBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(systemGlobal.getContext());
        progressDialog.setMessage(systemGlobal.getContext().getString(R.string.file_loading_process));
        progressDialog.setIndeterminate(false);
        // Not cancelable, so the user cannot back out while loading.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (ObjectUtil.isNotEmpty(progressDialog)) {
            progressDialog.dismiss();
        }
        if (!ObjectUtil.isEmpty(dtumReloadCallBack)) {
            dtumReloadCallBack.onPostExcute();
        }
    }

    private DatumDownloadApplication getDatumDownloadApplication() {
        return new DatumDownloadApplicationImpl();
    }
}
