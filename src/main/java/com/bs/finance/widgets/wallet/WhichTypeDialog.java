/*
 * Bottom-anchored dialog offering three choices, reported as 0, 1 or 2, plus cancel, reported as
 * -1. The option matching the current position is disabled so it cannot be picked again. A click
 * updates which option is disabled and reports the choice through OkListener. The dialog then
 * closes after a 100 ms delay. Callers are expected to open it with showMe.
 */
package com.bs.finance.widgets.wallet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bs.finance.R;

public class WhichTypeDialog extends Dialog implements View.OnClickListener {
    private OkListener okListener;
    /**
     * The currently selected option, 0 to 2. Any other value leaves all three options enabled when
     * the view is built.
     */
    private int position;

    private TextView all;
    private TextView HB;
    private TextView FL;

    public void setOkListener(OkListener okListener) {
        this.okListener = okListener;
    }

    public WhichTypeDialog(@NonNull Context context,int position,OkListener okListener) {
        super(context, R.style.Dialog_NoTitle);
        this.position = position;
        setOkListener(okListener);
    }

    /**
     * show() comes first because the window is only set up once the dialog's onCreate has run. The
     * width is then widened to the full display width.
     */
    public void showMe() {
        show();
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(initView());
    }

    private View initView() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.which_type_dialog, null);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(this);
        all = (TextView) view.findViewById(R.id.tv_all);
        all.setOnClickListener(this);
        HB = (TextView) view.findViewById(R.id.tv_HB);
        HB.setOnClickListener(this);
        FL = (TextView) view.findViewById(R.id.tv_FL);
        FL.setOnClickListener(this);
        // Disables the option for the current selection so that only the other two can be tapped.
        if(position  == 0){
            all.setEnabled(false);
            HB.setEnabled(true);
            FL.setEnabled(true);
        }else if (1== position ){
            all.setEnabled(true);
            HB.setEnabled(false);
            FL.setEnabled(true);
        }else if (2 == position){
            all.setEnabled(true);
            HB.setEnabled(true);
            FL.setEnabled(false);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reports -1 and dismisses right away. The delayed dismiss posted by onSureClicked still
        // runs afterwards.
        if (id == R.id.tv_cancel) {
            onSureClicked(-1);
            dismiss();
        } else if (id == R.id.tv_all) {
            all.setEnabled(false);
            HB.setEnabled(true);
            FL.setEnabled(true);
            onSureClicked(0);
        } else if (id == R.id.tv_HB) {
            all.setEnabled(true);
            HB.setEnabled(false);
            FL.setEnabled(true);
            onSureClicked(1);
        } else if (id == R.id.tv_FL) {
            all.setEnabled(true);
            HB.setEnabled(true);
            FL.setEnabled(false);
            onSureClicked(2);
        }

    }

    /**
     * position is only updated when a listener is set, but the delayed dismiss is scheduled either
     * way. The Handler is created on the click thread, so the dismiss runs on that thread's looper
     * 100 ms later.
     */
    private void onSureClicked(int type) {
        if (okListener != null) {
            position = type;
            okListener.ok(position);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 100);
    }

    public interface OkListener {
        void ok(int position);
    }
}
