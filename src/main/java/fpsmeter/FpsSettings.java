package fpsmeter;

import android.view.Gravity;

/**
 * What the FPS meter measures against and where its window sits. FpsCalculator reads the frame
 * rate and frame time; FpsOverlay reads the position and the last figure.
 */
public class FpsSettings {
    /** Gravity for a window placed at immersiveX / immersiveY. */
    public static int immersiveGravity = Gravity.TOP | Gravity.START;

    public int normalGravity = Gravity.TOP | Gravity.END;
    public boolean styleWasSetInOptions = true;
    public boolean isImmersiveEnabled = false;
    public int immersiveX;
    public int immersiveY;

    /** The display's refresh rate and the time one frame takes at it. */
    public float maxFps = 60f;
    public float frameTimeMs = 1000f / 60f;

    /** Frame times are handed to the overlay once they span this long. */
    public long sampleTimeMs = 1000;

    /** The figure shown when the overlay is (re)drawn. */
    public float fps;
}
