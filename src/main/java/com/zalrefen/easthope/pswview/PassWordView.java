/*
 * Lays the nine points out in the largest square centred in the view, turns each touch event into
 * newly taken points, and on lift hands the taken indices to the listener as a digit string. The
 * view never compares that string itself: the caller checks it with verifyPassword or stores it
 * with resetPassWord. clearPassword or the next touch-down starts a new pattern.
 */
package com.zalrefen.easthope.pswview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock. The points taken by a drag, in order, make the pattern string ("0" to "8"
 * each); the saved pattern lives in the app's SharedPreferences.
 */
public class PassWordView extends View {
	private List<Integer> selected = new ArrayList<Integer>();
	private boolean touchEnabled = true;
	/**
	 * -1 means no finger is down, and onDraw then draws no trailing line.
	 */
	private float moveX = -1, moveY = -1;
	private OnCompleteListener mCompleteListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnCompleteListener {
		void onComplete(String password);
	}

	public PassWordView(Context context) {
		super(context);
	}

	public PassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private SharedPreferences getPreferences() {
		return getContext().getSharedPreferences(PassWordView.class.getName(), Context.MODE_PRIVATE);
	}

	public boolean isPasswordEmpty() {
		return "".equals(getPreferences().getString("password", ""));
	}

	public boolean verifyPassword(String password) {
		// An empty stored value never matches, even an empty input.
		return !isPasswordEmpty() && getPreferences().getString("password", "").equals(password);
	}

	public void resetPassWord(String password) {
		getPreferences().edit().putString("password", password).commit();
	}

	public void clearPassword() {
		selected.clear();
		moveX = moveY = -1;
		postInvalidate();
	}

	public void disableTouch() {
		touchEnabled = false;
	}

	public void enableTouch() {
		touchEnabled = true;
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.mCompleteListener = listener;
	}

	private float side() {
		return Math.min(getWidth(), getHeight());
	}

	/**
	 * Point i sits in column i % 3 and row i / 3, at the centre of its third of the square. For
	 * example, a 600x900 view gives side 600, and point 5 lands at x = 0 + 600*5/6 = 500 and y =
	 * 150 + 600*3/6 = 450.
	 */
	private float pointX(int i) {
		return (getWidth() - side()) / 2 + side() * (2 * (i % 3) + 1) / 6;
	}

	private float pointY(int i) {
		return (getHeight() - side()) / 2 + side() * (2 * (i / 3) + 1) / 6;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true while disabled, so the gesture is still consumed but the pattern is left as
		// it is.
		if (!touchEnabled) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			selected.clear();
		}
		moveX = event.getX();
		moveY = event.getY();
		for (int i = 0; i < 9; i++) {
			// Being within side/8 of a point counts as touching it. Points already taken are
			// skipped, so each digit appears at most once.
			if (!selected.contains(i) && Math.hypot(moveX - pointX(i), moveY - pointY(i)) < side() / 8) {
				selected.add(i);
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			moveX = moveY = -1;
			if (!selected.isEmpty() && mCompleteListener != null) {
				StringBuilder password = new StringBuilder();
				for (int i : selected) {
					password.append(i);
				}
				mCompleteListener.onComplete(password.toString());
			}
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The circles have radius side/12, smaller than the side/8 touch radius, so a touch counts
		// a little outside the drawn circle.
		float radius = side() / 12;
		paint.setStrokeWidth(radius / 3);
		paint.setColor(Color.rgb(2, 67, 134));
		for (int n = 1; n < selected.size(); n++) {
			canvas.drawLine(pointX(selected.get(n - 1)), pointY(selected.get(n - 1)),
					pointX(selected.get(n)), pointY(selected.get(n)), paint);
		}
		if (!selected.isEmpty() && moveX >= 0) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(pointX(last), pointY(last), moveX, moveY, paint);
		}
		for (int i = 0; i < 9; i++) {
			paint.setColor(selected.contains(i) ? Color.rgb(2, 67, 134) : Color.LTGRAY);
			canvas.drawCircle(pointX(i), pointY(i), radius, paint);
		}
	}
}
