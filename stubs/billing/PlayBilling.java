// Stand-in for the app store's billing: no store is reachable here, so every purchase and
// restore answers unpaid, unless a test calls setPaidForTest(true).
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PlayBilling {
    private static boolean paidForTest;

    public interface Listener {
        void onResult(boolean paid);
    }

    /** Test hook only. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static void purchase(Activity activity, String productId, Listener listener) {
        answer(listener);
    }

    public static void restore(Context context, String productId, Listener listener) {
        answer(listener);
    }

    private static void answer(Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(paidForTest));
    }
}
