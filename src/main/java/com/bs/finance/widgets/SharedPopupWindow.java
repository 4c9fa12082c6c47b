/*
 * PopupWindow version of the same share chooser, using the pop_shared layout that
 * SharedDailogWindow also inflates. The constructor builds and shows an inner PopupWindow, mPop,
 * at full width at the bottom, and dims the activity window to 0.5 alpha while it is open. Tapping
 * one of the four items closes the popup and reports position 0 to 3, while close and
 * touch_outside only close it. Full opacity is restored in onClick and again by the dismiss
 * listener.
 */
package com.bs.finance.widgets;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bs.finance.R;

public class SharedPopupWindow extends PopupWindow implements
        View.OnClickListener {

    private PopupWindow mPop;
    private ItemsOnClick mItemsOnClick;
    private Activity mActivity;
    private WindowManager.LayoutParams params;

    public SharedPopupWindow(Activity activity) {
        super(activity);
        this.mActivity = activity;
        if (mPop == null) {

            // Keeps the activity window attributes so onClick can set alpha back to 1 on the same
            // object.
            params = activity.getWindow().getAttributes();
            View contentView = View.inflate(activity, R.layout.pop_shared, null);
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            mPop = new PopupWindow(contentView,
                    WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            contentView.findViewById(R.id.item_0).setOnClickListener(this);
            contentView.findViewById(R.id.item_1).setOnClickListener(this);
            contentView.findViewById(R.id.item_2).setOnClickListener(this);
            contentView.findViewById(R.id.item_3).setOnClickListener(this);
            contentView.findViewById(R.id.touch_outside).setOnClickListener(this);
            contentView.findViewById(R.id.close).setOnClickListener(this);

            // Dims before showing, so the activity already looks faded behind the popup as it
            // slides in.
            backgroundAlpha(0.5f);
            mPop.setAnimationStyle(R.style.AnimBottomIn);
            mPop.setBackgroundDrawable(new BitmapDrawable());
            mPop.setOutsideTouchable(true);
            mPop.setFocusable(true);
            // The popup is shown from the constructor, so the caller must set the callback with
            // setmItemsOnClick straight after construction.
            mPop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            mPop.setOnDismissListener(new poponDismissListener());

        }

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        params.alpha = 1f;
        mActivity.getWindow().setAttributes(params);
        mPop.dismiss();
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

    class poponDismissListener implements OnDismissListener {

        @Override
        public void onDismiss() {
            // Restores opacity for closes that do not pass through onClick, such as a touch
            // outside the popup.
            backgroundAlpha(1f);
        }

    }

}
