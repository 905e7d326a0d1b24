/*
 * Drives BindingActivity and ManyUserBindActivity under Robolectric against ServerJobsTest's
 * server helpers: binding, its errors, the bound-account list with its codes, clipboard and delete
 * mode, unbinding, and the account store in UserUtils. until() waits for background work, and each
 * wait looks for a specific message or a new dialog.
 */
package com.zalrefen.easthope;

import static com.zalrefen.easthope.ServerJobsTest.activated;
import static com.zalrefen.easthope.ServerJobsTest.server;
import static com.zalrefen.easthope.ServerJobsTest.text;
import static com.zalrefen.easthope.ServerJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovik.Android.mobiletoken;
import com.zalrefen.easthope.app.BindingActivity;
import com.zalrefen.easthope.app.ManyUserBindActivity;
import com.zalrefen.easthope.util.SaveConfig;
import com.zalrefen.easthope.util.StaticData;
import com.zalrefen.easthope.util.UserUtils;
import com.zalrozo.otptoken.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Bound accounts: binding, the list and unbinding through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	static final String MAIL = "user@mail.example";

	/**
	 * Runs ServerJobsTest's stop() after each test through a new instance; server, activated,
	 * until and text used here are its static members.
	 */
	@After
	public void stop() {
		new ServerJobsTest().stop();
	}

	static String dialogMessage() {
		// Null when no dialog has been shown, so callers can compare with equals() before any
		// dialog appears.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Opens BindingActivity in the given mode with the account typed in. */
	static BindingActivity binding(int type, String account) {
		// Set before setup() runs the activity's lifecycle, so the values are already in place
		// when the screen starts.
		StaticData.setBindOperateType(type);
		StaticData.setUserId(account);
		BindingActivity screen = Robolectric.buildActivity(BindingActivity.class).setup().get();
		// Only type 1 types the account into the field. The unbind test instead finds the field
		// already filled and disabled.
		if (type == 1)
			((EditText) screen.findViewById(R.id.cardNoEdit)).setText(account);
		return screen;
	}

	/** Asks the stand-in for a code and waits for textSuccess; returns the code it delivered. */
	static String requestCode(BindingActivity screen, SaveConfig config, String account) throws Exception {
		// The click starts the request in the background. The test waits for the textSuccess
		// dialog, then asks the server helper which code it delivered for this token serial and
		// account.
		screen.findViewById(R.id.validButton).performClick();
		until(() -> text(R.string.textSuccess).equals(dialogMessage()));
		return server.codeFor(config.getTokenSn(), account);
	}

	/** Types the code, confirms, and waits for the worker's answer dialog. */
	static String confirm(BindingActivity screen, String code) throws Exception {
		// The dialog shown before confirming is kept so the wait ends on a new dialog by identity;
		// comparing text could stop on an older dialog with the same message.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) screen.findViewById(R.id.validNumText)).setText(code);
		screen.findViewById(R.id.confirmButton).performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return dialogMessage();
	}

	/**
	 * Activates a token and binds MAIL, returning the config that holds the token serial and
	 * record.
	 */
	static SaveConfig bound() throws Exception {
		SaveConfig config = activated();
		BindingActivity screen = binding(1, MAIL);
		assertEquals(text(R.string.bindSuccess), confirm(screen, requestCode(screen, config, MAIL)));
		// Also waits for the bindSuccess toast, as bindAnAccount does before checking the list and
		// the server.
		until(() -> text(R.string.bindSuccess).equals(ShadowToast.getTextOfLatestToast()));
		return config;
	}

	@Test
	public void bindAnAccount() throws Exception {
		SaveConfig config = activated();
		ManyUserBindActivity list = Robolectric.buildActivity(ManyUserBindActivity.class).setup().get();
		list.findViewById(R.id.addBindUser).performClick();
		assertEquals(text(R.string.Ldingzhiversion), dialogMessage());

		BindingActivity screen = binding(1, MAIL);
		assertEquals(text(R.string.binding), ((TextView) screen.findViewById(R.id.bindTypeTitle)).getText().toString());
		String code = requestCode(screen, config, MAIL);
		// After a code is sent, "Get code" stays disabled while its text counts down, ending in
		// secLeft.
		Button valid = screen.findViewById(R.id.validButton);
		until(() -> valid.getText().toString().endsWith(text(R.string.secLeft)));
		assertFalse(valid.isEnabled());
		assertTrue(code.matches("[0-9]{6}"));

		assertEquals(text(R.string.bindSuccess), confirm(screen, code));
		until(() -> text(R.string.bindSuccess).equals(ShadowToast.getTextOfLatestToast()));
		// A successful bind starts MainActivity, sets main page 1, and leaves the account stored
		// both locally and on the server.
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, StaticData.getMainPage());
		assertEquals(Arrays.asList(MAIL), new UserUtils(config).getUserBindList());
		assertTrue(server.isBound(config.getTokenSn(), MAIL));
	}

	/** Taps OK on the latest dialog; tells whether "Get code" can be tapped again. */
	static boolean validAgainAfterOk(BindingActivity screen) {
		// Idling the main looper runs the work the OK click posted, so the enabled state is read
		// after that work.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return screen.findViewById(R.id.validButton).isEnabled();
	}

	@Test
	public void bindErrors() throws Exception {
		SaveConfig config = activated();
		BindingActivity screen = binding(1, "");
		// An empty account gives the numNotNull toast and leaves the button usable, so the same
		// screen can then request a code for a typed address.
		screen.findViewById(R.id.validButton).performClick();
		assertEquals(text(R.string.numNotNull), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.findViewById(R.id.validButton).isEnabled());
		((EditText) screen.findViewById(R.id.cardNoEdit)).setText("new@mail.example");
		requestCode(screen, config, "new@mail.example");

		screen = binding(1, "user.mail.example");
		screen.findViewById(R.id.validButton).performClick();
		assertEquals(text(R.string.emialError), dialogMessage());

		screen = binding(1, MAIL);
		ConnectivityManager net = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// With no active network the screen shows netTip. The saved network info is put back
		// afterwards so the next steps can reach the server.
		shadowOf(net).setActiveNetworkInfo(null);
		screen.findViewById(R.id.validButton).performClick();
		assertEquals(text(R.string.netTip), dialogMessage());
		assertTrue(validAgainAfterOk(screen));
		shadowOf(net).setActiveNetworkInfo(online);

		new UserUtils(config).addBindUser(MAIL);
		screen.findViewById(R.id.validButton).performClick();
		assertEquals(text(R.string.IDisexist), dialogMessage());
		assertTrue(validAgainAfterOk(screen));

		screen = binding(1, "other@mail.example");
		String code = requestCode(screen, config, "other@mail.example");
		// Whichever of 111111 and 222222 differs from the delivered code is sure to be wrong. A
		// wrong code gives bindFailure followed by -5 and binds nothing.
		assertEquals(text(R.string.bindFailure) + "-5", confirm(screen, code.equals("111111") ? "222222" : "111111"));
		assertFalse(server.isBound(config.getTokenSn(), "other@mail.example"));

		// Resetting toasts means the enterTips check can only pass on a toast from this click.
		ShadowToast.reset();
		((EditText) screen.findViewById(R.id.validNumText)).setText("");
		screen.findViewById(R.id.confirmButton).performClick();
		assertEquals(text(R.string.enterTips), ShadowToast.getTextOfLatestToast());

		// a refused code request gives "Get code" back at once
		screen = binding(1, "late@mail.example");
		// Changed after the screen is open, so only the request sees this serial; the refusal
		// reads textFailure followed by -2.
		config.setTokenSn("00000000");
		Button valid = screen.findViewById(R.id.validButton);
		valid.performClick();
		until(valid::isEnabled);
		assertEquals(text(R.string.textFailure) + "-2", dialogMessage());
	}

	@Test
	public void listShowsCodesCopiesAndEntersDeleteMode() throws Exception {
		SaveConfig config = bound();
		ActivityController<ManyUserBindActivity> controller = Robolectric.buildActivity(ManyUserBindActivity.class).setup().visible();
		ManyUserBindActivity screen = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = screen.findViewById(R.id.allBindUser);
		View row = list.getChildAt(0);
		assertEquals(1, list.getCount());
		assertEquals(MAIL, ((TextView) row.findViewById(R.id.usersBindName)).getText().toString());
		// The row shows the stored record's current code with a space after the third digit; for
		// example, 123456 appears as "123 456".
		String code = new mobiletoken().GetOneTimePassWord(config.getTokenInfo());
		assertEquals(code.substring(0, 3) + " " + code.substring(3),
				((TextView) row.findViewById(R.id.usersBindPwd)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.userBindProgressBar).getVisibility());

		// Tapping the row and confirming the dialog copies the plain code, without the space.
		list.performItemClick(row, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// Two quick presses: after idling the delete image shows, and it hides again once delete
		// mode times out.
		screen.findViewById(R.id.deleteBindUser).performClick();
		screen.findViewById(R.id.deleteBindUser).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.usersBindImage).getVisibility());
		until(() -> list.getChildAt(0).findViewById(R.id.usersBindImage).getVisibility() == View.INVISIBLE);
		// the earlier press's countdown is over too: delete mode lasts its full time again
		screen.findViewById(R.id.deleteBindUser).performClick();
		// Real time passes before idling, so any timer still due from the earlier presses would
		// have hidden the image by now.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.usersBindImage).getVisibility());

		// the list stops refreshing once the screen is gone
		controller.destroy();
		// Clearing the adapter after destroy lets the check see whether anything sets one during
		// the two idled seconds.
		list.setAdapter(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(list.getAdapter());
	}

	@Test
	public void unbindFromDeleteMode() throws Exception {
		SaveConfig config = bound();
		ManyUserBindActivity list = Robolectric.buildActivity(ManyUserBindActivity.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		// In delete mode, tapping a row starts BindingActivity instead of showing the copy dialog.
		list.findViewById(R.id.deleteBindUser).performClick();
		ListView listView = list.findViewById(R.id.allBindUser);
		listView.performItemClick(listView.getChildAt(0), 0, 0);
		assertEquals(BindingActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// Robolectric only records the started intent, so the next screen is built here; it opens
		// on the tapped account.
		BindingActivity screen = Robolectric.buildActivity(BindingActivity.class).setup().get();
		EditText account = screen.findViewById(R.id.cardNoEdit);
		assertEquals(MAIL, account.getText().toString());
		assertFalse(account.isEnabled());
		String code = requestCode(screen, config, MAIL);
		// A wrong code gives unbindFailure followed by -5, and a freshly requested code then
		// unbinds.
		assertEquals(text(R.string.unbindFailure) + "-5", confirm(screen, code.equals("111111") ? "222222" : "111111"));
		assertEquals(text(R.string.unbindSuccess), confirm(screen, requestCode(screen, config, MAIL)));
		until(() -> text(R.string.unbindSuccess).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(new UserUtils(config).getUserBindList());
		assertFalse(server.isBound(config.getTokenSn(), MAIL));
	}

	@Test
	public void accountStoreAndMailRule() {
		SaveConfig config = new SaveConfig(RuntimeEnvironment.getApplication());
		UserUtils users = new UserUtils(config);
		assertNull(users.getUserBindList());
		// Accounts are kept as one ';'-joined string in the order they were added. Adding one
		// already present returns false and changes nothing.
		assertTrue(users.addBindUser("a@x"));
		assertEquals("a@x", config.getUserBind());
		assertTrue(users.addBindUser("b@x"));
		assertFalse(users.addBindUser("a@x"));
		assertTrue(users.addBindUser("c@x"));
		assertEquals("a@x;b@x;c@x", config.getUserBind());
		assertTrue(users.checkUserIdIsExist("b@x"));
		users.deleteBindUser("b@x");
		assertEquals(Arrays.asList("a@x", "c@x"), users.getUserBindList());
		assertFalse(users.checkUserIdIsExist("b@x"));
		// Removing the first entry leaves no stray ';', and removing the only one leaves no list
		// at all (null, not empty).
		users.deleteBindUser("a@x");
		assertEquals("c@x", config.getUserBind());
		users.deleteBindUser("c@x");
		assertNull(users.getUserBindList());

		BindingActivity screen = binding(1, "");
		assertTrue(screen.isRightEmail("a@b"));
		assertFalse(screen.isRightEmail("@b"));
		assertFalse(screen.isRightEmail("a@"));
		assertFalse(screen.isRightEmail("ab"));
	}
}
