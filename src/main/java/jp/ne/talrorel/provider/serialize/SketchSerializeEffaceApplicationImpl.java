/*
 * Removes a synchronized object from the local sketch. It deserializes the param list with a
 * filter, then picks out entries whose unique object id equals that of the given param. Each match
 * is removed from the serialized list by a new SketchSerializeApplicationImpl and its database
 * record is cleared. The SketchView for the page saved in shared preferences is then asked to
 * redo. Both application objects are created anew on each call rather than kept as fields.
 */
package jp.ne.talrorel.provider.serialize;

import java.util.Iterator;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplication;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.database.object.SketchObjectInfo;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.view.sketch.view.SketchView;

import org.apache.commons.lang3.StringUtils;

public class SketchSerializeEffaceApplicationImpl implements SketchSerializeEffaceApplication {

	private SystemGlobal systemGlobal = SystemGlobal.getInstance();

	@Override
	public void removeSyncObject(SketchBaseParam sketchBaseParamSync) {
		getSketchSerializeApplication().deSerializeWithFilter();
		Iterator<SketchBaseParam> ite = systemGlobal.getSketchParam().getsketchBaseParamList().iterator();
		while (ite.hasNext()) {
			SketchBaseParam sketchBaseParamTmp = ite.next();
			// StringUtils.equals treats two nulls as equal, so params that both lack a unique id
			// count as the same object.
			if (iSNotSameObject(sketchBaseParamSync, sketchBaseParamTmp))
				continue;

			proceedingRemoveProcess(sketchBaseParamTmp);
		}
	}

	private void proceedingRemoveProcess(SketchBaseParam sketchBaseParamTmp) {
		String courseId = systemGlobal.getSelectedDatumFile().getCourseId();
		String fileName = sketchBaseParamTmp.getFileName();
		String page = sketchBaseParamTmp.getPage();
		String objectIndentify = sketchBaseParamTmp.getObjectIdentify();
		String objectType = sketchBaseParamTmp.getSketchType().toString();
		// The course id comes from the selected file, while file name, page, id and type come from
		// the matched param.
		SketchObjectInfo sketchObjectInfo = getDBSketchObjectApplication().getSketchObjectInfo(courseId, fileName, page, objectIndentify, objectType);
		getSketchSerializeApplication().removeObject(sketchObjectInfo);
		getDBSketchObjectApplication().clearObjectInfo(objectType, objectIndentify, page);

		// The saved page is a zero-based ViewPager item, so 0 is turned into the tag
		// "SketchView1". Redo runs only when a view with that tag is found.
		int pageNumber = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getActivity(), Constants.Sketch.class.getSimpleName(), systemGlobal.getSelectedDatumFile().getFile());
		SketchView sketchView = (SketchView) systemGlobal.getSketchParam().getViewPager().findViewWithTag("SketchView" + Integer.toString(pageNumber + 1));

		if (sketchView != null)
			sketchView.redo();
	}

	private boolean iSNotSameObject(SketchBaseParam sketchBaseParamSync, SketchBaseParam sketchBaseParamTmp) {
		String uniqueObjectId = sketchBaseParamSync.getUniqueObjectId();
		String uniqueObjectIdTmp = sketchBaseParamTmp.getUniqueObjectId();
		return !StringUtils.equals(uniqueObjectId, uniqueObjectIdTmp);
	}

	private SketchSerializeApplication getSketchSerializeApplication() {
		return new SketchSerializeApplicationImpl();
	}

	private DBSketchObjectApplication getDBSketchObjectApplication() {
		return new DBSketchObjectApplicationImpl();
	}

}
