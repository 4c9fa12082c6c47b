/*
 * A vertical strip of 28 equal-height text entries that turns touch positions into letters. init()
 * builds the entries and installs a touch listener. A press recolours the strip and reports the
 * entry under the finger, each move reports again, and lifting or cancelling restores the colours
 * and calls touchFinish. The callback is passed in through init and may be null.
 */
package com.bs.finance.widgets.AZExample;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;

/**
 * Vertical index strip of the bank list: "热" (the hot banks' section) first, then A to Z and
 * '#'. Nothing is built until init is called.
 */
public class LetterIndexHomeBankView extends LinearLayout {
    /**
     * Kept to create the entry TextViews in init.
     */
    private Context context;

    private OnTouchLetterIndex touchLetterIndex;
    /**
     * Entry texts in strip order; the touch listener indexes this array by touch position.
     */
    private String[] letters;
    private TextView[] lettersTxt;

    public LetterIndexHomeBankView(Context context) {
        super(context);
        this.context = context;
    }

    public LetterIndexHomeBankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void init(OnTouchLetterIndex touchLetterIndex) {
        this.touchLetterIndex = touchLetterIndex;
        // Index 0 holds "热", 1 to 26 hold 'A' to 'Z', and 27 holds "#".
        letters = new String[28];
        letters[0] = "热";
        for (int i = 0; i < 26; i++) {
            letters[i + 1] = String.valueOf((char) ('A' + i));
        }
        letters[27] = "#";
        lettersTxt = new TextView[letters.length];
        // Clears earlier children, so calling init again rebuilds the strip instead of adding a
        // second set of entries.
        this.removeAllViews();
        this.setBackgroundColor(getResources().getColor(R.color.trans));
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        for (int i = 0; i < letters.length; i++) {
            lettersTxt[i] = new TextView(context);
            lettersTxt[i].setGravity(Gravity.CENTER);
            lettersTxt[i].setText(letters[i]);
            lettersTxt[i].setPadding(10, 0, 10, 0);
            lettersTxt[i].setTextSize(12);
            lettersTxt[i].setTextColor(Color.BLACK);
            // Zero height with weight 1 splits the strip evenly among the entries.
            LayoutParams letterParam = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
            letterParam.weight = 1;
            lettersTxt[i].setLayoutParams(letterParam);
            this.addView(lettersTxt[i]);
        }
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setLettersColor(Color.WHITE);
                        LetterIndexHomeBankView.this.setBackgroundColor(getResources().getColor(R.color._999999));
                        // falls through: the pressed letter is reported at once
                    case MotionEvent.ACTION_MOVE:
                        // The strip height is known only after layout; before that, with height 0,
                        // touches report no letter.
                        int height = LetterIndexHomeBankView.this.getHeight();
                        if (height > 0) {
                            // Maps a position to an index: on a 560 px strip, y = 100 gives 100 *
                            // 28 / 560 = 5, which is "E"; y = 560 gives 28, which is past the last
                            // index.
                            int location = (int) (event.getY() * letters.length / height);
                            // Positions above or below the strip report nothing.
                            if (location >= 0 && location < letters.length && touchLetterIndex != null) {
                                // Called on every move event, so the same letter can be reported
                                // many times in a row.
                                touchLetterIndex.touchLetterWitch(letters[location]);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        LetterIndexHomeBankView.this.setBackgroundColor(getResources().getColor(R.color.trans));
                        setLettersColor(Color.BLACK);
                        if (touchLetterIndex != null) {
                            touchLetterIndex.touchFinish();
                        }
                        break;
                    default:
                        break;
                }
                // Consuming every event, starting with ACTION_DOWN, keeps the move and up events
                // coming to this listener.
                return true;
            }
        });
    }

    /**
     * Needs init to have run, since lettersTxt is filled there.
     */
    private void setLettersColor(int color) {
        for (TextView tv : lettersTxt) {
            tv.setTextColor(color);
        }
    }

    /**
     * touchLetterWitch gets the entry text under the finger; touchFinish comes when the touch ends
     * or is cancelled.
     */
    public interface OnTouchLetterIndex {
        void touchFinish();

        void touchLetterWitch(String letter);
    }
}
