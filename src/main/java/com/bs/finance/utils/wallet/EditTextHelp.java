package com.bs.finance.utils.wallet;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Focus and text helpers for the wallet forms. The form's action views (send code, next, bank
 * row) take the focus when touched, so the input fields lose it before the action runs; every
 * focus change of an input field goes to the listener set with setNeedFocusViewListener, and
 * every text change of the watched fields to a ViewChangeListener.
 */
public class EditTextHelp {

    private View.OnFocusChangeListener needFocusViewListener;

    /**
     * Action views: a touch moves the focus to them (away from the input fields). Their clicks
     * still fire on the same tap.
     */
    public void addFocusLieners(View... views) {
        for (View view : views) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Taking the focus here, before the up event, lets the view's own touch
                        // handling run the click on this same tap.
                        v.requestFocus();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Input fields whose focus changes are reported to the listener of setNeedFocusViewListener.
     */
    public void addNeedFocusView(View... views) {
        for (View view : views) {
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (needFocusViewListener != null) {
                        needFocusViewListener.onFocusChange(v, hasFocus);
                    }
                }
            });
        }
    }

    public void setNeedFocusViewListener(View.OnFocusChangeListener listener) {
        this.needFocusViewListener = listener;
    }

    /**
     * Calls the listener after every text change of each given field.
     */
    public void addEditTextLinstener(final ViewChangeListener listener, EditText... editTexts) {
        for (EditText editText : editTexts) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    listener.onChange();
                }
            });
        }
    }

    /**
     * Hides the soft keyboard of the window that holds the view.
     */
    public void hideKeyBoard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
