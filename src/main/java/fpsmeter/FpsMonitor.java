package fpsmeter;

import android.app.Application;
import android.content.Context;
import android.view.Choreographer;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.overlay.FpsOverlay;

/**
 * Shows the FPS overlay and feeds it: a Choreographer frame callback collects the frame times and
 * hands each full sample to FpsOverlay.showFps. Use configure().offsetX(..).offsetY(..).show(..)
 * and hide(..) on the main thread.
 */
public class FpsMonitor {
    private final FpsSettings settings = new FpsSettings();
    private FpsOverlay overlay;
    private FrameTimes frameTimes;

    public FpsMonitor configure() {
        return this;
    }

    public FpsMonitor offsetX(int x) {
        settings.immersiveX = x;
        return this;
    }

    public FpsMonitor offsetY(int y) {
        settings.immersiveY = y;
        return this;
    }

    public void show(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        settings.maxFps = windowManager.getDefaultDisplay().getRefreshRate();
        settings.frameTimeMs = 1000f / settings.maxFps;
        overlay = new FpsOverlay((Application) context.getApplicationContext(), settings);
        frameTimes = new FrameTimes(overlay, settings);
        Choreographer.getInstance().postFrameCallback(frameTimes);
    }

    public void hide(Context context) {
        if (frameTimes != null) Choreographer.getInstance().removeFrameCallback(frameTimes);
        if (overlay != null) overlay.fadeOut();
    }

    /**
     * Collects frame times (ns) and, once they span sampleTimeMs, shows the figure computed from
     * them; the last time starts the next sample.
     */
    private static class FrameTimes implements Choreographer.FrameCallback {
        private final FpsOverlay overlay;
        private final FpsSettings settings;
        private final List<Long> times = new ArrayList<>();

        FrameTimes(FpsOverlay overlay, FpsSettings settings) {
            this.overlay = overlay;
            this.settings = settings;
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            times.add(frameTimeNanos);
            long span = TimeUnit.NANOSECONDS.toMillis(frameTimeNanos - times.get(0));
            if (span >= settings.sampleTimeMs) {
                overlay.showFps(settings, new ArrayList<>(times));
                times.clear();
                times.add(frameTimeNanos);
            }
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
