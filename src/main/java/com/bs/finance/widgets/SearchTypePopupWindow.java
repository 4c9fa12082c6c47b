/*
 * Shows a two-item drop-down menu under an anchor view and reports the choice as position 1 or 2
 * through ItemsOnClick. The constructor builds and shows a separate PopupWindow, mPop, rather than
 * this instance, so showing and dismissing go through that inner window. Every close of mPop also
 * reports -1 through the dismiss listener.
 */
package com.bs.finance.widgets;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bs.finance.R;
import com.bs.finance.utils.SizeUtils;

public class SearchTypePopupWindow extends PopupWindow implements
        View.OnClickListener {
    private PopupWindow mPop;
    private ItemsOnClick mItemsOnClick;
    private Activity mActivity;

    public SearchTypePopupWindow(Activity activity, View anchor) {
        super(activity);
        this.mActivity = activity;
        if (mPop == null) {
            View contentView = View.inflate(activity, R.layout.pop_search_type,
                    null);
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            // The last argument makes the popup focusable. Together with the empty background and
            // the outside-touchable flag set below, this lets a touch outside the popup close it.
            mPop = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            contentView.findViewById(R.id.item_1).setOnClickListener(this);
            contentView.findViewById(R.id.item_2).setOnClickListener(this);
            mPop.setBackgroundDrawable(new BitmapDrawable());
            mPop.setOutsideTouchable(true);
            mPop.setFocusable(true);
            // The popup is shown inside the constructor, so setmItemsOnClick must be called right
            // after construction, before the user taps an item or closes the popup.
            mPop.showAsDropDown(anchor, 0, SizeUtils.dp2px(8.0F));
            mPop.setOnDismissListener(new poponDismissListener());
        }

    }

    @Override
    public void onClick(View v) {
        mPop.dismiss();
        switch (v.getId()) {
            case R.id.item_1:
                mItemsOnClick.itemsOnClick(1);
                break;
            case R.id.item_2:
                mItemsOnClick.itemsOnClick(2);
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

    class poponDismissListener implements OnDismissListener {
        @Override
        public void onDismiss() {
            // Runs on every dismissal, including the one in onClick, so after an item tap the
            // callback receives -1 as well as 1 or 2.
            mItemsOnClick.itemsOnClick(-1);
        }
    }
}
