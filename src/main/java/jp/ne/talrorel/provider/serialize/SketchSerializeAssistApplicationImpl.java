/*
 * Implements undo, redo and object removal by deserializing the sketch param list into the
 * inherited sketchParam, editing that list of SketchBaseParam, and serializing it back. Undo takes
 * the last object the database records for the selected course and file, clears that record and
 * moves the matching params onto the redo list held in systemGlobal's sketch param. Redo takes the
 * newest redo entry, appends it to the list and saves it to the database. Both then move the
 * ViewPager to the page of the latest recorded object and tell the visible SketchView to undo or
 * redo.
 */
package jp.ne.talrorel.provider.serialize;

import android.support.v4.view.ViewPager;
import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jp.ne.talrorel.provider.database.object.SketchObjectInfo;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.view.sketch.view.SketchView;

import org.apache.commons.lang3.StringUtils;

public class SketchSerializeAssistApplicationImpl extends SketchSerializeApplicationImpl implements SketchSerializeAssistApplication {
	
	/**
	 * Does nothing when there is no serialized data or the database reports no last object. The
	 * record is cleared before setCurrentpage runs, so the page is taken from whatever the
	 * database reports as last afterwards.
	 */
	@Override
	public void serializeUndoList() {
		if (isSerialized()) {
			deSerialize();
			List<SketchBaseParam> sketchBaseParamList = sketchParam.getsketchBaseParamList();

			String courseId = systemGlobal.getSelectedDatumFile().getCourseId();
			String fileName = systemGlobal.getSelectedDatumFile().getFile();

			SketchObjectInfo sketchObjectInfo = getDBSketchObjectApplication().getLastSketchObjectInfo(courseId, fileName);
			if (!ObjectUtil.isEmpty(sketchObjectInfo)) {
				getDBSketchObjectApplication().clearObjectInfo(sketchObjectInfo.getObjectType(), sketchObjectInfo.getObjectIdentify(), sketchObjectInfo.getPage());
				proceedingUndoProcess(sketchBaseParamList, sketchObjectInfo);
				setCurrentpage(sketchObjectInfo.getCourseId(), sketchObjectInfo.getFileName());
				serialize(sketchBaseParamList);
				// The view is looked up after setCurrentpage, so it is the one on the page just
				// selected.
				currentSketchView().undo();
				
				// The comment list is refreshed only when a comment fragment is registered.
				if(!ObjectUtil.isEmpty(systemGlobal.getSketchCommentFragment())){
					systemGlobal.getSketchCommentFragment().notifyCommentListChange();	
				}
			}
		}
	}

	/**
	 * getSketchBaseParamList already saves the entry and pops it from the redo list; it returns
	 * null when that list is empty, and then nothing is serialized or redrawn.
	 */
	@Override
	public void serializeRedoList() {
		if (isSerialized()) {
			deSerialize();
			List<SketchBaseParam> sketchBaseParamList = getSketchBaseParamList();
			if (!ObjectUtil.isEmpty(sketchBaseParamList)) {
				serialize(sketchBaseParamList);
				setCurrentpage(systemGlobal.getSelectedDatumFile().getCourseId(), systemGlobal.getSelectedDatumFile().getFile());
				currentSketchView().redo();
			}
		}
	}

	/**
	 * Unlike undo, this runs without the isSerialized check and leaves the database record, the
	 * page and the view untouched.
	 */
	@Override
	public void removeObject(SketchObjectInfo sketchObjectInfo) {
		deSerialize();
		List<SketchBaseParam> sketchBaseParamList = sketchParam.getsketchBaseParamList();
		proceedingUndoProcess(sketchBaseParamList, sketchObjectInfo);
		serialize(sketchBaseParamList);
	}

	/**
	 * Every param whose object identify and page both equal the given info is removed, not only
	 * the first. Matches are appended to the redo list in list order, so the last match ends on
	 * top and also remains as the sync param. Removal goes through the iterator so the loop can
	 * keep walking the same list.
	 */
	private void proceedingUndoProcess(List<SketchBaseParam> sketchBaseParamList, SketchObjectInfo sketchObjectInfo) {
		Iterator<SketchBaseParam> ite = sketchBaseParamList.iterator();
		while (ite.hasNext()) {
			SketchBaseParam sketchBaseParam = ite.next();
			Log.d("", "object id=" + sketchBaseParam.getObjectIdentify() + " page=" + sketchBaseParam.getPage());
			if (sketchBaseParam.getObjectIdentify().equals(sketchObjectInfo.getObjectIdentify()) 
					&& sketchBaseParam.getPage().equals(sketchObjectInfo.getPage())) {
				Log.d("", "delete id=" + sketchBaseParam.getObjectIdentify() + " page=" + sketchBaseParam.getPage());
				systemGlobal.getSketchParam().getSketchBaseParamRedoList().add(sketchBaseParam);
				systemGlobal.getSketchParam().setSketchSyncBaseParam(sketchBaseParam);
				ite.remove();
			}
		}
		// Stores the edited list back so that the next serialize sees it even if a different list
		// was passed in.
		sketchParam.setsketchBaseParamList(sketchBaseParamList);
	}

