/*
 * Shows a frame-rate meter as a floating overlay window styled from the "options" preferences. The
 * constructor inflates the view and calls refreshSettings, which restyles it, detaches it if
 * attached and re-adds it through addOverlayView. That method attaches a drag listener and fades
 * the view in. One LayoutParams object is created on the first add and shared with every
 * DragTouchListener, so drags change it and later re-adds keep the dragged position. showFps only
 * updates the label text.
 */
package app.overlay;

import android.animation.Animator;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garderex.androbooster.R;
import com.garderex.androbooster.fps.FpsCalculator;

import fpsmeter.FpsSettings;

import java.util.AbstractMap;
import java.util.List;

public class FpsOverlay {
	private final Context context;
	private final FpsSettings settings;

	private final RelativeLayout meterLayout;
	private final View meterView;
	private final TextView fpsText;
	private final WindowManager windowManager;

	/**
	 * Reused across refreshes; refreshSettings restyles it and sets it again as the meter
	 * background.
	 */
	private final GradientDrawable background = new GradientDrawable();
	/**
	 * Null until the first addOverlayView and never rebuilt afterwards, so the position settings
	 * apply only on the first add.
	 */
	private WindowManager.LayoutParams layoutParams;

	/**
	 * Factor from the "transparency" preference that applyAlpha applies to the background alpha; 1
	 * leaves it unchanged.
	 */
	private float alphaScale;

