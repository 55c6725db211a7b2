package jp.ne.talrorel;

import static org.junit.Assert.assertNotNull;

import jp.ne.talrorel.view.sketch.SketchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

	@Test
	public void startsAndLogsIn() throws Exception {
		SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
		AppDriver.openCourse(sketch, "Design review");
		assertNotNull(jp.ne.talrorel.provider.SystemGlobal.getInstance().getSelectedDatumFile());
	}
}
