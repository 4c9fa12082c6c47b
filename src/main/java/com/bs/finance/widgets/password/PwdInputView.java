/*
 * Collects a six-character entry in six TextViews fed by a popup key dialog and reports the joined
 * text to a listener. Tapping any cell opens the dialog; onInput writes at input_index and
 * advances it, while onDelete steps back and clears cells. Filling the sixth cell schedules, 50 ms
 * later, closing the dialog and passing the concatenated text to onFinish. reset clears the cells
 * and index, and onDestory closes the dialog and drops it.
 */
package com.bs.finance.widgets.password;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.widgets.password.view.OnKeyViewListener;
import com.bs.finance.widgets.password.view.OnPwdViewListener;
import com.bs.finance.widgets.password.view.PwdInputViewDialog;

public class PwdInputView extends FrameLayout implements OnKeyViewListener,View.OnClickListener{

    /**
     * Position of the next cell to fill, kept between 0 and 6; 6 means all cells are filled.
     */
    private int input_index;
    /**
     * Set true each time the keyboard is shown and false once completion is scheduled; it gates a
     * repeat completion at index 6.
     */
    private boolean isInputEnable;
    private Context context;
    private TextView tvInput1;
    private TextView tvInput2;
    private TextView tvInput3;
    private TextView tvInput4;
    private TextView tvInput5;
    private TextView tvInput6;
    private PwdInputViewDialog pwdInputViewDialog;
    private OnPwdViewListener onPwdViewListener;

    public void setOnPwdViewListener(OnPwdViewListener onPwdViewListener) {
        this.onPwdViewListener = onPwdViewListener;
    }

    public PwdInputView(@NonNull Context context) {
        this(context, null);
    }

    public PwdInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PwdInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (context != null) {
            this.context = context;
            View view = LayoutInflater.from(context).inflate(R.layout.custom_pwdinputview, null);
            tvInput1 = (TextView) view.findViewById(R.id.tv_input_1);
            tvInput2 = (TextView) view.findViewById(R.id.tv_input_2);
            tvInput3 = (TextView) view.findViewById(R.id.tv_input_3);
            tvInput4 = (TextView) view.findViewById(R.id.tv_input_4);
            tvInput5 = (TextView) view.findViewById(R.id.tv_input_5);
            tvInput6 = (TextView) view.findViewById(R.id.tv_input_6);
            tvInput1.setOnClickListener(this);
            tvInput2.setOnClickListener(this);
            tvInput3.setOnClickListener(this);
            tvInput4.setOnClickListener(this);
            tvInput5.setOnClickListener(this);
            tvInput6.setOnClickListener(this);
            addView(view);
            reset();
        }
    }

    @Override
    public void onClick(View v) {
        showPwdKeyBoard();
    }

    public void showPwdKeyBoard() {
        isInputEnable = true;
        // The dialog is created on first use and reused, so its listener is attached only once.
        if (pwdInputViewDialog == null) {
            pwdInputViewDialog = new PwdInputViewDialog(context);
            pwdInputViewDialog.setOnKeyViewListener(this);
        }
        if (!pwdInputViewDialog.isShowing()) {
            pwdInputViewDialog.show();
        }
    }

    @Override
    public void onInput(String text) {
        // Example: after five inputs the index is 5; the sixth input fills tvInput6, schedules
        // completion and moves the index to 6. A later input writes nothing and completes again
        // only if showPwdKeyBoard ran in between.
        switch (input_index){
            case 0:
                tvInput1.setText(text);
                break;
            case 1:
                tvInput2.setText(text);
                break;
            case 2:
                tvInput3.setText(text);
                break;
            case 3:
                tvInput4.setText(text);
                break;
            case 4:
                tvInput5.setText(text);
                break;
            case 5:
                tvInput6.setText(text);
                setFinished();
                break;
            case 6:
                if (isInputEnable) {
                    setFinished();
                }
                break;
            default:break;
        }
        input_index++;
        // Capping at 6 keeps the index on the case that represents a full entry, however many
        // extra keys arrive.
        if(input_index>6){
            input_index=6;
        }
    }

    @Override
    public void onDelete() {
        // Example: at 6 the index drops to 5 and only tvInput6 is cleared; at 0 it would go to -1,
        // is clamped to 0 and all six cells are cleared.
        input_index--;
        if(input_index<0){
            input_index=0;
        }
        // Clears the deleted position and every position after it
        switch (input_index){
            case 0:
                tvInput1.setText("");
            case 1:
                tvInput2.setText("");
            case 2:
                tvInput3.setText("");
            case 3:
                tvInput4.setText("");
            case 4:
                tvInput5.setText("");
            case 5:
                tvInput6.setText("");
                break;
            default:break;
        }

    }

    @Override
    public void onClose() {
        // Does nothing if the dialog was never created or is already hidden.
        if (pwdInputViewDialog != null && pwdInputViewDialog.isShowing()) {
            pwdInputViewDialog.dismiss();
        }
    }

    /**
     * True while any of the six cells is empty.
     */
    public boolean isNotFinished() {
        return StringUtils.isEmpty(tvInput1.getText().toString())
                || StringUtils.isEmpty(tvInput2.getText().toString())
                || StringUtils.isEmpty(tvInput3.getText().toString())
                || StringUtils.isEmpty(tvInput4.getText().toString())
                || StringUtils.isEmpty(tvInput5.getText().toString())
                || StringUtils.isEmpty(tvInput6.getText().toString());
    }

    public String getPwdText() {
        return encodePwd();
    }

    private String encodePwd() {
        // The plain concatenation of the six cells in order, with no further transformation.
        String pwd = tvInput1.getText().toString()
                + tvInput2.getText().toString()
                + tvInput3.getText().toString()
                + tvInput4.getText().toString()
                + tvInput5.getText().toString()
                + tvInput6.getText().toString();
        return pwd;
    }

    public void reset() {
        input_index = 0;
        tvInput1.setText("");
        tvInput2.setText("");
        tvInput3.setText("");
        tvInput4.setText("");
        tvInput5.setText("");
        tvInput6.setText("");
    }

    private void setFinished(){
        isInputEnable=false;
        // The Handler uses the Looper of the calling thread, and the close and callback run 50 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onClose();
                if(onPwdViewListener!=null){
                    // The text is read when the task runs, so it reflects the cells at that
                    // moment, not when the sixth key was entered.
                    onPwdViewListener.onFinish(getPwdText());
                }
            }
        },50);
    }

    public void onDestory(){
        onClose();
        // Dropping the reference makes the next showPwdKeyBoard build a fresh dialog.
        pwdInputViewDialog=null;
    }


}
