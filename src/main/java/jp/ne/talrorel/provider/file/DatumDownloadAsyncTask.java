/*
 * Background task that builds one page entry for each page of the datum file selected in
 * SystemGlobal and asks the thumbnail adapter to refresh after each entry is added.
 */
package jp.ne.talrorel.provider.file;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.datum.DatumFile;
import jp.ne.talrorel.view.sketch.adapter.SketchThumbnailListAdapter;

public class DatumDownloadAsyncTask extends AsyncTask<Void, Void, Integer> {

    private List<DatumBitmapData> datumBitmapDataList = new ArrayList<>();
    private SystemGlobal systemGlobal = SystemGlobal.getInstance();
    private SketchThumbnailListAdapter datumBitmapDataAdapter;


    public DatumDownloadAsyncTask(List<String> fileNameList) {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Void... p) {

        setDatumBitmapListMap();
        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
    }

    private void setDatumBitmapListMap() {

        DatumFile datumFile = systemGlobal.getSelectedDatumFile();
        // The stored page count must be numeric: "3" yields pages "1", "2" and "3", while a blank
        // or non-numeric value throws NumberFormatException inside doInBackground.
        int page = Integer.parseInt(datumFile.getPageCount());

        for (int i = 0; i < page; i++) {
            DatumBitmapData datumBitmapData = new DatumBitmapData();
            datumBitmapData.setPage(String.valueOf(i + 1));
            datumBitmapDataList.add(datumBitmapData);

            // Adapter refreshes must run on the UI thread, so each one is posted through the
            // activity instead of being called from this background thread.
            systemGlobal.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    datumBitmapDataAdapter.notifyDataSetChanged();
                }
            });
        }
    }

}
