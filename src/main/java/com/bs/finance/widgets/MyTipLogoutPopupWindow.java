/*
 * Shows a logout confirmation at the bottom of the screen over a dimmed activity window, and calls
 * ItemsOnClick only when the yes option is tapped. The constructor builds and shows a separate
 * inner PopupWindow, mPop. The no option and the two touch_outside areas only close it. Opacity
 * drops to half when the popup is shown and returns to full both in onClick and in the dismiss
 * listener.
 */
package com.bs.finance.widgets;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bs.finance.R;

public class MyTipLogoutPopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity mActivity;
    private PopupWindow mPop;
    private ItemsOnClick mItemsOnClick;
    private WindowManager.LayoutParams params;

    public MyTipLogoutPopupWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        // Always true at this point, so the popup is built and shown as part of construction.
        if (mPop == null) {
            params = mActivity.getWindow()
                              .getAttributes();
            View v = View.inflate(activity, R.layout.my_logout_pop, null);
            v.setFocusable(true); // 这个很重要
            v.setFocusableInTouchMode(true);
            mPop = new PopupWindow(v, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

            v.findViewById(R.id.tv_yes)
             .setOnClickListener(this);
            v.findViewById(R.id.tv_no)
             .setOnClickListener(this);
            // Both touch_outside views go through onClick like the no option, so tapping them
            // closes the popup without firing the callback.
            v.findViewById(R.id.touch_outside)
             .setOnClickListener(this);
            v.findViewById(R.id.touch_outside2)
             .setOnClickListener(this);

            backgroundAlpha(0.5f);
            mPop.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
            mPop.setOutsideTouchable(true);
            mPop.setFocusable(true);
            // Anchored on its own inflated view with Gravity.BOTTOM, so it sits at the bottom of
            // the window without needing a caller view.
            mPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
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
        params.alpha = 1f;
        mActivity.getWindow()
                .setAttributes(params);
        mPop.dismiss();
        switch (v.getId()) {
            // Only tv_yes reaches the listener, which must already be set through setmItemsOnClick
            // or this call fails.
            case R.id.tv_yes:
                mItemsOnClick.itemsOnClick();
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
