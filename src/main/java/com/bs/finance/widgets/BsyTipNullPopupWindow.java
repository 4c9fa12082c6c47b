/*
 * Shows a bottom-anchored notice popup on construction and dims the host activity to half opacity
 * until it closes. Any of its three clickable views closes it, and the dismiss listener restores
 * full opacity.
 */
package com.bs.finance.widgets;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bs.finance.R;

public class BsyTipNullPopupWindow extends PopupWindow implements View.OnClickListener {

	private PopupWindow mPop;
	private Activity mActivity;
	private WindowManager.LayoutParams params;
	private ItemsOnClick mItemsOnClick;


	public BsyTipNullPopupWindow(Activity context) {
		super(context);
		this.mActivity = context;
		if (mPop == null) {
			// Captured window attributes that onClick writes back with alpha set to 1.
			params = context.getWindow().getAttributes();
			View view = View.inflate(context, R.layout.bsy_tip_null_pop, null);
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// All three views share onClick, which ignores the view id, so each of them simply
			// closes the popup.
			view.findViewById(R.id.tv_yes).setOnClickListener(this);
			view.findViewById(R.id.touch_outside).setOnClickListener(this);
			view.findViewById(R.id.touch_outside2).setOnClickListener(this);
			backgroundAlpha(0.5f);
			// 设置PopupWindow弹出窗体的背景
			mPop.setBackgroundDrawable(new BitmapDrawable());
			mPop.setOutsideTouchable(true);
			// With a background set, focusable and outside-touchable let a back press or a tap
			// outside the popup dismiss it, and that dismissal still runs the listener that undims
			// the activity.
			mPop.setFocusable(true);
			// 相对于父控件的位置（例如正中央Gravity.CENTER，下方Gravity.BOTTOM等），可以设置偏移或无偏移
			mPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			mPop.setOnDismissListener(new poponDismissListener());
		}
	}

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

	}


	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	// 定义一个接口，凡是实现了该接口的对象，都是ItemsOnClick
	public interface ItemsOnClick {
		public void itemsOnClick(int money);
	}

	// 设置接口的set方法，供外部对象调用，并且接口的实参就是外部对象实现的接口，
	public void setmItemsOnClick(ItemsOnClick mItemsOnClick) {
		this.mItemsOnClick = mItemsOnClick;
	}
}