	/**
	 * Overrides no callbacks; each added view gets a new GestureDetector built on this same
	 * listener.
	 */
	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
	};

	public FpsOverlay(Application application, FpsSettings settings) {
		this.context = application;
		this.settings = settings;
		meterView = LayoutInflater.from(application).inflate(R.layout.meter_view, null);
		meterLayout = meterView.findViewById(R.id.meterLayout);
		fpsText = meterView.findViewById(R.id.fpstv);
		windowManager = (WindowManager) fpsText.getContext().getSystemService(Context.WINDOW_SERVICE);
		refreshSettings();
	}

	private void addOverlayView(View view) {
		// TYPE_APPLICATION_OVERLAY is required from Android O on, and older releases use
		// TYPE_PHONE.
		final int layoutFlag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

		if (layoutParams == null) {
			// FLAG_NOT_FOCUSABLE keeps key input going to the window behind the meter while the
			// meter still receives touches.
			layoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					layoutFlag,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);

			// The first two branches both place the meter at the immersive coordinates and
			// gravity; only an immersive-enabled setup without a style set in options starts at
			// 0,0 with the normal gravity.
			if (settings.styleWasSetInOptions) {
				layoutParams.x = settings.immersiveX;
				layoutParams.y = settings.immersiveY;
				layoutParams.gravity = FpsSettings.immersiveGravity;
			} else if (!settings.isImmersiveEnabled) {
				layoutParams.gravity = FpsSettings.immersiveGravity;
				//initial position
				layoutParams.x = settings.immersiveX;
				layoutParams.y = settings.immersiveY;
			} else {
				layoutParams.x = 0;
				layoutParams.y = 0;
				layoutParams.gravity = settings.normalGravity;
			}
		}

		// The view must be detached before this call; refreshSettings removes it just before
		// calling here.
		windowManager.addView(view, layoutParams);

		// Now set up gesture detection and touch listeners
		final GestureDetector gestureDetector = new GestureDetector(view.getContext(), gestureListener);
		View.OnTouchListener touchListener = new DragTouchListener(layoutParams, windowManager, gestureDetector);

		view.setOnTouchListener(touchListener);
		view.setHapticFeedbackEnabled(false);
		fadeIn();
	}

	private int applyAlpha(int color) {
		int alpha = Color.alpha(color);
		int blue = Color.blue(color);
		int green = Color.green(color);
		int red = Color.red(color);

		// E.g. alpha 128 with alphaScale 0.5 becomes 64, while the red, green and blue channels
		// are kept.
		alpha = (int) (alpha * alphaScale);

		return Color.argb(alpha, red, green, blue);
	}

	public void fadeOut() {
		// This listener stays on the view's animator until it is replaced, which is why fadeIn
		// clears it.
		meterView.animate().alpha(0).setDuration(200).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator anima) {
				meterView.setVisibility(View.GONE);
				// Removing the view here detaches the window only after the fade has finished.
				windowManager.removeView(meterView);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	public void refreshSettings() {
		// MODE_MULTI_PROCESS makes the preferences file reload on each get, so values written by
		// another process are seen.
		SharedPreferences preferences = context.getSharedPreferences("options", Context.MODE_MULTI_PROCESS);

		boolean transparentBackground = preferences.getBoolean("fps_mon_transparent", false);
		boolean digitalLabelStyle = preferences.getBoolean("fps_digital_label", false);
		boolean isCircleShape = preferences.getBoolean("fps_mon_round", false);
		int fpsLabelSize = preferences.getInt("fps_label_size", 18);
		int semiTransparentOrBrightBackgroundColor;
		int textColor;

		try {
			// Parsed as decimal, so the hex-style default does not parse. An absent or bad value
			// yields opaque white.
			textColor = Integer.parseInt(preferences.getString("fps_text_color", "0xFFFFFFFF"));
		} catch (Exception exception) {
			textColor = Color.WHITE;
		}

		if (!transparentBackground) {
			// The stored value must be a decimal int string; unlike the text color, this parse has
			// no catch, so a malformed value throws out of refreshSettings.
			semiTransparentOrBrightBackgroundColor = Integer.parseInt(preferences.getString("fps_mon_color", "-12285185"));
		} else {
			// White with zero alpha, which stays fully transparent after applyAlpha scales it.
			semiTransparentOrBrightBackgroundColor = 0x00FFFFFF;
		}

		String transparencyValue = preferences.getString("transparency", "1f");

		// Float.parseFloat accepts the trailing f, so the default "1f" gives 1.0.
		alphaScale = Float.parseFloat(transparencyValue);

		background.setShape(isCircleShape ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
		background.setColor(applyAlpha(semiTransparentOrBrightBackgroundColor));
		background.setCornerRadius(10);
		meterLayout.setBackground(background);

		if (digitalLabelStyle) {
			Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/digital.ttf");
			fpsText.setTypeface(typeFace);
		} else {
			fpsText.setTypeface(null);
		}

		// The single-argument setTextSize takes scaled pixels, so the size follows the user's font
		// scale.
		fpsText.setTextSize(fpsLabelSize);

		// && binds tighter than ||, so the shadow is drawn only for white text on a white
		// background or with alphaScale 0; e.g. white text over the transparent 0x00FFFFFF
		// background at scale 1 gets no shadow, because that color is not Color.WHITE.
		if (textColor != Color.WHITE || semiTransparentOrBrightBackgroundColor != Color.WHITE && alphaScale != 0.0F) {
			fpsText.setShadowLayer(0, 0, 0, 0);
		} else {
			fpsText.setShadowLayer(1.6f, 1.5f, 1.5f, Color.BLACK);
		}

		fpsText.setTextColor(textColor);
		// Shows settings.fps truncated toward zero, e.g. 59.9 displays as 59.
		fpsText.setText("" + (int) settings.fps);

		// Converts 40 dp to pixels: at 480 dpi the minimum is 40 * 3 = 120 px.
		meterView.setMinimumWidth((int) (40.0f * ((float) context.getResources().getDisplayMetrics().densityDpi / 160.0f)));
		meterView.setMinimumHeight((int) (40.0f * ((float) context.getResources().getDisplayMetrics().densityDpi / 160.0f)));

		// removeView throws when the view is not attached, as on the first call from the
		// constructor, so the failure is ignored and the view is re-added with the new style.
		try {
			windowManager.removeView(meterView);
		} catch (Exception exception) {
		}

		addOverlayView(meterView);
	}

	public void fadeIn() {
		// Starting from alpha 0 makes the fade visible even right after a re-add.
		meterView.setAlpha(0);
		meterView.setVisibility(View.VISIBLE);
		// Clearing the listener stops fadeOut's end callback from removing the view when this fade
		// finishes.
		meterView.animate().alpha(1).setDuration(200).setListener(null);
	}

	public void showFps(FpsSettings settings, List<Long> frameTimesList) {
		// Frame skips are collected first and passed into computeRating with the same settings and
		// frame times; the returned rating key is not shown.
		AbstractMap.SimpleEntry<FpsCalculator.FpsRating, Float> entry =
				FpsCalculator.computeRating(settings, frameTimesList, FpsCalculator.collectFrameSkips(settings, frameTimesList));
		// Displays the float value as text, e.g. 59.5, unlike refreshSettings, which shows a
		// truncated int.
		fpsText.setText(String.valueOf(entry.getValue()));
	}

}
