/*
 * File menu for the sketch screen: its buttons fetch the active participants, start a sync-only
 * broadcast, or zoom the current page to actual size, screen width or screen height. The menu is
 * hidden when the view is built and again after every click. The participant request runs
 * asynchronously and returns through onPostExcute, which shows an error, a save notice or the
 * participant dialog. The zoom buttons use the page index that other sketch fragments store in
 * preferences under the selected file's key.
 */
package jp.ne.talrorel.view.sketch.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.net.HttpURLConnection;

import jp.ne.talrorel.R;
import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.changer.receiver.ReceiverAsyncTask;
import jp.ne.talrorel.changer.receiver.ReceiverAsyncTaskCallBack;
import jp.ne.talrorel.changer.transmitter.TransmitterAsyncTaskCallBack;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplication;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.util.DialogUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;
import jp.ne.talrorel.view.sketch.SketchActivity;
import jp.ne.talrorel.view.sketch.SketchApplication;
import jp.ne.talrorel.view.sketch.SketchApplicationImpl;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchParticipantDialogFragment;
import jp.ne.talrorel.view.sketch.view.SketchView;
import jp.ne.talrorel.view.sketch.viewpager.SketchViewPager;

public class SketchTopMenuFileFragment extends Fragment implements
		View.OnClickListener, TransmitterAsyncTaskCallBack,
		ReceiverAsyncTaskCallBack {

	private static final String TAG = SketchTopMenuFileFragment.class
			.getSimpleName();

	private View v;

	private SystemGlobal systemGlobal = SystemGlobal.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.sketch_file_menu, container, false);

		getSketchApplication().hideMenu();

		setButtonListener();

		return v;
	}


	private void setButtonListener() {
		Button participant = (Button) v
				.findViewById(R.id.file_menu_participant_button);
		participant.setOnClickListener(this);

		// The network buttons are disabled only if the device is offline when the view is built;
		// nothing here enables them again later.
		if (!systemGlobal.isOnline()) {
			participant.setEnabled(false);
		}

		Button synconly = (Button) v
				.findViewById(R.id.file_menu_synconly_button);
		synconly.setOnClickListener(this);
		
		if (!systemGlobal.isOnline()) {
			synconly.setEnabled(false);
		}		

		Button page100 = (Button) v
				.findViewById(R.id.file_menu_page100_button);
		page100.setOnClickListener(this);

		Button pagewidth = (Button) v
				.findViewById(R.id.file_menu_pagewidth_button);
		pagewidth.setOnClickListener(this);

		Button pagefit = (Button) v
				.findViewById(R.id.file_menu_pagefit_button);
		pagefit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.file_menu_participant_button:
			initParticipant();
			break;

		case R.id.file_menu_synconly_button:
			startSendSyncOnly();
			break;

		case R.id.file_menu_page100_button:
			// Zoom mode codes are 0 for actual size, 1 for fit to width and 2 for fit to height,
			// as handled in setPageLayout.
			setPageLayout(0);
			break;

		case R.id.file_menu_pagewidth_button:
			setPageLayout(1);
			break;

		case R.id.file_menu_pagefit_button:
			setPageLayout(2);
			break;
		default:
			break;
		}

		// This runs after every click, including unknown ids, so the menu closes after any choice.
		getSketchApplication().hideMenu();
	}



	@Override
	public void onPostExcute(int responseStatus, RequestParam requestParam) {
		// Any status other than 200 shows the same alert whatever the request type, and returns
		// before the type is read.
		if (responseStatus != HttpURLConnection.HTTP_OK) {
			DialogUtil.alert(getActivity(), getString(R.string.memo_save_msg1));
			return;
		}

		RequestType requestType = requestParam.getRequestType();
		switch (requestType) {
		case SAVE:
			DialogUtil.alert(getActivity(), getString(R.string.save_complete));
			break;

		case ACTIVIE_USER:
			showParticipant();
			break;

		default:
			break;
		}
	}

	/** データファイルチェック */
	private boolean datumFileCheck() {
		// Returns true when the is_datum_file_loaded flag in the Config preferences is false.
		// Callers take true as the reason to refuse and show an alert.
		boolean isDatumFileLoaded = SharedPreferencesUtil.loadBooleanParam(
				getActivity(),
				jp.ne.talrorel.provider.Constants.Config.class.getSimpleName(),
				"is_datum_file_loaded");

		if (!isDatumFileLoaded) {
			return true;
		}

		return false;
	}

	/**
	 * Requests the active users for the selected file's course and room. If no data file is
	 * loaded, it shows an alert and sends nothing.
	 */
	private void initParticipant() {
		if (datumFileCheck()) {
			DialogUtil.alert(getActivity(), getString(R.string.no_file_loaded));
			return;
		}

		RequestParam requestParam = new RequestParam();
		requestParam.setContext(getActivity());
		requestParam.setRequestType(RequestType.ACTIVIE_USER);

		String courseId = systemGlobal.getSelectedDatumFile().getCourseId();
		requestParam.setCourseId(courseId);

		String roomId = systemGlobal.getSelectedDatum().getRoomId();
		requestParam.setRoomId(roomId);

		// The thread pool executor lets this task run alongside other AsyncTasks instead of
		// waiting in the default serial queue. Its result comes back in onPostExcute as
		// ACTIVIE_USER.
		ReceiverAsyncTask receiverAsyncTask = new ReceiverAsyncTask(this);
		receiverAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				requestParam);
	}

	private void showParticipant() {
		SketchParticipantDialogFragment sketchParticipantDialogFragment = new SketchParticipantDialogFragment();
		sketchParticipantDialogFragment.show(getChildFragmentManager(),
				SketchParticipantDialogFragment.class.getSimpleName());
	}

	private SketchApplication getSketchApplication() {
		return new SketchApplicationImpl(getActivity());
	}

	/** 同期のみ開始 */
	private void startSendSyncOnly() {
		
		// 同期状態でなければ同期ONにする
		boolean isSyncParent = SharedPreferencesUtil.loadBooleanParam(getActivity(), "jp.ne.talrorel_preferences", "is_sync_parent");
		// Turning sync on changes the icon of the menu item at index 6, sets is_sync_parent to
		// true and turns the status bar red.
		if (!isSyncParent) {
			SketchActivity sketchActivity = (SketchActivity) systemGlobal.getActivity();
			sketchActivity.g_menu.getItem(6).setIcon(R.drawable.ic_sync_all);
			
			SharedPreferencesUtil.saveBooleanParam(getActivity(), "jp.ne.talrorel_preferences", "is_sync_parent", true);
			Log.d(TAG, getActivity().getString(R.string.sync_on));
			
	        // setStatusBarColor only takes effect when the window draws system bar backgrounds and
	        // the status bar is not translucent, so both flags are changed first.
	        Window window = getActivity().getWindow();
	        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        window.setStatusBarColor(Color.RED);

		}
		
		// Whether or not sync was already on, a CONTROL_SYNC_OFF parameter replaces the shared
		// sketch parameter while startSyncProcess runs. The previous tool parameter is then put
		// back so later drawing keeps its settings.
		SketchBaseParam sketchBaseParam = new SketchBaseParam();
		sketchBaseParam.setSketchType(SketchType.CONTROL_SYNC_OFF);
		SketchBaseParam toolParam = systemGlobal.getSketchParam().getsketchBaseParam();
		systemGlobal.getSketchParam().setsketchBaseParam(sketchBaseParam);

		getSketchSyncTransmitterApplication().startSyncProcess();
		systemGlobal.getSketchParam().setsketchBaseParam(toolParam);
	}

	/** PDF表示サイズ */
	private void setPageLayout(int layout) {
		
		// The stored page index is zero-based but the view tags are one-based, so stored page 0
		// selects the view tagged SketchView1. Layout values other than 0, 1 or 2 change nothing.
		SketchViewPager viewPager = (SketchViewPager) this.getActivity().findViewById(R.id.pager);
		int page  = SharedPreferencesUtil.loadIntegerParam(this.getActivity(), 
				Constants.Sketch.class.getSimpleName(), 
				systemGlobal.getSelectedDatumFile().getFile());
		SketchView mtv = (SketchView) viewPager.findViewWithTag("SketchView" + Integer.toString(page + 1));
		if (layout == 2) {
			//縦フィット
			WindowManager wm = (WindowManager)systemGlobal.getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int screenHeight = size.y;
			
			int actionBarHeight = getActivity().getActionBar().getHeight();
			
			// The usable height is the display height minus the action bar and a fixed 60 pixels.
			// For example, 1200 - 80 - 60 = 1060, so a page bitmap 2120 pixels high gets a scale
			// of 0.5.
			screenHeight = screenHeight - actionBarHeight - 60;
			int pdfHeight = mtv.getBitmapHeight();
			float xScaleFactor = (float) screenHeight / pdfHeight;
			mtv.zoomcenter(xScaleFactor);

		} else if (layout == 1) {
			//横フィット
			WindowManager wm = (WindowManager)systemGlobal.getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int screenWidth = size.x;
			int pdfWidth = mtv.getBitmapWidth();
			// The page is fitted to the full display width, so a page 1600 pixels wide on an
			// 800-pixel display zooms to 0.5.
			float xScaleFactor = (float) screenWidth / pdfWidth;
			mtv.zoomcenter(xScaleFactor);
		} else if (layout == 0) {
			float xScaleFactor = 1.0f;			
			mtv.zoomcenter(xScaleFactor);
		}
	}
	
	private SketchSyncTransmitterApplication getSketchSyncTransmitterApplication() {
		return new SketchSyncTransmitterApplicationImpl();
	}

}