	@SuppressWarnings("unused")
	private boolean isNotLastObject(SketchBaseParam sketchBaseParam, SketchObjectInfo sketchObjectInfo) {
		final String[] matchArray = { sketchObjectInfo.getFileName(), sketchObjectInfo.getPage(), sketchObjectInfo.getObjectType(), sketchObjectInfo.getObjectIdentify() };

		Set<Boolean> conditionSet = new HashSet<Boolean>();
		for (int i = 0; i < matchArray.length; i++) {
			switch (i) {
				case 0:
					if (StringUtils.equals(matchArray[i], sketchBaseParam.getFileName())) {
						conditionSet.add(true);
					} else {
						conditionSet.add(false);
					}
					break;
				case 1:
					if (StringUtils.equals(matchArray[i], sketchBaseParam.getPage())) {
						conditionSet.add(true);
					} else {
						conditionSet.add(false);
					}
					break;
				case 2:
					if (StringUtils.equals(matchArray[i], sketchBaseParam.getSketchType().toString())) {
						conditionSet.add(true);
					} else {
						conditionSet.add(false);
					}
					break;
				case 3:
					if (StringUtils.equals(matchArray[i], sketchBaseParam.getObjectIdentify())) {
						conditionSet.add(true);
					} else {
						conditionSet.add(false);
					}
					break;
			}
		}

		boolean result = false;
		for(boolean condition : conditionSet){
			if(!condition){
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Treats the redo list as a stack: with three entries, index 2 is taken. The entry is set as
	 * the current param before save() so the database write uses it. Returns null when the redo
	 * list is empty.
	 */
	private List<SketchBaseParam> getSketchBaseParamList() {
		List<SketchBaseParam> sketchBaseParamList = null;
		if (ObjectUtil.isEmpty(systemGlobal.getSketchParam().getSketchBaseParamRedoList())) {
			sketchBaseParamList = null;
		} else {

			sketchBaseParamList = sketchParam.getsketchBaseParamList();

			int redoPosition = systemGlobal.getSketchParam().getSketchBaseParamRedoList().size() - 1;
			SketchBaseParam sketchBaseParam = systemGlobal.getSketchParam().getSketchBaseParamRedoList().get(redoPosition);
			sketchBaseParamList.add(sketchBaseParam);

			systemGlobal.getSketchParam().setsketchBaseParam(sketchBaseParam);
			getDBSketchObjectApplication().save();

			// 注意：
			// DBを操作した後、必ずRedoするので、ここでRedoするオブジェクトを消去すること
			systemGlobal.getSketchParam().getSketchBaseParamRedoList().remove(sketchBaseParam);
			
			if(ObjectUtil.isNotEmpty(systemGlobal.getSketchCommentFragment())){
				systemGlobal.getSketchCommentFragment().notifyCommentListChange();	
			}
		}

		return sketchBaseParamList;
	}

	/**
	 * Tags are one-based while ViewPager items are zero-based, so item 0 maps to "SketchView1".
	 * The result is null when no view carries that tag.
	 */
	private SketchView currentSketchView() {
		ViewPager viewPager = systemGlobal.getSketchParam().getViewPager();
		return (SketchView) viewPager.findViewWithTag("SketchView" + (viewPager.getCurrentItem() + 1));
	}

	/**
	 * The stored page is one-based, so page "3" selects item 2. A page that is not a number throws
	 * NumberFormatException. Nothing changes when no object is recorded.
	 */
	private void setCurrentpage(String courseId, String fileName) {
		SketchObjectInfo sketchObjectInfo = getDBSketchObjectApplication().getLastSketchObjectInfo(courseId, fileName);
		if (!ObjectUtil.isEmpty(sketchObjectInfo)) {
			int page = Integer.parseInt(sketchObjectInfo.getPage()) - 1;
			systemGlobal.getSketchParam().getViewPager().setCurrentItem(page);
		}
	}

}
