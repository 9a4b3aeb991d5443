package util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lookups for the view binding classes.
 */
public final class ViewBindingHelper {

    private ViewBindingHelper() {
    }

    /**
     * Finds the view with the given id among the root's descendants, not the root itself. Null
     * when the root is no ViewGroup or no child holds the id.
     */
    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
