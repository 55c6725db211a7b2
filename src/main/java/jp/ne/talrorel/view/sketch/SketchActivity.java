/*
 * Runs the sketch viewer screen. On a normal create it prepares the shared SystemGlobal singleton,
 * adds the file-menu and bottom-menu fragments and opens the datum list dialog. When a datum has
 * been downloaded, onDatumApplicationExcute adds the tool and tab fragments, enables swiping and
 * posts a usage notification to the server in the background. Preference flags kept under the
 * Config name link the lifecycle steps: onPause sets "is_unavaliable" unless finishing,
 * reloginCheck reads it on resume, and onDestroy removes it. FullScreen and NormalScreen switch
 * panel visibility by viewer type "1", "2" or "4", and can tell sync peers about the switch by
 * temporarily swapping the shared sketch param.
 */
package jp.ne.talrorel.view.sketch;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;

import java.io.File;
import java.lang.reflect.Method;

import jp.ne.talrorel.R;
import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.changer.transmitter.TransmitterAsyncTask;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplication;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplication;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.util.DialogUtil;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;
import jp.ne.talrorel.view.datum.DatumApplication;
import jp.ne.talrorel.view.datum.DatumApplicationCallBack;
import jp.ne.talrorel.view.datum.DatumApplicationImpl;
import jp.ne.talrorel.view.login.ReLoginDialog;
import jp.ne.talrorel.view.sketch.fragment.SketchBottomEventMenuFragment;
import jp.ne.talrorel.view.sketch.fragment.SketchRightToolMenuFragment;
import jp.ne.talrorel.view.sketch.fragment.SketchTopMenuFileFragment;
import jp.ne.talrorel.view.sketch.fragment.SketchTopTabFragment;
import jp.ne.talrorel.view.sketch.help.WebViewActivity;

public class SketchActivity extends FragmentActivity implements DatumApplicationCallBack, Animation.AnimationListener {
	
	/**
	 * Shared singleton taken in the constructor; onCreate and onResume replace it through
	 * initSystemGlobal when ObjectUtil.isEmpty reports it empty.
	 */
	private SystemGlobal systemGlobal;
	
	/** DownloadFileMenu */
	public SketchTopMenuFileFragment sketchTopMenuFileFragment;
	/** BottomEventMenu */
	public SketchBottomEventMenuFragment sketchBottomEventMenuFragment;
	/** ActionBar */
	public Menu g_menu;

	/**
	 * This constructor assigns to the systemGlobal object for global access.
	 */
	public SketchActivity() {
		systemGlobal = SystemGlobal.getInstance();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sketch_activity);

		// ActionBar title.
		setTitle("talroRel Viewer");
		
		// Status bar color
		Window window = getWindow();
		// setStatusBarColor only takes effect when the translucent-status flag is cleared and the
		// window draws system bar backgrounds, so these two flags must be set before the colour is
		// applied.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(getResources().getColor(R.color.viewer_green));
		
		// All setup below is skipped when isChangingConfigurations() returns true, so no
		// fragments, callback, sketch param reset or dialog are created on that path.
		if (!isChangingConfigurations()) {
			// create singleton instance.
			if (ObjectUtil.isEmpty(systemGlobal)) {
				// Builds a fresh singleton that already has its sketch param and paint loaded; the
				// two calls below then run again on it.
				initSystemGlobal();
			}
			// Managed from fragment to activity.
			systemGlobal.setDatumApplicationCallBack(this);
			// clear SketchParam
			systemGlobal.initSketchParam(this);
			// load canvas param
			systemGlobal.loadPaint(false);

			// Reset the restored memo flag
			SharedPreferencesUtil.saveBooleanParam(this, Constants.Config.class.getSimpleName(), "is_restored_memo", false);

			// create file menu fragment
			sketchTopMenuFileFragment = new SketchTopMenuFileFragment();
			// replace() drops any fragment already in top_menu_file_fragment.
			// SketchApplicationImpl later finds this fragment by that container id and hides it.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.top_menu_file_fragment, sketchTopMenuFileFragment)
					.commit();

			// create bottom event menu fragment
			sketchBottomEventMenuFragment = new SketchBottomEventMenuFragment();
			// The bottom menu is kept in a public field, like the file menu above.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.bottom_menu_bar, sketchBottomEventMenuFragment)
					.commit();

			// call download dialog
			getDatumApplication().showDatumListDialog();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_sketch_activity, menu);
		// Hides eight items right after inflation; findItem returns null for an id missing from
		// the menu resource, and the following setVisible would then throw.
		initMenu(menu);
		g_menu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	
	// Hides these menu items
	private void initMenu(Menu menu){
		int[] itemArray = {R.id.action_bar_save,R.id.action_bar_receive,
				R.id.action_bar_back, R.id.action_bar_forward, R.id.action_bar_sync,
				R.id.search, R.id.action_bar_status, R.id.action_bar_file};
		for(int item:itemArray){
			menu.findItem(item).setVisible(false);
		}
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// A new SketchApplicationImpl is built on every selection, and its constructor commits a
		// hide of the file menu fragment before the item is handled. The return value comes from
		// super only.
		getSketchApplication().onMenuItemSelected(featureId, item);
		return super.onMenuItemSelected(featureId, item);
	}

