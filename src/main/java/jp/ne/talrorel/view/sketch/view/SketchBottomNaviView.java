/*
 * Bottom toolbar of the sketch screen: the constructor inflates the bar and wires every button to
 * onClick, which dispatches by view id. Tool buttons record the chosen tool in the SystemGlobal
 * singleton and mirror the choice on the right-hand navigation view, while undo, redo and memo
 * first check the "is_datum_file_loaded" preference flag. Logging out goes through one of two
 * confirmation dialogs whose OK handlers run the same teardown. That teardown clears local data,
 * sends an EXIT request when online, and replaces this activity with the login screen.
 */
package jp.ne.talrorel.view.sketch.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.ne.talrorel.R;
import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.changer.transmitter.TransmitterAsyncTask;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.datum.DatumFile;
import jp.ne.talrorel.provider.database.memo.DBMemoApplication;
import jp.ne.talrorel.provider.database.memo.DBMemoApplicationImpl;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplication;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplication;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplicationImpl;
import jp.ne.talrorel.provider.util.DialogUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.view.login.LoginActivity;
import jp.ne.talrorel.view.setting.SettingListActivity;
import jp.ne.talrorel.view.sketch.SketchActivity;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchMemoDialogFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * スケッチページ下部のナビゲート
 * 
 */
public class SketchBottomNaviView extends SketchBottomMenuView implements View.OnClickListener {

	private static final String TAG = SketchBottomNaviView.class.getSimpleName();
	
	private Context m_context = null;
	
	/**
	 * Singleton shared with the rest of the sketch screen; this view reads and writes tool, save,
	 * zoom and file state through it.
	 */
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();
	
