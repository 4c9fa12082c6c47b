/*
 * A popup anchored at the bottom of the window for entering an investment term in days. It appears
 * as soon as it is constructed, with the activity dimmed to half opacity. cancel and both
 * touch_outside views just close it. ok runs submit, which accepts only whole numbers from 1 to
 * 1825. Valid text is passed unchanged to ItemsOnClick and then the popup closes; invalid input
 * shows a toast and keeps the popup open.
 */
package com.bs.finance.widgets;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bs.finance.R;

/**
 * 投资期限(天数)输入弹窗
 */
public class BsyTipDateInputPopupWindow extends PopupWindow implements View.OnClickListener {

    private PopupWindow mPop;
    private WindowManager.LayoutParams params;
    private Activity mActivity;

    public BsyTipDateInputPopupWindow(final Activity mainActivity) {
        super(mainActivity);
        mActivity = mainActivity;

        // mPop starts null in a constructor, so the popup is always built and shown here.
        if (mPop == null) {
            params = mainActivity.getWindow().getAttributes();
            View pop_layout = View.inflate(mainActivity, R.layout.bsy_tip_date_input_pop, null);
            pop_layout.setFocusable(true);
            pop_layout.setFocusableInTouchMode(true);
            mPop = new PopupWindow(pop_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            pop_layout.findViewById(R.id.ok).setOnClickListener(this);
            pop_layout.findViewById(R.id.touch_outside).setOnClickListener(this);
            pop_layout.findViewById(R.id.touch_outside2).setOnClickListener(this);
            pop_layout.findViewById(R.id.cancel).setOnClickListener(this);
            backgroundAlpha(0.5f);

            // Must be set before any ok tap, because submit reads it.
            mEtDateEdit = pop_layout.findViewById(R.id.et_date_edit);

            mPop.setBackgroundDrawable(new BitmapDrawable());//产生背景，使得在PopupWindow外点击时可使PopupWindow消失
            mPop.setOutsideTouchable(true);
            mPop.setFocusable(true);
            // Shown at the bottom edge with zero offsets.
            mPop.showAtLocation(pop_layout, Gravity.BOTTOM, 0, 0);

            // Restores full opacity even when the popup closes without going through onClick.
            mPop.setOnDismissListener(new poponDismissListener());

        }
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    EditText mEtDateEdit;

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.cancel:
            case R.id.touch_outside:
            case R.id.touch_outside2:
                // Every close button restores opacity before dismissing, and onDismiss sets 1
                // again.
                params.alpha = 1f;
                mActivity.getWindow().setAttributes(params);
                mPop.dismiss();
                break;

            case R.id.ok:
                submit();
                break;
        }
    }

    private void submit() {
        String dateIn = mEtDateEdit.getText().toString();

        // Empty input is rejected before parsing, with the same range message.
        if ("".equals(dateIn)) {
            ToastUtils.showShortToast("投资期限应大于等于1天，并小于等于1825天(5年)。");
            return;
        }

        int days;
        try {
            // Text parseInt rejects, such as "2.5" or "99999999999" (beyond int range), is
            // reported as out of range.
            days = Integer.parseInt(dateIn);
        } catch (NumberFormatException e) {
            //数字过长或格式不对，按超出范围处理
            ToastUtils.showLongToast("投资期限应大于等于1天，并小于等于1825天(5年)。");
            return;
        }

        // Example: 1826 fails here with a long toast, while 0 or -3 fail below with a short one,
        // so only 1–1825 get through.
        if (days > 1825) {
            ToastUtils.showLongToast("投资期限应大于等于1天，并小于等于1825天(5年)。");
            return;
        }
        if (days <= 0) {
            ToastUtils.showShortToast("投资期限应大于等于1天，并小于等于1825天(5年)。");
            return;
        }

        // The callback gets the original text, not the parsed int, so "0012" passes as "0012". It
        // is called before opacity is restored and the popup is dismissed.
        mItemsOnClick.itemsOnClick(dateIn);
        params.alpha = 1f;
        mActivity.getWindow().setAttributes(params);
        mPop.dismiss();
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Receives the validated day text and must be set before ok is tapped.
     */
    private ItemsOnClick mItemsOnClick;

    public void setmItemsOnClick(ItemsOnClick mItemsOnClick) {
        this.mItemsOnClick = mItemsOnClick;
    }

    public interface ItemsOnClick {
        void itemsOnClick(String date);
    }

}
