// Stand-in for Google Mobile Ads (not served by the registries here): no network and no real
// ads. No ad ever loads unless a test calls setTestFill(true).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.function.Consumer;

public class MobileAds {
    private static boolean testFill;

    public static void initialize(Context context) {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** Test hook: whether ad requests are filled. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /** Answers a load on the main thread, as the SDK does: the ad when filled, else "no fill". */
    public static void answerLoad(Runnable loaded, Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (testFill) loaded.run();
            else failed.accept(new LoadAdError("No fill."));
        });
    }
}
