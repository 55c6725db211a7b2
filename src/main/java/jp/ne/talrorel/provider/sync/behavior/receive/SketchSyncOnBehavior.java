/*
 * Handles a remote sync-start command. When the command's room matches the selected room, it sets
 * the shared sync flag in preferences and swaps the main content frame for a new
 * SketchViewPagerFragment.
 */
package jp.ne.talrorel.provider.sync.behavior.receive;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.view.sketch.fragment.SketchViewPagerFragment;

import org.apache.commons.lang3.StringUtils;

public class SketchSyncOnBehavior extends SketchSyncReceiverApplicationImpl implements SketchSyncBehaviorApplication {

	public SketchSyncOnBehavior() {
	}

    @Override
	public void draw(String[] syncData) {
        // 同期開始処理
        final String room = syncData[0];
        final String roomTmp = systemGlobal.getSelectedDatum().getRoomId();

        // The comparison is null-safe. A mismatched room leaves both the flag and the screen
        // untouched.
        if(StringUtils.equals(room, roomTmp)){
            this.startSync();
        }

	}

    private void startSync(){
        // 共有フラグを同期に変更
        SharedPreferencesUtil.saveBooleanParam(systemGlobal.getContext(), "jp.ne.talrorel_preferences", "is_sync_parent", true);

        final Fragment fragment = new SketchViewPagerFragment();
    	// The context must be a FragmentActivity, or the cast throws ClassCastException. commit
    	// schedules the replacement rather than running it at once.
    	final FragmentManager fragmentManager = ((FragmentActivity)systemGlobal.getContext()).getSupportFragmentManager();

    	fragmentManager.beginTransaction()
    	.replace(R.id.content_frame, fragment)
    	.commit();
    }

}
