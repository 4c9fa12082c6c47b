/*
 * Shows a five-option filter list as a drop-down under a given anchor view, highlights the option
 * matching chooseType, and reports the tapped option's index through ItemsOnClick. All setup
 * happens in the constructor: it inflates the layout, sends each item's taps to onClick, dims the
 * host activity window to half opacity, and shows a separate inner PopupWindow, mPop, rather than
 * this object. onClick and the dismiss listener both bring the window back to full opacity.
 * setmItemsOnClick must be called before an item is tapped, because onClick calls the listener
 * without a null check.
 */
package com.bs.finance.widgets;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bs.finance.R;

public class MyInvestPopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity mActivity;
    private PopupWindow mPop;
    private ItemsOnClick mItemsOnClick;
    /**
     * Window attributes read at construction; onClick writes alpha 1 back through this object.
     */
    private WindowManager.LayoutParams params;
    /**
     * Index of the option to highlight, 0 to 4; any other value leaves every item in its default
     * color.
     */
    private int chooseType;

    public MyInvestPopupWindow(Activity activity, int chooseType, View parent) {
        super(activity);
        this.mActivity = activity;
        this.chooseType = chooseType;
        // mPop has no value yet when the constructor runs, so this block runs for every new
        // instance and the popup appears as soon as the object is created.
        if (mPop == null) {
            params = mActivity.getWindow()
                              .getAttributes();
            View v = View.inflate(activity, R.layout.pop_invest_filter, null);
            v.setFocusable(true); // 这个很重要
            v.setFocusableInTouchMode(true);
            mPop = new PopupWindow(v, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

            TextView item_0 = (TextView) v.findViewById(R.id.tv_item_0);
            item_0.setOnClickListener(this);
            TextView item_1 = (TextView) v.findViewById(R.id.tv_item_1);
            item_1.setOnClickListener(this);
            TextView item_2 = (TextView) v.findViewById(R.id.tv_item_2);
            item_2.setOnClickListener(this);
            TextView item_3 = (TextView) v.findViewById(R.id.tv_item_3);
            item_3.setOnClickListener(this);
            TextView item_4 = (TextView) v.findViewById(R.id.tv_item_4);
            item_4.setOnClickListener(this);
            // Only the item whose index equals chooseType gets the highlight color; for example,
            // chooseType 2 colors tv_item_2 alone.
            switch (chooseType) {
                case 0:
                    item_0.setTextColor(Color.parseColor("#0071B8"));
                    break;
                case 1:
                    item_1.setTextColor(Color.parseColor("#0071B8"));
                    break;
                case 2:
                    item_2.setTextColor(Color.parseColor("#0071B8"));
                    break;
                case 3:
                    item_3.setTextColor(Color.parseColor("#0071B8"));
                    break;
                case 4:
                    item_4.setTextColor(Color.parseColor("#0071B8"));
                    break;
                default:
                    break;
            }

            // Dims the activity behind the popup; the dismiss listener and onClick undo this.
            backgroundAlpha(0.5f);
            mPop.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
            mPop.setOutsideTouchable(true);
            mPop.setFocusable(true);
            // On API 24 the popup is placed by screen coordinates instead. y is the anchor's top
            // on screen plus its height, so an anchor at y 300 that is 100 pixels tall puts the
            // popup's top at 400, directly below it; the x offset passed is 0.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                //android 7.0系统解决方案
                int[] location = new int[2];
                parent.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                mPop.showAtLocation(parent, Gravity.NO_GRAVITY,
                        0, parent.getHeight() + y);
            } else {
                //其他版本正常写法
                mPop.showAsDropDown(parent, 0, 0);
            }
            // Every way of closing, including the back key and outside touches, passes through
            // this listener and restores full opacity.
            mPop.setOnDismissListener(new poponDismissListener());
        }
    }

    // 设置背景透明度
    public void backgroundAlpha(float f) {
        WindowManager.LayoutParams lp = mActivity.getWindow()
                                                 .getAttributes();
        lp.alpha = f;
        mActivity.getWindow()
                 .setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // 隐藏后恢复透明度
            backgroundAlpha(1f);
        }
    }


    // 监听
    @Override
    public void onClick(View v) {
        // Opacity is reset and the popup closed before the listener runs, so the caller sees the
        // undimmed window.
        params.alpha = 1f;
        mActivity.getWindow()
                .setAttributes(params);
        mPop.dismiss();
        // Maps each item view to its index 0 to 4, the same numbering chooseType uses for the
        // highlight.
        switch (v.getId()) {
            case R.id.tv_item_0:
                mItemsOnClick.itemsOnClick(0);
                break;
            case R.id.tv_item_1:
                mItemsOnClick.itemsOnClick(1);
                break;
            case R.id.tv_item_2:
                mItemsOnClick.itemsOnClick(2);
                break;
            case R.id.tv_item_3:
                mItemsOnClick.itemsOnClick(3);
                break;
            case R.id.tv_item_4:
                mItemsOnClick.itemsOnClick(4);
                break;
            default:
                break;
        }
    }

    public void setmItemsOnClick(ItemsOnClick mItemsOnClick) {
        this.mItemsOnClick = mItemsOnClick;
    }

    public interface ItemsOnClick {
        void itemsOnClick(int type);
    }
}
