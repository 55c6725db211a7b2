/*
 * Builds one action bar tab per data file in SystemGlobal. Selecting a tab makes its file the
 * selected one, sends the switch to sync peers, refreshes or creates the left page panel, and
 * loads or restores the file's data. Unselecting clears selectedTab and sets changeTab. The next
 * select uses that flag to tell a first selection, which always loads, from a switch back to a
 * file that is already loaded. setPageNo and setModifyed write to the entry of the current tab.
 */
package jp.ne.talrorel.view.sketch.fragment;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import jp.ne.talrorel.R;
import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.receiver.ReceiverAsyncTaskCallBack;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.datum.DatumFile;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplication;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplication;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplicationImpl;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplication;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.util.ActionBarUtils;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;

public class SketchTopTabFragment extends Fragment implements TabListener,
		ReceiverAsyncTaskCallBack {

	private static final String TAG = SketchTopTabFragment.class.getSimpleName();

	private List<DatumFile> datumFileList;

	private SystemGlobal systemGlobal = SystemGlobal.getInstance();

	private Tab selectedTab;

	private boolean changeTab = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Tabs are built before super runs. Adding the first tab to an empty action bar selects
		// it, so onTabSelected fires inside setTab with changeTab still false.
		setTab();

		super.onActivityCreated(savedInstanceState);
	}
	
	/** ページ更新 */
	public void setPageNo(int pageno){
		// selectedTab is null between an unselect and the next select, so updates made then are
		// dropped.
		if(selectedTab != null){
			datumFileList.get(selectedTab.getPosition()).setCurrPageNo(pageno);
		}
	}
	
	/** 変更ステータス更新 */
	public void setModifyed(boolean  modifyed){
		if(selectedTab != null){
			datumFileList.get(selectedTab.getPosition()).setModifyed(modifyed);
		}
	}

	private void setTab() {

		datumFileList = systemGlobal.getDatumFileList();

		// Reset here so the selection fired while tabs are added is handled as a first load.
		changeTab = false;

		systemGlobal.getSketchViewGroup().getBottomNaviView().showButton(true);

		// After the rebuild, tab positions match indices in datumFileList, which onTabSelected,
		// setPageNo and setModifyed rely on.
		getActivity().getActionBar().removeAllTabs();

		ActionBar actionBar = getActivity().getActionBar();
		
		ActionBarUtils.setHasEmbeddedTabs(actionBar, true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		for (DatumFile datumFile : datumFileList) {
			Tab tab = actionBar.newTab();
			tab.setText(datumFile.getFileName());
			tab.setTag(datumFile.getFile());
			tab.setTabListener(this);
			actionBar.addTab(tab);
		}
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		selectedTab = tab;
		// The file at the tab's position becomes the selected file that the rest of this method
		// and other fragments read from SystemGlobal.
		systemGlobal.setSelectedDatumFile(datumFileList.get(tab.getPosition()));

		/** 同期タブ発行処理 */
		if(systemGlobal.isOnline()){
			startSyncTabProcess();
		}

		// If the left fragment already exists, its pager and page list are resized for the new
		// file; otherwise it is created and placed in left_menu_bar.
		if (systemGlobal.getSketchLeftFragment() != null) {
			String pageCountStr = systemGlobal.getSelectedDatumFile().getPageCount();

			systemGlobal.getSketchLeftFragment().getSketchViewPagerFragment().getSketchViewPagerAdapter().setPageCount(Integer.parseInt(pageCountStr));
			systemGlobal.getSketchLeftFragment().getSketchViewPagerFragment().getSketchViewPagerAdapter().notifyDataSetChanged();

			// ページ番号リストを生成
			List<String> datumPageList = new ArrayList<String>();
			// Page labels are one-based strings, so a page count of "3" gives 1, 2 and 3. The
			// count must parse as an integer.
			for (int i = 1; i <= Integer.parseInt(pageCountStr); i++) {
				datumPageList.add(String.valueOf(i));
			}
							
			systemGlobal.getSketchViewGroup().getLeftNaviView()
            .refsreh(datumPageList);
			// sketchLeftFragmentのページ番号テキスト更新
			systemGlobal.getSketchLeftFragment().getSketchViewPagerFragment().updateSearchText();
		} else {
			systemGlobal.setSketchLeftFragment(new SketchLeftFragment());
			getFragmentManager().beginTransaction()
					.replace(R.id.left_menu_bar, systemGlobal.getSketchLeftFragment())
					.commit();
		}

		systemGlobal.setSaveStatus(systemGlobal.getSelectedDatumFile().isModifed());

		// すでにロードしている場合はファイル読み込みを行わない


		if(changeTab){
		// On a switch, a file already marked as loaded is not read again. Its remembered page is
		// saved under the file key, which the thumbnail list writes and the zoom menu reads, and
		// the pager jumps to that page.
		if(systemGlobal.getSelectedDatumFile().isLoadMemo()){
			int pageno = systemGlobal.getSelectedDatumFile().getCurrPageNo();

			SharedPreferencesUtil.saveIntegerParam(getActivity(), Constants.Sketch.class
					.getSimpleName(), systemGlobal.getSelectedDatumFile().getFile(), pageno);

			systemGlobal.getSketchParam().getViewPager().setCurrentItem(pageno);
		} else {
			// Otherwise the data loads on the thread pool, any progress dialog held in
			// SystemGlobal is dismissed and cleared, and the file is marked loaded so a later
			// switch back skips the load.
			SketchDatumLoadAsyncTask sketchDatumLoadAsyncTask = new SketchDatumLoadAsyncTask(
					getActivity().getSupportFragmentManager());
			sketchDatumLoadAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			if(systemGlobal.getProgressDialog() != null){
				systemGlobal.getProgressDialog().dismiss();
				systemGlobal.setProgressDialog(null);
			}
			systemGlobal.getSelectedDatumFile().setLoadMdemo(true);
		}
		}else{
			// A first selection after setTab always loads, even if the file was marked loaded
			// before.
			SketchDatumLoadAsyncTask sketchDatumLoadAsyncTask = new SketchDatumLoadAsyncTask(
					getActivity().getSupportFragmentManager());
			sketchDatumLoadAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			if(systemGlobal.getProgressDialog() != null){
				systemGlobal.getProgressDialog().dismiss();
				systemGlobal.setProgressDialog(null);
			}

			systemGlobal.getSelectedDatumFile().setLoadMdemo(true);
		}

		// Cleared so that only an unselect, which runs before the next select, can mark the
		// following selection as a switch.
		changeTab = false;
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		
		systemGlobal.displayMememory(TAG);
		
		selectedTab = null;
		// Setting this makes the next onTabSelected treat the change as a switch between tabs;
		// System.gc only requests a collection.
		changeTab = true;
		
		System.gc();
	}


	@Override
	public void onPostExcute(int responseStatus, RequestParam requestParam) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Embedded tabs are applied again after a configuration change such as rotation.
		ActionBarUtils.setHasEmbeddedTabs(getActivity().getActionBar(), true);
	}

	/** 同期用タブ発行処理 */
	private void startSyncTabProcess(){
		// 同期ONの場合のみ送信
		boolean isSyncParent = SharedPreferencesUtil.loadBooleanParam(systemGlobal.getContext(),
				"jp.ne.talrorel_preferences", "is_sync_parent");

		// Only a device with is_sync_parent set broadcasts the change. A CONTROL_TAB parameter
		// replaces the shared sketch parameter while startSyncProcess runs, and the previous tool
		// parameter is restored afterwards.
		if (isSyncParent) {
			SketchBaseParam sketchBaseParam = new SketchBaseParam();
			sketchBaseParam.setSketchType(SketchType.CONTROL_TAB);
			SketchBaseParam toolParam = systemGlobal.getSketchParam().getsketchBaseParam();
			systemGlobal.getSketchParam().setsketchBaseParam(sketchBaseParam);

			getSketchSyncTransmitterApplication().startSyncProcess();
			systemGlobal.getSketchParam().setsketchBaseParam(toolParam);
		}

	}

	private SketchSyncTransmitterApplication getSketchSyncTransmitterApplication() {
		return new SketchSyncTransmitterApplicationImpl();
	}	
	
	private DBSketchObjectApplication getDBSketchObjectApplication() {
		return new DBSketchObjectApplicationImpl();
	}	
	
	//SketchSerializeApplicationImplをフィールドとして保持
	SketchSerializeApplicationImpl sketchSerializeApplicationImpl = null;
	
	protected SketchSerializeApplication getSketchSerializeApplication(String page) {
		// Created on first use and then reused. The page argument only matters on the first call;
		// later calls with a different page get the same instance.
		if(sketchSerializeApplicationImpl == null) {
			sketchSerializeApplicationImpl = new SketchSerializeApplicationImpl(page);
		}
		return sketchSerializeApplicationImpl;
    }	

}