	public SketchBottomNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		// Inflates the bar into this view itself, so setButtonListener can only run after this
		// line, once the child ids exist.
		SketchBottomMenuView.inflate(context, R.layout.sketch_bottom_menu_bar, this);
		setButtonListener();
	}
	
	/**
	 * 是否显示使用者操作按钮 
	 * @param: (true:显示, false:不显示)
	 */
	public void showButton(boolean show) {
		ImageView comment = (ImageView) super.findViewById(R.id.event_comment);
		ImageView paletMenu = (ImageView) super.findViewById(R.id.event_palet);
		ImageView fullcreenMenu = (ImageView) super.findViewById(R.id.event_fullscreen);
		
		String viewerType = SharedPreferencesUtil.loadStringParam(systemGlobal.getContext(), "jp.ne.talrorel_preferences", "setting_use_type");
		
		if(show) {
			comment.setVisibility(View.VISIBLE);
			// The palette button is shown only when the "setting_use_type" preference is "1";
			// otherwise it keeps its current visibility, which setButtonListener starts as GONE.
			if(viewerType.equals("1")) {
				paletMenu.setVisibility(View.VISIBLE);
			}
			fullcreenMenu.setVisibility(View.VISIBLE);
		} else {
			// Hiding covers all three buttons regardless of the use-type preference.
			if(comment != null) {
				comment.setVisibility(View.GONE);
			}
			if(paletMenu != null) {
				paletMenu.setVisibility(View.GONE);
			}
			if(fullcreenMenu != null) {
				fullcreenMenu.setVisibility(View.GONE);
			}
		}
	}

	private void setButtonListener() {
		// 退出按钮
		ImageView close = (ImageView) super.findViewById(R.id.event_logout);
		close.setOnClickListener(this);
		// 评语按钮
		ImageView comment = (ImageView) super.findViewById(R.id.event_comment);
		comment.setOnClickListener(this);
		// Comment, palette and full-screen buttons start hidden; showButton(true) reveals them
		// later.
		comment.setVisibility(View.GONE);
		// 设置按钮
		ImageView option = (ImageView) super.findViewById(R.id.event_setting);
		option.setOnClickListener(this);

		// 撤销按钮
		ImageView undo = (ImageView) super.findViewById(R.id.event_undo);
		undo.setOnClickListener(this);
		// 重做按钮
		ImageView redo = (ImageView) super.findViewById(R.id.event_redo);
		redo.setOnClickListener(this);
		// 调色板按钮
		ImageView paletMenu = (ImageView) super.findViewById(R.id.event_palet);
		paletMenu.setOnClickListener(this);
		// The palette starts selected, so the first tap on it in onClick takes the deselect branch
		// and hides the right tool bar.
		paletMenu.setSelected(true);
		paletMenu.setVisibility(View.GONE);
		// 全スクリーンモードのボタン
		ImageView fullcreenMenu = (ImageView) super.findViewById(R.id.event_fullscreen);
		fullcreenMenu.setOnClickListener(this);
		fullcreenMenu.setVisibility(View.GONE);

		// Cursor
		ImageView eventCursor = (ImageView) super.findViewById(R.id.event_cursor);
        eventCursor.setOnClickListener(this);

        // Hand
        ImageView eventHand = (ImageView) super.findViewById(R.id.event_hand);
        eventHand.setOnClickListener(this);

		// ペンマーカーボタン
		ImageView eventHighlight = (ImageView) super.findViewById(R.id.event_highlight);
		eventHighlight.setOnClickListener(this);

		// ペンボタン
		ImageView eventPen = (ImageView) super.findViewById(R.id.event_pen);
		eventPen.setOnClickListener(this);

		// ズーム
		TextView zoomPercentage = (TextView) super.findViewById(R.id.zoom_percentage_txt);
		// Skipped when the layout editor renders this view, so the preview does not touch
		// SystemGlobal.
		if(!isInEditMode()) {
			// Concatenates, with no separator, the scale as a whole percent and the percentage
			// suffix; a scale of 1.5 gives 150 followed by the suffix, and 0.333 truncates to 33.
			String percentage = StringUtils.join(new String[]{String.valueOf((int)(systemGlobal.getScale() * 100f)), systemGlobal.getContext().getResources().getString(R.string.percentage) });
			zoomPercentage.setText(percentage);
			// Keeps a reference to the label in SystemGlobal, so the zoom text is reachable
			// outside this view.
			systemGlobal.setZoomPercentage(zoomPercentage);
		}
	}

	@Override
	public void onClick(View v) {
		// Looked up on every click in the activity held by SystemGlobal; only the four tool cases
		// use it.
		SketchRightNaviView sketchRightMenuView = (SketchRightNaviView) systemGlobal.getActivity().findViewById(R.id.sketch_right_menu);
		switch (v.getId()) {
		case R.id.event_logout:
			logOut();
			break;
		case R.id.event_pen:// Pen
			// The tool id comes from the right menu's ids, so both bars record the same selected
			// tool before the right view updates itself.
			systemGlobal.setSelectedTool(R.id.tool_menu_pen);
			sketchRightMenuView.clickPen();
			break;
		case R.id.event_comment:
			showMemoDialog();
			break;
		case R.id.event_palet:
			View sketchToolView = systemGlobal.getActivity().findViewById(R.id.right_menu_bar);
			if (sketchToolView != null ) {
				// The button's selected state mirrors the tool bar: deselecting hides
				// right_menu_bar and selecting shows it; when that view is absent the button state
				// does not change.
				if (v.isSelected()) {
					v.setSelected(false);
					// 隐藏operation de palette
					sketchToolView.setVisibility(View.GONE);
				} else {
					v.setSelected(true);
					// 显示operation de palette
					sketchToolView.setVisibility(View.VISIBLE);

				}
			}
			break;
		case R.id.event_undo:
			undo();
			break;
		case R.id.event_redo:
			redo();
			break;
		case R.id.event_highlight:// highlight
			systemGlobal.setSelectedTool(R.id.tool_menu_highlight);
			sketchRightMenuView.clickHighlight();
			break;
        case R.id.event_cursor:// Cursor
            systemGlobal.setSelectedTool(R.id.tool_menu_cursor);
            sketchRightMenuView.clickCursor();
			break;
		case R.id.event_hand:// Hand
            systemGlobal.setSelectedTool(R.id.tool_menu_hand);
            sketchRightMenuView.clickHand();
			break;
		case R.id.event_setting:
			Intent intent = new Intent(getContext(), SettingListActivity.class);
			getContext().startActivity(intent);
			break;
		case R.id.event_fullscreen:
			SketchActivity sketchActivity = (SketchActivity)systemGlobal.getActivity();
			// Toggles between full-screen and normal mode based on the activity's current mode.
			if (sketchActivity.isFullScreen() == false) {
				sketchActivity.FullScreen(true);
			} else {
				sketchActivity.NormalScreen(true);
			}
			break;
		default:
			break;
		}
	}

    /**
     * UNDO处理
     */
	private void undo() {
		// datumFileCheck returns true when no file is loaded, so undo is refused with an alert
		// until a datum file is attached.
		if (datumFileCheck()) {
			DialogUtil.alert(getContext(), getResources().getString(R.string.no_file_loaded));
			return;
		}
		getSketchSerializeApplication().serializeUndoList();
		// The undo can change which objects remain, so the save status is recomputed afterwards.
		setActionBarStatus();
	}

	/**
	 * <p>redo处理
	 */
	private void redo() {
		if (datumFileCheck()) {
			DialogUtil.alert(getContext(), getResources().getString(R.string.no_file_loaded));
			return;
		}
		// Mirrors undo: same guard, then replays the redo list and refreshes the save status.
		getSketchSerializeApplication().serializeRedoList();
		setActionBarStatus();
	}

	/**
	 * 根据是否有标注更新保存状态
	 */
	private void setActionBarStatus(){
		// Reads the selected datum file without a null check, so it must be set when undo or redo
		// run. The boolean from the object store goes into both the global save status and the top
		// tab's modified flag, keeping the two in step.
		boolean isHaveCommentLeft = getDBSketchObjectApplication().getObjectCount(systemGlobal.getSelectedDatumFile().getCourseId(), systemGlobal.getSelectedDatumFile().getFile());
        systemGlobal.setSaveStatus(isHaveCommentLeft);
        systemGlobal.getSketchTopTabFragment().setModifyed(isHaveCommentLeft);
	}

	/**
	 *  退出
	 */
	private void logOut() {
		// Unsaved work gets a warning dialog; otherwise a plain exit confirmation appears. Both OK
		// handlers perform the identical teardown, so a change to one must be copied to the other.
		if (!systemGlobal.isSaved()) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog
					.Builder(systemGlobal.getContext());

			// 设置Dialog的参数
			alertDialogBuilder.setTitle(R.string.confirm_title);
			alertDialogBuilder.setMessage(R.string.notsaved_message);
			alertDialogBuilder.setPositiveButton(R.string.confirm_ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Unsaved objects are dropped first, before the serialized state is
							// cleared and the views are closed.
							clearUnsavedObject();
							RequestParam requestParam = new RequestParam();
							requestParam.setContext(getContext());
							// Deletes the memos of every course in the loaded datum file list; a
							// null or empty list skips this.
							if (systemGlobal.getDatumFileList() != null && systemGlobal.getDatumFileList().size() > 0) {
								for (DatumFile datumFile : systemGlobal.getDatumFileList()) {
									getDBMemoApplication(requestParam).delete(datumFile.getCourseId());
								}
							}
							getSketchSerializeApplication().clearSerialize();

							systemGlobal.getSketchViewGroup().closeAllView();

							// The XML is built only when a file is loaded, because getCloseXml
							// reads the selected datum file and datum; otherwise the EXIT request
							// carries no XML body.
							if(!datumFileCheck()){
								String messageBody = getCloseXml(requestParam);
								requestParam.setXmlData(messageBody);
							}
							requestParam.setRequestType(RequestType.EXIT);
							// Offline, no exit notice is sent and teardown continues locally. The
							// thread-pool executor lets the request run alongside other AsyncTasks
							// instead of queuing behind them.
							if (systemGlobal.isOnline()) {
								TransmitterAsyncTask transmitterAsyncTask = new TransmitterAsyncTask();
								transmitterAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParam);
							}
							
							SharedPreferencesUtil.saveBooleanParam(systemGlobal.getContext(), Constants.Config.class.getSimpleName(), "is_relogin", true);
							SharedPreferencesUtil.removeKey(systemGlobal.getContext(), Constants.AutoList.class.getSimpleName(), "is_selected_auto_list_url");
							//Left Fragment
							systemGlobal.setSketchLeftFragment(null);
							showButton(false);
							
							// Starts the login screen and finishes the hosting activity, so back
							// navigation cannot return to the torn-down sketch screen; the view's
							// context must be a FragmentActivity for the cast.
							Intent intent = new Intent(getContext(), LoginActivity.class);
							getContext().startActivity(intent);
							((FragmentActivity)getContext()).finish();
						}
					});
			alertDialogBuilder.setNegativeButton(R.string.confirm_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {


						}
					});
			// Cancel does nothing and the dialog is cancelable, so either way it just dismisses
			// and leaves the session untouched.
			alertDialogBuilder.setCancelable(true);

			// Dialogの表示
			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();
		} else {
			exitConfirmDialog();
		}
	}

	//if datum file loaded do clear object serialize
	private void clearUnsavedObject() {
		if (isDatumFileLoaded()) {
			getDBSketchObjectApplication().clearUnsavedObject();
		}
	}

	/**
	 * 退出通知用のXMLを作成する
	 * @param requestParam
     * @return XML文字列
     */
	private String getCloseXml(RequestParam requestParam) {
		DatumFile selectedDatumFile = systemGlobal.getSelectedDatumFile();
		StringBuilder xmlData = new StringBuilder();
		// Produces a single line such as <?xml
		// ...?><XMLData><UserID>u</UserID><CourseID>c</CourseID><RoomID>r</RoomID></XMLData>, with
		// user and course from the selected file and room from the selected datum.
		xmlData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xmlData.append("<XMLData>");
		xmlData.append("<UserID>").append(selectedDatumFile.getUserId()).append("</UserID>");
		xmlData.append("<CourseID>").append(selectedDatumFile.getCourseId()).append("</CourseID>");
		String roomId = systemGlobal.getSelectedDatum().getRoomId();
		xmlData.append("<RoomID>").append(roomId).append("</RoomID>");
		xmlData.append("</XMLData>");
		return xmlData.toString();
	}

	/**
	 * <p>메모다이얼로그 표시
	 */
	private void showMemoDialog() {
		// Same no-file guard as undo; the memo dialog is shown through the support fragment
		// manager, so the context must be a FragmentActivity.
		if (datumFileCheck()) {
			DialogUtil.alert(getContext(), getResources().getString(R.string.no_file_loaded));
			return;
		}
		SketchMemoDialogFragment dialog = new SketchMemoDialogFragment();
		dialog.show(((FragmentActivity)getContext()).getSupportFragmentManager(), SketchMemoDialogFragment.class.getSimpleName());
	}

	/**
	 * 현 datum파일 어태치 상태 체크
	 * @return boolean
	 */
	private boolean datumFileCheck() {
		// Inverted check: true means the "is_datum_file_loaded" flag is not set, so no file is
		// attached. isDatumFileLoaded reads the same flag without inverting.
		boolean isDatumFileLoaded = SharedPreferencesUtil.loadBooleanParam(getContext(), Constants.Config.class.getSimpleName(), "is_datum_file_loaded");
		return !isDatumFileLoaded;
	}

	/**
	 * exit confirm dialog
	 */
	private void exitConfirmDialog() {
		// Used when everything is saved. It differs from the unsaved dialog in logOut only in its
		// message and in building on getContext() instead of the SystemGlobal context.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog
				.Builder(getContext());

		// 设置Dialog的参数
		alertDialogBuilder.setTitle(R.string.confirm_title);
		alertDialogBuilder.setMessage(R.string.exit_confirm_message);
		alertDialogBuilder.setPositiveButton(R.string.confirm_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						clearUnsavedObject();
						RequestParam requestParam = new RequestParam();
						requestParam.setContext(getContext());
						if (systemGlobal.getDatumFileList() != null && systemGlobal.getDatumFileList().size() > 0) {
							for (DatumFile datumFile : systemGlobal.getDatumFileList()) {
								getDBMemoApplication(requestParam).delete(datumFile.getCourseId());
							}
						}
						getSketchSerializeApplication().clearSerialize();

						systemGlobal.getSketchViewGroup().closeAllView();

						if(!datumFileCheck()){
							String messageBody = getCloseXml(requestParam);
							requestParam.setXmlData(messageBody);
						}
						requestParam.setRequestType(RequestType.EXIT);
						if (systemGlobal.isOnline()) {
							TransmitterAsyncTask transmitterAsyncTask = new TransmitterAsyncTask();
							transmitterAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParam);
						}

						SharedPreferencesUtil.saveBooleanParam(systemGlobal.getContext(), Constants.Config.class.getSimpleName(), "is_relogin", true);
						SharedPreferencesUtil.removeKey(systemGlobal.getContext(), Constants.AutoList.class.getSimpleName(), "is_selected_auto_list_url");
						//Left Fragment
						systemGlobal.setSketchLeftFragment(null);
						showButton(false);

						Intent intent = new Intent(getContext(), LoginActivity.class);
						getContext().startActivity(intent);
						((FragmentActivity)getContext()).finish();
					}
				});
		alertDialogBuilder.setNegativeButton(R.string.confirm_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {


					}
				});
		alertDialogBuilder.setCancelable(true);

		// Dialog表示
		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	/**
	 * datumファイルが読み込まれているかどうか
	 * @return　読み込まれている場合：ｔｒｕｅ　読み込まれていない場合：ｆａｌｓｅ
	 */
	private boolean isDatumFileLoaded() {
		boolean isDatumFileLoaded = SharedPreferencesUtil.loadBooleanParam(getContext(), Constants.Config.class.getSimpleName(), "is_datum_file_loaded");
		return isDatumFileLoaded;
	}

	private SketchSerializeApplication getSketchSerializeApplication() {
		// Each of these getters builds a fresh implementation on every call; none is kept in a
		// field.
		return new SketchSerializeApplicationImpl();
	}
	
	private DBSketchObjectApplication getDBSketchObjectApplication() {
		return new DBSketchObjectApplicationImpl();
	}
	private DBMemoApplication getDBMemoApplication(RequestParam requestParam) {
		return new DBMemoApplicationImpl(requestParam);
	}
}
