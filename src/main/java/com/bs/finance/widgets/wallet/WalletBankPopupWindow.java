/*
 * Shows a bottom popup with a LoopView wheel of bank names and tracks the selected name and index
 * as the wheel moves. On confirm, the selection is passed to ItemsOnClick. The constructor can
 * show the popup at once when isShow is true; otherwise the caller uses show. Any click in the
 * popup dismisses it, and only confirm reports a selection. The activity is dimmed while the popup
 * is open and restored on dismiss.
 */
package com.bs.finance.widgets.wallet;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bs.finance.R;
import com.bs.finance.widgets.loopView.LoopView;
import com.bs.finance.widgets.loopView.OnItemSelectedListener;

import java.util.List;

public class WalletBankPopupWindow extends PopupWindow implements View.OnClickListener{

    private Activity mActivity;
    private WindowManager.LayoutParams params;
    private PopupWindow mPop;
    private View rootView;
    private ItemsOnClick mItemsOnClick;
    /**
     * This and bankPosition keep the current selection; they stay "" and 0 until the list has an
     * entry or the wheel reports a selection.
     */
    private String bankName = "";
    private int bankPosition = 0;

    public WalletBankPopupWindow(Activity act, final List<String> popDatas, boolean isShow) {
        super(act);

        mActivity = act;

        if (mPop == null) {
            params = act.getWindow().getAttributes();

            rootView = View.inflate(act, R.layout.pop_wallet_bank,null);
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            mPop = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            rootView.findViewById(R.id.tv_confirm).setOnClickListener(this);
            rootView.findViewById(R.id.touch_outside).setOnClickListener(this);
            LoopView loopView = (LoopView) rootView.findViewById(R.id.loopView);
            // 设置字体颜色
            loopView.setCenterTextColor(mActivity.getResources().getColor(R.color._444444));
            loopView.setTextSize(2, 14f);
            loopView.setDividerColor(mActivity.getResources().getColor(R.color._E5E5E5));
            loopView.setOuterTextColor(mActivity.getResources().getColor(R.color._9199A1));
            // Seven rows of the wheel are visible at once.
            loopView.setItemsVisibleCount(7);
            loopView.setItems(popDatas);
            loopView.setInitPosition(0);
            // This seeds the selection with the first entry to match setInitPosition(0), so
            // confirming without scrolling reports index 0. A null or empty list leaves "" and 0.
            if(popDatas!=null && popDatas.size()>0){
                bankName = popDatas.get(0);
                bankPosition = 0;
            }
            loopView.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    if(popDatas!=null){
                        // The index from LoopView is used on the same popDatas list that was given
                        // to setItems.
                        bankName = popDatas.get(index);
                        bankPosition = index;
                    }
                }
            });

            // With isShow true, the popup dims the activity and displays during construction. With
            // isShow false, nothing is shown until show is called.
            if(isShow){
                backgroundAlpha(0.5f);
            }
            mPop.setAnimationStyle(R.style.AnimBottomIn);
            mPop.setBackgroundDrawable(new BitmapDrawable());
            mPop.setOutsideTouchable(true);
            mPop.setFocusable(true);
            if(isShow){
                mPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
            // The listener is registered after the possible immediate show, but still inside the
            // constructor, so it is in place before the user can dismiss the popup.
            mPop.setOnDismissListener(new poponDismissListener());


        }
    }



    public static interface ItemsOnClick{
        public void itemsOnClick(int select, String text, int position);
    }
    public void show() {
        if (mPop != null && !mPop.isShowing()) {
            backgroundAlpha(0.5f);
            mPop.showAtLocation(rootView,
                    Gravity.BOTTOM, 0, 0);
        }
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
        params.alpha = 1.0f;
        mActivity.getWindow().setAttributes(params);
        // The popup is dismissed before the switch, so cancel, outside and confirm all close it.
        // Only tv_confirm then reports the stored name and index.
        mPop.dismiss();
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (mItemsOnClick != null) {
                    mItemsOnClick.itemsOnClick(2,bankName,bankPosition);
                }
                break;
        }
    }

    /**
     * The listener is read at click time, so it may be set after construction, even when isShow
     * already displayed the popup.
     */
    public void setmItemsOnClick(ItemsOnClick itemsOnClick) {
        this.mItemsOnClick = itemsOnClick;
    }
}
