/*
 * A ViewPager that layers a gesture detector over its normal paging, and acts on taps and long
 * presses only while the shared global state reports the cursor, pointer, delete or hand tool.
 * dispatchTouchEvent lets the pager handle each event first, then feeds it to the detector. The
 * detector callbacks read the current page from preferences, subtract an estimated centering
 * offset of that page's SketchView from the touch point, and hit-test the point against the object
 * bounding boxes on that page. On a hit, the object's identifier, page and type are saved to
 * preferences before deleteObject is called or a context menu opens. The pointer tool instead
 * draws an icon on the page canvas and may queue its position for sync.
 */
package jp.ne.talrorel.view.sketch.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplication;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.util.ObjectTypeUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;
import jp.ne.talrorel.view.sketch.SketchActivity;
import jp.ne.talrorel.view.sketch.SketchApplication;
import jp.ne.talrorel.view.sketch.SketchApplicationImpl;
import jp.ne.talrorel.view.sketch.fragment.SketchBottomEventMenuFragment;
import jp.ne.talrorel.view.sketch.view.SketchView;

public class SketchViewPager extends ViewPager implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener {
	private static final String TAG = SketchViewPager.class.getSimpleName();
	// global
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();
	/**
	 * Because this class also implements OnDoubleTapListener, the GestureDetector constructor
	 * registers it for double-tap callbacks as well as the basic gestures.
	 */
	private GestureDetector gestureDetector = new GestureDetector(
			systemGlobal.getContext(), this);

	public SketchViewPager(Context context) {
		super(context);
	}

	public SketchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * The pager always dispatches the event itself first, so paging and child views see every
	 * event whichever tool is selected.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		boolean handled = super.dispatchTouchEvent(e);

