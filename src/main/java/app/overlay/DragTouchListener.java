/*
 * Moves an overlay window with the finger. A press records the window origin and the raw screen
 * touch point. Each move then sets the window position to that origin plus the finger's travel and
 * pushes the shared LayoutParams to the WindowManager. Every event also goes to the gesture
 * detector first.
 */
package app.overlay;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class DragTouchListener implements View.OnTouchListener {
	private final WindowManager.LayoutParams layoutParams;
	private final WindowManager windowManager;
	private final GestureDetector gestureDetector;

	private int initialX;
	private int initialY;
	private float initialTouchX;
	private float initialTouchY;

	public DragTouchListener(WindowManager.LayoutParams layoutParams, WindowManager windowManager, GestureDetector gestureDetector) {
		this.windowManager = windowManager;
		this.layoutParams = layoutParams;
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				//remember the initial position.
				initialX = layoutParams.x;
				initialY = layoutParams.y;
				//get the touch location
				initialTouchX = event.getRawX();
				initialTouchY = event.getRawY();
				return false;
			case MotionEvent.ACTION_MOVE:
				//Calculate the X and Y coordinates of the view.
				layoutParams.x = initialX + (int) (event.getRawX() - initialTouchX);
				layoutParams.y = initialY + (int) (event.getRawY() - initialTouchY);
				//Update the layout with new X & Y coordinate
				windowManager.updateViewLayout(v, layoutParams);
				return false;
		}
		return false;
	}
}
