package com.bs.finance.widgets.password.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The payment password keypad (PwdKeyBoardView) as a dialog along the bottom of the screen. The
 * screen behind is not dimmed, so the password boxes stay visible while typing. Key, delete and
 * close taps go to the listener set with setOnKeyViewListener.
 */
public class PwdInputViewDialog extends Dialog {

    private PwdKeyBoardView keyBoardView;

    public PwdInputViewDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        keyBoardView = new PwdKeyBoardView(context);
        setContentView(keyBoardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void setOnKeyViewListener(OnKeyViewListener listener) {
        keyBoardView.setOnKeyListener(listener);
    }
}
