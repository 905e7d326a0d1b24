/*
 * Opens screens through PatternTest.open and checks their labels, navigation and dialogs. It
 * covers the tab host in MainActivity, the settings table, language choice, the about screen, exit
 * and back-key confirmation, and locale selection. Dialogs are read through ShadowAlertDialog's
 * latest dialog. Each button click is followed by idling the main looper, so any dismissal or
 * finishing the click posts runs before the asserts. Settings are read and written through a
 * SaveConfig on the same application, so a locale saved there is the one the next opened screen
 * uses.
 */
package com.zalrefen.easthope;

import static com.zalrefen.easthope.PatternTest.open;
import static com.zalrefen.easthope.ServerJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zalrefen.easthope.app.ExitActivity;
import com.zalrefen.easthope.app.ManyUserBindActivity;
import com.zalrefen.easthope.app.TableMainActivity;
import com.zalrefen.easthope.app.TokenPswActivity;
import com.zalrefen.easthope.model.ViewHolder;
import com.zalrefen.easthope.tableview.UITableView;
import com.zalrefen.easthope.ui.AboutActivity;
import com.zalrefen.easthope.ui.LanguageActivity;
import com.zalrefen.easthope.ui.PasswordActivity;
import com.zalrefen.easthope.util.SaveConfig;
import com.zalrefen.easthope.util.StaticData;
import com.zalrozo.otptoken.R;

import zalrozo.Android.motp.AndroidmotpsdkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.util.Locale;