	// Show icons of the menu items
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if(featureId == Window.FEATURE_ACTION_BAR && menu != null) {
		    // The internal MenuBuilder class is matched by simple name, so other Menu
		    // implementations skip the reflective call that turns on icons in the overflow menu.
		    if(menu.getClass().getSimpleName().equals("MenuBuilder")){
		        try{
		            Method m = menu.getClass().getDeclaredMethod(
		                    "setOptionalIconsVisible", Boolean.TYPE);
		            m.setAccessible(true);
		            m.invoke(menu, true);
		        } catch(Exception e){
                    // Any failure of the reflective lookup or invoke is rethrown unchecked and
                    // propagates out of onMenuOpened.
                    throw new RuntimeException(e);
		        }
		    }
		}
		return super.onMenuOpened(featureId, menu);
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids not listed here go straight to super. Once the pager fragment is there, it handles
		// download and help itself.
		if (getSupportFragmentManager().findFragmentById(R.id.content_frame) != null) {
			return super.onOptionsItemSelected(item);
		}
		// Reached only while content_frame is empty: download reopens the datum list dialog and
		// help opens the bundled page. Every id still falls through to super.
		switch (item.getItemId()) {
		case R.id.action_bar_download:
			getDatumApplication().showDatumListDialog();
			break;
		case R.id.action_bar_help:
			help();
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves full screen, passing true so a sync parent broadcasts the change, and
		// returns false without calling super. Otherwise it shows the confirmation alert and
		// returns true, which consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFullScreen) {
				NormalScreen(true);
				return false;
			}
			DialogUtil.backKeyCheckalert(this,getString(R.string.back_key_check));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Dropping the flag here means the next launch does not see the interrupted state that
		// onPause records.
		SharedPreferencesUtil.removeKey(this, Constants.Config.class.getSimpleName(), "is_unavaliable");
		
		// Unsaved sketch objects are cleared only when a datum file was loaded and the activity is
		// not being recreated for a configuration change.
		if (isDatumFileLoaded()) {
			if (!(isChangingConfigurations())) {
				getDBSketchObjectApplication().clearUnsavedObject();
			}			
		} 
		
		// reset caching directory.
		resetLocalStorage();
		
