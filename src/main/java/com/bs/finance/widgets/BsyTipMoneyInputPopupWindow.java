/*
 * Shows a bottom-anchored amount-entry popup as soon as it is constructed, and dims the host
 * activity to half opacity while it is open. The confirm button runs submit, which checks the
 * typed amount and, when it is valid, passes the text to the registered ItemsOnClick and closes.
 * The cancel button and both outside areas only close it. Every close path restores full opacity,
 * once directly and again through the dismiss listener.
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

public class BsyTipMoneyInputPopupWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * The window that is actually shown and dismissed; the inherited PopupWindow is never shown by
	 * this class.
	 */
	private PopupWindow mPop;
	private Activity mActivity;
	/**
	 * Host window attributes captured in the constructor; each close path writes them back with
	 * alpha set to 1.
	 */
	private WindowManager.LayoutParams params;
	private ItemsOnClick mItemsOnClick;

	EditText mEtMoneyEdit;

	public BsyTipMoneyInputPopupWindow(Activity context) {
		super(context);
		this.mActivity = context;
		if (mPop == null) {
			params = context.getWindow().getAttributes();
			View view = View.inflate(context, R.layout.bsy_tip_money_input_pop, null);
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			view.findViewById(R.id.ok).setOnClickListener(this);
			view.findViewById(R.id.touch_outside).setOnClickListener(this);
			view.findViewById(R.id.touch_outside2).setOnClickListener(this);
			view.findViewById(R.id.cancel).setOnClickListener(this);
			// Dims the activity before the popup appears; the dismiss listener undoes this.
			backgroundAlpha(0.5f);
			mEtMoneyEdit = (EditText) view.findViewById(R.id.et_money_edit);
			// 设置PopupWindow弹出窗体的背景
			mPop.setBackgroundDrawable(new BitmapDrawable());
			mPop.setOutsideTouchable(true);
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
		switch (v.getId()) {
		case R.id.ok:
			submit();
			break;
		case R.id.cancel:
		case R.id.touch_outside:
		case R.id.touch_outside2:
			params.alpha = 1f;
			mActivity.getWindow().setAttributes(params);
			mPop.dismiss();
			break;
		}

	}

	/**
	 * Empty text shows the error toast without parsing; any other text is parsed and
	 * range-checked. The listener receives the raw string rather than the parsed double, so
	 * "01.50" is passed on exactly as typed. setmItemsOnClick must be called before a valid amount
	 * is confirmed, because the listener is called without a null check.
	 */
	private void submit() {
		String moneyIn = mEtMoneyEdit.getText().toString();
		if ("".equals(moneyIn)) {
			ToastUtils.showShortToast("\u6295\u8d44\u91d1\u989d\u5e94\u5927\u4e8e1\uff0c\u5e76\u5c0f\u4e8e\u4e00\u5343\u4e07");
		} else {
			// Accepts only values strictly between 0 and 9999999; for example, "0" is rejected and
			// "1.5" is accepted. Text that is not a number, such as a lone ".", counts as 0 and is
			// rejected.
			double money;
			try {
				money = Double.parseDouble(moneyIn);
			} catch (NumberFormatException e) {
				money = 0;
			}
			if (money <= 0 || money >= 9999999) {
				ToastUtils.showShortToast("\u6295\u8d44\u91d1\u989d\u5e94\u5927\u4e8e1\uff0c\u5e76\u5c0f\u4e8e\u4e00\u5343\u4e07");
			} else {
				mItemsOnClick.itemsOnClick(moneyIn);
				params.alpha = 1f;
				mActivity.getWindow().setAttributes(params);
				mPop.dismiss();
			}

		}

	}

	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	// 定义一个接口，凡是实现了该接口的对象，都是ItemsOnClick
	public interface ItemsOnClick {
		public void itemsOnClick(String money);
	}

	// 设置接口的set方法，供外部对象调用，并且接口的实参就是外部对象实现的接口，
	public void setmItemsOnClick(ItemsOnClick mItemsOnClick) {
		this.mItemsOnClick = mItemsOnClick;
	}
}
