/*
 * Builds a dialog from the GenericInfoDialogBinding layout with a coloured header, a Lottie
 * animation, body text and a confirm button. The setters only store values in fields, and show
 * copies them into the views each time it runs, so they take effect only if called before show. On
 * the first call, super.show triggers onCreate, which inflates binding before show reads it.
 * Pressing the button calls the optional ConfirmListener and then dismisses. The highlight flag
 * fixed in the constructor swaps in fixed body text and container colours.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.garderex.androbooster.R;

import app.databinding.GenericInfoDialogBinding;

public final class LottieProgressDialog extends Dialog {
    private boolean highlight;
    private ConfirmListener listener;
    private GenericInfoDialogBinding binding;
    private String titleText = "";
    private String bodyText = "";
    private String buttonText = "OK, GOT IT";
    /**
     * Asset name handed to lottieProgress.setAnimation in show.
     */
    private String animationFile = "info.json";
    /**
     * Read in show as the top margin of the animation, in dp; the default 10 gives 20 px at
     * density 2.0.
     */
    private float progressSize = 10F;
    /**
     * Stored as a long and cast to int in show; the cast keeps the low 32 bits, so 0xff448aff
     * keeps its full alpha byte as a negative int.
     */
    private long backgroundColor = 0xff448affL;

    public LottieProgressDialog(Context context, boolean highlight) {
        super(context);
        this.highlight = highlight;
    }

    private static void onDismissClicked(LottieProgressDialog dialog, View v) {
        if (dialog.listener != null) {
            dialog.listener.onConfirm();
        }
        dialog.dismiss();
    }

    /**
     * The result is truncated. For example, 180 dp at density 2.0 gives 360 px.
     */
    private int dpToPx(float dp) {
        Context context = getContext();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private void setupWindow() {
        // It must be requested before setContentView, which onCreate calls right after this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_bg);
        }
    }

    public float getProgressSize() {
        return progressSize;
    }

    public void setAnimationFile(String animationFile) {
        this.animationFile = animationFile;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setBackgroundColor(long backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public void setProgressSize(float progressSize) {
        this.progressSize = progressSize;
    }

    public void setListener(ConfirmListener confirmListener) {
        listener = confirmListener;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupWindow();
        binding = GenericInfoDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.okButton.setOnClickListener((view) -> {
            onDismissClicked(this, view);
        });
    }

    @Override
    public void show() {
        // super.show runs first so that, on the first call, onCreate has inflated binding before
        // the fields below are read.
        super.show();
        binding.dialogHeader.setBackgroundColor((int) backgroundColor);
        binding.lottieProgress.setAnimation(animationFile);
        // titleText fills the coloured dialogHeader, and bodyText fills permDescription.
        binding.permDescription.setText(bodyText);
        binding.okButton.setText(buttonText);
        binding.dialogHeader.setText(titleText);
        // A fresh 180 by 180 dp parameter object replaces the layout's own, so the left, right and
        // bottom margins are copied from the old parameters when they carry margins, or else set
        // to 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(180F), dpToPx(180F));
        ViewGroup.LayoutParams oldParams = binding.lottieProgress.getLayoutParams();
        int leftMargin = oldParams instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) oldParams).leftMargin : 0;
        int topMargin = dpToPx(getProgressSize());
        int rightMargin = oldParams instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) oldParams).rightMargin : 0;
        params.setMargins(leftMargin, topMargin, rightMargin, oldParams instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) oldParams).bottomMargin : 0);
        // place the animation below the header, centered horizontally
        params.addRule(RelativeLayout.BELOW, binding.dialogHeader.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        binding.lottieProgress.setLayoutParams(params);
        binding.lottieProgress.requestLayout();
        // Only applied when highlight is true; otherwise the colours from the layout stay.
        if (highlight) {
            binding.permDescription.setTextColor(0xffbbccd5);
            binding.container.setBackgroundColor(0xff121212);
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
