/*
 * Shows labels as equal-weight tabs placed directly in this horizontal LinearLayout. updateView
 * rebuilds the tabs with tab 0 highlighted. A click takes the index from the view's tag, recolours
 * all tabs and reports the index to the listener. It works like the scrolling variant, but has no
 * inner container and no margins.
 */
package com.bs.finance.widgets.directbank;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;

/**
 * Description：直销银行的tab
 */
public class DirectBackTabView extends LinearLayout implements View.OnClickListener{

    private Context context;
    private String[] tabText;
    private ItemSelectedListener listener;
    /**
     * Highlighted tab index. updateView resets it to 0, and onClick sets it from the clicked tab.
     */
    private int selectIndex=0;
    private LayoutParams lp;


    public DirectBackTabView(Context context) {
        this(context,null);
    }

    public DirectBackTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        this.context=context;
        initView();
    }

    private void initView(){
         lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
        // With WRAP_CONTENT width and weight 1, each tab gets its text width plus an equal share
        // of the leftover row width.
        lp.weight=1;
    }

    public void updateView(String[] tabText) {
        // Null or empty input keeps the existing tabs and selection.
        if (tabText == null || tabText.length <= 0) {
            return;
        }

        this.tabText = tabText;
        selectIndex=0;

        // Tabs are this view's own children, so every child is cleared before the rebuild.
        removeAllViews();
        for (int i = 0; i < tabText.length; i++) {
            addView(getItemView(i),lp);
        }
    }

    public void setListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    private TextView getItemView(int index){
        TextView view=new TextView(context);
        view.setText(tabText[index]);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(14);
        // onClick reads this position back with an int cast.
        view.setTag(index);

       if(index== selectIndex){
           view.setTextColor(context.getResources().getColor(R.color._F65870));
       }else{
           view.setTextColor(context.getResources().getColor(R.color._8E8E93));
       }

        view.setOnClickListener(this);
        return view;
    }

    private void changeClickColor () {
        if (this.tabText == null || this.tabText.length <= 0) {
            return;
        }

        // Casts every child to TextView; all children come from getItemView.
        for (int i = 0; i < this.tabText.length && i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            if(i==selectIndex){
                view.setTextColor(context.getResources().getColor(R.color._F65870));
            }else{
                view.setTextColor(context.getResources().getColor(R.color._8E8E93));
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The tag set in getItemView gives the index. For example, tapping the third tab yields 2,
        // and only that tab gets the selected colour.
        selectIndex= (int) v.getTag();
        changeClickColor();

        if(listener!=null){
            listener.onClickListener(selectIndex);
        }
    }



    public interface ItemSelectedListener{
        void  onClickListener(int position);
    }
}
