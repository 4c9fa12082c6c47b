/*
 * Builds a vertical strip of 27 labels, A to Z then #, and turns touches on it into letter
 * callbacks. The constructors only keep the Context, so init must run once first: it creates the
 * labels, stores the callback and attaches the touch listener. A press or drag maps the finger's y
 * position to a label index and reports that letter. Release or cancel restores the colors and
 * calls touchFinish.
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

public class LetterIndexView extends LinearLayout {
    private Context context;

    private OnTouchLetterIndex touchLetterIndex;
    /**
     * Index 0 to 25 hold A to Z and index 26 holds #; init fills the array, and setTextColor needs
     * init to have run first.
     */
    private TextView[] lettersTxt = new TextView[26+1];
    public LetterIndexView(Context context) {
        super(context);
        this.context = context;
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    public void init(OnTouchLetterIndex touchLetterIndex){
        this.touchLetterIndex = touchLetterIndex;
        this.setBackgroundColor(getResources().getColor(R.color.trans));
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        // Weight 1 with zero height makes the 27 labels share the strip's height equally, which
        // the touch mapping below relies on.
        for (int i=0;i<=26;i++){
            lettersTxt[i] = new TextView(context);
            lettersTxt[i].setGravity(Gravity.CENTER);
            char tab='A';
            tab+=i;
            if (i==26){
                lettersTxt[i].setText("#");
            }else{
                lettersTxt[i].setText(""+tab);
            }
            lettersTxt[i].setPadding(10,0,10,0);
            lettersTxt[i].setBackgroundColor(0xFF0000);
            lettersTxt[i].setTextSize(12);
            lettersTxt[i].setTextColor(Color.BLACK);
            LayoutParams letterParam = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,0);
            letterParam.weight = 1;
            lettersTxt[i].setLayoutParams(letterParam);
            this.addView(lettersTxt[i]);
        }
        this.setOnTouchListener(new OnTouchListener() {

            private String tab;
            private int y;
            private int height;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    // No break: a press falls through to the move handling, so the letter under
                    // the finger is reported at once.
                    case MotionEvent.ACTION_DOWN:
                        LetterIndexView.this.setTextColor(Color.WHITE);
                        LetterIndexView.this.setBackgroundColor(getResources().getColor(R.color._999999));
                    case MotionEvent.ACTION_MOVE:
                        y = (int) event.getY();
                        height = LetterIndexView.this.getHeight();
                        //手指位置除以每个字母所占的高度，加0.5(四舍五入)，再转成int
                        int location = (int)(y / (height / 27) + 0.5f);
                        // An index outside 0 to 26 matches neither branch, so tab keeps the
                        // previous event's letter.
                        if (location == 26){
                            tab = "#";
                        }else if (location >=0 && location <=25){
                            char c = (char) ('A' + location);
                            tab =String.valueOf(c);
                        }
                        if (touchLetterIndex != null){
                            touchLetterIndex.touchLetterWitch(tab);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        LetterIndexView.this.setBackgroundColor(getResources().getColor(R.color.trans));
                        if (touchLetterIndex != null){
                            touchLetterIndex.touchFinish();
                        }
                        LetterIndexView.this.setTextColor(Color.BLACK);
                        break;
                    default:
                        break;
                }

                // Returning true consumes every event, which keeps ACTION_MOVE and ACTION_UP
                // arriving after the press.
                return true;
            }
        });
    }

    private void setTextColor(int color) {
        for (int i=0;i<=26;i++){
            lettersTxt[i].setTextColor(color);
        }
    }

    public interface OnTouchLetterIndex{
        void touchFinish();
        void touchLetterWitch(String letter);
    }



}
