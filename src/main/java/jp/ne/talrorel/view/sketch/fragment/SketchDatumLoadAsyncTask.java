/*
 * Shows a spinner dialog, runs a background step, then on SUCCESS marks a datum file as loaded in
 * preferences. If the left fragment already exists it resets this file's stored integer to 0 and
 * updates its pager; if not, it creates the left fragment and puts it into left_menu_bar. It also
 * acts as the callback for SketchDatumLoadTimer, and onFinish records the finish flag in
 * SystemGlobal. The dialog is built from the SystemGlobal context, which must be set before
 * execute.
 */
package jp.ne.talrorel.view.sketch.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

public class SketchDatumLoadAsyncTask extends AsyncTask<Void, Void, SketchDatumLoadStatus> implements SketchDatumLoadCallBack {

    private SystemGlobal systemGlobal = SystemGlobal.getInstance();
    private FragmentManager supportFragmentManager;
    private ProgressDialog progressDialog;
    private boolean breakFlag;

    public SketchDatumLoadAsyncTask(FragmentManager supportFragmentManager) {
        this.supportFragmentManager = supportFragmentManager;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        showProcessDialog();
    }

    private void showProcessDialog() {
        progressDialog = new ProgressDialog(systemGlobal.getContext());
        progressDialog.setMessage(systemGlobal.getContext().getString(R.string.file_loading_process));
        progressDialog.setIndeterminate(false);
        // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressDialog.show();
    }

    @Override
    protected SketchDatumLoadStatus doInBackground(Void... requestParam) {

        // As shown, the background step does no work and returns SUCCESS.
        SketchDatumLoadStatus result = SketchDatumLoadStatus.SUCCESS;

        return result;
    }

    @Override
    protected void onPostExecute(SketchDatumLoadStatus sketchDatumLoadStatus) {
        super.onPostExecute(sketchDatumLoadStatus);

        // FAILED has no case, so it skips straight to dismissing the dialog.
        switch (sketchDatumLoadStatus) {
            case SUCCESS:
                SharedPreferencesUtil.saveBooleanParam(systemGlobal.getActivity(),
                        Constants.Config.class.getSimpleName(),
                        "is_datum_file_loaded",
                        true);
                // A left fragment already in SystemGlobal means the screen is built, so only the
                // pager is refreshed.
                if (systemGlobal.getSketchLeftFragment() != null) {
                    String curFileName = systemGlobal.getSelectedDatumFile().getFile();
                    // The stored integer is kept under the file name in the Sketch preferences and
                    // reset to 0 for the newly loaded file.
                    SharedPreferencesUtil.saveIntegerParam(systemGlobal.getActivity(),
                            Constants.Sketch.class.getSimpleName(),
                            curFileName,
                            0);
                    systemGlobal.getSketchLeftFragment().getSketchViewPagerFragment().update();
                } else {
                    // The new fragment is stored in SystemGlobal before the transaction, so the
                    // next load takes the update branch.
                    systemGlobal.setSketchLeftFragment(new SketchLeftFragment());
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.left_menu_bar, systemGlobal.getSketchLeftFragment()).commit();
                }
        }

        // Runs after both branches and for FAILED, so the dialog is closed whatever the status.
        if (ObjectUtil.isNotEmpty(progressDialog)) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onFinish() {
        // The flag is set only here, and it is copied into SystemGlobal.
        breakFlag = true;
        systemGlobal.setFinish(breakFlag);
    }
}
