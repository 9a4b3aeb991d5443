/*
 * Turns a list of frame timestamps in nanoseconds into an FPS figure. collectFrameSkips passes
 * consecutive timestamps through countSkippedFrames to count the frame slots each long gap missed,
 * and computeRating compares that total with the frames the whole span should hold at
 * settings.frameTimeMs. The returned rating is always GOOD.
 */
package com.garderex.androbooster.fps;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import fpsmeter.FpsSettings;

public class FpsCalculator {

    public static AbstractMap.SimpleEntry<FpsRating, Float> computeRating(FpsSettings settings, List<Long> times, List<Float> frameSkips){
        // times must not be empty, or get throws.
        long lastFrameTime = times.get(times.size() - 1);
        long firstFrameTime = times.get(0);

        long frames = toFrameCount(lastFrameTime - firstFrameTime, settings);
        int dropped = 0;

        for (float skipped : frameSkips) {
            dropped += skipped;
        }

        // Example: with maxFps 60, a 1000 ms span at frameTimeMs 16.67 gives 60 frames, and 6
        // dropped gives 60 / 60 * 54 = 54.0.
        float fps = roundOneDecimal(settings.maxFps / frames * (frames - dropped));

        fps = fps > settings.maxFps ? settings.maxFps : fps;

        FpsRating rating = FpsRating.GOOD;

        return new AbstractMap.SimpleEntry<>(rating, fps);
    }

    public static int countSkippedFrames(long firstFrameTime, long secondFrameTime, float timePerFrame) {
        // convert truncates, so a 40.9 ms gap counts as 40 ms, and with frameTimeMs 16.67 this
        // returns 2.
        float difference = TimeUnit.MILLISECONDS.convert(secondFrameTime - firstFrameTime, TimeUnit.NANOSECONDS);
        if (difference > timePerFrame) {
            return (int) (difference / timePerFrame);
        } else {
            return 0;
        }
    }

    public static List<Float> collectFrameSkips(FpsSettings settings, List<Long> times) {
        List<Float> skips = new ArrayList<>();

        // -1 marks that there is no earlier timestamp yet, so the first entry only sets lastTime.
        long lastTime = -1;
        for (long time : times) {
            if (lastTime != -1) {
                int skip = FpsCalculator.countSkippedFrames(lastTime, time, settings.frameTimeMs);
                // A gap of one frame time or less gives 0 and is left out, so the list holds only
                // gaps that skipped frames.
                if (skip > 0f) {
                    skips.add((float) skip);
                }
            }
            lastTime = time;
        }

        return skips;
    }

    private static long toFrameCount(long timeNanos, FpsSettings settings) {
        // Example: 1000000000 ns is 1000 ms, and 1000 / 16.67 rounds to 60 frames.
        return Math.round(TimeUnit.MILLISECONDS.convert(timeNanos, TimeUnit.NANOSECONDS) / settings.frameTimeMs);
    }

    private static float roundOneDecimal(float number) {
        int DECIMAL_PLACES = 1;
        // scale is 10, so 54.26 becomes 542.6, rounds to 543 and comes back as 54.3.
        float scale = (int) Math.pow(10, DECIMAL_PLACES);
        return Math.round(number * scale) / scale;
    }

    public enum FpsRating {
        GOOD
    }
}
