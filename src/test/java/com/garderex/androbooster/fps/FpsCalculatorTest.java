package com.garderex.androbooster.fps;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import fpsmeter.FpsSettings;

public class FpsCalculatorTest {

    /** Frame times in ns, one every 16 ms over 960 ms, without the frames at the given indexes. */
    private static List<Long> frames(int... dropped) {
        List<Long> times = new ArrayList<>();
        outer:
        for (int i = 0; i <= 60; i++) {
            for (int d : dropped) if (d == i) continue outer;
            times.add(i * 16_000_000L);
        }
        return times;
    }

    private static float fps(List<Long> times) {
        FpsSettings settings = new FpsSettings();
        settings.maxFps = 60;
        settings.frameTimeMs = 16;
        return FpsCalculator.computeRating(settings, times, FpsCalculator.collectFrameSkips(settings, times)).getValue();
    }

    @Test
    public void steadyFramesAreTheFullRate() {
        assertEquals(60f, fps(frames()), 0f);
    }

    @Test
    public void gapsCountTheFramesSkipped() {
        // Two frames missing make one 48 ms gap: three frames' time, counted as three skipped.
        assertEquals(List.of(3f), FpsCalculator.collectFrameSkips(settings16(), frames(10, 11)));
        assertEquals(57f, fps(frames(10, 11)), 0f);
        assertEquals(0, FpsCalculator.countSkippedFrames(0, 16_000_000L, 16));
    }

    private static FpsSettings settings16() {
        FpsSettings settings = new FpsSettings();
        settings.frameTimeMs = 16;
        return settings;
    }
}
