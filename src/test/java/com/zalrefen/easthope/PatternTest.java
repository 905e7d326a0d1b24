/*
 * Drives the pattern-password screens under Robolectric by sending synthetic finger drags to a
 * PassWordView, then checks toasts, tip texts and what the app's storage reports. The config and
 * store fields read the same application storage that the screens write. A pattern saved by a
 * screen is therefore visible through store, and error counts or lock times written through config
 * steer the screens that are open. The static helpers draw, open and tip are also imported by
 * other test classes. tip idles the main looper first, so text updates the screen has posted are
 * applied before the text is read.
 */
package com.zalrefen.easthope;

import static com.zalrefen.easthope.ServerJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalrefen.easthope.pswview.PassWordView;
import com.zalrefen.easthope.ui.PasswordActivity;
import com.zalrefen.easthope.util.SaveConfig;
import com.zalrozo.otptoken.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The pattern password: set, change, remove, lock, and the check at start. */
@RunWith(RobolectricTestRunner.class)
public class PatternTest {
	private final SaveConfig config = new SaveConfig(RuntimeEnvironment.getApplication());
	/**
	 * Used only for its storage calls (resetPassWord, verifyPassword, isPasswordEmpty); this
	 * instance is never laid out or touched.
	 */
	private final PassWordView store = new PassWordView(RuntimeEnvironment.getApplication());

