/*
 * Shows a title and an explanation in an untitled dialog with a transparent window background,
 * closed through an OK button. setTitle and setExplanation may be called before or after the
 * dialog is created: they store the text and update a view only once onCreate has looked it up,
 * and onCreate copies the stored text into the views. The OK button either calls the dismiss
 * listener or, if none is set, dismisses the dialog.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garderex.androbooster.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

// info content dialog
public class InfoDialog extends Dialog {
    private DismissListener dismissListener;
    private TextView titleView;
    private TextView explanationView;
    private String explanation = "";
    private String title = "";

    public InfoDialog(Context context) {
        super(context);
    }

    /**
     * With a listener set, the dialog is not dismissed here; closing it is left to the listener.
     */
    private void onOkClicked(View view) {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        } else {
            dismiss();
        }
    }

    public void setExplanation(String explanation) {
        if (explanationView != null)
            explanationView.setText(explanation);
        this.explanation = explanation;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setTitle(String title) {
        if (titleView != null)
            titleView.setText(title);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.info_dialog);
        FloatingActionButton bt = findViewById(R.id.okButton);
        this.titleView = findViewById(R.id.titleTextView);
        this.explanationView = findViewById(R.id.explanation);
        titleView.setText(title);
        explanationView.setText(explanation);
        bt.setOnClickListener((view) -> onOkClicked(view));
    }

    public interface DismissListener {
        void onDismiss();
    }
}