		// stop the receiver task
		if (systemGlobal.isOnline()) {
			// The receiver task is dismissed only while SystemGlobal reports online.
			systemGlobal.getReceiverAsyncTask().dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// create singleton instance.
		if (ObjectUtil.isEmpty(systemGlobal)) {
			initSystemGlobal();
		}
		
		// The re-login check runs only when the resume-password setting is on.
		if(SharedPreferencesUtil.loadBooleanParam(this
				,"jp.ne.talrorel_preferences"
				,"setting_resume_password")) {
			reloginCheck();
		}
		
		// The extra is removed once read, so a later resume with the same intent reads false.
		boolean isFromLogin = getIntent().getBooleanExtra("is_from_login", false);
		// from LoginDisplay
		if (isFromLogin) {
			getIntent().removeExtra("is_from_login");
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Marks the session as interrupted unless SystemGlobal reports finishing; reloginCheck
		// reads this mark to decide whether to ask for login again.
		if (!systemGlobal.isFinish()) {
			SharedPreferencesUtil.saveBooleanParam(this, Constants.Config.class.getSimpleName(), "is_unavaliable", true);
		}
	}
	

	/**
	 * From fragment to activity , after download the download file, shift (Call Back into activity)
	 */
	@Override
	public void onDatumApplicationExcute() {
		// create tool menu fragment
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.right_menu_bar, new SketchRightToolMenuFragment())
				.commit();
		// create tab fragment
		systemGlobal.setSketchTopTabFragment(new SketchTopTabFragment());
		// The tab fragment is stored in SystemGlobal before it is committed, and it is tagged with
		// its simple class name so it can also be found by tag.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.top_tab_fragment, systemGlobal.getSketchTopTabFragment(), SketchTopTabFragment.class.getSimpleName())
				.commit();
						
		// enable swiping
		SharedPreferencesUtil.saveBooleanParam(systemGlobal.getContext(), Constants.Config.class.getSimpleName(), "is_swipe_able", true);
		
		// select the cursor tool after download
		systemGlobal.setSelectedTool(R.id.tool_menu_cursor);
		
		// post usage fee notification
		notifyServer();
	}
		
	/**
	 * delete cache
	 */
	private void resetLocalStorage() {
	    // Using cache from the setup screen
	    boolean isUseCache = SharedPreferencesUtil.loadBooleanParam(this
	            ,"jp.ne.talrorel_preferences"
	            ,"setting_local_save");
		
		// When local saving is off, every entry directly under the app files directory is deleted.
		// File.delete does not remove a directory that still has contents.
		if (!isUseCache) {
		    if (getFilesDir().isDirectory()) {
		        String[] children = getFilesDir().list();
		        for (String aChildren : children) {
		            File file = new File(getFilesDir(), aChildren);
		            file.delete();
		        }
		    }
		}
	}
	
	/**
	 * Kept across checks so one dialog instance is reused.
	 */
	private ReLoginDialog reLoginDialog;
	private void reloginCheck() {
		boolean isUnavaliable = SharedPreferencesUtil.loadBooleanParam(this, Constants.Config.class.getSimpleName(), "is_unavaliable");
		
		// If not is_available
		if (isUnavaliable) {
			if (ObjectUtil.isEmpty(reLoginDialog)) {
				reLoginDialog = new ReLoginDialog();
			}
			// display if not displayed.
			if (!reLoginDialog.isAdded()) {
				// Shown only when not already added, so repeated resumes do not stack dialogs.
				reLoginDialog.show(getSupportFragmentManager(), null);
			}
		}
	}

