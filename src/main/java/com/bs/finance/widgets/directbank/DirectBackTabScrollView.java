/*
 * Shows a row of text tabs inside an inner container taken from an inflated layout. updateView
 * rebuilds one TextView per label and highlights the first one. A click reads the tab's index from
 * its view tag, recolours every tab against that index, then passes the index to the listener.
 * setListener can be called before or after updateView, because the listener is only read when a
 * click happens.
 */
package com.bs.finance.widgets.directbank;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.utils.SizeUtils;

/**
 * Description：排行直销银行 滚动的tab
 */
public class DirectBackTabScrollView  extends LinearLayout implements View.OnClickListener{

    private Context context;
    private String[] tabText;
    private ItemSelectedListener listener;
    /**
     * Index of the highlighted tab. updateView resets it to 0, and onClick sets it from the
     * clicked view's tag.
     */
    private int selectIndex=0;
    /**
     * One LayoutParams instance is shared by every tab. It gives each tab 13dp of margin on its
     * left and right.
     */
    private LinearLayout.LayoutParams lp;
    /**
     * Inner container from the inflated layout; tabs are added here, not directly to this
     * LinearLayout.
     */
    private ViewGroup content;


    public DirectBackTabScrollView(Context context) {
        this(context,null);
    }

    public DirectBackTabScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;

        // Inflated with a null root, so the layout's own root params are dropped and the ones
        // given to addView below apply.
        View tabView= LayoutInflater.from(context).inflate(R.layout.view_rank_direct_scroll_tab,null);
        content= (ViewGroup) tabView.findViewById(R.id.rank_direct_tab_ll);
        addView(tabView,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
        initView();
    }


    private void initView(){
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
        lp.setMargins(SizeUtils.dp2px(13),0,SizeUtils.dp2px(13),0);
    }

    public void updateView(String[] tabText) {
        // A null or empty array returns early, so the current tabs and selection stay as they are.
        if (tabText == null || tabText.length <= 0) {
            return;
        }
        this.tabText = tabText;
        // Reset before the tabs are built so that getItemView highlights tab 0.
        selectIndex=0;

        content.removeAllViews();
        for (int i = 0; i < tabText.length; i++) {
            content.addView(getItemView(i),lp);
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
        // The tag holds the tab's position as an Integer, and onClick casts it back, so it must
        // stay an int.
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

        // Stops at the smaller of the label count and the child count, so a mismatch cannot index
        // past either.
        for (int i = 0; i < this.tabText.length && i < content.getChildCount(); i++) {
            TextView view = (TextView) content.getChildAt(i);
            if(i==selectIndex){
                view.setTextColor(context.getResources().getColor(R.color._F65870));
            }else{
                view.setTextColor(context.getResources().getColor(R.color._8E8E93));
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected still recolours the tabs and notifies the
        // listener.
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
