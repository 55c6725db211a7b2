/*
 * Feeds hand-written XML server replies to the user, course-list and course-file readers, then
 * reads back what they stored. setUp builds a fresh SystemGlobal with user u1 and a RequestParam
 * for login taro. Each read uses a new reader instance, so results come from storage rather than
 * from the object that parsed the reply.
 */
package jp.ne.talrorel.provider.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.datum.DBDatumApplicationImpl;
import jp.ne.talrorel.provider.database.datum.DBDatumFileApplicationImpl;
import jp.ne.talrorel.provider.database.datum.Datum;
import jp.ne.talrorel.provider.database.datum.DatumFile;
import jp.ne.talrorel.provider.database.user.DBUserApplicationImpl;
import jp.ne.talrorel.provider.database.user.User;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

/** Server replies read by the DB classes and stored through DBProvider. */
@RunWith(RobolectricTestRunner.class)
public class DBReceiveTest {

	/**
	 * The Robolectric application, shared by SystemGlobal and the RequestParam as their context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Rebuilt in every setUp, so a password changed by one test does not carry into the next.
	 */
	private RequestParam param;

	@Before
	public void setUp() {
		// newInstance replaces the global held by earlier tests, and its user id u1 matches the
		// param's and the ids in the replies.
		SystemGlobal systemGlobal = SystemGlobal.newInstance();
		systemGlobal.setContext(context);
		systemGlobal.setServerUrl("http://127.0.0.1:1");
		User user = new User();
		user.setUserId("u1");
		systemGlobal.setUser(user);
		param = new RequestParam();
		param.setContext(context);
		param.setLoginId("taro");
		param.setPassword("pw");
		param.setUserId("u1");
	}

	/**
	 * Wraps the text as UTF-8 bytes, the form in which the readers take a server reply.
	 */
	private static InputStream xml(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A reply carrying user fields makes getUser(InputStream) return null and store the user; a
	 * reply with only a Message returns that text instead.
	 */
	@Test
	public void authReplyStoresUserAndMessageIsReturned() {
		assertNull(new DBUserApplicationImpl(param).getUser(xml(
				"<XMLData><UserID>u1</UserID><UserName>Taro</UserName><CustCD>007</CustCD></XMLData>")));
		User user = new DBUserApplicationImpl(param).getUser();
		assertEquals("u1", user.getUserId());
		assertEquals("Taro", user.getUserName());

		// With the password now "bad" and the failing reply read, getUser() finds no stored user.
		param.setPassword("bad");
		assertEquals("wrong password", new DBUserApplicationImpl(param).getUser(xml(
				"<XMLData><Message>wrong password</Message></XMLData>")));
		assertNull(new DBUserApplicationImpl(param).getUser());
	}

	@Test
	public void meetingCourseListIsStoredAndPruned() {
		// Use type "1" is stored before the ROOM/Cource reply is read.
		SharedPreferencesUtil.saveStringParam(context, "jp.ne.talrorel_preferences", "setting_use_type", "1");
		new DBDatumApplicationImpl(param).receiveDatumList(xml("<ROOM>"
				+ "<Cource id=\"c1\" name=\"Budget\" schid=\"s1\" date=\"2030/01/10\" start=\"10:00\" end=\"11:00\" room=\"r1\" roomname=\"Room 1\"/>"
				+ "<Cource id=\"c2\" name=\"Plan\" schid=\"s2\" date=\"2030/01/11\" start=\"12:00\" end=\"13:00\" room=\"r2\" roomname=\"Room 2\"/>"
				+ "</ROOM>"));
		List<Datum> list = new DBDatumApplicationImpl(param).getDatumList("u1");
		assertEquals(2, list.size());
		Datum c1 = new DBDatumApplicationImpl(param).getDatumList("u1", "c1").get(0);
		assertEquals("Budget", c1.getCourseName());
		assertEquals("r1", c1.getRoomId());
		assertEquals("10:00", c1.getStartTime());

		// The second reply lists only c2, so after it c1 is gone and c2 carries its new name,
		// taking the list from 2 rows to 1.
		new DBDatumApplicationImpl(param).receiveDatumList(xml("<ROOM>"
				+ "<Cource id=\"c2\" name=\"Plan B\" schid=\"s2\" date=\"2030/01/11\" start=\"12:00\" end=\"13:00\" room=\"r2\" roomname=\"Room 2\"/>"
				+ "</ROOM>"));
		list = new DBDatumApplicationImpl(param).getDatumList("u1");
		assertEquals(1, list.size());
		assertEquals("Plan B", list.get(0).getCourseName());
	}

	/**
	 * The second reply for course c1 lists only b.pdf, so a.pdf's row is gone and b.pdf carries
	 * the new name "Budget 2".
	 */
	@Test
	public void courseFileListReplacesTheCourseRows() {
		DBDatumFileApplicationImpl files = new DBDatumFileApplicationImpl(param);
		// a reply with a blank line in it is read whole
		files.receiveDatumFile(xml("<talroRel_Course id=\"c1\">\n\n"
				+ "<talroRel_eKit uid=\"u9\" file=\"a.pdf\" name=\"Agenda\"/>"
				+ "<talroRel_eKit uid=\"u9\" file=\"b.pdf\" name=\"Budget\"/>"
				+ "</talroRel_Course>"));
		assertEquals(2, files.getDatumFileList("c1").size());

		files.receiveDatumFile(xml("<talroRel_Course id=\"c1\">"
				+ "<talroRel_eKit uid=\"u9\" file=\"b.pdf\" name=\"Budget 2\"/></talroRel_Course>"));
		List<DatumFile> list = files.getDatumFileList("c1");
		assertEquals(1, list.size());
		assertEquals("b.pdf", list.get(0).getFile());
		assertEquals("Budget 2", list.get(0).getFileName());
	}
}