		if (systemGlobal.getSelectedTool() == R.id.tool_menu_cursor
				|| systemGlobal.getSelectedTool() == R.id.tool_menu_pointer 
				|| systemGlobal.getSelectedTool() == R.id.tool_menu_delete
				|| systemGlobal.getSelectedTool() == R.id.tool_menu_hand) {
			gestureDetector.onTouchEvent(e);
			// The result of the pager's own dispatch becomes the return value for these tools.
			return handled;
		}
		// For any other tool the detector is skipped, and true is returned even when the pager did
		// not handle the event, so the rest of the gesture keeps coming to this view.
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Only logs. Taps are acted on in onSingleTapUp, which the detector also calls on the
		// first tap of a double tap.
		Log.d(TAG, "onSingleTapConfirmed");
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		Log.d(TAG, "onDoubleTap");
		// The global activity is cast to SketchActivity, so this needs the sketch screen to be
		// current. Each double tap flips between the full-screen and normal layouts.
		SketchActivity activity = (SketchActivity)systemGlobal.getActivity();
		if (!activity.isFullScreen()) {
			// 全画面表示
			activity.FullScreen(true);
		} else {
			// 通常画面表示
			activity.NormalScreen(true);
		}
		return false;		
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// Only logs the phase of the second tap; returning false has no effect, because
		// dispatchTouchEvent ignores the detector's result.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d(TAG, "onDoubleTapEvent DOWN");
			break;
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "onDoubleTapEvent UP");
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d(TAG, "onDoubleTapEvent MOVE");
			break;
		default:
			Log.d(TAG, "onDoubleTapEvent OTHER");
			break;
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.d(TAG, "onDown");
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		Log.d(TAG, "onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		float xx = e.getX();
		float yy = e.getY();
		Log.d(TAG, "onSingleTapUp x=" + xx + " y=" + yy);
		if(systemGlobal.getSelectedTool() == R.id.tool_menu_delete) {
			// A one-based page string, matching both the "SketchView" view tags and the page
			// stored in each SketchBaseParam.
			String page = getPosition();
			
			SketchView sketchView = (SketchView) systemGlobal.getSketchParam().getViewPager().findViewWithTag("SketchView" + page);
			// Converts screen coordinates to bitmap coordinates. Example: display width 1080 and
			// bitmap width 900 give an offset of 90, so a tap at x=500 becomes 410.
			xx = xx - getOffsetX(sketchView);
			yy = yy - getOffsetY(sketchView);
			
			if (systemGlobal.getSketchParam().getsketchBaseParamList().size() > 0) {
				// オブジェクトを探す
				for (int i = 0; i < systemGlobal.getSketchParam().getsketchBaseParamList().size(); i++) {
					// Boxes are taken in list order, with the converted upper-right Y as the top
					// edge and the lower-left Y as the bottom. The first box on this page that
					// contains the point wins.
					SketchBaseParam p = (SketchBaseParam) systemGlobal.getSketchParam().getsketchBaseParamList().get(i);
					if (page.equals(p.getPage())) {
						float x1 = (float)systemGlobal.convertStartX(p.getLLX());
						float y1 = (float)systemGlobal.convertStartY(p.getURY());
						float x2 = (float)systemGlobal.convertEndX(p.getURX());
						float y2 = (float)systemGlobal.convertEndY(p.getLLY());
						
						if (xx >= x1 && yy >= y1 && xx <= x2 && yy <= y2) {
                            Log.d(TAG, "found object!!!!!!!!!!!!!!!!!! id=" + p.getObjectIdentify() + " page=" + p.getPage());
                            // プリファレンスに設定
                            SharedPreferencesUtil.saveStringParam(systemGlobal.getContext(), Constants.Sketch.class.getSimpleName(),
                            		"selectedObjectIdentify", p.getObjectIdentify());
                            SharedPreferencesUtil.saveStringParam(systemGlobal.getContext(), Constants.Sketch.class.getSimpleName(),
                            		"selectedPage", p.getPage());
                            SharedPreferencesUtil.saveStringParam(systemGlobal.getContext(), Constants.Sketch.class.getSimpleName(),
                            		"selectedObjectType", ObjectTypeUtil.getSketchTypeString(p.getSketchType()));
                            // deleteObject takes no arguments; the three preference values above
                            // are written before it is called.
                            systemGlobal.getSketchLeftFragment().getSketchViewPagerFragment().deleteObject();
                            // Returning on the first hit means one tap affects at most one object,
                            // even where boxes overlap.
                            return false;
						}
					}
				}
			}
		} else if (systemGlobal.getSelectedTool() == R.id.tool_menu_pointer) {
		    // ポインタが選択されていたら、ページと座標情報をセットする。
            int p = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getActivity(), Constants.Sketch.class.getSimpleName(),
                    systemGlobal.getSelectedDatumFile().getFile());
            
            // タッチした位置からpixel座標を算出
            SketchView sketchView = (SketchView) systemGlobal.getSketchParam().getViewPager().findViewWithTag("SketchView" + Integer.toString(p+1));
            // The stored integer is a zero-based page index keyed by the selected file, hence the
            // +1 in the tag. The view is cleared before the new icon is drawn.
            sketchView.clear();
            xx = xx - getOffsetX(sketchView);
            yy = yy - getOffsetY(sketchView);

            // ポインタアイコンを表示
            int resourceId = systemGlobal.getContext().getResources().getIdentifier("ic_pointer", "drawable", systemGlobal.getContext().getPackageName());
            Bitmap stampBitmap = BitmapFactory.decodeResource(systemGlobal.getContext().getResources(), resourceId);
            Paint paint = new Paint();
            Canvas canvas = sketchView.getCanvas();
            // The icon's top-left corner is placed at the offset-adjusted touch point, not
            // centered on it.
            canvas.drawBitmap(stampBitmap, xx, yy, paint);
            sketchView.invalidate();

            // 保護者との連携が設定されているばあい、ページと座標情報を同期対象として登録
            boolean isSync = SharedPreferencesUtil.loadBooleanParam(systemGlobal.getContext(), "jp.ne.talrorel_preferences", "is_sync_parent");
            // The pointer is drawn locally whether or not syncing is enabled; only sending it
            // depends on this preference.
            if (isSync) {
                SketchBaseParam sketchBaseParam = new SketchBaseParam();
                sketchBaseParam.setSketchType(SketchType.CONTROL_POINTER_SET);
                // Passed one-based like the reset, so index 2 is sent as "2". Coordinates are
                // divided by the PDF scale, e.g. 300 px at scale 1.5 is sent as 200.
                sketchBaseParam.setPage(Integer.toString(p + 1));
                sketchBaseParam.setStartPointX(xx / systemGlobal.getPDFScale());
                sketchBaseParam.setStartPointY(yy / systemGlobal.getPDFScale());
                new SketchSyncTransmitterApplicationImpl(sketchBaseParam).startSyncProcess();
            }
        } else {
            // メニューバーが表示されていたら、メニューバーを非表示にする
			getSketchApplication().hideMenu();
		}
		// The detector's result is discarded in dispatchTouchEvent, so returning false here
		// changes nothing about event delivery.
		return false;
	}
	
	// Viewの横座標のオフセットを取得する
    private int getOffsetX(SketchView sketchView) {
        // Assumes the bitmap is centered in the full display width: (widthPixels - bitmap width) /
        // 2, truncated by the int cast. It goes negative when the bitmap is wider than the
        // display.
        DisplayMetrics metrics = new DisplayMetrics();
        systemGlobal.getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        
        // 下段メニューバーの高さを取得
        SketchBottomEventMenuFragment sketchBottomEventMenuFragment = (SketchBottomEventMenuFragment) 
                systemGlobal.getActivity().getSupportFragmentManager().findFragmentById(R.id.bottom_menu_bar);
        // Needs an action bar and the bottom menu fragment to be attached, because both heights
        // are read directly.
        float toolBarHeight = (float)(systemGlobal.getActivity().getActionBar().getHeight() + sketchBottomEventMenuFragment.getView().getHeight());
        
        // スケッチ画面のサイズを取得
        float screenWidth = (float)metrics.widthPixels;
        // The usable height is the display height minus both bars and a further fixed 50 px.
        float screenHeight = (float)(metrics.heightPixels - toolBarHeight - 50);

        // スケッチビューは中央に表示されているので中央に表示されていると仮定した場合のオフセットを算出
        int canvasOffsetX = (int)((screenWidth - sketchView.getBitmapWidth()) / 2);
        return canvasOffsetX;
    }
    
    // Viewの縦座標のオフセットを取得する
    private int getOffsetY(SketchView sketchView) {
        DisplayMetrics metrics = new DisplayMetrics();
        systemGlobal.getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        
        // 下段メニューバーの高さを取得
        SketchBottomEventMenuFragment sketchBottomEventMenuFragment = (SketchBottomEventMenuFragment) 
                systemGlobal.getActivity().getSupportFragmentManager().findFragmentById(R.id.bottom_menu_bar);
        float toolBarHeight = (float)(systemGlobal.getActivity().getActionBar().getHeight() + sketchBottomEventMenuFragment.getView().getHeight());
        
        // スケッチ画面のサイズを取得
        float screenWidth = (float)metrics.widthPixels;
        float screenHeight = (float)(metrics.heightPixels - toolBarHeight - 50);

        // スケッチビューは中央に表示されているので中央に表示されていると仮定した場合のオフセットを算出
        int canvasOffsetY = (int)((screenHeight - sketchView.getBitmapHeight()) / 2);
        return canvasOffsetY;
    }    

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.d(TAG, "onScroll");
		// Returns true unless the hand tool is selected. dispatchTouchEvent discards the
		// detector's result, so the value does not affect which events the pager handles.
		return (systemGlobal.getSelectedTool() != R.id.tool_menu_hand);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		float xx = e.getX();
		float yy = e.getY();
		Log.d(TAG, "onLongPress x=" + xx + " y=" + yy);
		// Only the cursor tool reacts to a long press. The hit test matches the delete path in
		// onSingleTapUp, but here the list is checked as non-empty before the view is looked up.
		if (systemGlobal.getSelectedTool() == R.id.tool_menu_cursor) {
			String page = getPosition();
			
			if (systemGlobal.getSketchParam().getsketchBaseParamList().size() > 0) {
			    // 座標オフセットを取得
			    SketchView sketchView = (SketchView) systemGlobal.getSketchParam().getViewPager().findViewWithTag("SketchView" + page);
			    float e_xx = xx - getOffsetX(sketchView);
			    float e_yy = yy - getOffsetY(sketchView);
			    Log.d(TAG, "onLongPress xx=" + xx + " yy=" + yy);
				// オブジェクトを探す
				for (int i = 0; i < systemGlobal.getSketchParam().getsketchBaseParamList().size(); i++) {
					SketchBaseParam p = (SketchBaseParam) systemGlobal.getSketchParam().getsketchBaseParamList().get(i);
					if (page.equals(p.getPage())) {
						float x1 = (float)systemGlobal.convertStartX(p.getLLX());
						float y1 = (float)systemGlobal.convertStartY(p.getURY());
						float x2 = (float)systemGlobal.convertEndX(p.getURX());
						float y2 = (float)systemGlobal.convertEndY(p.getLLY());
						Log.d(TAG, "type=" + p.getSketchType() + " x1=" + x1 + " y1=" + y1);
						if (e_xx >= x1 && e_yy >= y1 && e_xx <= x2 && e_yy <= y2) {
							// 見つかった
							Log.d(TAG, "found object!!!!!!!!!!!!!!!!!!");
							// プリファレンスに設定
							SharedPreferencesUtil.saveStringParam(systemGlobal.getContext(), Constants.Sketch.class.getSimpleName(),
									"selectedObjectIdentify", p.getObjectIdentify());
                            SharedPreferencesUtil.saveStringParam(systemGlobal.getContext(), Constants.Sketch.class.getSimpleName(),
                                    "selectedPage", p.getPage());
                            SharedPreferencesUtil.saveStringParam(systemGlobal.getContext(), Constants.Sketch.class.getSimpleName(),
                                    "selectedObjectType", ObjectTypeUtil.getSketchTypeString(p.getSketchType()));
							// コンテキストメニュー表示
	                        systemGlobal.getSketchLeftFragment().getSketchViewPagerFragment().registerForContextMenu(this);
        					systemGlobal.getActivity().openContextMenu(this);
        					// The menu is built during openContextMenu, so unregistering right
        					// after it keeps ordinary long clicks on this view from opening a
        					// context menu.
        					systemGlobal.getSketchLeftFragment().getSketchViewPagerFragment().unregisterForContextMenu(this);
        					return;
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings are left to ViewPager's own paging, which already received the event in
		// dispatchTouchEvent.
		Log.d(TAG, "onFling");
		return false;
	}
	

	/**
	 * Returns the preference directly instead of calling super. When it is true, the pager takes
	 * every touch from its children, including the SketchView. When it is false, the pager never
	 * intercepts a drag.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return getSwipeAble();
	}

	protected String getPosition() {
		int currentPage = SharedPreferencesUtil.loadIntegerParam(getContext(), Constants.Sketch.class.getSimpleName(),
				systemGlobal.getSelectedDatumFile().getFile()) + 1;
		return String.valueOf(currentPage);
	}
	
	private boolean getSwipeAble() {
		// Read on every call, so changing the setting takes effect on the next touch without
		// rebuilding the view.
		return SharedPreferencesUtil.loadBooleanParam(getContext(), Constants.Config.class.getSimpleName(),
				"is_swipe_able");
	}
	
	private SketchApplication getSketchApplication() {
		return new SketchApplicationImpl(systemGlobal.getActivity());
	}
	
	private DBSketchObjectApplication getDBSketchObjectApplication() {
		return new DBSketchObjectApplicationImpl();
	}		
}
