/*
 * A title-less dialog whose content, built in onCreate, is a centred spinner with a white message
 * line under it, on a transparent window so only those parts appear. The message is fixed at
 * construction.
 */
package com.bs.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with an optional message, shown while a page loads.
 */
public class LoadingDialog extends Dialog {
    private String message;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
        // Only outside taps are blocked; the back key can still cancel, because cancelable is left
        // at the Dialog default.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, because window features must be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 20 dp in pixels, truncated; at density 3.0 that is 60 px.
        int padding = (int) (20 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(getContext()));
        TextView tvMessage = new TextView(getContext());
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setText(message);
        // An empty message shows the spinner alone.
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        root.addView(tvMessage);
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
