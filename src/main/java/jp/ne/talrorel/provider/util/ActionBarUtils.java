package jp.ne.talrorel.provider.util;

import android.app.ActionBar;
import android.util.Log;

import java.lang.reflect.Method;

import jp.ne.talrorel.provider.database.datum.DatumFile;

public class ActionBarUtils {

	private static final String TAG = ActionBarUtils.class.getSimpleName();

	/**
	 * Labels the tab of the datum file (tagged with its file) with its name, led by mark when it
	 * holds unsaved changes.
	 */
	public static void setActionBarStatus(ActionBar actionBar, DatumFile datumFile, String mark, boolean isDirty) {
		for (int i = 0; i < actionBar.getTabCount(); i++) {
			ActionBar.Tab tab = actionBar.getTabAt(i);
			if (datumFile.getFile().equals(tab.getTag())) {
				tab.setText(isDirty ? mark + datumFile.getFileName() : datumFile.getFileName());
			}
		}
	}

	/**
	 * Puts the tabs inside the action bar. The action bar has no public call for this, so its
	 * hidden setHasEmbeddedTabs is used; where that cannot be reached the tabs stay as they are.
	 */
	public static void setHasEmbeddedTabs(ActionBar actionBar, boolean hasEmbeddedTabs) {
		try {
			Method method = actionBar.getClass().getDeclaredMethod("setHasEmbeddedTabs", Boolean.TYPE);
			method.setAccessible(true);
			method.invoke(actionBar, hasEmbeddedTabs);
		} catch (Exception e) {
			Log.w(TAG, "setHasEmbeddedTabs: " + e);
		}
	}
}
