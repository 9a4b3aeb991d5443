/*
 * A long-duration Toast that inflates a custom layout and whose text is set through setMessage;
 * the context must be an Activity, because the layout is inflated and its parent looked up through
 * it.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garderex.androbooster.R;

public class MessageToast extends Toast {
    private final TextView messageView;

    public MessageToast(Context context) {
        super(context);
        Activity activity = (Activity) context;
        View layout = activity.getLayoutInflater().inflate(R.layout.toast_layout, activity.findViewById(R.id.customToastLayout));
        messageView = layout.findViewById(R.id.messageTV);

        setView(layout);
        setDuration(LENGTH_LONG);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
