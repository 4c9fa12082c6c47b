/*
 * Builds a loading dialog entirely in code, with no layout file: a rounded, translucent dark panel
 * with a spinner above a fixed loading message, themed by CommonLoadingDialogStyle. Every size is
 * given in dp and turned into pixels with the screen density, so the dialog looks the same on any
 * screen. A touch outside the dialog does not dismiss it.
 */
package com.bs.finance.widgets.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bs.finance.R;

/**
 * 加载中对话框：转圈和“加载中...”，点击外部不消失
 */
public class CommonLoadingDialog extends Dialog {

    public CommonLoadingDialog(Context context) {
        super(context, R.style.CommonLoadingDialogStyle);
        // dp sizes are multiplied by this; at density 2.0 the 20dp padding becomes 40px and the
        // spinner 80px square.
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B3000000"));
        background.setCornerRadius(8 * density);
        content.setBackgroundDrawable(background);

        ProgressBar progressBar = new ProgressBar(context);
        content.addView(progressBar, new LinearLayout.LayoutParams(
                (int) (40 * density), (int) (40 * density)));

        TextView message = new TextView(context);
        message.setText("加载中...");
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = (int) (10 * density);
        content.addView(message, messageParams);

        setContentView(content);
        // This only stops touches outside the dialog; setCancelable keeps its default, so the Back
        // key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
    }
}
