/*
 * Shows a bottom-anchored popup that holds a bank-card list and dims the host activity while it is
 * open. The caller sets the height of the list area. The constructor inflates the layout, wires
 * the outside area and the close button to onClick, and builds the inner PopupWindow in mPop,
 * through which all showing and dismissing goes. Callers fill the list through getListView and
 * then call show. However the popup closes, its dismiss listener sets the activity window's alpha
 * back to 1.
 */
package com.bs.finance.widgets.wallet;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bs.finance.R;

/**
 * Description 银行卡弹框适配popupwindow
 */
public class BankCardListWindow extends PopupWindow implements View.OnClickListener{

    private Activity mActivity;
    private WindowManager.LayoutParams params;
    /**
     * This is the popup that is actually displayed; show and dismiss act on it, not on this
     * object's inherited PopupWindow state.
     */
    private PopupWindow mPop;
    private View rootView;
    private ItemOnClick mItemOnClick;
    private ListView listView;

    public BankCardListWindow(Activity act, int listHight) {
        super(act);

        mActivity = act;

        if (mPop == null) {
            params = act.getWindow().getAttributes();

            rootView = View.inflate(act, R.layout.view_bank_card_list_pop, null);
            rootView.findViewById(R.id.touch_outside).setOnClickListener(this);
            rootView.findViewById(R.id.wallet_list_bank_card_close).setOnClickListener(this);
            View windowll = rootView.findViewById(R.id.wallet_ll_list_bank);
            ViewGroup.LayoutParams layoutParamsLl = windowll.getLayoutParams();
            // The height is in pixels. It is written into the existing params object before the
            // popup is ever laid out, so it fixes the list area's height inside the WRAP_CONTENT
            // popup.
            layoutParamsLl.height = listHight;

            listView = rootView.findViewById(R.id.wallet_list_bank_card);
            listView.setFocusable(true);
            listView.setFocusableInTouchMode(true);
            mPop = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            mPop.setAnimationStyle(R.style.AnimBottomIn);
            // A non-null background drawable is what lets PopupWindow honour outside touches and
            // the back key on older platform versions.
            mPop.setBackgroundDrawable(new BitmapDrawable());
            mPop.setOutsideTouchable(true);
            mPop.setFocusable(true);

            mPop.setOnDismissListener(new poponDismissListener());

        }
    }

    public ListView getListView(){
        return listView;
    }

    public static interface ItemOnClick {
        public void itemOnClick();
    }

    /**
     * The isShowing check means a second call neither dims again nor shows again.
     */
    public void show() {
        if (mPop != null && !mPop.isShowing()) {
            backgroundAlpha(0.5f);
            mPop.showAtLocation(rootView,
                    Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void dismiss(){
        mPop.dismiss();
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
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Alpha is restored here before dismissing; the dismiss listener restores it again, which
        // leaves the same result.
        params.alpha = 1.0f;
        mActivity.getWindow().setAttributes(params);
        switch (v.getId()) {
            case R.id.touch_outside:
            case R.id.wallet_list_bank_card_close:
                mPop.dismiss();
                break;
        }
    }

    public void setmItemsOnClick(ItemOnClick itemsOnClick) {
        this.mItemOnClick = itemsOnClick;
    }
}
