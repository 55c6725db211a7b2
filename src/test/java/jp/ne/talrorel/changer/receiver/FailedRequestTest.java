package jp.ne.talrorel.changer.receiver;

import jp.ne.talrorel.AppDriver;
import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.view.sketch.SketchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FailedRequestTest {

	@Test
	public void failedPollTurnsTheStatusItemOff() {
		SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
		AppDriver.openCourse(sketch, "Design review");
		// The setting is read from shared preferences, so it is saved here, after the course is
		// open, and the waiting below depends on the app picking it up.
		SharedPreferencesUtil.saveStringParam(sketch, "jp.ne.talrorel_preferences", "setting_message_server_url",
				AppDriver.server().baseUrl() + "/ivserver3/missing.php");
		AppDriver.waitFor("status item off", () -> SystemGlobal.getInstance().getMenu()
				.findItem(R.id.action_bar_status).isEnabled());
	}
}
