/*
 * Handles action bar menu selections and hides the file menu.
 */
package jp.ne.talrorel.view.sketch;

import android.view.MenuItem;

public interface SketchApplication {
	public void onMenuItemSelected(int featureId, MenuItem item);
	public void hideMenu();
}
