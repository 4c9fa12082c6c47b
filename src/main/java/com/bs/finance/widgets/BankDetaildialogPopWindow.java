/*
 * A dialog that shows R.layout.pop_detail at the width and height given to the constructor. Taps
 * outside the content don't close it; only a tap on the layout's touch_outside view calls dismiss.
 */
package com.bs.finance.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bs.finance.R;

public class BankDetaildialogPopWindow extends Dialog implements View.OnClickListener {

    private int width = 0;
    private int height = 0;
    private ImageView ivNext;
    private Context context;
    private ItemsOnClick mItemsOnClick;

    public BankDetaildialogPopWindow(Context context, int width, int height) {
        // The style comes from R.style.CommonLoadingDialogStyle, so the look is set there, not in
        // code.
        super(context, R.style.CommonLoadingDialogStyle);
        this.context = context;
        this.width = width;
        this.height = height;
        // Outside touches are ignored by the dialog, and the layout's own touch_outside view takes
        // over that role in onClick.
        setCanceledOnTouchOutside(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_detail, null);
        // The width and height go straight into LayoutParams, so callers may pass pixel sizes or
        // the MATCH_PARENT/WRAP_CONTENT constants.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width,height);
        setContentView(view, lp);
        ivNext = view.findViewById(R.id.touch_outside);
        ivNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only touch_outside has this listener; any other id does nothing.
        switch (v.getId()) {
            case R.id.touch_outside:
                dismiss();
                break;

            default:
                break;
        }
    }

    public void setmItemsOnClick(ItemsOnClick mItemsOnClick) {
        this.mItemsOnClick = mItemsOnClick;
    }

    public interface ItemsOnClick {
        void itemsOnClick();
    }
}