	/** Drags a finger over the given points (0 to 8, row by row) of the pattern view. */
	static void draw(PassWordView view, int... points) {
		// The nine points sit in a square centred in the view, with side equal to the smaller
		// dimension; each point is at the centre of one third of that square in each direction.
		float side = Math.min(view.getWidth(), view.getHeight());
		for (int n = 0; n < points.length; n++) {
			// Example: in a 600x900 view, side is 600, so point 5 (column 2, row 1) lands at x = 0
			// + 600*5/6 = 500 and y = 150 + 600*3/6 = 450.
			float x = (view.getWidth() - side) / 2 + side * (2 * (points[n] % 3) + 1) / 6;
			float y = (view.getHeight() - side) / 2 + side * (2 * (points[n] / 3) + 1) / 6;
			// The first point presses down and the later points move, so the whole list forms one
			// stroke.
			int action = n == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
			// The up event comes only after the last point; this is what ends the stroke and hands
			// the pattern to the view's listener.
			if (n == points.length - 1)
				view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().visible().get();
	}

	static String tip(Activity screen, int id) {
		// Idling first lets tip changes that the screen has posted to the main looper take effect
		// before the text is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private PasswordActivity passwordScreen() {
		return open(PasswordActivity.class);
	}

	@Test
	public void setPatternTwiceAndMismatchStartsOver() {
		PasswordActivity screen = passwordScreen();
		PassWordView view = screen.findViewById(R.id.mLocusPassWordView);
		// With no saved pattern, the remove button stays hidden.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.removePswBtn).getVisibility());
		draw(view, 0, 1, 2);
		// The first draw is taken as the new pattern, and the screen asks for it again to confirm.
		assertEquals(text(R.string.confirmPsw), ShadowToast.getTextOfLatestToast());
		draw(view, 0, 4, 8);
		// A confirmation that differs shows setPswError and saves nothing, so the next two draws
		// start the setting over.
		assertEquals(text(R.string.setPswError), ShadowToast.getTextOfLatestToast());
		assertTrue(store.isPasswordEmpty());
		draw(view, 0, 4, 8);
		draw(view, 0, 4, 8);
		assertEquals(text(R.string.setPswSuccess), ShadowToast.getTextOfLatestToast());
		// The pattern is stored as the point digits in drawn order, so 0, 4, 8 becomes "048".
		assertTrue(store.verifyPassword("048"));
		// A successful set closes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void changeAsksTheOldPatternFirst() {
		// With a pattern already saved, the screen opens in change mode, where the first draw must
		// be the old pattern.
		store.resetPassWord("012");
		PasswordActivity screen = passwordScreen();
		PassWordView view = screen.findViewById(R.id.mLocusPassWordView);
		draw(view, 0, 1, 2);
		assertEquals(text(R.string.checkRight), ShadowToast.getTextOfLatestToast());
		// After checkRight, two matching draws set the new pattern, just as on first setup.
		draw(view, 2, 4, 6);
		draw(view, 2, 4, 6);
		assertEquals(text(R.string.setPswSuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(store.verifyPassword("246"));
	}

	@Test
	public void removeTakesTheSavedPattern() {
		store.resetPassWord("012");
		PasswordActivity screen = passwordScreen();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.removePswBtn).getVisibility());
		// Clicking remove switches the tip to removePswText; the next draw must match the saved
		// pattern, and a match clears it.
		screen.findViewById(R.id.removePswBtn).performClick();
		assertEquals(text(R.string.removePswText), tip(screen, R.id.pswTip));
		draw((PassWordView) screen.findViewById(R.id.mLocusPassWordView), 0, 1, 2);
		assertEquals(text(R.string.removePswSuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(store.isPasswordEmpty());
	}

	@Test
	public void fiveWrongPatternsLockForFiveMinutesAcrossScreens() throws Exception {
		store.resetPassWord("012");
		PasswordActivity screen = passwordScreen();
		PassWordView view = screen.findViewById(R.id.mLocusPassWordView);
		// Each of the first four wrong draws raises the stored error count by one, and the tip
		// counts down the tries left as 5 - n; after the second wrong draw it shows 3.
		for (int n = 1; n < 5; n++) {
			draw(view, 3, 4, 5);
			assertEquals(text(R.string.haveTime) + (5 - n) + text(R.string.changeRight), tip(screen, R.id.pswTip));
			assertEquals(n, config.getErrorNum());
		}
		// The fifth wrong draw locks the screen: the tip changes and a lock start time is stored.
		draw(view, 3, 4, 5);
		assertEquals(text(R.string.pswError5Times), tip(screen, R.id.pswTip));
		assertTrue(config.getErrorTime() > 0);
		// While locked, even the right pattern is refused and the lock tip stays.
		draw(view, 0, 1, 2);
		assertEquals(text(R.string.pswError5Times), tip(screen, R.id.pswTip));

		// another screen keeps the lock and counts the minutes left
		PasswordCheckActivity check = open(PasswordCheckActivity.class);
		PassWordView checkView = check.findViewById(R.id.checkLocusPassWordView);
		// The check screen reads the same stored lock and, just after it starts, shows 5 minutes
		// left.
		ServerJobsTest.until(() -> tip(check, R.id.checkPswTip).equals(text(R.string.pswWrongTime) + 5 + text(R.string.tryLater)));
		draw(checkView, 0, 1, 2);
		// No screen is started while the lock holds.
		assertEquals(null, shadowOf(check).getNextStartedActivity());

		// Moving the lock start back 2 minutes and 1 second leaves 2 minutes 59 seconds, and the
		// screen is expected to show 3.
		config.setErrorTime(System.currentTimeMillis() - 2 * 60 * 1000 - 1000);
		ServerJobsTest.until(() -> tip(check, R.id.checkPswTip).equals(text(R.string.pswWrongTime) + 3 + text(R.string.tryLater)));
		// A lock start more than five minutes back ends the lock: the prompt returns and the error
		// count is reset to 0.
		config.setErrorTime(System.currentTimeMillis() - 5 * 60 * 1000 - 1000);
		ServerJobsTest.until(() -> tip(check, R.id.checkPswTip).equals(text(R.string.enterProPsw)));
		assertEquals(0, config.getErrorNum());
		draw(checkView, 0, 1, 2);
		assertEquals(MainActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());

		// a lock that ends while the pattern screen is open leaves five tries again
		config.setErrorNum(4);
		// Four stored errors and a fresh lock time are in place before the screen opens.
		config.setErrorTime(System.currentTimeMillis());
		PasswordActivity again = passwordScreen();
		// The lock then expires while the screen is open.
		config.setErrorTime(System.currentTimeMillis() - 5 * 60 * 1000 - 1000);
		ServerJobsTest.until(() -> tip(again, R.id.pswTip).equals(text(R.string.enterProPsw)));
		draw((PassWordView) again.findViewById(R.id.mLocusPassWordView), 3, 4, 5);
		// After the lock ends, one wrong draw leaves 4 tries, so the count restarted from zero
		// rather than from the stored 4.
		assertEquals(text(R.string.haveTime) + 4 + text(R.string.changeRight), tip(again, R.id.pswTip));
	}

	@Test
	public void checkAtStartOpensMainOnTheRightPatternAndCountsWrongOnes() {
		// A stored token SN together with a saved pattern makes the start job route to the check
		// screen.
		config.setTokenSn("012345678");
		store.resetPassWord("0124");
		assertEquals(PasswordCheckActivity.class.getName(), StartTest.start().getComponent().getClassName());
		PasswordCheckActivity check = open(PasswordCheckActivity.class);
		PassWordView view = check.findViewById(R.id.checkLocusPassWordView);
		assertEquals(text(R.string.enterProPsw), tip(check, R.id.checkPswTip));
		// A wrong draw on the check screen counts just as on the password screen.
		draw(view, 8, 7, 6);
		assertEquals(text(R.string.haveTime) + 4 + text(R.string.changeRight), tip(check, R.id.checkPswTip));
		assertEquals(null, shadowOf(check).getNextStartedActivity());
		// Drawing the saved four-point pattern opens the main screen and resets the error count.
		draw(view, 0, 1, 2, 4);
		assertEquals(MainActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, config.getErrorNum());
	}

	@Test
	public void patternStoreAndDisabledTouch() {
		// An empty store rejects every pattern, including "".
		assertTrue(store.isPasswordEmpty());
		assertFalse(store.verifyPassword(""));
		store.resetPassWord("345");
		assertFalse(store.isPasswordEmpty());
		assertTrue(store.verifyPassword("345"));
		// Verification needs an exact match: "3456" fails against a saved "345".
		assertFalse(store.verifyPassword("3456"));
		// Saving "" empties the store again.
		store.resetPassWord("");
		assertTrue(store.isPasswordEmpty());

		PassWordView view = passwordScreen().findViewById(R.id.mLocusPassWordView);
		final StringBuilder got = new StringBuilder();
		view.setOnCompleteListener(new PassWordView.OnCompleteListener() {
			public void onComplete(String password) {
				got.append(password).append(';');
			}
		});
		// The drag made while touch is disabled never reaches the listener, so only the later
		// stroke is recorded, giving "258;".
		view.disableTouch();
		draw(view, 0, 1);
		view.enableTouch();
		draw(view, 2, 5, 8);
		assertEquals("258;", got.toString());
	}
}
