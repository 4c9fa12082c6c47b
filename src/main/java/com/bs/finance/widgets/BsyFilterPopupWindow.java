/*
 * Opens a full-width four-option filter list below an anchor view immediately, with the activity
 * window dimmed to half opacity while it is open. chooseType 0–3 colours the matching item, and a
 * tap reports 0–3. Before calling ItemsOnClick, which must be set beforehand, onClick restores
 * opacity and dismisses the inner PopupWindow mPop. The layout used is R.layout.pop_bsy_filter.
 */
package com.bs.finance.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bs.finance.R;

public class BsyFilterPopupWindow extends PopupWindow implements View.OnClickListener {

    private PopupWindow mPop;
    private WindowManager.LayoutParams params;
    private Activity mActivity;
    private int chooseType;

    public BsyFilterPopupWindow(final Activity mainActivity, int chooseType, View rl_top_pop) {
        super(mainActivity);
        mActivity = mainActivity;
        this.chooseType = chooseType;

        // Always true in the constructor, so every instance builds and shows its popup straight
        // away.
        if (mPop == null) {
            // Captured before dimming so that onClick can set alpha 1 on it and reapply it.
            params = mainActivity.getWindow().getAttributes();
            View pop_layout = View.inflate(mainActivity, R.layout.pop_bsy_filter, null);
            pop_layout.setFocusable(true);
            pop_layout.setFocusableInTouchMode(true);
            mPop = new PopupWindow(pop_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView item_0 = pop_layout.findViewById(R.id.tv_item_0);
            item_0.setOnClickListener(this);
            TextView item_1 = pop_layout.findViewById(R.id.tv_item_1);
            item_1.setOnClickListener(this);
            TextView item_2 = pop_layout.findViewById(R.id.tv_item_2);
            item_2.setOnClickListener(this);
            TextView item_3 = pop_layout.findViewById(R.id.tv_item_3);
            item_3.setOnClickListener(this);

            // Zero-based mapping: 0 colours item_0 and 3 colours item_3. Values outside 0–3 colour
            // nothing.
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
            }

            backgroundAlpha(0.5f);
            mPop.setBackgroundDrawable(new BitmapDrawable());//产生背景，使得在PopupWindow外点击时可使PopupWindow消失
            // Lets an outside tap close the popup. That path skips onClick and reports nothing,
            // and only onDismiss restores opacity.
            mPop.setOutsideTouchable(true);
            mPop.setFocusable(true);
            // On API 24 the y position is the anchor's screen top plus its height, e.g.
            // 300+80=380, with x 0. Otherwise the popup drops directly under the anchor.
            if (Build.VERSION.SDK_INT == 24) {
                int[] location = new int[2];
                rl_top_pop.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                mPop.showAtLocation(rl_top_pop, Gravity.NO_GRAVITY, 0, y + rl_top_pop.getHeight());

            } else {
                mPop.showAsDropDown(rl_top_pop, 0, 0);
            }

            // Restores full opacity whichever way the popup closes.
            mPop.setOnDismissListener(new poponDismissListener());

        }
    }

    /**
     * Window alpha: 0.5 dims behind the popup, 1 restores.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View paramView) {
        // Opacity is reset before dismiss, and onDismiss sets 1 again, so the window ends opaque.
        params.alpha = 1f;
        mActivity.getWindow().setAttributes(params);
        mPop.dismiss();
        switch (paramView.getId()) {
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
        }
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Receives 0–3. onClick calls it without a null check.
     */
    private ItemsOnClick mItemsOnClick;

    public void setmItemsOnClick(ItemsOnClick mItemsOnClick) {
        this.mItemsOnClick = mItemsOnClick;
    }

    public interface ItemsOnClick {
        void itemsOnClick(int type);
    }
}
