/*
 * Shows a bottom confirmation popup with a title and up to two buttons. The left button and its
 * divider are hidden when no left text is given. Each button click notifies ItemsOnClick, if one
 * is set, and then dismisses. Clicks on the two outside areas only dismiss. The activity is dimmed
 * to 0.5 while the popup shows, and the dismiss listener restores full alpha.
 */
package com.bs.finance.widgets.wallet;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bs.finance.R;

public class TipPopWindow extends PopupWindow implements View.OnClickListener{

    private Activity mActivity;
    private WindowManager.LayoutParams params;
    private PopupWindow mPop;
    private View rootView;
    /**
     * The constructor, show(String), setPopTitle and setGravity all write to this title view.
     */
    private TextView mPopTitle;
    private ItemsOnClick mItemsOnClick;

    public TipPopWindow(Activity act, String title,String leftBtnStr,String rightBtnStr) {
        super(act);

        mActivity = act;

        if (mPop == null) {
            params = act.getWindow().getAttributes();

            rootView = View.inflate(act, R.layout.view_dialog_pop,null);
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            mPop = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopTitle = (TextView) rootView.findViewById(R.id.title_dialog);
            TextView tvNo = (TextView) rootView.findViewById(R.id.tv_no);
            TextView tvYes = (TextView) rootView.findViewById(R.id.tv_yes);
            ImageView line = (ImageView) rootView.findViewById(R.id.line);

            mPopTitle.setText(title);
            tvNo.setOnClickListener(this);
            // An empty or null left text hides both tvNo and the divider, leaving only the right
            // button. tvNo keeps its listener, but a GONE view receives no clicks.
            if (TextUtils.isEmpty(leftBtnStr)) {
                tvNo.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }else {
                tvNo.setText(leftBtnStr);
            }
            // The right button is always visible, and its text is used as given, even when empty.
            tvYes.setText(rightBtnStr);
            tvYes.setOnClickListener(this);

            rootView.findViewById(R.id.touch_outside).setOnClickListener(this);
            rootView.findViewById(R.id.touch_outside2).setOnClickListener(this);
            // A non-null background lets outside touches and the back key close the popup on older
            // platform versions.
            mPop.setBackgroundDrawable(new BitmapDrawable());
            mPop.setOutsideTouchable(true);
            mPop.setFocusable(true);

            mPop.setOnDismissListener(new poponDismissListener());

        }
    }

    public static interface ItemsOnClick{
        public void onLeftClick();
        public void onRightClick();
    }
    /**
     * The new title is applied only when the popup is not already showing. On an open popup the
     * whole call is ignored and the title stays unchanged.
     */
    public void show(String getTitle) {
        if (mPop != null && !mPop.isShowing()) {
            backgroundAlpha(0.5f);
            mPopTitle.setText(getTitle);
            mPop.showAtLocation(rootView,
                    Gravity.BOTTOM, 0, 0);
        }
    }

    public void show() {
        if (mPop != null && !mPop.isShowing()) {
            backgroundAlpha(0.5f);
            mPop.showAtLocation(rootView,
                    Gravity.BOTTOM, 0, 0);
        }
    }

    public void setPopTitle(String title){
        mPopTitle.setText(title);
    }

    /**
     * This aligns the title text only; the popup itself is always placed at the bottom.
     */
    public void setGravity(int gravity){
        mPopTitle.setGravity(gravity);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        // 在dismiss中恢复透明度
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Alpha is restored before any branch runs, so every clickable target brings the activity
        // back to full brightness.
        params.alpha = 1.0f;
        mActivity.getWindow().setAttributes(params);
        switch (v.getId()) {
            case R.id.touch_outside:
                mPop.dismiss();
                break;
            case R.id.touch_outside2:
                mPop.dismiss();
                break;
            case R.id.tv_no:
                // The callback runs before dismissal, so the popup is still showing while the
                // listener executes.
                if (mItemsOnClick != null) {
                    mItemsOnClick.onLeftClick();
                }
                mPop.dismiss();
                break;
            case R.id.tv_yes:
                if(mItemsOnClick != null){
                    mItemsOnClick.onRightClick();
                }
                mPop.dismiss();
                break;
        }
    }

    public void setmItemsOnClick(ItemsOnClick itemsOnClick) {
        this.mItemsOnClick = itemsOnClick;
    }
}
