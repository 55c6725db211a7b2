/*
 * Drives the settings screens under Robolectric, starting from the login dialog's Settings button
 * each time. It checks that every list row opens its matching detail fragment on a narrow screen,
 * where a SettingActivity is started, and on a wide screen, where the fragment is swapped in
 * place. It also checks that leaving with a blank server URL shows an alert and keeps the list
 * open. openFromLogin opens the list and asserts that login finished; list and pressBack are
 * shared steps.
 */
package jp.ne.talrorel.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import jp.ne.talrorel.AppDriver;
import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.view.login.LoginActivity;
import jp.ne.talrorel.view.setting.fragment.SettingAutoLoginFragment;
import jp.ne.talrorel.view.setting.fragment.SettingConstructionFragment;
import jp.ne.talrorel.view.setting.fragment.SettingIndividualFragment;
import jp.ne.talrorel.view.setting.fragment.SettingInfoFragment;
import jp.ne.talrorel.view.setting.fragment.SettingManualFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.widget.ListView;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * IDS and SCREENS run in parallel: row i must carry item id IDS.get(i) and show fragment
	 * SCREENS.get(i). A row added to the settings list needs an entry in both lists, or get(i)
	 * throws.
	 */
	private static final List<String> IDS = Arrays.asList("0", "1", "2", "4", "6");
	private static final List<Class<?>> SCREENS = Arrays.<Class<?>>asList(SettingConstructionFragment.class,
			SettingManualFragment.class, SettingIndividualFragment.class, SettingAutoLoginFragment.class,
			SettingInfoFragment.class);

	@Test
	public void listOpensEachScreenOnePane() {
		SettingListActivity settings = openFromLogin();
		// A missing detail container means the one-pane layout, so a row click must start a
		// separate activity rather than replace a fragment.
		assertNull(settings.findViewById(R.id.item_detail_container));
		ListView list = list(settings);
		for (int i = 0; i < list.getCount(); i++) {
			// Position and id are both passed as i, and the row's visible child view is used, so
			// every row must be laid out without scrolling.
			list.performItemClick(list.getChildAt(i), i, i);
			Intent detail = AppDriver.nextStarted("setting screen " + i);
			assertEquals(IDS.get(i), detail.getStringExtra("item_id"));
			SettingActivity screen = AppDriver.open(SettingActivity.class, detail);
			// Idling the main looper runs the pending fragment transaction; without it
			// findFragmentById would still return null.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(SCREENS.get(i), screen.getFragmentManager().findFragmentById(R.id.item_detail).getClass());
		}
	}

	/**
	 * The w1024dp-h768dp qualifier picks the two-pane layout, where the first screen is already
	 * shown before any click.
	 */
	@Test
	@Config(qualifiers = "w1024dp-h768dp")
	public void listOpensEachScreenTwoPane() {
		SettingListActivity settings = openFromLogin();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SettingConstructionFragment.class,
				settings.getFragmentManager().findFragmentById(R.id.item_detail).getClass());
		ListView list = list(settings);
		for (int i = 0; i < list.getCount(); i++) {
			list.performItemClick(list.getChildAt(i), i, i);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(SCREENS.get(i), settings.getFragmentManager().findFragmentById(R.id.item_detail).getClass());
			// In two-pane mode the chosen id is kept in the "Config" preferences instead of being
			// passed in an intent extra.
			assertEquals(IDS.get(i), SharedPreferencesUtil.loadStringParam(settings, "Config", "item_id"));
		}
		// No activity was started during the whole loop, which shows that every detail stayed
		// inside the list screen.
		assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
	}

	@Test
	public void leavingWithBlankServerUrlAlertsAndStays() {
		SettingListActivity settings = openFromLogin();
		// The first server URL is set to a single space, so a URL that is blank only after
		// trimming must still be refused.
		SharedPreferencesUtil.saveStringParam(settings, "jp.ne.talrorel_preferences", "construction_setting", "0");
		SharedPreferencesUtil.saveStringParam(settings, "jp.ne.talrorel_preferences", "setting_server_url1", " ");
		pressBack(settings);
		assertEquals(settings.getString(R.string.setting_url_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// While the error shows, the list neither finishes nor starts the login screen.
		assertFalse(settings.isFinishing());
		assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());

		// Once the URL is the test server's base URL, the same back press finishes the list and
		// returns to login.
		SharedPreferencesUtil.saveStringParam(settings, "jp.ne.talrorel_preferences", "setting_server_url1",
				AppDriver.server().baseUrl());
		pressBack(settings);
		assertTrue(settings.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				AppDriver.nextStarted("login screen").getComponent().getClassName());
	}

	/** Opens the settings with the login dialog's Settings button. */
	private static SettingListActivity openFromLogin() {
		LoginActivity login = AppDriver.startToLogin();
		// The Settings button lives in the dialog of the "LoginDialog" fragment, so it is found
		// through that dialog and not through the activity.
		AppDriver.dialog(login, "LoginDialog").getDialog().findViewById(R.id.login_setting).performClick();
		Intent intent = AppDriver.nextStarted("settings");
		// The intent must flag that settings were reached from login, and the login activity must
		// already be finishing.
		assertTrue(intent.getBooleanExtra("is_from_login", false));
		assertTrue(login.isFinishing());
		SettingListActivity settings = AppDriver.open(SettingListActivity.class, intent);
		assertNotNull(list(settings));
		return settings;
	}

	private static ListView list(SettingListActivity settings) {
		// The list sits in a support ListFragment, while the detail fragments are looked up
		// through the platform fragment manager, so the two kinds of lookup use different
		// managers.
		return ((ListFragment) settings.getSupportFragmentManager().findFragmentById(R.id.item_list)).getListView();
	}

	private static void pressBack(SettingListActivity settings) {
		// A down and an up are both dispatched, as a real key press sends them. The idle that
		// follows lets any dialog or finish run before the asserts.
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
