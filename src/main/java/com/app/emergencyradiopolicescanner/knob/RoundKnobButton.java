package com.app.emergencyradiopolicescanner.knob;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A round knob: the rotor image turns over the stator image. Dragging turns the rotor over a
 * 300 degree sweep, 0 to 100 percent; a tap switches the knob on or off.
 */
public class RoundKnobButton extends RelativeLayout {

	public interface RoundKnobButtonListener {
		void onStateChange(boolean newstate);

		void onRotate(int percentage);
	}

	/** The rotor's angle at 0 percent; 100 percent is the same angle the other side of the top. */
	private static final float MIN_ANGLE = -150;
	private final ImageView rotor;
	private final int rotorOnRes;
	private final int rotorOffRes;
	private final int touchSlop;
	private RoundKnobButtonListener m_listener;
	private boolean mState = true;
	private boolean dragged;
	private float downX, downY;

	public RoundKnobButton(Context context, int back, int rotorOn, int rotorOff, int w, int h) {
		super(context);
		rotorOnRes = rotorOn;
		rotorOffRes = rotorOff;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		ImageView stator = new ImageView(context);
		stator.setImageResource(back);
		rotor = new ImageView(context);
		rotor.setImageResource(rotorOn);
		LayoutParams lp = new LayoutParams(w, h);
		lp.addRule(CENTER_IN_PARENT);
		addView(stator, lp);
		// The rotor is added after the stator, so it draws on top of it; child 1 of this layout is
		// always the rotor.
		addView(rotor, new LayoutParams(lp));
	}

	public void SetListener(RoundKnobButtonListener listener) {
		m_listener = listener;
	}

	public void setRotorPercentage(int percentage) {
		// Three degrees per percent: 0 gives -150, 50 gives 0 (straight up), 100 gives 150. Values
		// outside 0 to 100 are not clamped here.
		rotor.setRotation(MIN_ANGLE + percentage * (-2 * MIN_ANGLE) / 100);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragged = false;
			downX = event.getX();
			downY = event.getY();
			// Returning true on down is what makes the following move and up events come to this
			// view.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Movement counts as a drag only once it passes the touch slop; after that every move
			// turns the rotor, even back inside the slop.
			if (dragged || Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
				dragged = true;
				// The angle of the touch around the centre, 0 at the top and growing clockwise.
				double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
						getHeight() / 2f - event.getY()));
				// Touches in the bottom gap, beyond 150 degrees either way, hold the nearest end,
				// so the percentage stays within 0 to 100.
				angle = Math.max(MIN_ANGLE, Math.min(-MIN_ANGLE, angle));
				// For example, 90 degrees right of the top gives (90 + 150) * 100 / 300 = 80.
				int percentage = (int) Math.round((angle - MIN_ANGLE) * 100 / (-2 * MIN_ANGLE));
				setRotorPercentage(percentage);
				if (m_listener != null) {
					m_listener.onRotate(percentage);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			// Only an up without a drag toggles the state, so turning the knob never switches it
			// on or off.
			if (!dragged) {
				mState = !mState;
				rotor.setImageResource(mState ? rotorOnRes : rotorOffRes);
				if (m_listener != null) {
					m_listener.onStateChange(mState);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
