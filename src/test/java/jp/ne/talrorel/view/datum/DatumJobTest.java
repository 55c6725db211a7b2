/*
 * Drives the logged-in sketch screen through Robolectric to check the course chooser and what
 * opening a course does: storing its file rows, downloading PDFs, drawing stored memos and
 * annotations, saving memo XML back to the server, reopening offline, removing dropped files, and
 * showing the bookmark and participant dialogs. Each test logs in through AppDriver, picks courses
 * from the DatumDialogFragment list with chooser and reopen, and polls with waitFor until the
 * asynchronous work settles. Memo XML is built with memo, page and notes and posted with
 * storeMemo, and every test that posts one empties it again in finally. Downloads are counted from
 * log lines, and drawn pages are checked by reading SketchView's private bitmap.
 */
package jp.ne.talrorel.view.datum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import jp.ne.talrorel.AppDriver;
import jp.ne.talrorel.R;
import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.DBUtil;
import jp.ne.talrorel.provider.database.DataBase;
import jp.ne.talrorel.provider.database.datum.DBDatumFileApplicationImpl;
import jp.ne.talrorel.provider.database.datum.Datum;
import jp.ne.talrorel.provider.database.datum.DatumFile;
import jp.ne.talrorel.provider.database.memo.DBMemoApplicationImpl;
import jp.ne.talrorel.provider.database.memo.Memo;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.view.login.LoginActivity;
import jp.ne.talrorel.view.sketch.SketchActivity;
import jp.ne.talrorel.view.sketch.view.SketchView;
import jp.ne.talrorel.view.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

/** The course jobs: chooser, opening, downloads, memos, save, offline, bookmarks and participants. */
@RunWith(RobolectricTestRunner.class)
public class DatumJobTest {

	/**
	 * Keys of the form course id, slash, file name; memo, storeMemo and storedMemo split them on
	 * the slash.
	 */
	private static final String REVIEW = "C101/review.pdf";
	private static final String BUDGET = "C102/budget.pdf";

