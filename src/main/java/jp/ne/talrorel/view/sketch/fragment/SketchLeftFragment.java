/*
 * Left-hand panel of the sketch screen. onActivityCreated builds page labels "1".."n" from the
 * selected file's page count and hands them to the left navigation view, which it registers in
 * SystemGlobal under LEFT_MENU. When online it starts the cost and sync fragments, and then it
 * puts a new SketchViewPagerFragment into content_frame. The sync button toggles the
 * "is_sync_parent" preference, switching the action bar icon, the button icon and the status bar
 * colour together. SketchDatumLoadAsyncTask reaches the pager through getSketchViewPagerFragment
 * to refresh it.
 */
package jp.ne.talrorel.view.sketch.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.cost.SketchCostFragment;
import jp.ne.talrorel.provider.database.datum.DatumFile;
import jp.ne.talrorel.provider.handler.SketchPageHandler;
import jp.ne.talrorel.provider.handler.SketchTabHandler;
import jp.ne.talrorel.provider.sync.SketchSyncFragment;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.view.sketch.view.SketchLeftNaviView;
import jp.ne.talrorel.view.sketch.view.SketchMenuType;

import org.apache.commons.lang3.StringUtils;

public class SketchLeftFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = SketchLeftFragment.class.getSimpleName();

    private SystemGlobal systemGlobal = SystemGlobal.getInstance();

    private View view;

    private ImageButton syncButton;

    /**
     * Stays null until onActivityCreated, so callers of the getter get null before then.
     */
    private SketchViewPagerFragment sketchViewPagerFragment = null;
    private List<String> datumPageList;
    private DatumFile datumFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sketch_left_menu, container, false);

        // Kept in a field because sync changes its icon.
        syncButton = (ImageButton) view.findViewById(R.id.fullscrenn_sync_button);
        syncButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fullscrenn_sync_button:
                sync();
                break;
        }
    }

    private void sync() {
        final boolean isSyncParent = SharedPreferencesUtil.
                loadBooleanParam(getActivity(), "jp.ne.talrorel_preferences", "is_sync_parent");

        // Toggles: when on, it switches off with a green status bar; when off, it switches on with
        // a red one. Each branch saves the opposite value.
        if (isSyncParent) {
            // SystemGlobal's menu must already be set and contain the sync item.
            MenuItem syncMenu = systemGlobal.getMenu().findItem(R.id.action_bar_sync);
            syncMenu.setIcon(R.drawable.ic_sync_off);

            syncButton.setImageResource(R.drawable.ic_sync_off);

            SharedPreferencesUtil.saveBooleanParam(getActivity(), "jp.ne.talrorel_preferences", "is_sync_parent", false);

            Log.d(TAG, getActivity().getString(R.string.sync_off));

            // Clearing the translucent flag and adding the system-bar-background flag are both
            // needed for setStatusBarColor to take effect.
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getActivity().getResources().getColor(R.color.viewer_green));

        } else {
            MenuItem syncMenu = systemGlobal.getMenu().findItem(R.id.action_bar_sync);
            syncMenu.setIcon(R.drawable.ic_sync_all);

            syncButton.setImageResource(R.drawable.ic_sync_all);

            SharedPreferencesUtil.saveBooleanParam(getActivity(), "jp.ne.talrorel_preferences", "is_sync_parent", true);

            Log.d(TAG, getActivity().getString(R.string.sync_on));

            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.RED);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().getActionBar().setTitle("");

        // Must be read before createDatumPageList, which uses datumFile.
        datumFile = systemGlobal.getSelectedDatumFile();

        // お手本のページ情報からデータを作成
        createDatumPageList();

        // サムネイルのビューを初期化
        initThumbNailView();

        // A new pager fragment is created on each activity creation and replaces whatever is in
        // content_frame.
        sketchViewPagerFragment = new SketchViewPagerFragment();

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, sketchViewPagerFragment).commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
    }

    public SketchViewPagerFragment getSketchViewPagerFragment() {
        return sketchViewPagerFragment;
    }

    private void createDatumPageList() {
        datumPageList = new ArrayList<String>();
        // A blank count gives an empty list; for "3" the list is "1", "2", "3". A non-numeric
        // count makes parseInt throw NumberFormatException.
        String pageCountStr = datumFile.getPageCount();
        if (!StringUtils.isBlank(pageCountStr)) {
            int pageCount = Integer.parseInt(pageCountStr);
            for (int i = 1; i <= pageCount; i++) {
                datumPageList.add(String.valueOf(i));
            }
        }
    }

    /**
     * Stores new page and tab handlers in SystemGlobal first, so they are in place before the sync
     * fragment is added by a transaction posted to the UI thread.
     */
    public void startSyncProcess() {
        //ページ・タブのハンドラを生成し、保持
        SketchPageHandler pageHandler = new SketchPageHandler();
        systemGlobal.setPageHandler(pageHandler);
        SketchTabHandler tabHandler = new SketchTabHandler();
        systemGlobal.setTabHandler(tabHandler);

        //メインスレッド上での実行
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // プロセス実行
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(new SketchSyncFragment(), SketchSyncFragment.class.getSimpleName()).commit();
            }
        });
    }

    /**
     * Posts a transaction to the UI thread that puts a new SketchCostFragment into
     * datum_cost_layout.
     */
    private void startCostProcess() {
        //メインスレッド上での実行
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // プロセス実行
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.datum_cost_layout, new SketchCostFragment()).commit();
            }
        });
    }

    private void initThumbNailView() {

        SketchLeftNaviView sketchLeftNaviView = (SketchLeftNaviView) view.findViewById(R.id.sketch_left_menu);
        // Page labels are handed over before the view is registered.
        sketchLeftNaviView.setDatumPageList(datumPageList);
        Map<SketchMenuType, View> viewMap = new HashMap<>();
        viewMap.put(SketchMenuType.LEFT_MENU, sketchLeftNaviView);

        // A new map holding only the LEFT_MENU entry is passed to SystemGlobal.
        systemGlobal.setSketchViewGroup(viewMap);

        // When offline, neither the cost process nor the sync process is started.
        if (systemGlobal.isOnline()) {
            startCostProcess();
            startSyncProcess();
        }
    }
}