	public void ReLayout() {

	    String viewerType = SharedPreferencesUtil.loadStringParam(systemGlobal.getContext()
	            ,"jp.ne.talrorel_preferences"
                ,"setting_use_type");

		// Type "1" shows the right tool bar and the palette and hides cursor, hand, highlight and
		// pen. Type "2" hides the right bar and the palette and shows the other four. Type "4" is
		// like "2" but also hides highlight and pen. Any other value changes nothing.
		switch (viewerType) {
		case "1":
    			{
    				View right = findViewById(R.id.right_menu_bar);
    				right.setVisibility(View.VISIBLE);
    										
    				View ecursor = findViewById(R.id.event_cursor);
    				ecursor.setVisibility(View.GONE);
    				View ehand = findViewById(R.id.event_hand);
    				ehand.setVisibility(View.GONE);
    				
    				View epalet = findViewById(R.id.event_palet);
    				epalet.setVisibility(View.VISIBLE);
    				
    				View ehighlight = findViewById(R.id.event_highlight);
    				ehighlight.setVisibility(View.GONE);
    				
    				View epen = findViewById(R.id.event_pen);
    				epen.setVisibility(View.GONE);												
    			}
    			break;
		case "2":
    			{
    				View right = findViewById(R.id.right_menu_bar);
    				right.setVisibility(View.GONE);
    										
    				View ecursor = findViewById(R.id.event_cursor);
    				ecursor.setVisibility(View.VISIBLE);
    				View ehand = findViewById(R.id.event_hand);
    				ehand.setVisibility(View.VISIBLE);
    				
    				View epalet = findViewById(R.id.event_palet);
    				epalet.setVisibility(View.GONE);
    				
    				View ehighlight = findViewById(R.id.event_highlight);
    				ehighlight.setVisibility(View.VISIBLE);
    				
    				View epen = findViewById(R.id.event_pen);
    				epen.setVisibility(View.VISIBLE);
    			}
    			break;
		case "4":
    			{
    				View right = findViewById(R.id.right_menu_bar);
    				right.setVisibility(View.GONE);
    										
    				View ecursor = findViewById(R.id.event_cursor);
    				ecursor.setVisibility(View.VISIBLE);
    				View ehand = findViewById(R.id.event_hand);
    				ehand.setVisibility(View.VISIBLE);
    				
    				View epalet = findViewById(R.id.event_palet);
    				epalet.setVisibility(View.GONE);
    				
    				View ehighlight = findViewById(R.id.event_highlight);
    				ehighlight.setVisibility(View.GONE);
    				
    				View epen = findViewById(R.id.event_pen);
    				epen.setVisibility(View.GONE);												
    			}
    			break;
		}
	}

