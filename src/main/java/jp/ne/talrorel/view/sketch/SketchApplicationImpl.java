/*
 * Shows and hides the file menu fragment that SketchActivity placed in top_menu_file_fragment.
 * Construction looks it up and commits a hide, the file action toggles it, and hideMenu or a touch
 * on a view it listens to hides it with a fade.
 */
package jp.ne.talrorel.view.sketch;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;

public class SketchApplicationImpl implements SketchApplication, View.OnTouchListener {

	private FragmentActivity activity;    // for fragment table
	private SystemGlobal systemGlobal;

	/**
	 * Set only inside getFragmentTransaction, so it stays null until that method has run once.
	 */
	private FragmentManager fm;
	private FragmentTransaction ft;

	private Fragment fileMenu;


	public SketchApplicationImpl(FragmentActivity activity) {
		this.systemGlobal = SystemGlobal.getInstance();

		this.activity = activity;

		initMenu();
	}

		
	private void initMenu() {
		ft = getFragmentTransaction();
		// Must come after getFragmentTransaction, which assigns fm; called first, fm would still
		// be null.
		fileMenu = fm.findFragmentById(R.id.top_menu_file_fragment);
		
		ft.hide(fileMenu);
		ft.commit();
	}
	

	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_bar_file:
			ft = getFragmentTransaction();
			// Each toggle opens a fresh transaction from the activity's current support fragment
			// manager.
			if (fileMenu.isHidden()) {	
				ft.show(fileMenu);
			} else {
				ft.hide(fileMenu);
			}
			ft.commit();
			break;
		}
	}

	@Override
	public void hideMenu() {
		ft = getFragmentTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		ft.hide(fileMenu);
		ft.commit();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideMenu();
		// Returns false so the touch is not consumed and the view still handles it.
		return false;
	}
	
	private FragmentTransaction getFragmentTransaction() {
		fm = activity.getSupportFragmentManager();
		return fm.beginTransaction();
	}
}
