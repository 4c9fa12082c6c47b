/*
 * Dialog version of the share chooser: it inflates the pop_shared layout and reports one of four
 * items as position 0 to 3 through ItemsOnClick. The views are bound in onCreate, which runs when
 * the dialog is first shown.
 */
package com.bs.finance.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bs.finance.R;

public class SharedDailogWindow extends Dialog implements
        View.OnClickListener {

    private ItemsOnClick mItemsOnClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_shared);
        findViewById(R.id.item_0).setOnClickListener(this);
        findViewById(R.id.item_1).setOnClickListener(this);
        findViewById(R.id.item_2).setOnClickListener(this);
        findViewById(R.id.item_3).setOnClickListener(this);
        findViewById(R.id.touch_outside).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    public SharedDailogWindow(Context context) {
        super(context, R.style.CommonLoadingDialogStyle);
        // A tap outside the dialog window cancels it without any callback.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Every handled view dismisses first. touch_outside and close then fall to the default
        // branch, so they only close the dialog. mItemsOnClick must be set before an item is
        // tapped.
        dismiss();
        switch (v.getId()) {
            case R.id.item_0:
                mItemsOnClick.itemsOnClick(0);
                break;
            case R.id.item_1:
                mItemsOnClick.itemsOnClick(1);
                break;
            case R.id.item_2:
                mItemsOnClick.itemsOnClick(2);
                break;
            case R.id.item_3:
                mItemsOnClick.itemsOnClick(3);
                break;
            default:
                break;
        }
    }

    public void setmItemsOnClick(ItemsOnClick mItemsOnClick) {
        this.mItemsOnClick = mItemsOnClick;
    }

    public interface ItemsOnClick {
        void itemsOnClick(int position);
    }

}
