/*
 * Checks where WelcomeActivity sends the user, based on what is stored. With nothing stored it
 * goes to activation, with a token SN it goes to main, and with a token SN and a saved pattern it
 * goes to the pattern check. start builds the welcome screen and lets 300 ms of main-looper time
 * pass so its delayed hand-off runs. It then returns the started intent after asserting that the
 * welcome screen finished. The file also checks how VersionUpdate reads a version document and
 * what the dialog's negative button does.
 */
package com.zalrefen.easthope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.elnovik.Android.mobiletoken;
import com.zalrefen.easthope.pswview.PassWordView;
import com.zalrefen.easthope.util.SaveConfig;
import com.zalrefen.easthope.util.StaticData;
import com.zalrozo.otptoken.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import java.time.Duration;

/** The start job: the launcher screen routes by what is saved. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Launches WelcomeActivity as the phone does and returns the screen it hands on to. */
	static Intent start() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The hand-off runs only after a delay, so plain setup would not reach it; 300 ms of
		// looper time lets it run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		System.out.println("WelcomeActivity -> " + next.getComponent().getShortClassName());
		assertEquals(true, welcome.isFinishing());
		return next;
	}

	@Test
	public void nothingSavedOpensActivationWithComputedSn() {
		assertEquals(ActiveActivity.class.getName(), start().getComponent().getClassName());
		// Setting ANDROID_ID fixes the input that the activation screen turns into a token SN; the
		// expected SN is computed by the same mobiletoken call.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		ActiveActivity active = Robolectric.buildActivity(ActiveActivity.class).setup().get();
		assertEquals("Token SN:" + new mobiletoken().getTokenSN("9774d56d682e549c"),
				((TextView) active.findViewById(R.id.activeSn)).getText().toString());
	}

	@Test
	public void versionDocumentDecidesTheUpdateAndLaterGoesOn() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		File doc = File.createTempFile("version", ".html");
		// A file URI lets VersionUpdate read a local document, and each isUpdate call reads the
		// file again, so rewriting it changes the answer.
		VersionUpdate version = new VersionUpdate(welcome, doc.toURI().toString(), new SaveConfig(app), null);
		Files.write(doc.toPath(), "<version>V1.0</version><downloadurl>http://127.0.0.1/a.apk</downloadurl>".getBytes());
		// A document naming V1.0, the version the about screen shows, means no update; V1.1 means
		// an update, and a missing file means no information.
		assertEquals(VersionUpdate.VERSION_NO_UPDATE, version.isUpdate());
		Files.write(doc.toPath(), "<version>V1.1</version><downloadurl>http://127.0.0.1/a.apk</downloadurl>".getBytes());
		assertEquals(VersionUpdate.VERSION_UPDATE, version.isUpdate());
		doc.delete();
		assertEquals(VersionUpdate.NO_RECEIVE_VERSION_INFORMATION, version.isUpdate());

		// With no update stored, the dialog's negative button goes on to activation and finishes
		// the welcome screen.
		StaticData.setCheckVersionUpdate(VersionUpdate.VERSION_NO_UPDATE);
		version.showUpdateVersionDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActiveActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void tokenWithoutPatternOpensMain() {
		// A stored token SN with no pattern goes straight to main.
		new SaveConfig(app).setTokenSn("012345678");
		assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void tokenWithPatternOpensCheck() {
		new SaveConfig(app).setTokenSn("012345678");
		// Saving a pattern on top of the SN sends the start to the check screen instead.
		new PassWordView(app).resetPassWord("0124");
		assertEquals(PasswordCheckActivity.class.getName(), start().getComponent().getClassName());
	}
}