	private void notifyServer() {

		// The NOTIFY request carries the XML built by getCostRequestXML.
		RequestParam requestParam = new RequestParam();
		requestParam.setContext(systemGlobal.getContext());
		requestParam.setRequestType(RequestType.NOTIFY);
		requestParam.setXmlData(getCostRequestXML());

		TransmitterAsyncTask transmitterAsyncTask = new TransmitterAsyncTask();
		// THREAD_POOL_EXECUTOR lets this request run in parallel instead of queuing behind other
		// AsyncTasks on the default serial executor.
		transmitterAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParam);
	}

	/**
	 * Values are appended in order. For user u1, course c2 and room r3 the body is
	 * <XMLData><UserID>u1</UserID><CourseID>c2</CourseID><RoomID>r3</RoomID></XMLData> after the
	 * declaration. A null String appends the text "null".
	 */
	private String getCostRequestXML() {
		StringBuilder xmlData = new StringBuilder();

		xmlData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xmlData.append("<XMLData>");

		// User ID
		xmlData.append("<UserID>").append(systemGlobal.getUser().getUserId()).append("</UserID>");

		// Course ID
		String courseId = SharedPreferencesUtil.loadStringParam(this, Constants.DatumFile.class.getSimpleName(), "id");
		// The course id comes from the DatumFile preferences key "id", not from the selected
		// datum.
		xmlData.append("<CourseID>").append(courseId).append("</CourseID>");

		// Room ID
		String roomId = systemGlobal.getSelectedDatum().getRoomId();
		xmlData.append("<RoomID>").append(roomId).append("</RoomID>");

		xmlData.append("</XMLData>");

		return xmlData.toString();
	}

	private boolean isDatumFileLoaded() {
		return SharedPreferencesUtil.loadBooleanParam(this, Constants.Config.class.getSimpleName(), "is_datum_file_loaded");
	}
	
	/**
	 * Unlike the onCreate path, this does not register the datum callback.
	 */
	private void initSystemGlobal() {
		systemGlobal = SystemGlobal.newInstance();
		systemGlobal.initSketchParam(this);
		systemGlobal.loadPaint(false);
	}
	
	/**
	 * Each of these getters builds a new instance on every call; nothing is cached.
	 */
	private SketchApplication getSketchApplication() {
		return new SketchApplicationImpl(this);
	}
	
	private DatumApplication getDatumApplication() {
		return new DatumApplicationImpl(getSupportFragmentManager());
	}
	
	private DBSketchObjectApplication getDBSketchObjectApplication() {
		return new DBSketchObjectApplicationImpl();
	}
	
	private void help() {
		Intent intent = new Intent(this, WebViewActivity.class);
		// The help page is a bundled asset, passed to WebViewActivity as the "help_url" extra.
		String url="file:///android_asset/help/index1.htm";
		intent.putExtra("help_url", url);
		startActivity(intent);
	}
	
	/*
	 * full screen
	 */
	private boolean isFullScreen = false;
	/**
	 * Set by FullScreen and NormalScreen; onKeyDown reads it to decide what Back does.
	 */
	public boolean isFullScreen(){
		return isFullScreen;
	}
	/**
	 * Five side panels are always hidden, and the right bar is hidden too for types "2" and "4".
	 * The sync button appears only when "setting_use_sync" is on, with an icon chosen by
	 * is_sync_parent. The action bar and window flag changes act on the activity stored in
	 * SystemGlobal.
	 */
	public void FullScreen(boolean syncmode){
	    String viewerType = SharedPreferencesUtil.loadStringParam(systemGlobal.getContext()
	            ,"jp.ne.talrorel_preferences"
	            ,"setting_use_type");
	    boolean isSyncParent = SharedPreferencesUtil.loadBooleanParam(this
	            ,"jp.ne.talrorel_preferences"
	            ,"is_sync_parent");

		findViewById(R.id.bottom_menu_bar).setVisibility(View.GONE);
		findViewById(R.id.left_tool_bar).setVisibility(View.GONE);
		findViewById(R.id.left_list).setVisibility(View.GONE);
		findViewById(R.id.left_bottom_menu).setVisibility(View.GONE);
		findViewById(R.id.datum_cost_layout).setVisibility(View.GONE);
		if(viewerType.equals("2") || viewerType.equals("4")){
			findViewById(R.id.right_menu_bar).setVisibility(View.GONE);
		}
		// fade out the fullscreen message
        View fullscreenMsg = findViewById(R.id.fullscreen_msg);
		// Fades from full opacity to transparent over 4000 ms; this activity is the listener, so
		// onAnimationEnd hides the message.
		AlphaAnimation feedout = new AlphaAnimation(1f,0f);
		feedout.setDuration(4000);
		feedout.setAnimationListener(this);
		fullscreenMsg.setVisibility(View.VISIBLE);
		fullscreenMsg.startAnimation(feedout);
		// Type2
		if(viewerType.equals("2") || viewerType.equals("4")){
			// Only types "2" and "4" get the floating tool button; type "1" below sets up the same
			// sync button and tool layout without it.
			findViewById(R.id.fullscrenn_tool_button).setVisibility(View.VISIBLE);
			// Sync
			if(SharedPreferencesUtil.loadBooleanParam(this
			        , "jp.ne.talrorel_preferences"
			        , "setting_use_sync")){
    			ImageButton imageButton = (ImageButton) findViewById(R.id.fullscrenn_sync_button);
    			imageButton.setVisibility(View.VISIBLE);
    			if(isSyncParent){
    				imageButton.setImageResource(R.drawable.ic_sync_all);
    			} else {
    				imageButton.setImageResource(R.drawable.ic_sync_off);
    			}
			} else {
				findViewById(R.id.fullscrenn_sync_button).setVisibility(View.GONE);
			}
			// Tool
			View  flt = findViewById(R.id.fullscreen_tool_layout);
			flt.setVisibility(View.VISIBLE);
		}
		// Type1
		else if(viewerType.equals("1")){
			// Sync
			if(SharedPreferencesUtil.loadBooleanParam(this
			        ,"jp.ne.talrorel_preferences"
			        ,"setting_use_sync")){
    			ImageButton imageButton = (ImageButton) findViewById(R.id.fullscrenn_sync_button);
    			imageButton.setVisibility(View.VISIBLE);
    			if(isSyncParent){
    				imageButton.setImageResource(R.drawable.ic_sync_all);
    			} else {
    				imageButton.setImageResource(R.drawable.ic_sync_off);
    			}
			} else {
				findViewById(R.id.fullscrenn_sync_button).setVisibility(View.GONE);
			}
			// Tool
			View  flt = findViewById(R.id.fullscreen_tool_layout);
			flt.setVisibility(View.VISIBLE);
		}
		ActionBar actionBar = (systemGlobal.getActivity()).getActionBar();
		if(actionBar != null){
			Log.d("","actionbar height="+actionBar.getHeight());
			actionBar.hide();
		}
		(systemGlobal.getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		isFullScreen = true;
		// A peer broadcast happens only when the caller asks for it and this device is the sync
		// parent.
		if(syncmode && isSyncParent){
			SketchBaseParam sketchBaseParam = new SketchBaseParam();
			sketchBaseParam.setSketchType( SketchType.CONTROL_FULLSCREEN);
	
			// The tool's own param is saved, the CONTROL_FULLSCREEN param is put in its place
			// while startSyncProcess runs, and the saved param is restored afterwards. Restoring
			// it before the call would send the tool param instead.
			SketchBaseParam toolParam = systemGlobal.getSketchParam().getsketchBaseParam();
			systemGlobal.getSketchParam().setsketchBaseParam(sketchBaseParam);
			
			getSketchSyncTransmitterApplication().startSyncProcess();
			systemGlobal.getSketchParam().setsketchBaseParam(toolParam);
		}
	}
	
	/**
	 * Mirrors FullScreen. The right bar is shown again only for type "1", and is_sync_parent is
	 * read only when a broadcast is requested.
	 */
	public void NormalScreen(boolean syncmode){
	    String viewerType = SharedPreferencesUtil.loadStringParam(systemGlobal.getContext()
                ,"jp.ne.talrorel_preferences"
                ,"setting_use_type");
		findViewById(R.id.bottom_menu_bar).setVisibility(View.VISIBLE);
		findViewById(R.id.left_tool_bar).setVisibility(View.VISIBLE);
		findViewById(R.id.left_list).setVisibility(View.VISIBLE);
		findViewById(R.id.left_bottom_menu).setVisibility(View.VISIBLE);
		findViewById(R.id.datum_cost_layout).setVisibility(View.VISIBLE);
		if(viewerType.equals("1")){
			findViewById(R.id.right_menu_bar).setVisibility(View.VISIBLE);
		}
		// Hides the message even if its fade animation has not finished.
		findViewById(R.id.fullscreen_msg).setVisibility(View.GONE);
		if(viewerType.equals("2") || viewerType.equals("4")){
			findViewById(R.id.fullscrenn_tool_button).setVisibility(View.GONE);
			findViewById(R.id.fullscrenn_sync_button).setVisibility(View.GONE);
			findViewById(R.id.fullscreen_tool_layout).setVisibility(View.GONE);
		}
		else if(viewerType.equals("1")){
			findViewById(R.id.fullscrenn_sync_button).setVisibility(View.GONE);
			findViewById(R.id.fullscreen_tool_layout).setVisibility(View.GONE);
		}
		ActionBar actionBar = (systemGlobal.getActivity()).getActionBar();
		if(actionBar != null){
			actionBar.show();
		}
		(systemGlobal.getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		isFullScreen = false;
		if(syncmode){
			boolean isSyncParent =SharedPreferencesUtil.loadBooleanParam(systemGlobal.getContext()
	                ,"jp.ne.talrorel_preferences"
	                ,"is_sync_parent");
			if(isSyncParent){
				SketchBaseParam sketchBaseParam = new SketchBaseParam();
				sketchBaseParam.setSketchType( SketchType.CONTROL_NORMALSCREEN);

				SketchBaseParam toolParam = systemGlobal.getSketchParam().getsketchBaseParam();
				// Same swap as in FullScreen, but with CONTROL_NORMALSCREEN as the message.
				systemGlobal.getSketchParam().setsketchBaseParam(sketchBaseParam);

				getSketchSyncTransmitterApplication().startSyncProcess();
				systemGlobal.getSketchParam().setsketchBaseParam(toolParam);
			}
		}
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// An AlphaAnimation without fillAfter returns the view to full opacity when it ends, so
		// the message is hidden here to keep it from reappearing.
		findViewById(R.id.fullscreen_msg).setVisibility(View.GONE);
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	private SketchSyncTransmitterApplication getSketchSyncTransmitterApplication(){
		return new SketchSyncTransmitterApplicationImpl();
	}
}
