package com.zalrefen.easthope;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.elnovik.Android.mobiletoken;
import com.zalrefen.easthope.pswview.PassWordView;
import com.zalrefen.easthope.util.SaveConfig;
import com.zalrozo.otptoken.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start job: the launcher screen routes by what is saved. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Launches WelcomeActivity as the phone does and returns the screen it hands on to. */
	static Intent start() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		System.out.println("WelcomeActivity -> " + next.getComponent().getShortClassName());
		assertEquals(true, welcome.isFinishing());
		return next;
	}

	@Test
	public void nothingSavedOpensActivationWithComputedSn() {
		assertEquals(ActiveActivity.class.getName(), start().getComponent().getClassName());
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		ActiveActivity active = Robolectric.buildActivity(ActiveActivity.class).setup().get();
		assertEquals("Token SN:" + new mobiletoken().getTokenSN("9774d56d682e549c"),
				((TextView) active.findViewById(R.id.activeSn)).getText().toString());
	}

	@Test
	public void tokenWithoutPatternOpensMain() {
		new SaveConfig(app).setTokenSn("012345678");
		assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void tokenWithPatternOpensCheck() {
		new SaveConfig(app).setTokenSn("012345678");
		new PassWordView(app).resetPassWord("0124");
		assertEquals(PasswordCheckActivity.class.getName(), start().getComponent().getClassName());
	}
}