/** Tabs, settings, language, about and exit. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final SaveConfig config = new SaveConfig(RuntimeEnvironment.getApplication());

	static String textOf(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String dialogTitleAndMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Joins the title and the message with "/" so that one assert checks both.
		return shadowOf(dialog).getTitle() + "/" + shadowOf(dialog).getMessage();
	}

	@Test
	public void mainShowsFourTabsWithTheirScreensAndTitles() {
		MainActivity main = open(MainActivity.class);
		TabWidget tabs = main.getTabHost().getTabWidget();
		assertEquals(4, tabs.getTabCount());
		int[] titles = { R.string.password, R.string.binding, R.string.setting, R.string.exit };
		for (int i = 0; i < 4; i++) {
			TextView tab = (TextView) tabs.getChildTabViewAt(i);
			assertEquals(text(titles[i]), tab.getText().toString());
			// Index 1 of the compound drawables is the top one, so each tab must have an icon
			// above its label.
			assertNotNull(tab.getCompoundDrawables()[1]);
		}
		// A fresh main screen starts on tab 0.
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertEquals(text(R.string.password), textOf(main, R.id.toptab_center));
		assertNotNull(main.getTabHost().getCurrentView().findViewById(R.id.pswText));
		// Switching tabs also changes the centre title in the top bar.
		main.getTabHost().setCurrentTab(2);
		assertEquals(text(R.string.setting), textOf(main, R.id.toptab_center));
		assertNotNull(main.getTabHost().getCurrentView().findViewById(R.id.tableView));

		// StaticData.setMainPage picks the tab that the next MainActivity opens on.
		StaticData.setMainPage(1);
		main = open(MainActivity.class);
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertEquals(text(R.string.binding), textOf(main, R.id.toptab_center));
		assertNotNull(main.getTabHost().getCurrentView().findViewById(R.id.allBindUser));
		// Each call flips the second tab's label: the first gives unbind, and the second gives
		// binding back.
		MainActivity.updateTabItem();
		assertEquals(text(R.string.unbind), main.getTabItemId(1));
		MainActivity.updateTabItem();
		assertEquals(text(R.string.binding), main.getTabItemId(1));
	}

	@Test
	public void settingsRowsOpenTheirScreensAndBackAsksToExit() {
		TableMainActivity settings = open(TableMainActivity.class);
		UITableView table = settings.findViewById(R.id.tableView);
		// The table must hold exactly three rows, in the order listed below.
		assertEquals(3, table.getChildCount());
		Class<?>[] screens = { PasswordActivity.class, LanguageActivity.class, AboutActivity.class };
		int[] titles = { R.string.protectPsw, R.string.language, R.string.about };
		for (int i = 0; i < 3; i++) {
			ViewGroup row = (ViewGroup) table.getChildAt(i);
			// Child 1 of each row holds the row's title text.
			assertEquals(text(titles[i]), ((TextView) row.getChildAt(1)).getText().toString());
			row.performClick();
			assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
		// The back key on settings does not leave at once; it shows the systemTip confirmation,
		// and its positive button finishes the screen.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(text(R.string.systemTip) + "/" + text(R.string.systemDialogContent), dialogTitleAndMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.isFinishing());
	}

	/** Runs the save button, which ends the process, with System.exit turned into an exception. */
	static void saveEndingTheProcess(View save) {
		// The current security manager is kept so that the finally block can restore it and later
		// tests are unaffected.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Leaving checkPermission empty allows every other check, so only exit is intercepted.
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				// The status is put in the message so the caller can check that the process would
				// have ended with status 0.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			save.performClick();
			// Reached only when the click returns without trying to end the process.
			throw new AssertionError("the process was not ended");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}

	@Test
	public void languageSaveStoresTheChoiceAndCancelKeepsIt() {
		LanguageActivity language = open(LanguageActivity.class);
		ListView list = language.findViewById(R.id.myListView);
		assertEquals(3, list.getCount());
		View traditional = list.getChildAt(1);
		// Clicking an item checks its box and clears the others, as item 0 shows.
		list.performItemClick(traditional, 1, 1);
		assertTrue(((ViewHolder) traditional.getTag()).cb.isChecked());
		assertFalse(((ViewHolder) list.getChildAt(0).getTag()).cb.isChecked());
		// Save stores the chosen locale, "zh_tw" here, and then ends the process.
		saveEndingTheProcess(language.findViewById(R.id.saveBtn));
		assertEquals("zh_tw", config.getLanguageLocale());
		// The next screen opened uses the stored locale, so the about title comes out in
		// Traditional Chinese.
		assertEquals("關於", textOf(open(AboutActivity.class), R.id.aboutTab));

		config.saveLanguageLocale("en");
		language = open(LanguageActivity.class);
		list = language.findViewById(R.id.myListView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Cancel finishes the screen without storing the clicked item, so "en" remains.
		language.findViewById(R.id.cancelBtn).performClick();
		assertTrue(language.isFinishing());
		assertEquals("en", config.getLanguageLocale());
	}

	@Test
	public void aboutShowsVersionContactAndIcpOnlyInSimplifiedChinese() {
		AboutActivity about = open(AboutActivity.class);
		assertEquals(text(R.string.about), textOf(about, R.id.aboutTab));
		assertEquals("Version:V1.0", textOf(about, R.id.version));
		assertTrue(textOf(about, R.id.seamooniphone).startsWith(text(R.string.contactus)));
		assertTrue(textOf(about, R.id.zalrozoWebsite).startsWith(text(R.string.zalrozoWebsite)));
		// In the default locale the ICP line is hidden; with "zh_cn" stored it is shown.
		assertEquals(View.GONE, about.findViewById(R.id.seamoonicp).getVisibility());
		about.findViewById(R.id.backBtn).performClick();
		assertTrue(about.isFinishing());

		config.saveLanguageLocale("zh_cn");
		about = open(AboutActivity.class);
		assertEquals("关于", textOf(about, R.id.aboutTab));
		assertEquals(View.VISIBLE, about.findViewById(R.id.seamoonicp).getVisibility());
	}

	@Test
	public void motpSdkScreenOpensOnItsLayout() {
		// Only checks that the screen inflates a layout containing tableView.
		assertNotNull(open(AndroidmotpsdkActivity.class).findViewById(R.id.tableView));
	}

	@Test
	public void exitTabAndBackKeysFinishEveryScreen() {
		TokenPswActivity code = open(TokenPswActivity.class);
		ManyUserBindActivity accounts = open(ManyUserBindActivity.class);
		// ExitActivity shows its exit dialog as soon as it opens.
		ExitActivity exit = open(ExitActivity.class);
		assertEquals(text(R.string.exitApp) + "/" + text(R.string.exitTip), dialogTitleAndMessage());
		// The negative button only dismisses the dialog; none of the three screens finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(code.isFinishing() || accounts.isFinishing() || exit.isFinishing());
		// The dialog is shown again because the negative click dismissed it.
		ShadowAlertDialog.getLatestAlertDialog().show();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button finishes every screen open at the time, not only the exit screen.
		assertTrue(code.isFinishing() && accounts.isFinishing() && exit.isFinishing());

		for (Activity screen : new Activity[] { open(TokenPswActivity.class), open(ManyUserBindActivity.class) }) {
			// The back key on the code and accounts screens asks the same systemTip question as on
			// settings.
			screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(text(R.string.systemTip) + "/" + text(R.string.systemDialogContent), dialogTitleAndMessage());
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void localeFollowsTheStoredChoiceOrThePhone() {
		// Each case holds the stored choice, the phone locale to set (empty keeps the current one)
		// and the expected resource locale. With nothing stored, zh_HK is followed, but de_DE
		// falls back to en_US.
		String[][] cases = { { "zh_tw", "", "zh_TW" }, { "en", "", "en_US" }, { "zh_cn", "", "zh_CN" },
				{ "", "zh_HK", "zh_HK" }, { "", "de_DE", "en_US" } };
		Locale phone = Locale.getDefault();
		try {
			for (String[] c : cases) {
				config.saveLanguageLocale(c[0]);
				if (!c[1].isEmpty())
					Locale.setDefault(new Locale(c[1].substring(0, 2), c[1].substring(3)));
				AboutActivity about = open(AboutActivity.class);
				assertEquals(c[2], about.getResources().getConfiguration().locale.toString());
			}
		} finally {
			// Restores the phone locale so that other tests see the default.
			Locale.setDefault(phone);
		}
	}
}
