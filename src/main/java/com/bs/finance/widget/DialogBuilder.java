/*
 * Collects dialog settings through chained setters and turns them into a fresh Dialog on each
 * show() call, so one builder can show several dialogs, and reset() returns it to its defaults
 * between uses. show() stacks an optional title, an optional message and a right-aligned row of
 * text buttons in a white vertical layout. Each button comes from button(), which dismisses the
 * dialog before running the caller's listener. Sizes are given in dp and turned into pixels by
 * dp().
 */
package com.bs.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a simple dialog: a title, a message and up to two buttons. A button closes the dialog
 * and then runs its listener. reset() clears everything set so far.
 */
public class DialogBuilder {
    private Context context;
    private String title;
    private String message;
    /**
     * Drives both back-key cancelling and cancelling by a tap outside the dialog; it is true by
     * default and again after reset().
     */
    private boolean cancelable = true;
    /**
     * A null text leaves the negative button out; its listener may stay null, in which case the
     * button only dismisses.
     */
    private String negativeText;
    private View.OnClickListener negativeListener;
    private String positiveText;
    private View.OnClickListener positiveListener;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder reset() {
        title = null;
        message = null;
        cancelable = true;
        negativeText = null;
        negativeListener = null;
        positiveText = null;
        positiveListener = null;
        return this;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public DialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public Dialog show() {
        final Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView, which is why this comes before
        // the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        int padding = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Bottom padding is half the rest; at density 2.0, dp(16) is 32 px on three sides and 16
        // px at the bottom.
        root.setPadding(padding, padding, padding, padding / 2);

        if (title != null) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setTextSize(18);
            tvTitle.setTextColor(Color.parseColor("#333333"));
            root.addView(tvTitle);
        }
        if (message != null) {
            TextView tvMessage = new TextView(context);
            tvMessage.setText(message);
            tvMessage.setTextSize(15);
            tvMessage.setTextColor(Color.parseColor("#505050"));
            tvMessage.setPadding(0, padding / 2, 0, padding / 2);
            root.addView(tvMessage);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        // The negative button is added first, so when both are set and the row has END gravity,
        // the positive one sits at the right edge.
        if (negativeText != null) {
            buttons.addView(button(dialog, negativeText, negativeListener));
        }
        if (positiveText != null) {
            buttons.addView(button(dialog, positiveText, positiveListener));
        }
        // The button row is added even with no buttons, as an empty full-width row.
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }

    private TextView button(final Dialog dialog, String text, final View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(Color.parseColor("#F5451C"));
        button.setPadding(dp(16), dp(10), dp(16), dp(10));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with the dialog already closing, and it
                // receives the tapped button view.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return button;
    }

    private int dp(int value) {
        // Truncates rather than rounds: at density 2.75, dp(16) is 44 px and dp(10) is 27 px (27.5
        // cut down).
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
