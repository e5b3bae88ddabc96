/*
 * Builds and shows a themed dialog whose layout holds a spinner image and a message. show()
 * creates, fills and displays it in one call. The spinner's frame animation starts only once the
 * dialog's window gets focus, after the view is attached.
 */
package com.ixleto.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Loading dialog: the spinner animation with a message under it.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, gained or lost; start() does nothing if the animation is
        // already running.
        ImageView spinner = (ImageView) findViewById(R.id.spinnerImageView);
        ((AnimationDrawable) spinner.getBackground()).start();
    }
    /**
     * indeterminate is not read; the dialog always shows the spinner.
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
                                   OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
        // The layout must be set before the message view is looked up, or findViewById would find
        // nothing.
        dialog.setContentView(R.layout.progress_hud);
        ((TextView) dialog.findViewById(R.id.message)).setText(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
