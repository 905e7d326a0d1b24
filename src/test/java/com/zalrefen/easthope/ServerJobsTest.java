/*
 * Runs activation, the code screen and the token service against an OtpServer on a loopback port,
 * which issues a key per token SN and checks each request's mackey. activated drives the real
 * activation screen and returns a SaveConfig. The tests then take the issued key from server.keyOf
 * and compute the expected six-digit code themselves with HMAC-SHA1 for the current minute. The
 * static server field is shared by the helpers and the After method, which stops the server and
 * quits the extra loopers left behind by the screens. until sleeps and idles the main looper in
 * turns, so work finished off the main thread can post its result.
 */
package com.zalrefen.easthope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrefen.easthope.app.TokenPswActivity;
import com.zalrefen.easthope.util.SaveConfig;
import com.zalrozo.otptoken.R;
import com.zalrozo.token.aidl.ITokenService;
import com.zalrozo.token.aidl.TokenService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import otpserver.OtpServer;

/** Activation, the code screen and the AIDL service against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	/**
	 * Set by activated or by a test; stopped and cleared after each test.
	 */
	static OtpServer server;

	@After
	public void stop() {
		if (server != null)
			server.stop();
		server = null;
		// Quitting every looper except the main one ends the handler threads that were started
		// during the test.
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (looper != Looper.getMainLooper())
				looper.quit();
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void until(Callable<Boolean> condition) throws Exception {
		// Up to 200 rounds of a 50 ms sleep followed by an idle, about ten seconds in all; the
		// loop stops as soon as the condition holds.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more here, so a wait that runs out fails the test.
		assertTrue(condition.call());
	}

	/** Taps activeBtn with the given address and returns the toast it ends on. */
	static String activate(ActiveActivity active, String address) throws Exception {
		((EditText) active.findViewById(R.id.activeEditText)).setText(address);
		active.findViewById(R.id.activeBtn).performClick();
		// The toast appears only after the server has replied, not when the click returns.
		until(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Starts the stand-in and activates the app against it, as a user would. */
	static SaveConfig activated() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through server.port().
		server = new OtpServer(0);
		ActiveActivity active = Robolectric.buildActivity(ActiveActivity.class).setup().get();
		assertEquals(text(R.string.activeSuccess), activate(active, "http://127.0.0.1:" + server.port()));
		// The main screen is started separately from the success toast, so the test waits for it
		// as well.
		until(() -> shadowOf(active).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(active).getNextStartedActivity().getComponent().getClassName());
		// Clearing the toasts makes later waits on ShadowToast see only new ones.
		ShadowToast.reset();
		return new SaveConfig(RuntimeEnvironment.getApplication());
	}

	/** RFC 4226/6238 six-digit code of the key at time step t, computed with the JDK's HMAC. */
	static String code(byte[] key, long t) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
		// The time step goes into an 8-byte counter in big-endian order, which is ByteBuffer's
		// default, and HMAC-SHA1 turns it into a 20-byte digest.
		byte[] h = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(t).array());
		// The low 4 bits of the last byte give an offset from 0 to 15; if h[19] were 0x5a, the
		// offset would be 10 and bytes h[10] to h[13] would be used.
		int o = h[19] & 0xf;
		// Clearing the top bit makes the 31-bit value non-negative before it is reduced.
		int bin = (h[o] & 0x7f) << 24 | (h[o + 1] & 0xff) << 16 | (h[o + 2] & 0xff) << 8 | (h[o + 3] & 0xff);
		// Taking the value mod 1000000 and padding it with zeros always gives six digits.
		return String.format("%06d", bin % 1000000);
	}

	@Test
	public void activationSavesTokenAndOpensMain() throws Exception {
		SaveConfig config = activated();
		// The stored record has the 291-character length that OtpServer.record produces.
		assertEquals(291, config.getTokenInfo().length());
		assertEquals("http://127.0.0.1:" + server.port(), config.getActiveUrl());
		// The server has issued a key for the SN that activation saved.
		assertTrue(server.keyOf(config.getTokenSn()) != null);
	}

	@Test
	public void activationErrors() throws Exception {
		server = new OtpServer(0);
		ActiveActivity active = Robolectric.buildActivity(ActiveActivity.class).setup().get();
		// An empty address gives urlIsNull.
		assertEquals(text(R.string.urlIsNull), activate(active, ""));
		ShadowToast.reset();
		// a base address with a path: the server finds the signature does not cover the request
		assertEquals(text(R.string.errorInput), activate(active, "http://127.0.0.1:" + server.port() + "/other"));
		ShadowToast.reset();
		// Once the server is stopped, activation gives urlValid and no SN is saved.
		server.stop();
		assertEquals(text(R.string.urlValid), activate(active, "http://127.0.0.1:" + server.port()));
		assertEquals("", new SaveConfig(active).getTokenSn());
	}

	@Test
	public void codeScreenShowsTheIssuedKeysCodeAndCopiesIt() throws Exception {
		SaveConfig config = activated();
		byte[] key = server.keyOf(config.getTokenSn());
		// The step is whole minutes since the epoch, matching the 60-second change time in the
		// issued record.
		long step = System.currentTimeMillis() / 1000 / 60;
		ActivityController<TokenPswActivity> controller = Robolectric.buildActivity(TokenPswActivity.class).setup();
		TokenPswActivity screen = controller.get();
		String shown = ((TextView) screen.findViewById(R.id.pswText)).getText().toString();
		// The screen shows the code split 3+3 with a space. The next step is also accepted in case
		// the minute rolls over between computing step and the screen drawing.
		assertTrue(shown, shown.equals(code(key, step).substring(0, 3) + " " + code(key, step).substring(3))
				|| shown.equals(code(key, step + 1).substring(0, 3) + " " + code(key, step + 1).substring(3)));
		assertEquals(text(R.string.tokenSn) + " " + config.getTokenSn(),
				((TextView) screen.findViewById(R.id.snText)).getText().toString());
		String time = ((TextView) screen.findViewById(R.id.timeText)).getText().toString();
		// The last two characters of the time text are the seconds. The progress bar must equal
		// them, and the remaining-time text shows 60 minus them in two digits: at 45 seconds,
		// "15".
		int seconds = Integer.parseInt(time.substring(time.length() - 2));
		assertEquals(seconds, ((ProgressBar) screen.findViewById(R.id.progressBar)).getProgress());
		assertEquals(text(R.string.refresh) + String.format("%02d", 60 - seconds) + text(R.string.leftFresh),
				((TextView) screen.findViewById(R.id.leftSecText)).getText().toString());
		// refreshed every second
		((TextView) screen.findViewById(R.id.timeText)).setText("");
		// Blanking the text and then advancing one second checks that a timer rewrites it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(19, ((TextView) screen.findViewById(R.id.timeText)).getText().length());

		// Tapping the code opens a dialog whose positive button copies the code to the clipboard
		// without its space.
		screen.findViewById(R.id.pswText).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(shown.replace(" ", ""), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// and no longer once the screen is gone
		controller.destroy();
		((TextView) screen.findViewById(R.id.timeText)).setText("");
		// After destroy, two seconds pass with no rewrite, so the timer stops with the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, ((TextView) screen.findViewById(R.id.timeText)).getText().length());
	}

	@Test
	public void otherAppsGetTheCodeThroughTheService() throws Exception {
		// The service's binder is taken straight from onBind, without going through a bound
		// connection.
		ITokenService service = ITokenService.Stub.asInterface(
				Robolectric.buildService(TokenService.class).create().get().onBind(new Intent()));
		// Before activation there is no token, so the service returns null.
		assertNull(service.getTokenPsw());
		SaveConfig config = activated();
		byte[] key = server.keyOf(config.getTokenSn());
		long step = System.currentTimeMillis() / 1000 / 60;
		String psw = service.getTokenPsw();
		// The service code has no space and must match the current or the next minute's code.
		assertTrue(psw, psw.equals(code(key, step)) || psw.equals(code(key, step + 1)));
	}
}