	@Test
	public void chooserListsCoursesAndRoomsAndFiltersByDayAndRoom() {
		SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
		DialogFragment chooser = chooser(sketch);
		Spinner rooms = (Spinner) chooser.getDialog().findViewById(R.id.room_list);
		// Three spinner entries, with the two rooms at positions 1 and 2; position 0 is not one of
		// the rooms checked here.
		assertEquals(3, rooms.getCount());
		assertEquals("Room A", rooms.getItemAtPosition(1));
		assertEquals("Room B", rooms.getItemAtPosition(2));
		assertEquals(Arrays.asList("Budget meeting", "Design review"), courseNames(chooser));

		chooser.getDialog().findViewById(R.id.start_date).performClick();
		AppDriver.waitFor("date picker", () -> AppDriver.dialog(sketch, "DatePickerFragment") != null);
		DatePickerDialog picker = (DatePickerDialog) AppDriver.dialog(sketch, "DatePickerFragment").getDialog();
		// DatePickerDialog months are zero-based, so 4 is May; the stored "month" value of 4 below
		// matches the number passed in, not the calendar month.
		picker.updateDate(2030, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor("day chosen", () -> ((TextView) chooser.getDialog().findViewById(R.id.start_date))
				.getText().toString().contains("20"));
		assertEquals(2030, SharedPreferencesUtil.loadIntegerParam(sketch, "Date", "year"));
		assertEquals(4, SharedPreferencesUtil.loadIntegerParam(sketch, "Date", "month"));
		// Picking a day keeps both courses in the list; only the room filter narrows it.
		assertEquals(Arrays.asList("Budget meeting", "Design review"), courseNames(chooser));

		// Position 1 is "Room A"; choosing it leaves one course and stores the room id "R01" under
		// the "Datum" preferences.
		rooms.setSelection(1);
		AppDriver.waitFor("room R01", () -> courseNames(chooser).equals(Arrays.asList("Design review")));
		assertEquals("R01", SharedPreferencesUtil.loadStringParam(sketch, "Datum", "room"));
	}

	@Test
	public void openingACourseStoresItsFilesDownloadsEachPdfOnceAndShowsItsPages() throws Exception {
		SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
		AppDriver.openCourse(sketch, "Design review");
		List<DatumFile> files = fileRows("C101");
		assertEquals(1, files.size());
		assertEquals("review.pdf", files.get(0).getFile());
		// The page count is stored as a string, so it is compared with "2" and not 2.
		assertEquals("2", files.get(0).getPageCount());
		File pdf = new File(sketch.getFilesDir(), "U001/C101/review.pdf");
		// Byte length of the copy under the user's folder (U001) must equal the length of the
		// served file in stubs/data.
		assertEquals(new File("stubs/data/C101/review.pdf").length(), pdf.length());
		assertEquals("review.pdf", SystemGlobal.getInstance().getSelectedDatumFile().getFile());
		// The bitmap cache is keyed by page number and the file path relative to the files
		// directory.
		assertTrue(hasInk(SystemGlobal.getInstance().getDatumBitmap("1", "U001/C101/review.pdf")));
		AppDriver.waitFor("pages", () -> sketchView(sketch, "1") != null);
		assertEquals(1, downloads("review.pdf"));

		// Reopening with an unchanged local file must not log a second finished download.
		reopen(sketch, "Design review");
		assertEquals(1, downloads("review.pdf"));
	}

	@Test
	public void aPdfNewerOnTheServerIsDownloadedAgain() {
		SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
		AppDriver.openCourse(sketch, "Design review");
		File pdf = new File(sketch.getFilesDir(), "U001/C101/review.pdf");
		long serverTime = pdf.lastModified();
		// Moves the local file's time back by 86400000 ms (24 hours), so the server copy now looks
		// newer and the reopen must fetch it again and restore the server's time.
		assertTrue(pdf.setLastModified(serverTime - 86400000L));

		reopen(sketch, "Design review");
		assertEquals(2, downloads("review.pdf"));
		assertEquals(serverTime, pdf.lastModified());
		assertEquals("2", fileRows("C101").get(0).getPageCount());
	}

	@Test
	public void storedMemosAndAnnotationsAreDrawnOnTheirPages() throws Exception {
		try {
			// Page 1 gets a red rectangle with dated notes; page 2 gets the same rectangle turned
			// blue, with every "100" attribute (LLX, LLY, Width, Height) replaced by 50, and notes
			// without dates.
			storeMemo(REVIEW, memo(REVIEW, "S101", page(1, RECTANGLE, notes("note one")) + page(2,
					RECTANGLE.replace("FF0000", "0000FF").replace("\"100\"", "\"50\""),
					"<talroRelView_Notes>plain note</talroRelView_Notes>")));
			SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
			AppDriver.openCourse(sketch, "Design review");
			AppDriver.waitFor("pages", () -> sketchView(sketch, "1") != null && sketchView(sketch, "2") != null);

			assertEquals(2, memoRows("C101", "review.pdf").size());
			// Memo preferences are keyed by file name plus page number, and the value starts with
			// the note text followed by its CreationDate.
			assertTrue(memo(sketch, "review.pdf1").startsWith("note one;2024/01/02 10:00:00;"));
			assertTrue(memo(sketch, "review.pdf2").startsWith("plain note;"));
			// Each page view draws only its own annotations: red on page 1 and no blue there.
			assertTrue(has(bitmap(sketchView(sketch, "1")), 0xFF0000));
			assertFalse(has(bitmap(sketchView(sketch, "1")), 0x0000FF));
			// The forward menu item moves to page 2, whose view is drawn only after that, hence
			// the wait.
			shadowOf(sketch).clickMenuItem(R.id.action_bar_forward);
			AppDriver.waitFor("page 2 drawn", () -> has(bitmap(sketchView(sketch, "2")), 0x0000FF));
			assertFalse(has(bitmap(sketchView(sketch, "2")), 0xFF0000));
			// Annotations are stored as rows per course, file and page; page 1 holds exactly the
			// one rectangle, with its Author attribute kept.
			try (Cursor objects = DBUtil.query(sketch, DataBase.SketchObject.CONTENT_URI, new String[] { "author" },
					"course_id=? AND file_name=? AND page=?", new String[] { "C101", "review.pdf", "1" }, null)) {
				assertEquals(1, objects.getCount());
				objects.moveToFirst();
				assertEquals("Hanako Suzuki", objects.getString(0));
			}

			// A new memo with no notes on page 1; after reopening, the memo row remains but its
			// comment is null.
			storeMemo(REVIEW, memo(REVIEW, "S101", page(1, RECTANGLE, "")));
			reopen(sketch, "Design review");
			List<Memo> rows = memoRows("C101", "review.pdf");
			assertEquals(1, rows.size());
			assertEquals(null, rows.get(0).getComment());
		} finally {
			// Empties the server's memo for the file so later tests do not read this one.
			storeMemo(REVIEW, "");
		}
	}

	@Test
	public void savingSendsTheMemoXmlOfTheSelectedFileAndTheStandInStoresIt() throws Exception {
		try {
			// A file attachment whose content is the Base64 form of "hello", checked for again
			// after the save.
			String attachment = "<talroRelView_Annotation Type=\"FileAttachment\" Author=\"Hanako Suzuki\" FileName=\"a.txt\""
					+ " LLX=\"20\" LLY=\"20\" URX=\"40\" URY=\"40\" Width=\"20\" Height=\"20\" Color=\"#0000FF\">"
					+ "<talroRelView_AttachmentPage>" + Base64.getEncoder().encodeToString("hello".getBytes()) + "</talroRelView_AttachmentPage>"
					+ "</talroRelView_Annotation>";
			// A highlight with Flags and MarkupType attributes, so the save must carry these
			// through as well.
			String highlight = "<talroRelView_Annotation Type=\"Highlight\" Flags=\"4\" MarkupType=\"Underline\""
					+ " LLX=\"50\" LLY=\"50\" URX=\"90\" URY=\"60\" Width=\"40\" Height=\"10\" Color=\"#FFFF00\"/>";
			storeMemo(REVIEW, memo(REVIEW, "S101", page(1, RECTANGLE + highlight + attachment, notes("note one"))));
			SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
			AppDriver.openCourse(sketch, "Design review");
			AppDriver.waitFor("pages", () -> sketchView(sketch, "1") != null);

			// save waits for the completion alert, so the server already holds the new XML when it
			// is fetched.
			save(sketch);
			String saved = storedMemo(REVIEW);
			assertTrue(saved, saved.contains("FileName=\"review.pdf\""));
			assertTrue(saved, saved.contains("CourseSchID=\"S101\""));
			assertTrue(saved, saved.contains("Type=\"Rectangle\""));
			assertTrue(saved, saved.contains("Color=\"#FF0000\""));
			assertTrue(saved, saved.contains("Flags=\"4\"") && saved.contains("MarkupType=\"Underline\""));
			assertTrue(saved, saved.contains(Base64.getEncoder().encodeToString("hello".getBytes())));
			assertTrue(saved, saved.contains(">note one</talroRelView_Notes>"));
			// Saving does not add a second memo row for the file.
			assertEquals(1, memoRows("C101", "review.pdf").size());
		} finally {
			storeMemo(REVIEW, "");
		}
	}

	@Test
	public void memosSavedBeforeComeBackAfterLoggingInAgain() throws Exception {
		try {
			storeMemo(BUDGET, memo(BUDGET, "S102", page(1, "", notes("budget note"))));
			SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
			AppDriver.openCourse(sketch, "Budget meeting");
			AppDriver.waitFor("pages", () -> sketchView(sketch, "1") != null);
			save(sketch);
			assertTrue(storedMemo(BUDGET).contains(">budget note</talroRelView_Notes>"));

			// A fresh launch and login; the memo must come back from the server when the course is
			// opened again.
			SketchActivity again = AppDriver.login(loginAgain(), "user1", "pass1");
			reopen(again, "Budget meeting");
			List<Memo> rows = memoRows("C102", "budget.pdf");
			assertEquals(1, rows.size());
			assertEquals("budget note", rows.get(0).getComment().getMemo());
		} finally {
			storeMemo(BUDGET, "");
		}
	}

	@Test
	public void openingACourseOfflineUsesWhatIsStored() {
		SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
		// Opens both courses online so that both files are stored before going offline.
		AppDriver.openCourse(sketch, "Budget meeting");
		reopen(sketch, "Design review");

		LoginActivity login = loginAgain();
		// The online toggle in the login dialog switches the next login to offline.
		AppDriver.dialog(login, "LoginDialog").getDialog().findViewById(R.id.login_online_button).performClick();
		SketchActivity offline = AppDriver.login(login, "user1", "pass1");
		assertFalse(SystemGlobal.getInstance().isOnline());
		reopen(offline, "Budget meeting");
		DatumFile file = SystemGlobal.getInstance().getSelectedDatumFile();
		assertEquals("budget.pdf", file.getFile());
		assertEquals("1", file.getPageCount());
		AppDriver.waitFor("page", () -> sketchView(offline, "1") != null);
		// Still one finished download, so the offline opening used the stored PDF.
		assertEquals(1, downloads("budget.pdf"));
	}

	@Test
	public void aPdfDroppedFromTheCourseIsRemoved() throws IOException {
		SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
		AppDriver.openCourse(sketch, "Design review");
		// A file that the course does not list; reopening must delete it and keep review.pdf.
		File dropped = new File(sketch.getFilesDir(), "U001/C101/old.pdf");
		assertTrue(dropped.createNewFile());
		reopen(sketch, "Design review");
		assertFalse(dropped.exists());
		assertTrue(new File(sketch.getFilesDir(), "U001/C101/review.pdf").exists());
	}

	@Test
	public void aPdfThatCannotBeOpenedStopsTheOpeningWithThePasswordAlert() throws IOException {
		Path broken = Paths.get("stubs/data/C102/a.pdf");
		// Writes bytes that are not a PDF into the C102 data folder; the finally block deletes the
		// file again.
		Files.write(broken, "not a pdf".getBytes(StandardCharsets.UTF_8));
		try {
			SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
			// Clicks the row directly rather than through reopen, which would wait for a new
			// selected file with loaded memos.
			ListView view = list(chooser(sketch)).getListView();
			for (int i = 0; i < view.getCount(); i++) {
				Datum row = (Datum) view.getItemAtPosition(i);
				if (!row.isSeparator() && "Budget meeting".equals(row.getCourseName())) {
					view.performItemClick(null, i, i);
				}
			}
			String alert = sketch.getString(R.string.pdf_passwrd_open_error);
			AppDriver.waitFor("password alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& alert.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		} finally {
			Files.delete(broken);
		}
	}

	@Test
	public void trainingUseListsTheUsersCoursesAndOpensOne() {
		// Viewer type "0" is set on the server for this test only, and reset to "1" in finally.
		AppDriver.server().setViewerType("0");
		try {
			SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
			assertEquals(Arrays.asList("Budget meeting", "Design review"), courseNames(chooser(sketch)));
			AppDriver.openCourse(sketch, "Budget meeting");
			assertEquals("budget.pdf", SystemGlobal.getInstance().getSelectedDatumFile().getFile());
			AppDriver.waitFor("pages", () -> sketchView(sketch, "1") != null);
		} finally {
			AppDriver.server().setViewerType("1");
		}
	}

	@Test
	public void theBookmarkDialogOpens() {
		SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
		AppDriver.openCourse(sketch, "Design review");
		shadowOf(sketch).clickMenuItem(R.id.action_bar_bookmark);
		AppDriver.waitFor("bookmark dialog", () -> findDialog(sketch, "BookmarkDialogFragment") != null);
		assertTrue(findDialog(sketch, "BookmarkDialogFragment").getDialog().isShowing());
	}

	@Test
	public void theParticipantsDialogShowsWhoHasJoined() {
		SketchActivity sketch = AppDriver.login(AppDriver.startToLogin(), "user1", "pass1");
		AppDriver.openCourse(sketch, "Design review");
		// The participant button is in the file menu fragment, and its dialog lives in that
		// fragment's child manager, not in the activity's.
		Fragment fileMenu = sketch.getSupportFragmentManager().findFragmentById(R.id.top_menu_file_fragment);
		fileMenu.getView().findViewById(R.id.file_menu_participant_button).performClick();
		AppDriver.waitFor("participants", () -> fileMenu.getChildFragmentManager()
				.findFragmentByTag("SketchParticipantDialogFragment") != null);
		DialogFragment participants = (DialogFragment) fileMenu.getChildFragmentManager()
				.findFragmentByTag("SketchParticipantDialogFragment");
		android.webkit.WebView page = (android.webkit.WebView) participants.getDialog()
				.findViewById(R.id.participant_webview);
		// Passes when the HTML last loaded into the web view contains the joined participant's
		// name.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Taro Yamada"));
	}

	/**
	 * Red rectangle from (100,100) to (200,200), with the width and height of 100 matching those
	 * corners.
	 */
	private static final String RECTANGLE = "<talroRelView_Annotation Type=\"Rectangle\" Author=\"Hanako Suzuki\" Border=\"6\""
			+ " Opacity=\"255\" LLX=\"100\" LLY=\"100\" URX=\"200\" URY=\"200\" Width=\"100\" Height=\"100\" Color=\"#FF0000\"/>";

	/**
	 * For REVIEW the key splits into "C101" and "review.pdf", giving FileName="review.pdf"
	 * CourseID="C101"; PageCount is always 2, and pages is inserted as given.
	 */
	private static String memo(String courseFile, String schid, String pages) {
		String[] key = courseFile.split("/");
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><talroRelView_View FileName=\"" + key[1] + "\" CourseID=\""
				+ key[0] + "\" CourseSchID=\"" + schid + "\" Title=\"t\" By=\"U002\" PageCount=\"2\">"
				+ pages + "</talroRelView_View>";
	}

	/**
	 * Leaves out the Annotations element when annotations is empty; with empty notes as well, the
	 * page element is empty.
	 */
	private static String page(int page, String annotations, String notes) {
		return "<talroRelView_Page page=\"" + page + "\">"
				+ (annotations.isEmpty() ? "" : "<talroRelView_Annotations>" + annotations + "</talroRelView_Annotations>")
				+ notes + "</talroRelView_Page>";
	}

	/**
	 * Wraps text in a Notes element with fixed creation and modified date attributes.
	 */
	private static String notes(String text) {
		return "<talroRelView_Notes CreationDate=\"2024/01/02 10:00:00\" ModifiedDate=\"2024/01/03 10:00:00\">"
				+ text + "</talroRelView_Notes>";
	}

	/** Stores a memo on the stand-in as another client's save does. */
	private static void storeMemo(String courseFile, String xml) {
		// Posts to the save mode with both the key XML and the memo XML URL-encoded as form
		// values; tests pass an empty string in finally blocks to clear a memo they stored.
		String[] key = courseFile.split("/");
		AppDriver.request("/ivserver3/RestViewer.php?mode=save", "xml=" + URLEncoder.encode("<XMLData><CourseID>" + key[0] + "</CourseID><FileName>" + key[1]
				+ "</FileName></XMLData>", StandardCharsets.UTF_8) + "&xmldata=" + URLEncoder.encode(xml, StandardCharsets.UTF_8));
	}

	/**
	 * The get mode gets the same key XML, not URL-encoded here, and the response body is returned
	 * as the stored memo.
	 */
	private static String storedMemo(String courseFile) {
		String[] key = courseFile.split("/");
		return AppDriver.request("/ivserver3/RestViewer.php?mode=get", "xml=<XMLData><CourseID>" + key[0] + "</CourseID><FileName>" + key[1] + "</FileName></XMLData>");
	}

	/** Saves from the action bar and waits for the stand-in's answer. */
	private static void save(SketchActivity sketch) {
		// Clears the last recorded alert so that the wait below can only match the alert raised by
		// this save.
		ShadowAlertDialog.reset();
		shadowOf(sketch).clickMenuItem(R.id.action_bar_save);
		String done = sketch.getString(R.string.save_complete);
		AppDriver.waitFor("saved", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& done.equals(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	/** Launches the app again after the first run; the server picked then is kept. */
	private static LoginActivity loginAgain() {
		// Runs the splash again, then opens the login activity it started and waits for its login
		// dialog.
		Robolectric.buildActivity(SplashActivity.class).setup();
		LoginActivity login = AppDriver.open(LoginActivity.class, AppDriver.nextStarted("login screen"));
		AppDriver.waitFor("login dialog", () -> AppDriver.dialog(login, "LoginDialog") != null);
		return login;
	}

	private static DialogFragment chooser(SketchActivity sketch) {
		// The list is filled asynchronously, so the dialog, its list fragment and the adapter must
		// all exist before rows are read.
		AppDriver.waitFor("course chooser", () -> findDialog(sketch, "DatumDialogFragment") != null
				&& list(findDialog(sketch, "DatumDialogFragment")) != null
				&& list(findDialog(sketch, "DatumDialogFragment")).getListAdapter() != null);
		return findDialog(sketch, "DatumDialogFragment");
	}

	/** The chooser that is showing (the menu may have added a second one). */
	private static DialogFragment findDialog(SketchActivity sketch, String tag) {
		// Keeps the last showing match among all fragments, so a hidden earlier chooser is
		// skipped; returns null when none is showing.
		DialogFragment found = null;
		for (Fragment fragment : sketch.getSupportFragmentManager().getFragments()) {
			if (fragment != null && tag.equals(fragment.getTag()) && ((DialogFragment) fragment).getDialog() != null
					&& ((DialogFragment) fragment).getDialog().isShowing()) {
				found = (DialogFragment) fragment;
			}
		}
		return found;
	}

	private static ListFragment list(DialogFragment chooser) {
		// May be null before the chooser has created its child fragment.
		return (ListFragment) chooser.getChildFragmentManager().findFragmentById(R.id.list_fragment);
	}

	private static List<String> courseNames(DialogFragment chooser) {
		ListView view = list(chooser).getListView();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < view.getCount(); i++) {
			Datum row = (Datum) view.getItemAtPosition(i);
			// Separator rows carry no course and are skipped.
			if (!row.isSeparator()) {
				names.add(row.getCourseName());
			}
		}
		// A null comparator sorts in natural order, so the result does not depend on the adapter's
		// order.
		names.sort(null);
		return names;
	}

	/** Opens the chooser from the action bar, picks the course and waits until its file is loaded again. */
	private static void reopen(SketchActivity sketch, String courseName) {
		// The wait below compares by reference, so it passes only once a different DatumFile
		// object is selected and its memos are loaded.
		DatumFile before = SystemGlobal.getInstance().getSelectedDatumFile();
		// The download menu item is clicked only when no chooser is already showing.
		if (findDialog(sketch, "DatumDialogFragment") == null) {
			shadowOf(sketch).clickMenuItem(R.id.action_bar_download);
		}
		ListView view = list(chooser(sketch)).getListView();
		for (int i = 0; i < view.getCount(); i++) {
			Datum row = (Datum) view.getItemAtPosition(i);
			if (!row.isSeparator() && courseName.equals(row.getCourseName())) {
				view.performItemClick(null, i, i);
				AppDriver.waitFor("course open", () -> SystemGlobal.getInstance().getSelectedDatumFile() != before
						&& SystemGlobal.getInstance().getSelectedDatumFile().isLoadMemo());
				return;
			}
		}
		// Fails the test when no row matches the course name.
		assertTrue("no course " + courseName, false);
	}

	private static List<DatumFile> fileRows(String courseId) {
		RequestParam param = new RequestParam();
		param.setContext(AppDriver.app());
		// Reads the local database rows for the course through the application context, not
		// through the activity.
		return new DBDatumFileApplicationImpl(param).getDatumFileList(courseId);
	}

	private static List<Memo> memoRows(String courseId, String file) {
		RequestParam param = new RequestParam();
		param.setContext(AppDriver.app());
		return new DBMemoApplicationImpl(param).getMemoList(courseId, file);
	}

	private static String memo(SketchActivity sketch, String key) {
		return SharedPreferencesUtil.loadStringParam(sketch, "memo", key);
	}

	/**
	 * Counts log lines under the DatumDownloadApplicationImpl tag whose message is exactly
	 * "downloadPdf file=<name> finish", one per completed download.
	 */
	private static int downloads(String file) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DatumDownloadApplicationImpl")) {
			if (item.msg.equals("downloadPdf file=" + file + " finish")) {
				count++;
			}
		}
		return count;
	}

	private static SketchView sketchView(SketchActivity sketch, String page) {
		// Each page view is tagged "SketchView" plus its page number, and this returns null until
		// the view exists, which is why tests wait on it.
		return (SketchView) sketch.getWindow().getDecorView().findViewWithTag("SketchView" + page);
	}

	private static Bitmap bitmap(SketchView view) {
		try {
			// mBitmap is private, so it is read by reflection, and any reflective error is
			// rethrown unchecked.
			Field field = SketchView.class.getDeclaredField("mBitmap");
			field.setAccessible(true);
			return (Bitmap) field.get(view);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static boolean hasInk(Bitmap bitmap) {
		assertNotNull(bitmap);
		// Samples every second pixel in both directions, ignores alpha, and returns true at the
		// first pixel that is not white; a null bitmap fails the assertion.
		for (int y = 0; y < bitmap.getHeight(); y += 2) {
			for (int x = 0; x < bitmap.getWidth(); x += 2) {
				if ((bitmap.getPixel(x, y) & 0xFFFFFF) != 0xFFFFFF) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean has(Bitmap bitmap, int rgb) {
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				// Full scan with alpha masked off, so 0xFFFF0000 masks to 0xFF0000 and counts as
				// red.
				if ((bitmap.getPixel(x, y) & 0xFFFFFF) == rgb) {
					return true;
				}
			}
		}
		return false;
	}
}
