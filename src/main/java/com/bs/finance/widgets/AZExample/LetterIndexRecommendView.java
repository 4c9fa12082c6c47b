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
 * Vertical index strip for the recommended-apps list: "热" (the hot section) on top, then A to Z,
 * then '#'. Nothing is built until init is called. Touching or dragging over the strip reports the
 * letter under the finger; lifting the finger reports touchFinish.
 */
public class LetterIndexRecommendView extends LinearLayout {

    private static final int COUNT = 28;

    private Context context;
    private OnTouchLetterIndex touchLetterIndex;
    private TextView[] lettersTxt = new TextView[COUNT];

    public LetterIndexRecommendView(Context context) {
        super(context);
        this.context = context;
    }

    public LetterIndexRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Entry i of the strip: 0 is "热", 1 to 26 are 'A' to 'Z', 27 is "#".
     */
    private static String letterAt(int i) {
        if (i == 0) {
            return "热";
        }
        if (i == COUNT - 1) {
            return "#";
        }
        return String.valueOf((char) ('A' + i - 1));
    }

    public void init(OnTouchLetterIndex touchLetterIndex) {
        this.touchLetterIndex = touchLetterIndex;
        this.setBackgroundColor(getResources().getColor(R.color.trans));
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        for (int i = 0; i < COUNT; i++) {
            lettersTxt[i] = new TextView(context);
            lettersTxt[i].setGravity(Gravity.CENTER);
            lettersTxt[i].setText(letterAt(i));
            lettersTxt[i].setPadding(10, 0, 10, 0);
            lettersTxt[i].setTextSize(12);
            lettersTxt[i].setTextColor(Color.BLACK);
            // Zero height with weight 1 splits the strip evenly among the entries.
            LayoutParams letterParam = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            letterParam.weight = 1;
            lettersTxt[i].setLayoutParams(letterParam);
            this.addView(lettersTxt[i]);
        }
        this.setOnTouchListener(new OnTouchListener() {

            private String tab;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setTextColor(Color.WHITE);
                        LetterIndexRecommendView.this.setBackgroundColor(getResources().getColor(R.color._999999));
                        // Falls through so the pressed letter is reported at once.
                    case MotionEvent.ACTION_MOVE:
                        int height = LetterIndexRecommendView.this.getHeight();
                        if (height > 0) {
                            int location = (int) (event.getY() * COUNT / height);
                            // Outside the strip the last letter is kept and reported again.
                            if (location >= 0 && location < COUNT) {
                                tab = letterAt(location);
                            }
                        }
                        if (touchLetterIndex != null && tab != null) {
                            touchLetterIndex.touchLetterWitch(tab);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        LetterIndexRecommendView.this.setBackgroundColor(getResources().getColor(R.color.trans));
                        setTextColor(Color.BLACK);
                        if (touchLetterIndex != null) {
                            touchLetterIndex.touchFinish();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    private void setTextColor(int color) {
        for (int i = 0; i < COUNT; i++) {
            lettersTxt[i].setTextColor(color);
        }
    }

    public interface OnTouchLetterIndex {
        void touchFinish();

        void touchLetterWitch(String letter);
    }
}
