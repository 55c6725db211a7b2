/*
 * Reacts to taps and long presses on entries of a grouped comment list by opening a dialog for the
 * chosen sketch object and moving the view pager to a page. Each entry is a SketchObjectInfo
 * looked up by group and child index in commmentList, and its object type picks one of nine dialog
 * fragments. The gesture picks the behavior passed in: INFO for a tap or for Info, DELETE for a
 * long press. All three entry points funnel into showDialog. The current page position is kept in
 * SharedPreferences under the Sketch constant's simple name and the selected datum file, and
 * putPosition, getPosition and Info all share it.
 */
package jp.ne.talrorel.view.sketch.listener;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import java.util.List;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.object.SketchObjectBehavior;
import jp.ne.talrorel.provider.database.object.SketchObjectInfo;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchType;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchEllipseDialogFragment;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchFileAttachmentDialogFragment;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchHighlightDialogFragment;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchInkDialogFragment;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchLineDialogFragment;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchPictureDialogFragment;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchRectangleDialogFragment;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchStampDialogFragment;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchTextDialogFragment;
import jp.ne.talrorel.view.sketch.view.SketchView;

/**
 * コメントリスト表示・選択リスナークラス
 */
public class SketchCommentChildOnclickListener
	implements ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Public and assigned from outside; Info passes it to showDialog, whose context must be a
	 * FragmentActivity, so it has to be set before Info is called.
	 */
	public ExpandableListView listView;
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();
	/**
	 * The outer list is indexed by group position and the inner list by child position;
	 * setCommentList can replace it.
	 */
	private List<List<SketchObjectInfo>> commmentList;

	public SketchCommentChildOnclickListener(List<List<SketchObjectInfo>> commmentList) {
		this.commmentList = commmentList;
	}

	/**
	 * Opens the info dialog for an object given directly rather than by list position, then shows
	 * its page in the sketch view. The page string must parse as an integer and the object type
	 * must name a SketchType constant, otherwise parseInt or valueOf throws before any dialog
	 * opens.
	 */
	public void Info(SketchObjectInfo info) {
		//選択されたobjectTypeのダイアログを生成しBundleに値を設定
		putPosition(Integer.parseInt(info.getPage()));
		SketchType sketchType = SketchType.valueOf(info.getObjectType());
		switch(sketchType){
		case RECTANGLE:		/** 塗り潰し四角				*/
			this.showRectangleInfo(info, this.listView, SketchObjectBehavior.INFO.toString());
			break;
		case INK:			/** フリーハンド				*/
			this.showInkInfo(info, this.listView, SketchObjectBehavior.INFO.toString());
			break;
		case HIGHLIGHT:
			this.showHighlightInfo(info, this.listView, SketchObjectBehavior.INFO.toString());
			break;
		case LINE:
			this.showLineInfo(info, this.listView, SketchObjectBehavior.INFO.toString());
			break;
		case ELLIPSE:		/** 塗り潰し楕円				*/
			this.showEllipseInfo(info, this.listView, SketchObjectBehavior.INFO.toString());
			break;
		case TEXT:		/** 付箋						*/
			this.showStickyInfo(info, this.listView, SketchObjectBehavior.INFO.toString());
			break;
		case PICTURE:		/** 写真						*/
			this.showPictureInfo(info, this.listView, SketchObjectBehavior.INFO.toString());
			break;
		case FILE_ATTACHMENT:		/** ファイル添付				*/
			this.showFileAttachmentInfo(info, this.listView, SketchObjectBehavior.INFO.toString());
			break;
		case STAMP:	/** スタンプ					*/
			this.showStampInfo(info, this.listView, SketchObjectBehavior.INFO.toString());
			break;
		default:
			break;
		}

		// The page's SketchView is found by its tag, for example "SketchView3" for page "3";
		// findViewWithTag returns null when no such view is in the pager, and the calls below
		// assume it is found.
		SketchView sketchView = (SketchView)systemGlobal.
				getSketchParam().getViewPager().findViewWithTag("SketchView" + info.getPage());
		// Overwrites the position stored by putPosition above with the page minus one, so page "3"
		// ends up stored as 2, which is what getPosition later returns.
		SharedPreferencesUtil.saveIntegerParam(
			systemGlobal.getContext(),Constants.Sketch.class.getSimpleName(),
			systemGlobal.getSelectedDatumFile().getFile(),
			Integer.parseInt(info.getPage()) - 1);
		sketchView.getBaseParamList();
		sketchView.zoom(systemGlobal.getScale());
	}

	/**
	 * Handles a tap on a child row: the group index is stored as the page position, the object at
	 * that group and child opens in INFO mode, and the pager moves to the group index, so group 2
	 * child 0 shows pager item 2. Returning false reports the click as not consumed.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
			long id) {

		//選択されたobjectTypeのダイアログを生成しBundleに値を設定
		putPosition(groupPosition);
		SketchObjectInfo info = commmentList.get(groupPosition).get(childPosition);
		SketchType sketchType = SketchType.valueOf(info.getObjectType());
		switch(sketchType){
		case RECTANGLE:		/** 塗り潰し四角				*/
			this.showRectangleInfo(info, v, SketchObjectBehavior.INFO.toString());
			break;
		case INK:			/** フリーハンド				*/
			this.showInkInfo(info, v, SketchObjectBehavior.INFO.toString());
			break;
		case HIGHLIGHT:
			this.showHighlightInfo(info, v, SketchObjectBehavior.INFO.toString());
			break;
		case LINE:
			this.showLineInfo(info, v, SketchObjectBehavior.INFO.toString());
			break;
		case ELLIPSE:		/** 塗り潰し楕円				*/
			this.showEllipseInfo(info, v, SketchObjectBehavior.INFO.toString());
			break;
		case TEXT:		/** 付箋						*/
			this.showStickyInfo(info, v, SketchObjectBehavior.INFO.toString());
			break;
		case PICTURE:		/** 写真						*/
			this.showPictureInfo(info, v, SketchObjectBehavior.INFO.toString());
			break;
		case FILE_ATTACHMENT:		/** ファイル添付				*/
			this.showFileAttachmentInfo(info, v, SketchObjectBehavior.INFO.toString());
			break;
		case STAMP:	/** スタンプ					*/
			this.showStampInfo(info, v, SketchObjectBehavior.INFO.toString());
			break;
		default:
			break;
		}

		systemGlobal.getSketchParam().getViewPager().setCurrentItem(groupPosition);

		return false;
	}

	/**
	 * Handles a long press: the id is decoded as a packed list position, and only child rows open
	 * a dialog, in DELETE mode. Nothing is stored here, so the pager moves to whatever position
	 * was saved last by putPosition or Info. Child rows return true to consume the press; group
	 * rows return false.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
		if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			int childPosition = ExpandableListView.getPackedPositionChild(id);
			int groupPosition = ExpandableListView.getPackedPositionGroup(id);

			SketchObjectInfo info = commmentList.get(groupPosition).get(childPosition);
			SketchType sketchType = SketchType.valueOf(info.getObjectType());
			switch(sketchType){
			case RECTANGLE:		/** 塗り潰し四角				*/
				this.showRectangleInfo(info, view, SketchObjectBehavior.DELETE.toString());
				break;
			case INK:			/** フリーハンド				*/
				this.showInkInfo(info, view, SketchObjectBehavior.DELETE.toString());
				break;
			case HIGHLIGHT:
				this.showHighlightInfo(info, view, SketchObjectBehavior.DELETE.toString());
				break;
			case LINE:
				this.showLineInfo(info, view, SketchObjectBehavior.DELETE.toString());
				break;
			case ELLIPSE:		/** 塗り潰し楕円				*/
				this.showEllipseInfo(info, view, SketchObjectBehavior.DELETE.toString());
				break;
			case TEXT:		/** 付箋						*/
				this.showStickyInfo(info, view, SketchObjectBehavior.DELETE.toString());
				break;
			case PICTURE:		/** 写真						*/
				this.showPictureInfo(info, view, SketchObjectBehavior.DELETE.toString());
				break;
			case FILE_ATTACHMENT:		/** ファイル添付				*/
				this.showFileAttachmentInfo(info, view, SketchObjectBehavior.DELETE.toString());
				break;
			case STAMP:	/** スタンプ					*/
				this.showStampInfo(info, view, SketchObjectBehavior.DELETE.toString());
				break;
			default:
				break;
			}

			systemGlobal.getSketchParam().getViewPager().setCurrentItem(getPosition());
			return true;
		}
		return false;
	}

	/**
	 * Each show*Info helper only picks the dialog fragment class for one object type; TEXT maps to
	 * the text dialog through showStickyInfo.
	 */
	private void showRectangleInfo(SketchObjectInfo info, View v, String sketchObjectBehavior) {
		showDialog(info, v, new SketchRectangleDialogFragment(), sketchObjectBehavior);
	}

	private void showInkInfo(SketchObjectInfo info, View v, String sketchObjectBehavior) {
		showDialog(info, v, new SketchInkDialogFragment(), sketchObjectBehavior);
	}

	private void showHighlightInfo(SketchObjectInfo info, View v, String sketchObjectBehavior) {
		showDialog(info, v, new SketchHighlightDialogFragment(), sketchObjectBehavior);
	}

	private void showLineInfo(SketchObjectInfo info, View v, String sketchObjectBehavior) {
		showDialog(info, v, new SketchLineDialogFragment(), sketchObjectBehavior);
	}

	private void showEllipseInfo(SketchObjectInfo info, View v, String sketchObjectBehavior) {
		showDialog(info, v, new SketchEllipseDialogFragment(), sketchObjectBehavior);
	}

	private void showStickyInfo(SketchObjectInfo info, View v, String sketchObjectBehavior) {
		showDialog(info, v, new SketchTextDialogFragment(), sketchObjectBehavior);
	}

	private void showStampInfo(SketchObjectInfo info, View v, String sketchObjectBehavior) {
		showDialog(info, v, new SketchStampDialogFragment(), sketchObjectBehavior);
	}

	private void showPictureInfo(SketchObjectInfo info, View v, String sketchObjectBehavior) {
		showDialog(info, v, new SketchPictureDialogFragment(), sketchObjectBehavior);
	}

	private void showFileAttachmentInfo(SketchObjectInfo info, View v, String sketchObjectBehavior) {
		showDialog(info, v, new SketchFileAttachmentDialogFragment(), sketchObjectBehavior);
	}

	/**
	 * Builds new arguments for each dialog, and is_save_sketch_object is always false from this
	 * listener. The view's context is cast to FragmentActivity, so a view hosted in another kind
	 * of context throws ClassCastException. The dialog's class simple name serves as the fragment
	 * tag.
	 */
	private void showDialog(SketchObjectInfo info, View v, DialogFragment dialog, String sketchObjectBehavior){
        Bundle arguments = new Bundle();

    	arguments.putString("object_identify",
    		info.getObjectIdentify());
    	arguments.putString("page_num",
    		info.getPage());
    	arguments.putString("object_type",
    		info.getObjectType());
    	arguments.putString("object_behavior", sketchObjectBehavior);
    	arguments.putBoolean("is_save_sketch_object", false);

    	dialog.setArguments(arguments);
        dialog.show(((FragmentActivity)v.getContext()).
			getSupportFragmentManager(), dialog.getClass().
				getSimpleName());
	}

	/**
	 * Stores a page position keyed by the Sketch constant's simple name and the selected datum
	 * file.
	 */
	private void putPosition(int position){
		SharedPreferencesUtil.saveIntegerParam(
			systemGlobal.getContext(),Constants.Sketch.class.getSimpleName(),
				systemGlobal.getSelectedDatumFile().getFile(), position);
	}

	/**
	 * Reads back the value under the same keys that putPosition and Info write.
	 */
	private int getPosition() {
		return SharedPreferencesUtil.loadIntegerParam(
			systemGlobal.getContext(),Constants.Sketch.class.getSimpleName(),
				systemGlobal.getSelectedDatumFile().getFile());
	}

	//コメントリストを乗せ替える
	public void setCommentList(List<List<SketchObjectInfo>> commmentList) {
		// Only the reference is swapped; later clicks index into the new list with positions from
		// the list view, so the list shown and this list must stay in step.
		this.commmentList = commmentList;
	}
}
